/*
 * Builds a single row of equal quads for a texture region and draws it with one indexed call.
 * initGrid lays out vertex positions and indices for quadCount quads once. setIndices rewrites
 * only texture coordinates so the first length quads show the chosen frames, and shrinks width and
 * indexCount to match. draw reapplies the stored anchor against the current width, tints by alpha
 * when needed and issues the draw.
 */
package com.melverio.game.sprite.base;

import com.melverio.game.render.RenderContext;
import com.melverio.game.sprite.BaseSprite;
import com.melverio.game.sprite.IndexFiller;
import com.melverio.game.sprite.NoOpBatch;
import com.melverio.game.texture.TextureRegion;
import com.melverio.game.util.BufferUtil;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Common base for rows of quads drawn with indexed draw calls.
 */
public class TiledSprite extends BaseSprite {

    protected TextureRegion texture;

    protected ShortBuffer indexShorts = null;
    protected FloatBuffer vertexFloats = null;

    public int quadCount = 0;
    public int frameCount = 0;
    protected float frameWidth = 0;
    protected float frameHeight = 0;
    public float gap = 0;
    protected float anchorX = 0;
    protected float anchorY = 0;
    protected IndexFiller indexSource = NoOpBatch.INSTANCE;

    /**
     * Leaves buffers and texture unset, so a subclass must call initGrid before drawing.
     */
    protected TiledSprite() {
    }

    /**
     * Creates a row of quads with a fixed gap between frames.
     *
     * @param texture   texture information for the quads
     * @param spacing   gap between adjacent frames
     * @param maxFrames number of quads in the row
     */
    public TiledSprite(TextureRegion texture, float spacing, int maxFrames) {
        this.initGrid(texture, texture.getFrameWidth(), texture.getFrameHeight(), spacing, maxFrames);
    }

    /**
     * Anchor applied after the frames have been laid out.
     */
    public void setAnchor(float anchorX, float anchorY) {
        this.anchorX = anchorX;
        this.anchorY = anchorY;
    }

    @Override
    public void draw(RenderContext rc) {
        GL10 gl = rc.gl;
        // The offset is recomputed every draw because setIndices can change width; a centred row
        // shifts when its digit count changes.
        applyAnchor(anchorX, anchorY);

        // Alpha other than 1 tints the draw, and the colour goes back to opaque white afterwards
        // so later draws are unaffected.
        boolean needsReset = (this.alpha != 1.0f);
        if (needsReset) {
            gl.glColor4f(1.0f, 1.0f, 1.0f, this.alpha);
        }

        rc.bindTexture(texture);

        gl.glPushMatrix();
        gl.glTranslatef(this.posX, this.posY, this.posZ);
        if (scale != 1.0f) {
            gl.glScalef(scale, scale, scale);
        }
        if (rotation != 0.0f) {
            gl.glRotatef(rotation, 0.0f, 0.0f, 1.0f);
        }

        gl.glTranslatef(this.offsetX, this.offsetY, 0);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoordBuffer);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexFloats);
        gl.glDrawElements(GL10.GL_TRIANGLES, this.indexCount, GL10.GL_UNSIGNED_SHORT, this.indexShorts);
        gl.glPopMatrix();

        if (needsReset) {
            gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        }
    }

    protected void initGrid(TextureRegion region, float frameWidth, float frameHeight, float frameSpacing, int maxFrames) {
        this.quadCount = maxFrames;
        this.gap = frameSpacing;
        this.texture = region;
        this.allocateBuffers(maxFrames);
        this.vertexFloats = BufferUtil.asNativeFloatBuffer(this.vertexBuffer);
        this.indexShorts = BufferUtil.asNativeShortBuffer(this.indexBuffer);

        this.width = frameWidth;
        this.height = frameHeight;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;

        // All quads share this one vertical span; only the columns change per quad.
        this.setVertexRows(height, 0.0f);
        int indicesPerQuad = 6;
        short[] indices = new short[indicesPerQuad];
        this.vertexFloats.position(0);

        float currentX = 0.0f;
        int m = 0;
        for (int n = 0; n < maxFrames; n++) {
            float previousX = currentX;

            // frameWidth 20 and spacing 2 give columns 0–20, 22–42 and 44–64 for three quads.
            float nextpos = previousX + frameWidth;
            this.setVertexColumns(previousX, nextpos);
            currentX = nextpos + frameSpacing;

            this.vertexFloats.put(vertexCoords);

            for (int k = 0; k < indicesPerQuad; k++) {
                // Quad n uses quadIndices shifted by 4n, since each quad has four vertices; the
                // short cast keeps the offset within 16 bits.
                indices[k] = (short) (this.quadIndices[k] + m);
            }

            this.indexShorts.put(indices);
            m += 4;
            m = (short) m;
        }

        this.indexShorts.position(0);
        this.vertexFloats.position(0);
    }

    public void setIndices(int[] source, int offset, int length) {
        this.indexSource.fill(source, offset, length);
        this.texCoordBuffer.position(0);

        int end = offset + length;
        for (int i = offset; i < end; i++) {
            // Copies each frame's 32 bytes of texture coordinates from texture.data at the frame
            // number times 32. Vertices stay untouched, so the frames fill the leftmost quads
            // whatever offset is.
            this.texCoordBuffer.put(this.texture.data, source[i] * 32, 32);
        }

        this.texCoordBuffer.position(0);
        this.width = this.widthFor(length);
        this.indexCount = length * 6;
    }

    @Override
    public void applyAnchor(float anchorX, float anchorY) {
        // Width 64 with anchorX -0.5 gives offsetX -32, centring the row on the position.
        this.offsetX = width * anchorX;
        this.offsetY = height * anchorY;
        dirty = true;
    }

    public float widthFor(int count) {
        // The gap after the last frame is left out: frameWidth 20, gap 2 and count 3 give 64, and
        // count 0 gives minus the gap.
        return (this.frameWidth + this.gap) * count - this.gap;
    }
}
