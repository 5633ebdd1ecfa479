/*
 * Assembles a bar from a background, one of two end pieces, a BatchBase row and a knob, each
 * placed relative to the bar's origin. setValue pushes a number into the row and moves the knob
 * after it. draw translates and scales once, then draws the parts in a fixed order, with the end
 * piece and knob chosen by its arguments.
 */
package com.melverio.game.sprite;

import com.melverio.fruitcut_bysc.TextureTable;
import com.melverio.game.render.RenderContext;
import com.melverio.game.sprite.base.BatchBase;
import com.melverio.game.texture.TextureRegion;

import javax.microedition.khronos.opengles.GL10;

public class ProgressBar extends SpriteTransform {

    protected QuadSprite background = null;
    protected BatchBase fill = null;
    private QuadSprite knob = null;
    private float barWidth = 105;
    private float barHeight = 54;

    private float knobX = 95;
    private float knobY = 52;
    private QuadSprite leftEnd;
    private QuadSprite rightEnd;

    public ProgressBar(TextureTable textures) {
        background = new QuadSprite(textures, 124);
        background.setPosition(0, 0);
        background.applyAnchor(0, 0);

        TextureRegion fillRegion = textures.getRegion(136);
        fill = new BatchBase(fillRegion, -1.5f, 12);
        fill.setPosition(barWidth, barHeight);
        // BatchBase keeps this anchor and TiledSprite.draw reapplies it on every draw, so it
        // follows width changes.
        fill.setAnchor(0, -0.5f);

        leftEnd = new QuadSprite(textures, 146);
        leftEnd.setPosition(barWidth - 10, barHeight);
        leftEnd.applyAnchor(-1, -0.5f);

        rightEnd = new QuadSprite(textures, 149);
        rightEnd.setPosition(barWidth - 10, barHeight);
        rightEnd.applyAnchor(-1, -0.5f);

        knob = new QuadSprite(textures, 134);
        knob.setPosition(knobX, knobY);
        knob.applyAnchor(0, -0.5f);
    }

    public void setValue(int value) {
        fill.setValue(value);
        // The row's width changes whenever setIndices lays out a different digit count, so the
        // knob is moved after every value.
        knob.setPosition(knobX + fill.getWidth(), knobY);
    }

    public void draw(RenderContext rc, boolean endCap, int endCapId) {
        GL10 gl = rc.gl;

        gl.glPushMatrix();
        gl.glTranslatef(posX, posY, 0);
        if(scale != 1f){
            gl.glScalef(scale, scale, scale);
        }

        background.draw(rc);
        // Exactly 79 selects rightEnd; any other id selects leftEnd.
        if (endCapId == 79) {
            rightEnd.draw(rc);
        } else {
            leftEnd.draw(rc);
        }
        fill.draw(rc);

        if (endCap) {
            knob.draw(rc);
        }

        gl.glPopMatrix();
    }
}
