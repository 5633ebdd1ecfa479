package com.melverio.api;

/**
 * Base address of the game's score and prompt server, used by both clients. It points at this
 * machine (the stand-in server, stubs/com/melverio/stub/GameServer); tests set it to the port the
 * stand-in was started on.
 */
public class ServerConfig {
	/**
	 * Request paths such as scores.php are appended straight to this, so it must end with a slash.
	 */
	public static String baseUrl = "http://127.0.0.1:8080/";
}
