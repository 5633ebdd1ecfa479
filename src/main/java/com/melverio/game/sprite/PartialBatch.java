/*
 * Row of quads that always draws every slot, showing frame 1 of the texture in the last
 * visibleCount slots and frame 0 in the rest, as a segmented meter of fixed width. draw rebuilds
 * texture coordinates only when visibleCount differs from cachedValue. It does so through an
 * overridden setIndices that leaves width and indexCount at the full quad count.
 */
package com.melverio.game.sprite;

import com.melverio.game.render.RenderContext;
import com.melverio.game.sprite.base.BatchBase;
import com.melverio.game.texture.TextureRegion;

import javax.microedition.khronos.opengles.GL10;

/**
 * A tiled sprite that can display a configurable number of visible quads while
 * the grid itself is built from the maximum quad count.
 */
public class PartialBatch extends BatchBase {

    protected int visibleCount = 0;

    public PartialBatch(TextureRegion region, float i, int count) {
        super(region, i, count);
        width = this.widthFor(count);
        indexCount = count * 6;
    }

    @Override
    public void setAnchor(float x, float y) {
        super.setAnchor(x, y);
        // Applied at once because this draw, unlike TiledSprite.draw, never calls applyAnchor.
        applyAnchor(x, y);
    }

    public void setVisibleCount(int visible) {
        // Counts above quadCount are clamped, so 15 on a 12-quad meter shows 12.
        visibleCount = (visible > this.quadCount) ? this.quadCount : visible;
    }

    @Override
    public void draw(RenderContext rc) {
        if (visibleCount != cachedValue) {
            cachedValue = visibleCount;
            int on = visibleCount;
            int idx = this.quadCount;
            // Fills from the back: with quadCount 5 and visibleCount 2, digits becomes 0,0,0,1,1.
            for (; on > 0; on--) {
                this.digits[--idx] = 1;
            }

            for (int off = visibleCount; off < this.quadCount; off++) {
                this.digits[--idx] = 0;
            }

            setIndices(this.digits, 0, this.quadCount);
        }

        GL10 gl = rc.gl;
        rc.bindTexture(this.texture);
        gl.glPushMatrix();
        gl.glTranslatef(posX, posY, posZ);
        gl.glTranslatef(offsetX, offsetY, 0);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoordBuffer);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexFloats);
        gl.glDrawElements(GL10.GL_TRIANGLES, this.indexCount, GL10.GL_UNSIGNED_SHORT, this.indexShorts);
        gl.glPopMatrix();
    }

    @Override
    public void setIndices(int[] source, int offset, int length) {
        this.indexSource.fill(source, offset, length);
        this.texCoordBuffer.position(0);

        int end = offset + length;
        for (int i = offset; i < end; i++) {
            // Each frame's texture coordinates are 32 bytes, eight floats for the quad's four
            // corners, read from texture.data at the frame number times 32.
            this.texCoordBuffer.put(this.texture.data, source[i] * 32, 32);
        }

        this.texCoordBuffer.position(0);
    }
}
