/*
 * Immutable holder of an achievement's key, name and description, all set in the constructor;
 * AchievementComparator sorts on the key.
 */
package com.melverio.api.scoreclient.model;

public class Achievement {

	private String key;

	private String name;

	private String description;

	public Achievement(String key, String name, String description) {
		this.key = key;
		this.name = name;
		this.description = description;
	}

	public String getKey() {
		return key;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}
}
