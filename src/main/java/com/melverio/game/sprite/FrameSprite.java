/*
 * Draws one quad whose texture is chosen from a list of frame ids, so a single mesh can step
 * through an animation by changing frameIndex. The constructor and setFrames take the quad's draw
 * info from the first id. draw binds the id at frameIndex, translates to the position, scales and
 * rotates about it, then shifts by the anchor offset.
 */
package com.melverio.game.sprite;

import com.melverio.fruitcut_bysc.TextureTable;
import com.melverio.game.render.RenderContext;

import javax.microedition.khronos.opengles.GL10;

public class FrameSprite extends QuadSprite {
    protected int frameIndex;
    protected int[] frameIds;

    public FrameSprite(TextureTable textures, int[] frames) {
        super(textures, frames[0]);
        this.frameIds = frames;
    }

    /**
     * Wraps past the end: with four frames, setFrame(6) selects index 2.
     */
    public void setFrame(int id) {
        frameIndex = id % frameIds.length;
    }

    public void setFrames(TextureTable textures, int[] assets) {
        setDrawInfo(textures.getRegion(assets[0]));
        frameIds = assets;
    }

    @Override
    public void draw(RenderContext rc) {
        flushBuffers();
        if (!visible) {
            return;
        }
        GL10 gl = rc.gl;
        rc.bindTexture(frameIds[frameIndex]);
        gl.glPushMatrix();
        gl.glTranslatef(posX, posY, posZ);
        if (scale != 1) {
            gl.glScalef(scale, scale, scale);
        }
        if (rotation != 0) {
            gl.glRotatef(rotation, 0, 0, 1);
        }
        gl.glTranslatef(offsetX, offsetY, 0);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
        gl.glDrawElements(GL10.GL_TRIANGLES, indexCount, GL10.GL_UNSIGNED_SHORT, indexBuffer);
        gl.glPopMatrix();
    }
}
