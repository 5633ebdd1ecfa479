package com.melverio.fruitcut_bysc.scene;

import com.melverio.game.GameScene;
import com.melverio.game.render.RenderContext;

/**
 * Draws the paused scene frozen and asks the host, once, for the pause menu.
 */
public class PauseScene extends WrapperScene {
	private boolean menuRequested = false;

	public PauseScene(GameHost host) {
		super(host, 77);
	}

	/**
	 * Called on each pause so the menu is requested again.
	 */
	public void enter() {
		menuRequested = false;
	}

	@Override
	public void draw(RenderContext context) {
		GameScene target = getTarget();
		if (target != null) {
			// The target is only drawn, never updated, so it stays frozen.
			target.draw(context);
		}
		if (!menuRequested) {
			menuRequested = true;
			host.requestMenu();
		}
	}
}
