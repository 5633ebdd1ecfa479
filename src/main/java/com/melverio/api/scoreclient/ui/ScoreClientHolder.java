/*
 * Static slot for the ad banner that HighScoresActivity shows when non-null.
 */
package com.melverio.api.scoreclient.ui;

import com.melverio.api.scoreclient.AdBanner;

public class ScoreClientHolder {
	public static AdBanner client = null;
}
