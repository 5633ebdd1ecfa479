/*
 * Shows a row of icons for a list of ids and tracks how those ids are consumed. reset copies the
 * ids, tallies them per id, maps each to an icon through AssetPaths.iconIndices and lays out the
 * row. consume spends tallies, refreshCounts restores them, and isComplete and isEmpty read the
 * remaining and missing counters. draw and drawLowered never touch the tallies.
 */
package com.melverio.game.sprite;

import com.melverio.fruitcut_bysc.AssetPaths;
import com.melverio.game.render.RenderContext;
import com.melverio.game.sprite.base.TiledSprite;
import com.melverio.game.texture.TextureRegion;

import javax.microedition.khronos.opengles.GL10;

public class TileCounter extends TiledSprite {
    private int remaining;
    private int missing;
    public int type;
    public int[] values = null;
    public float scrollOffset = 0;

    /**
     * Tally per id, so every id must lie in 0 to 8.
     */
    private int[] counts;

    /**
     * Copy of the current ids; reset can hold at most five.
     */
    private int[] ids;
    private int totalCount;

    /**
     * @param drawInfo the draw info
     * @param width1 gap between items
     * @param maxCount maximum total count
     */
    public TileCounter(TextureRegion drawInfo, float width1, int maxCount) {
        super(drawInfo, width1, maxCount);
        values = new int[maxCount];
        counts = new int[9];
        ids = new int[5];
    }

    /**
     * Unlike TiledSprite.draw, there is no alpha tint, rotation or per-draw applyAnchor; reset
     * applies the anchor once instead.
     */
    @Override
    public void draw(RenderContext rc) {
        GL10 gl = rc.gl;
        rc.bindTexture(texture);

        gl.glPushMatrix();

        gl.glTranslatef(posX, posY, posZ);
        if (scale != 1) {
            gl.glScalef(scale, scale, scale);
        }

        gl.glTranslatef(offsetX, offsetY, 0);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexFloats);
        gl.glDrawElements(GL10.GL_TRIANGLES, indexCount, GL10.GL_UNSIGNED_SHORT, indexShorts);
        gl.glPopMatrix();
    }

    public void reset(int[] source, int startIdx, int itemCount, int typ) {
        this.type = typ;
        System.arraycopy(source, startIdx, ids, 0, itemCount);
        totalCount = itemCount;
        this.remaining = itemCount;
        this.missing = 0;
        // Clears tallies left from the previous list before counting the new one.
        for (int i = 0; i < counts.length; i++) {
            counts[i] = 0;
        }

        for (int i = 0; i < itemCount; i++) {
            int id = source[i + startIdx];
            // values holds each id's icon frame, which setIndices turns into texture coordinates.
            this.values[i] = AssetPaths.iconIndices[id];
            counts[id]++;
        }
        this.setIndices(values, 0, itemCount);
        applyAnchor(anchorX, anchorY);
    }

    public boolean consume(int fruitId) {
        // The tally drops before the test, so a miss leaves it negative and later calls for that
        // id keep missing until refreshCounts. After reset with ids 2,2,5, consume(2) returns true
        // twice, then false with missing at 1.
        counts[fruitId]--;
        if (counts[fruitId] < 0) {
            missing++;
            return false;
        }
        remaining--;
        return true;
    }

    /**
     * Same as draw, but shifted vertically by scrollOffset.
     */
    public void drawLowered(RenderContext rc) {
        GL10 gl = rc.gl;
        rc.bindTexture(texture);

        gl.glPushMatrix();

        gl.glTranslatef(posX, posY + scrollOffset, posZ);
        if (scale != 1) {
            gl.glScalef(scale, scale, scale);
        }

        gl.glTranslatef(offsetX, offsetY, 0);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexFloats);
        gl.glDrawElements(GL10.GL_TRIANGLES, indexCount, GL10.GL_UNSIGNED_SHORT, indexShorts);
        gl.glPopMatrix();
    }

    public int[] getIds() {
        return this.ids;
    }

    public void refreshCounts() {
        // Skips the recount when nothing was consumed or missed since the last reset or refresh.
        if (missing > 0 || remaining < totalCount) {
            for (int i = 0; i < counts.length; i++) {
                counts[i] = 0;
            }

            for (int i = 0; i < totalCount; i++) {
                int id = ids[i];
                counts[id]++;
            }
            remaining = totalCount;
            missing = 0;
        }
    }

    public boolean isComplete() {
        // True only while nothing has been consumed or missed.
        return remaining == totalCount && missing == 0;
    }

    public int getTotal() {
        return totalCount;
    }

    public boolean isEmpty() {
        // True once every id has been consumed with no misses.
        return remaining == 0 && missing == 0;
    }
}
