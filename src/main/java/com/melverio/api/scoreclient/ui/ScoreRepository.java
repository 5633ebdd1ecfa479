package com.melverio.api.scoreclient.ui;

import com.melverio.api.scoreclient.achievement.AchievementStore;
import com.melverio.api.scoreclient.achievement.ScoreManager;

/**
 * What a score screen reads: game info and theme colours (none are set for this game, so the
 * screens use the app's label, icon and layout colours), the score manager and the achievements.
 */
public class ScoreRepository {

	private GameInfo gameInfo;
	private ThemeColors themeColors;
	private ScoreManager scoreManager;
	private AchievementStore achievementStore;

	/**
	 * Only the score manager and the achievements are built. getGameInfo and getThemeColors return
	 * null.
	 */
	public static ScoreRepository create(AppContextHolder holder) {
		ScoreRepository repository = new ScoreRepository();
		// This manager keeps the fetched page, apart from the short-lived ones AppContextHolder
		// makes for each local score.
		repository.scoreManager = new ScoreManager(holder);
		repository.achievementStore = new AchievementStore(holder.getContext());
		return repository;
	}

	public GameInfo getGameInfo() {
		return gameInfo;
	}

	public ThemeColors getThemeColors() {
		return themeColors;
	}

	public ScoreManager getScoreManager() {
		return scoreManager;
	}

	public AchievementStore getAchievementStore() {
		return achievementStore;
	}
}
