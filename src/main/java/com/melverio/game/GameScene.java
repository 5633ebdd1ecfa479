package com.melverio.game;

import com.melverio.fruitcut_bysc.GameContext;
import com.melverio.game.render.RenderContext;

/**
 * One screen of the game, driven by GameActivity: update/postUpdate/draw run on the GL thread,
 * touch and the life cycle on the UI thread. reset, resume and stop may be called twice in a row.
 */
public abstract class GameScene {
	/**
	 * Fixed at construction; each subclass passes its own id.
	 */
	public final int sceneId;

	public GameScene(int sceneId) {
		this.sceneId = sceneId;
	}

	/**
	 * Empty defaults. reset, resume and stop may run twice in a row, so overrides must tolerate
	 * repeats.
	 */
	public void reset() {
	}

	public void resume() {
	}

	public void pause() {
	}

	public void stop() {
	}

	public void update(GameContext context) {
	}

	public void postUpdate(GameContext context) {
	}

	public void draw(RenderContext context) {
	}

	/** action: 0 down, 1 up, 2 move. */
	public void onTouch(float x, float y, int action) {
	}

	/** An overlay is only drawn: the game clock and the scene underneath stay frozen. */
	public boolean isOverlay() {
		return false;
	}
}
