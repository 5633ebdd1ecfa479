/*
 * Builds one mesh of identical tiles, each showing the whole texture region, in rows stacked with
 * no gap and columns separated by tileSpacing. The constructor must set columns before buildMesh.
 * buildMesh sizes the buffers from rows times columns, writes positions, indices and texture
 * coordinates per tile, rewinds them, and sets width, height and indexCount.
 */
package com.melverio.game.sprite.base;

import com.melverio.game.sprite.BaseSprite;
import com.melverio.game.sprite.MeshUtil;
import com.melverio.game.texture.TextureRegion;
import com.melverio.game.util.BufferUtil;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Grid of identical quads laid out in rows and columns, with a gap between columns.
 */
public class ScrollingBackdrop extends BaseSprite {

    protected float spacing;
    protected float cellWidth;
    protected float cellHeight;
    protected int rows = 1;
    protected int columns = 1;

    protected ShortBuffer indexShorts = null;
    protected FloatBuffer vertexFloats = null;

    public ScrollingBackdrop(TextureRegion region, float tileSpacing, int columnCount) {
        this.columns = columnCount;
        buildMesh(region, region.width, region.height, tileSpacing);
    }

    protected void buildMesh(TextureRegion region, float frameWidth, float frameHeight, float tileSpacing) {
        spacing = tileSpacing;
        drawInfo = region;
        // When called from the constructor, rows is still 1, so the buffers hold one quad per
        // column.
        allocateBuffers(rows * columns);
        this.vertexFloats = BufferUtil.asNativeFloatBuffer(this.vertexBuffer);
        this.indexShorts = BufferUtil.asNativeShortBuffer(this.indexBuffer);

        float width = frameWidth;
        cellWidth = frameWidth;
        cellHeight = frameHeight;

        float startY = 0.0f;
        float currentX = 0.0f;
        int maxIndex = 0;
        int indicesPerQuad = 6;
        short[] indices = new short[indicesPerQuad];

        float[] texCoords = new float[8];
        MeshUtil.fillQuadFromInfo(texCoords, drawInfo);
        // The same eight texture coordinates are converted to bytes once and written for every
        // tile.
        byte[] byteArray = BufferUtil.toBytes(texCoords);

        this.texCoordBuffer.position(0);
        this.vertexFloats.position(0);

        for (int row = 0; row < rows; row++) {
            currentX = 0.0f;
            // Each row spans startY to startY plus frameHeight, and the next row starts where it
            // ends.
            float tileHeight = startY + frameHeight;
            this.setVertexRows(startY, tileHeight);

            for (int col = 0; col < columns; col++) {
                float initHeight = currentX;

                float nextpos = currentX + width;
                this.setVertexColumns(initHeight, nextpos);
                currentX = nextpos + tileSpacing;

                this.vertexFloats.put(vertexCoords);

                for (int k = 0; k < indicesPerQuad; k++) {
                    // Each quad has four vertices, so its six indices are quadIndices shifted by 4
                    // per earlier quad.
                    indices[k] = (short) (quadIndices[k] + maxIndex);
                }

                this.indexShorts.put(indices);
                maxIndex += 4;
                maxIndex = (short) maxIndex;
                this.texCoordBuffer.put(byteArray);
            }
            startY = tileHeight;
        }

        this.indexShorts.position(0);
        this.vertexFloats.position(0);
        this.texCoordBuffer.position(0);
        // Width 100, spacing 10 and 3 columns give 320; the trailing gap is not counted.
        this.width = (width + tileSpacing) * columns - tileSpacing;
        this.height = rows * frameHeight;
        this.indexCount = rows * 6 * columns;
    }
}
