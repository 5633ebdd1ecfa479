/*
 * Quad sprite drawn with a raw GL handle and a caller-supplied texture name, bound directly with
 * glBindTexture rather than through a RenderContext. It applies position, optional rotation and
 * the anchor offset. Unlike FrameSprite.draw, it applies no scale and no visibility check.
 */
package com.melverio.game.sprite;

import com.melverio.game.texture.TextureRegion;

import javax.microedition.khronos.opengles.GL10;

public class TexturedQuad extends QuadSprite {

    public TexturedQuad(TextureRegion region) {
        super(region);
    }

    public void draw(GL10 gl, int texture) {
        flushBuffers();
        gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
        gl.glPushMatrix();
        gl.glTranslatef(posX, posY, posZ);
        if(rotation != 0) {
            gl.glRotatef(rotation, 0, 0, 1);
        }
        
        gl.glTranslatef(offsetX, offsetY, 0);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
        gl.glDrawElements(GL10.GL_TRIANGLES, indexCount,
                GL10.GL_UNSIGNED_SHORT, indexBuffer);
        gl.glPopMatrix();
    }
}
