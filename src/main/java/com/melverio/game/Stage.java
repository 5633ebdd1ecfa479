/*
 * Base of the menu stages: it turns GameScene's reset, resume and touch calls into simpler hooks,
 * with reset running start and resume resuming the shared GameContext before onResume.
 */
package com.melverio.game;

import com.melverio.fruitcut_bysc.GameContext;

/**
 * Base of the menu stages (tutorial, mode select, result).
 */
public abstract class Stage extends GameScene {
	protected final GameContext director;

	public Stage(GameContext director, int sceneId) {
		super(sceneId);
		this.director = director;
	}

	@Override
	public void reset() {
		start();
	}

	@Override
	public void resume() {
		director.resume();
		onResume();
	}

	@Override
	public void onTouch(float x, float y, int action) {
		// Action 2 (move) goes to onPointerMove as pointer 0; down (0), up (1) and any other code
		// go to onTouchDown with the action passed on.
		if (action == 2) {
			onPointerMove(0, x, y);
		} else {
			onTouchDown(x, y, action);
		}
	}

	public void start() {
	}

	public void onResume() {
	}

	public void onTouchDown(float x, float y, int action) {
	}

	public void onPointerMove(int pointer, float x, float y) {
	}
}
