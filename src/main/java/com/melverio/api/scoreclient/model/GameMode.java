package com.melverio.api.scoreclient.model;

/**
 * A score board mode; its label is one of the categories the game sets.
 */
public class GameMode {

	private String label;

	/**
	 * The mode number is this object's position in getModes and is not stored here.
	 */
	public GameMode(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}
}
