/*
 * Draws the current step of a sprite group, mapping each step to a sprite through frameIndices and
 * giving each step its own X and Y scale.
 */
package com.melverio.fruitcut_bysc.sprite;

import com.melverio.game.render.RenderContext;
import com.melverio.game.sprite.QuadSprite;
import com.melverio.game.sprite.base.SpriteGroup;

import javax.microedition.khronos.opengles.GL10;

public class FrameAnimation extends SpriteGroup {
    public float offsetX2;
    public float offsetY2;
    protected int[] frameIndices = null;
    protected float[] frameScales = null;
    public boolean looping = false;
    public boolean finished = false;
    public float elapsed;
    public float speed;

    public FrameAnimation(QuadSprite[] sprites, int[] indices, float[] scales) {
        super(sprites);
        frameIndices = indices;
        frameScales = scales;
        // size becomes the number of steps rather than the number of sprites, so one sprite can
        // serve several steps.
        size = indices.length;
    }

    @Override
    public void draw(RenderContext rc) {
        GL10 gl = rc.gl;
        int index = first + current;
        QuadSprite base = frames[frameIndices[index]];
        gl.glPushMatrix();
        gl.glTranslatef(posX, posY, posZ);
        if(rotation != 0f) {
            gl.glRotatef(rotation, 0f, 0f, 1f);
        }
        float finalScale = scale;
        // frameScales holds an X,Y pair per step, so it needs twice as many entries as
        // frameIndices; step 3 reads entries 6 and 7. Z uses scale alone.
        gl.glScalef(frameScales[index * 2] * finalScale, frameScales[index * 2 + 1] * finalScale, finalScale);
        base.draw(rc);
        gl.glPopMatrix();
    }
}
