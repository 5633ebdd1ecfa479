/*
 * Pooled holder that draws its child quad shifted right by offsetX inside its own pushed matrix,
 * so the shift stays out of later draws. reset clears only dirty and keeps index, offsetX and
 * child.
 */
package com.melverio.game.sprite;

import com.melverio.game.render.RenderContext;

import javax.microedition.khronos.opengles.GL10;

import lib.engine.core.base.pool.PooledObject;

public class FruitSprite extends PooledObject {
	public int index;
	public float offsetX;
	public QuadSprite child;
	public boolean dirty;

	public void draw(RenderContext rc) {
		GL10 gl = rc.gl;
		gl.glPushMatrix();
		gl.glTranslatef(offsetX, 0, 0);
		child.draw(rc);
		gl.glPopMatrix();
	}

	@Override
	public void reset() {
		dirty = false;
	}
}
