/*
 * Persists the single current recommendation in the default shared preferences, one key per
 * PromptInfo field. The synchronized load and save share one cached preferences object.
 */
package com.melverio.api.promptclient.prompt;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class RecommendStore {
    
    public static synchronized PromptInfo load(Context context) {
        ensurePrefs(context);
        
        // Missing keys give 0 or empty strings, so an empty title means there is nothing to show.
        PromptInfo info = new PromptInfo();
        
        info.id = prefs.getInt("r_id", 0);
        info.title = prefs.getString("r_title", "");
        info.lastShowTime = prefs.getLong("r_last_show_time", 0);
        info.showCount = prefs.getInt("r_show_count", 0);
        
        info.lastFetchTime = prefs.getLong("r_last_fetch_time", 0);
        // On first load the stored value is now minus 24 hours plus 2 hours, while the value
        // returned is now. At time T it stores T-79,200,000, so a load after T+7,200,000 finds a
        // fetch due.
        if (info.lastFetchTime == 0) {
            // first run: stored time makes the first fetch due two hours from now
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong("r_last_fetch_time", System.currentTimeMillis()-86400000+7200000);
            editor.commit();
            info.lastFetchTime = System.currentTimeMillis();
        }
        info.desc = prefs.getString("r_desc", "");
        info.iconUrl = prefs.getString("r_icon_url", "");
        info.link = prefs.getString("r_LINK", "");
        info.target = prefs.getString("r_target", "");
        
        return info;
    }
    
    public static synchronized void save(Context context, PromptInfo info) {
        ensurePrefs(context);
        
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("r_id", info.id);
        // Every field is written, so the saved info replaces all stored state, including the show
        // count.
        editor.putLong("r_last_fetch_time", info.lastFetchTime);
        editor.putLong("r_last_show_time", info.lastShowTime);
        editor.putInt("r_show_count", info.showCount);
        editor.putString("r_desc", info.desc);
        editor.putString("r_icon_url", info.iconUrl);
        editor.putString("r_LINK", info.link);
        editor.putString("r_target", info.target);
        editor.putString("r_title", info.title);
        editor.commit();
    }
    
    private static SharedPreferences prefs;
    
    private static void ensurePrefs(Context context) {
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
    }
}
