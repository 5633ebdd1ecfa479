/*
 * Keeps an array of QuadSprites and draws one at a time under the group's translation, scale and
 * rotation. Frames are addressed relative to first, and setFrame picks the one draw uses. Each
 * frame still applies its own position and anchor inside the group transform.
 */
package com.melverio.game.sprite.base;

import com.melverio.fruitcut_bysc.TextureTable;
import com.melverio.game.render.RenderContext;
import com.melverio.game.sprite.QuadSprite;
import com.melverio.game.sprite.SpriteTransform;

import javax.microedition.khronos.opengles.GL10;

/**
 * Holds several QuadSprite frames and draws one of them at a time.
 */
public class SpriteGroup extends SpriteTransform {

    public QuadSprite[] frames = null;
    public int current = 0;
    public int first = 0;
    public int frameCount = 0;

    protected int size = 0;

    public SpriteGroup(TextureTable textures, int[] frameIds) {
        QuadSprite[] sprites = new QuadSprite[frameIds.length];
        for (int i = 0; i < sprites.length; i++) {
            sprites[i] = new QuadSprite(textures.getRegion(frameIds[i]));
        }
        this.frames = sprites;
        this.first = 0;
        this.frameCount = this.size = this.frames.length;
    }

    /**
     * Uses the caller's array directly.
     */
    public SpriteGroup(QuadSprite[] frames) {
        this.frames = frames;
        this.first = 0;
        this.frameCount = this.size = this.frames.length;
    }

    public int getFrameCount() {
        return size;
    }

    /**
     * Apply the same anchor to every frame from first up to frameCount.
     */
    public void setAnchor(float anchorX, float anchorY) {
        // frameCount serves as the end index, which covers every frame while first is 0.
        for (int i = this.first; i < this.frameCount; i++) {
            this.frames[i].applyAnchor(anchorX, anchorY);
        }
    }

    public void setFrame(int index) {
        // Not bounds-checked: draw throws ArrayIndexOutOfBoundsException unless first plus current
        // is below frames.length.
        this.current = index;
    }

    public void drawFrame(int index, RenderContext rc) {
        GL10 gl = rc.gl;
        gl.glPushMatrix();
        // posZ is not applied here.
        gl.glTranslatef(posX, posY, 0.0f);
        if (scale != 1.0f) {
            gl.glScalef(scale, scale, scale);
        }
        if (rotation != 0.0f) {
            gl.glRotatef(rotation, 0.0f, 0.0f, 1.0f);
        }
        this.frames[this.first + index].draw(rc);
        gl.glPopMatrix();
    }

    public void draw(RenderContext rc) {
        this.drawFrame(this.current, rc);
    }

    @Override
    public void setPosition(float x, float y) {
        // Only stores x and y, without calling SpriteTransform.setPosition.
        posX = x;
        posY = y;
    }
}
