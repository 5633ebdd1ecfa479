/*
 * Vertical gauge whose bar grows from 2 to 47 units tall as advance is fed values up to maxValue;
 * setMaxValue starts a new scale and empties the bar.
 */
package com.melverio.fruitcut_bysc.sprite;

import com.melverio.fruitcut_bysc.TextureTable;
import com.melverio.game.render.RenderContext;
import com.melverio.game.sprite.QuadSprite;
import com.melverio.game.sprite.ResizableSprite;
import com.melverio.game.sprite.SpriteTransform;
import com.melverio.game.texture.TextureRegion;

import javax.microedition.khronos.opengles.GL10;

public class VerticalProgressBar extends SpriteTransform {
    private ResizableSprite bar;
    private QuadSprite frame;
    private QuadSprite knob;
    private float length;
    private float range;
    private float maxValue;
    private float minLength;

    public VerticalProgressBar(TextureTable textures) {
        TextureRegion frameRegion = textures.getRegion(158);
        TextureRegion barRegion = textures.getRegion(160);
        TextureRegion knobRegion = textures.getRegion(159);

        frame = new QuadSprite(frameRegion);
        frame.applyAnchor(-0.5f, -1f);

        bar = new ResizableSprite(barRegion);
        bar.setSize(barRegion.width, 40f);
        bar.setAnchor(-0.5f, -1f);

        knob = new QuadSprite(knobRegion);
        knob.applyAnchor(-0.5f, -1f);

        // width and height come from the bar texture, and draw reuses width for the bar on every
        // frame.
        width = barRegion.width;
        height = barRegion.height;
        minLength = 2f;
        range = 45f;
        length = minLength;
    }

    public void setMaxValue(float value) {
        length = minLength;
        maxValue = value;
    }

    public void draw(RenderContext rc) {
        GL10 gl = rc.gl;
        gl.glPushMatrix();
        gl.glTranslatef(posX, posY, 0f);
        frame.draw(rc);
        // The bar is resized on every draw, so a length set by advance shows on the next frame.
        bar.setSize(width, length);
        bar.draw(rc);
        knob.draw(rc);
        gl.glPopMatrix();
    }

    public boolean advance(float value) {
        if(value > maxValue) {
            // Past the maximum the bar is pinned full and true reports the overflow.
            length = minLength + range;
            return true;
        }

        // Linear mapping: with maxValue 45000, a value of 22500 gives 2 + 45 × 0.5 = 24.5.
        length = minLength + range * value / maxValue;
        return false;
    }
}
