/*
 * Compares achievements by String.compareTo on their keys, so the order is lexicographic and
 * case-sensitive.
 */
package com.melverio.api.scoreclient.achievement;

import com.melverio.api.scoreclient.model.Achievement;

import java.util.Comparator;

/**
 * Orders a store's achievements by key.
 */
class AchievementComparator implements Comparator {

	final AchievementStore store;

	AchievementComparator(AchievementStore store) {
		this.store = store;
	}

	@Override
	public int compare(Object a, Object b) {
		// Raw Comparator: both arguments must be Achievements with non-null keys, or the cast or
		// compareTo throws.
		return ((Achievement) a).getKey().compareTo(((Achievement) b).getKey());
	}
}
