package com.melverio.api.scoreclient.ui;

import android.content.Context;
import android.content.SharedPreferences;

import com.melverio.api.scoreclient.achievement.ScoreManager;

/**
 * The process's score client: the player name kept on the device, the mode names and the local
 * score record. The Application sets it up with getInstance(Context) before any screen uses it.
 */
public class AppContextHolder implements ScoreApi {

	/** The name a player has until they enter one. */
	public static final String DEFAULT_NAME = "我";

	private static AppContextHolder instance;

	private final Context context;
	private final SharedPreferences prefs;
	/**
	 * This stays empty until setCategories runs, and until then getModes returns no modes.
	 */
	private String[] categories = new String[0];

	private AppContextHolder(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences("score_client", Context.MODE_PRIVATE);
	}

	/**
	 * Sets up the score client for the application's context. The Application calls this once.
	 */
	public static AppContextHolder getInstance(Context context) {
		// Each call replaces the instance, and earlier references keep the old one. The
		// application context is used so no Activity is held.
		instance = new AppContextHolder(context.getApplicationContext());
		return instance;
	}

	public static AppContextHolder getInstance() {
		// This is null until getInstance(Context) has run.
		return instance;
	}

	public static AppContextHolder get() {
		return instance;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * True while the player still has the default name, so the name is asked before submitting.
	 */
	public boolean needsUsername() {
		// A player who types the default name counts as not signed in.
		return getPlayerName().equals(DEFAULT_NAME);
	}

	/**
	 * Records a local score for the mode under the player's name; the returned id is what setLabel
	 * renames. Negative when nothing was recorded.
	 */
	@Override
	public int submitScore(double score, Integer level) {
		// level is the mode number, and a null level throws when it is unboxed. Each call builds a
		// new ScoreManager, which reads the stored scores afresh.
		return new ScoreManager(this).addLocalScore(level.intValue(), score, getPlayerName());
	}

	@Override
	public int submitScoreForBoard(double score, Integer level, int mode) {
		// The board's mode is recorded in place of level.
		return submitScore(score, Integer.valueOf(mode));
	}

	@Override
	public void setMode(int mode) {
	}

	/**
	 * Renames the local score with this id; an id with no score changes nothing.
	 */
	@Override
	public void setLabel(int index, String label) {
		new ScoreManager(this).setLocalName(index, label);
	}

	@Override
	public String getPlayerName() {
		return prefs.getString("player_name", DEFAULT_NAME);
	}

	@Override
	public void setPlayerName(String name) {
		prefs.edit().putString("player_name", name).commit();
	}

	@Override
	public void setCategories(String[] categories) {
		// The array is held by reference, not copied.
		this.categories = categories;
	}

	public String[] getCategories() {
		return categories;
	}

	@Override
	public boolean isSignedIn() {
		return !needsUsername();
	}
}
