package com.melverio.fruitcut_bysc.sprite;

import com.melverio.fruitcut_bysc.model.FruitModel;
import com.melverio.game.matrix.MatrixStack;
import com.melverio.game.render.RenderContext;
import com.melverio.game.sprite.base.SpriteGroup;

import javax.microedition.khronos.opengles.GL10;

/**
 * Fruit mesh with an animated frame group drawn on top. isDone is always true.
 */
public class SpinningSprite extends Sprite {

    private SpriteGroup target;

    public SpinningSprite(SpriteGroup animation) {
        target = animation;
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        time += delta;
    }

    @Override
    public boolean isDone() {
        return true;
    }

    @Override
    public void draw(RenderContext rc, MatrixStack scratch) {
        if(drawable) {
            float scl = fruit.scale * scale;
            FruitModel model = fruit;
            GL10 gl = rc.gl;
            gl.glPushMatrix();
            gl.glTranslatef(getPosX(), getPosY(), getPosZ());
            gl.glScalef(scl, scl, scl);

            // The spin angle comes from getAngle(), the same value the trail sprites use.
            gl.glRotatef(getAngle(), (float)rotationAxis.x, (float)rotationAxis.y, (float)rotationAxis.z);
            gl.glPushMatrix();
            gl.glRotatef(90f, -1f, 0f, 0f);
            drawMesh(model.type, model.face, rc);
            gl.glPopMatrix();

            // Depth test is off so the overlay draws over the mesh, and it is turned back on before
            // the outer pop.
            gl.glDisable(GL10.GL_DEPTH_TEST);
            gl.glPushMatrix();
            gl.glTranslatef(0f, model.overlayOffsetY, 0f);
            // Moves one frame per 2 time units and wraps by frame count, which must not be 0.
            int animIndex = Math.round(time * 0.5f) % target.getFrameCount();
            target.setFrame(animIndex);
            target.draw(rc);
            gl.glPopMatrix();
            gl.glEnable(GL10.GL_DEPTH_TEST);
            gl.glPopMatrix();
        }
    }
}
