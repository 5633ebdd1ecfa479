/*
 * Holds a game's achievement list for the screens, sorting it lazily and keeping a key-to-position
 * index in step with the sorted order. getAchievements creates an empty list on first use. When
 * the dirty flag is set, it sorts with the comparator, rebuilds indexByKey and then clears the
 * flag. The preferences file is opened privately in the constructor.
 */
package com.melverio.api.scoreclient.achievement;

import android.content.Context;
import android.content.SharedPreferences;

import com.melverio.api.scoreclient.model.Achievement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class AchievementStore {
	private Context context = null;
	private List achievements = null;
	private HashMap indexByKey = new HashMap();
	private int unlockedCount = 0;
	private boolean dirty = false;
	private AchievementComparator comparator = new AchievementComparator(this);
	private String gameName = null;
	private SharedPreferences prefs;

	public AchievementStore(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences("achievement_data",
				Context.MODE_PRIVATE);
	}

	public List getAchievements() {
		if (achievements == null) {
			achievements = new ArrayList();
		}
		if (dirty) {
			Collections.sort(achievements, comparator);
			for (int i = 0; i < achievements.size(); i++) {
				Achievement a = (Achievement) achievements.get(i);
				// Positions are taken after the sort, so they match the returned order. A key that
				// appears twice keeps the index of its last entry.
				indexByKey.put(a.getKey(), i);
			}
			dirty = false;
		}
		return achievements;
	}

	public int getUnlockedCount() {
		return unlockedCount;
	}

	public String getGameName() {
		return gameName;
	}

}
