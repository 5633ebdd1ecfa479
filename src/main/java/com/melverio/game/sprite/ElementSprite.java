/*
 * Batch of quadCount quads in which exactly one quad shows a different texture frame. draw
 * rebuilds the frame selection only when selectedIndex differs from cachedValue. It sets frame 1
 * for the selected slot and frame 0 for every other slot, then copies each slot's UV block into
 * texCoordBuffer. The batch is then drawn translated by position and anchor offset, with no scale,
 * rotation, alpha or visibility check.
 */
package com.melverio.game.sprite;

import com.melverio.game.render.RenderContext;
import com.melverio.game.sprite.base.BatchBase;
import com.melverio.game.texture.TextureRegion;

import javax.microedition.khronos.opengles.GL10;

public class ElementSprite extends BatchBase {

    protected int selectedIndex = 0;

    public ElementSprite(TextureRegion drawInfo, float base, int quadCount) {
        super(drawInfo, base, quadCount);

        this.width = widthFor(quadCount);
        this.indexCount = 6 * quadCount;

    }

    @Override
    public void setAnchor(float x, float y) {
        super.setAnchor(x, y);
        this.applyAnchor(x, y);
    }

    /**
     * Values above quadCount are clamped to quadCount; smaller values, including negative ones,
     * are kept as given.
     */
    public void selectIndex(int newIndex) {
        this.selectedIndex = (newIndex > this.quadCount ? this.quadCount : newIndex);
    }

    @Override
    public void draw(RenderContext context) {
        if(selectedIndex != cachedValue){
            cachedValue = selectedIndex;
            for (int index = 0; index < this.quadCount; ++index) {
                digits[index] = 0;
            }
            // For example, with quadCount 4 and selectedIndex 2, digits becomes {0,0,1,0}, so slot
            // 2 uses frame 1's UVs.
            digits[this.selectedIndex] = 1;
            this.setIndices(digits, 0, this.quadCount);
        }

        GL10 gl = context.gl;

        context.bindTexture(this.texture);
        gl.glPushMatrix();
        gl.glTranslatef(this.posX, this.posY, this.posZ);
        gl.glTranslatef(offsetX, offsetY, 0);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoordBuffer);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexFloats);
        gl.glDrawElements(GL10.GL_TRIANGLES, indexCount, GL10.GL_UNSIGNED_SHORT, indexShorts);
        gl.glPopMatrix();
    }

    @Override
    public void setIndices(int[] buf, int offset, int count) {
        indexSource.fill(buf, offset, count);
        this.texCoordBuffer.position(0);
        int limit = offset + count;
        for (int index = offset; index < limit; index++) {
            // Each frame occupies 32 bytes of texture data, eight floats or four UV pairs, so
            // frame n starts at byte n * 32; the position is rewound before and after so GL reads
            // from the start.
            this.texCoordBuffer.put(this.texture.data, buf[index] * 32, 32);
        }
        this.texCoordBuffer.position(0);
    }
}
