/*
 * Base drawable that owns the raw byte buffers for indices, UVs and vertices, together with the
 * texture region. Its draw binds the region's texture and draws indexCount unsigned-short indices
 * as triangles under translate, scale, rotate and offset, with alpha applied as a white tint.
 * Subclasses must fill the buffers and set indexCount before anything appears. dirty starts true,
 * so the first flushBuffers uploads the vertices.
 */
package com.melverio.game.sprite;

import com.melverio.game.render.RenderContext;
import com.melverio.game.texture.TextureRegion;

import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;

abstract public class TexturedDrawable extends SpriteTransform {

    protected TextureRegion drawInfo;

    protected int indexCount = 0;
    protected ByteBuffer indexBuffer = null;
    /**
     * Not read by any draw method here.
     */
    protected ByteBuffer auxBuffer = null;
    protected ByteBuffer texCoordBuffer = null;
    protected ByteBuffer vertexBuffer = null;

    protected boolean dirty = true;
    /**
     * Set by FrameAnimation when its last frame is reached.
     */
    public boolean finished = false;

    public void draw(RenderContext context) {
        if (!visible){
            return;
        }

        GL10 gl = context.gl;

        // Any alpha tint is reset to opaque white after drawing, so later draws are not affected.
        boolean changeColor = (alpha != 1);
        if (changeColor) {
            gl.glColor4f(1, 1, 1, alpha);
        }

        context.bindTexture(this.drawInfo);
        gl.glPushMatrix();
        gl.glTranslatef(this.posX, this.posY, this.posZ);

        if (scale != 1) {
            gl.glScalef(scale, scale, scale);
        }

        if (rotation != 0) {
            gl.glRotatef(rotation, 0, 0, 1);
        }

        gl.glTranslatef(this.offsetX, this.offsetY, 0);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoordBuffer);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexBuffer);
        // GL reads indexCount shorts from indexBuffer; with the default indexCount of 0 nothing is
        // drawn.
        gl.glDrawElements(GL10.GL_TRIANGLES, indexCount, GL10.GL_UNSIGNED_SHORT, indexBuffer);
        gl.glPopMatrix();

        if (changeColor) {
            gl.glColor4f(1, 1, 1, 1);
        }
    }
}
