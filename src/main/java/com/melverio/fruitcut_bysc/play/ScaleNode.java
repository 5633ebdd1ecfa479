/*
 * A Layer that adds only a public scale field, starting at 1.
 */
package com.melverio.fruitcut_bysc.play;

import com.melverio.fruitcut_bysc.GameContext;
import com.melverio.game.scene.Layer;

public class ScaleNode extends Layer {

	public float scale = 1f;

	public ScaleNode(final GameContext context) {
		super(context);
	}
}
