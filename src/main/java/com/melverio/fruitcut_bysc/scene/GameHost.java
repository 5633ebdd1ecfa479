package com.melverio.fruitcut_bysc.scene;

import com.melverio.fruitcut_bysc.GameContext;
import com.melverio.game.GameScene;

/**
 * What the wrapper scenes need from the activity.
 */
public interface GameHost {
	/** The finished scene hands over to next. */
	void onSceneChanged(GameScene finished, GameScene next);

	/** Uploads what is left of the textures; true once all are resident. */
	boolean isResourcesReady();

	/**
	 * The game context the host drives its scenes with.
	 */
	GameContext getGameContext();

	/** Asks for the pause menu to be shown. */
	void requestMenu();
}
