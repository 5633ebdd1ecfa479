/*
 * Reads and writes booleans and ints in one private preferences file, fetching that file by name
 * through the given context on every call, so any context of the app sees the same values.
 */
package com.melverio.game;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The game's settings and best scores, all in one preferences file.
 */
public final class Prefs {
	private static final String FILE_NAME = "game_prefs";

	private Prefs() {
	}

	private static SharedPreferences get(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static boolean getBool(Context context, String key, boolean defValue) {
		return get(context).getBoolean(key, defValue);
	}

	/**
	 * commit writes the value before returning, so a later getBool with the same key reads it
	 * back; a missing key yields defValue.
	 */
	public static void setBool(Context context, String key, boolean value) {
		get(context).edit().putBoolean(key, value).commit();
	}

	public static int getInt(Context context, String key, int defValue) {
		return get(context).getInt(key, defValue);
	}

	public static void setInt(Context context, String key, int value) {
		get(context).edit().putInt(key, value).commit();
	}
}
