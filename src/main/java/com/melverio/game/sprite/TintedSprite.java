/*
 * Quad drawn with separate x and y scale, scale for x and scaleY for y, with alpha applied as a
 * white tint and reset afterward. It ignores rotation, posZ and visible, and it flushes dirty
 * vertices before binding the texture.
 */
package com.melverio.game.sprite;

import com.melverio.fruitcut_bysc.TextureTable;
import com.melverio.game.render.RenderContext;

import javax.microedition.khronos.opengles.GL10;

public class TintedSprite extends QuadSprite {

    public float scaleY = 1;

    public TintedSprite(TextureTable textures, int index) {
        super(textures, index);
    }

    @Override
    public void draw(RenderContext context) {
        GL10 gl = context.gl;
        this.flushBuffers();
        context.bindTexture(this.drawInfo);
        gl.glPushMatrix();
        gl.glTranslatef(this.posX, this.posY, 0);
        float a = alpha;
        if (a != 1) {
            gl.glColor4f(1, 1, 1, a);
        }
        // Always applied, even when both values are 1; the anchor offset that follows is scaled
        // too, so a centred quad stays centred, and for example scaleY 0.5 halves the height about
        // the position.
        gl.glScalef(scale, scaleY, 1);
        gl.glTranslatef(this.offsetX, this.offsetY, 0);

        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.uvBuffer);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexFloats);
        // The capacity of indexShorts is six, one quad.
        gl.glDrawElements(GL10.GL_TRIANGLES, this.indexShorts.capacity(), GL10.GL_UNSIGNED_SHORT, this.indexShorts);
        if (a != 1) {
            gl.glColor4f(1, 1, 1, 1f);
        }
        gl.glPopMatrix();
    }
}
