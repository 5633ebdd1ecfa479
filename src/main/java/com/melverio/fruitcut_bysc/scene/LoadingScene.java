package com.melverio.fruitcut_bysc.scene;

import android.content.res.Resources;

import com.melverio.game.render.RenderContext;

import javax.microedition.khronos.opengles.GL10;

/**
 * Shown while the textures are uploaded after a new GL surface. Once the host says they are all
 * resident it hands the host back its target, once.
 */
public class LoadingScene extends WrapperScene {
	/**
	 * Keeps the target from being handed back more than once per load; load clears it.
	 */
	private boolean done = false;

	public LoadingScene(GameHost host) {
		super(host, 78);
	}

	/** Starts a new load: the target is handed back again once the resources are ready. */
	public void load(GL10 gl, Resources res) {
		// gl and res are not used; only the done flag is reset.
		done = false;
	}

	@Override
	public void draw(RenderContext context) {
		if (done) {
			return;
		}
		if (host.isResourcesReady()) {
			done = true;
			host.onSceneChanged(this, getTarget());
		}
	}
}
