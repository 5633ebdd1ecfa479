/*
 * Contract for submitting scores, optionally for a given mode, setting mode labels, categories and
 * the player name, and checking sign-in.
 */
package com.melverio.api.scoreclient.ui;

public interface ScoreApi {

	public int submitScore(double score, Integer level);

	public int submitScoreForBoard(double score, Integer level, int mode);

	public void setMode(int mode);

	public void setLabel(int index, String label);

	public String getPlayerName();

	public void setPlayerName(String name);

	public void setCategories(String[] categories);

	public boolean isSignedIn();

}
