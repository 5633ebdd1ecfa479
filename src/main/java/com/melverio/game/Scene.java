package com.melverio.game;

import com.melverio.fruitcut_bysc.GameContext;
import com.melverio.fruitcut_bysc.sprite.Sprite;
import com.melverio.game.render.RenderContext;

/**
 * Base of the mode scenes: the life cycle template, and a combo tracker (one timer per hit, of
 * which only the newest counts up) for the scenes that count combos.
 */
public abstract class Scene extends GameScene {
	protected final GameContext gameContext;

	protected float lastX = 0.0f;
	protected float lastY = 0.0f;
	protected int comboHits = 0;
	protected int maxHits = 64;
	/**
	 * Sized from maxHits at construction; changing maxHits later does not resize it.
	 */
	protected float[] hitTimes = new float[maxHits];

	public Scene(GameContext gameContext, int sceneId) {
		super(sceneId);
		this.gameContext = gameContext;
	}

	@Override
	public void reset() {
		resetCombo();
		// The combo is cleared before restart, so restart sees an empty tracker.
		restart();
	}

	@Override
	public void resume() {
		gameContext.resume();
		onResume();
	}

	@Override
	public void pause() {
		// Pausing resets the context; resume calls gameContext.resume to continue it.
		gameContext.reset();
	}

	@Override
	public void stop() {
		onStop();
		resetCombo();
	}

	@Override
	public void draw(RenderContext context) {
		drawLayers(context);
	}

	@Override
	public void onTouch(float x, float y, int action) {
		updateCombo(x, y, action);
	}

	public void restart() {
	}

	public void resetCombo() {
	}

	public void drawLayers(RenderContext context) {
	}

	public void updateCombo(float x, float y, int action) {
	}

	public void showHitEffect(int hits, float x, float y) {
	}

	public void onResume() {
	}

	public void onStop() {
	}

	/** FruitListener default: nothing. */
	public void onFruitReleased(Sprite sprite) {
	}

	/** Ends the current combo of the given number of hits. */
	protected void onComboEnd(int hits) {
		resetState();
	}

	/** Clears the combo tracker. */
	protected void resetState() {
		comboHits = 0;
		// Only the first slot is cleared; later slots keep old times until overwritten.
		hitTimes[0] = 0f;
	}
}
