/*
 * Keeps the last rate-prompt time, and whether rate or share was clicked, in the "config"
 * preferences file. Every method is synchronized on the class and loads the preferences on first
 * use.
 */
package com.melverio.api.promptclient.prompt;

import android.content.Context;
import android.content.SharedPreferences;

public class RateStore {

	public static synchronized long getLastRateTime(Context context) {
		ensurePrefs(context);
		// 0 means the time was never set; PromptManager treats it as the first run.
		return prefs.getLong("last_rate", 0);
	}

	public static synchronized void setLastRateTime(Context context, long time) {
		ensurePrefs(context);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("last_rate", time);
		// commit writes synchronously, so the value is stored before the method returns.
		editor.commit();
	}
	
	public static synchronized void setRateClicked(Context context, boolean clicked) {
	    
	    ensurePrefs(context);
        
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("rate_clicked", clicked);
        editor.commit();
	}
	
	public static synchronized boolean isRateClicked(Context context) {
	    
	    ensurePrefs(context);
        
        return prefs.getBoolean("rate_clicked", false);
	}
	
	private static SharedPreferences prefs;

	/**
	 * Caches the preferences from the first context passed; later calls reuse that instance.
	 */
	private static void ensurePrefs(Context context) {
		if (prefs == null) {
			prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		}
	}
}
