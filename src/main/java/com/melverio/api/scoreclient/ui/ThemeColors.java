package com.melverio.api.scoreclient.ui;

/**
 * Header colours of the score screens.
 */
public class ThemeColors {

	/**
	 * These fields are package-private, so only code in this package sets them.
	 */
	int backgroundColor;
	int edgeColor;

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public int getEdgeColor() {
		return edgeColor;
	}
}
