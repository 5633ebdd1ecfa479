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

    protected ShortBuffer indexBuffer4 = null;
    protected FloatBuffer vertexBuffer4 = null;

    public ScrollingBackdrop(TextureRegion region, float tileSpacing, int columnCount) {
        this.columns = columnCount;
        buildMesh(region, region.width, region.height, tileSpacing);
    }

    protected void buildMesh(TextureRegion region, float frameWidth, float frameHeight, float tileSpacing) {
        spacing = tileSpacing;
        drawInfo = region;
        // rows is always 1 at this point, so this lays out a single row of columns quads.
        allocateBuffers(rows * columns);
        this.vertexBuffer4 = BufferUtil.asNativeFloatBuffer(this.vertexBuffer);
        this.indexBuffer4 = BufferUtil.asNativeShortBuffer(this.indexBuffer);

        float width = frameWidth;
        cellWidth = frameWidth;
        cellHeight = frameHeight;

        float startY = 0.0f;
        float currentX2 = 0.0f;
        int maxIndex = 0;
        int width5 = 6;
        short[] indices = new short[width5];

        float[] texCoords = new float[8];
        MeshUtil.fillQuadFromInfo(texCoords, drawInfo);
        byte[] byteArray = BufferUtil.toBytes(texCoords);

        this.texCoordBuffer.position(0);
        this.vertexBuffer4.position(0);

        for (int row = 0; row < rows; row++) {
            currentX2 = 0.0f;
            float tileHeight = startY + frameHeight;
            this.setVertexRows(startY, tileHeight);

            for (int col = 0; col < columns; col++) {
                float initHeight = currentX2;

                float nextpos = currentX2 + width;
                this.setVertexColumns(initHeight, nextpos);
                currentX2 = nextpos + tileSpacing;

                this.vertexBuffer4.put(vertexCoords);

                for (int k = 0; k < width5; k++) {
                    // Each quad takes 4 vertices, so quad n's indices are offset by 4n. The short
                    // cast wraps past 32767.
                    short newVal = (short) (quadIndices[k] + maxIndex);
                    indices[k] = newVal;
                }

                this.indexBuffer4.put(indices);
                maxIndex += 4;
                maxIndex = (short) maxIndex;
                // The same texture coordinates are repeated for every cell.
                this.texCoordBuffer.put(byteArray);
            }
            startY = tileHeight;
        }

        this.indexBuffer4.position(0);
        this.vertexBuffer4.position(0);
        this.texCoordBuffer.position(0);
        // Gaps appear only between columns, so 3 cells of width 10 with spacing 2 measure 34.
        this.width = (width + tileSpacing) * columns - tileSpacing;
        this.height = rows * frameHeight;
        this.indexCount = rows * 6 * columns;
    }
}
