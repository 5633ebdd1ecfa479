package com.melverio.api.promptclient.share;

/**
 * Package-name prefixes of the vendor's games: installed ones are reported to the prompt server
 * (prefixes) and to the more-games page (altPrefixes).
 */
public class PackagePrefixes {

	/**
	 * Both lists hold the same prefix, but changing one does not change the other.
	 */
	public static String[] prefixes = { "com.xvly." };

	public static String[] altPrefixes = { "com.xvly." };
}
