package com.melverio.fruitcut_bysc.scene;

import com.melverio.game.GameScene;

/**
 * An overlay scene standing in front of a target scene, which it hands back to the host.
 */
public abstract class WrapperScene extends GameScene {
	protected final GameHost host;
	/**
	 * volatile, so a target set from another thread is seen by draw on the GL thread.
	 */
	private volatile GameScene target = null;

	public WrapperScene(GameHost host, int sceneId) {
		super(sceneId);
		this.host = host;
	}

	public GameScene getTarget() {
		return target;
	}

	public void setTarget(GameScene target) {
		this.target = target;
	}

	@Override
	public boolean isOverlay() {
		return true;
	}
}
