/*
 * Single quad that wraps BaseSprite's byte buffers in native float and short views, which it
 * writes through. Every constructor allocates the default one-quad buffers and writes the six quad
 * indices. It then fills the UVs from the defaults, from texCoords after bindDrawInfo, or, in the
 * frame constructor, from a 32-byte block of region data. Vertex positions live in vertexCoords
 * and reach vertexFloats only through flushBuffers while dirty is set. Constructors given a region
 * also size the quad and centre it on its position.
 */
package com.melverio.game.sprite;

import com.melverio.fruitcut_bysc.TextureTable;
import com.melverio.game.texture.TextureRegion;
import com.melverio.game.util.BufferUtil;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class QuadSprite extends BaseSprite{

    /**
     * Short view over indexBuffer, holding quadIndices.
     */
    protected ShortBuffer indexShorts = null;
    protected FloatBuffer floatBuffer = null;
    protected FloatBuffer uvBuffer = null;
    /**
     * Float view over vertexBuffer, filled from vertexCoords.
     */
    protected FloatBuffer vertexFloats = null;
    /**
     * Per-vertex colours; this class leaves it null, and subclasses that draw with glColorPointer
     * create it.
     */
    protected FloatBuffer colorBuffer = null;

    /**
     * With no region, the UVs stay at the 0 to 1 defaults and the vertices stay zero until setSize
     * is called.
     */
    public QuadSprite() {
        super();
        allocateDefaultBuffers();
        this.vertexFloats = BufferUtil.asNativeFloatBuffer(this.vertexBuffer);
        this.uvBuffer = BufferUtil.asNativeFloatBuffer(this.texCoordBuffer);
        this.indexShorts = BufferUtil.asNativeShortBuffer(this.indexBuffer);
        this.indexShorts.put(quadIndices);
        // put advances the position, so it is rewound to 0 so that GL reads from the first index.
        this.indexShorts.position(0);
        uvBuffer.put(defaultUvs);
        uvBuffer.position(0);
    }

    public QuadSprite(TextureTable textures, int index) {
        super();
        TextureRegion drawInfo_ = textures.getRegion(index);
        allocateDefaultBuffers();
        this.vertexFloats = BufferUtil.asNativeFloatBuffer(this.vertexBuffer);
        this.uvBuffer = BufferUtil.asNativeFloatBuffer(this.texCoordBuffer);
        this.indexShorts = BufferUtil.asNativeShortBuffer(this.indexBuffer);
        this.indexShorts.put(quadIndices);
        this.indexShorts.position(0);
        this.bindDrawInfo(drawInfo_);
        // Copies the UVs that bindDrawInfo has just written into texCoords.
        this.uvBuffer.put(texCoords);
        this.uvBuffer.position(0);
        this.setSize(drawInfo_.width, drawInfo_.height);
        // Sets the offset to minus half the width and height, so the quad is centred on posX,
        // posY.
        this.centerOrigin();
    }

    public QuadSprite(TextureRegion drawInfo) {
        super();
        allocateDefaultBuffers();
        this.vertexFloats = BufferUtil.asNativeFloatBuffer(this.vertexBuffer);
        this.uvBuffer = BufferUtil.asNativeFloatBuffer(this.texCoordBuffer);
        this.indexShorts = BufferUtil.asNativeShortBuffer(this.indexBuffer);
        this.indexShorts.put(quadIndices);
        this.indexShorts.position(0);
        this.bindDrawInfo(drawInfo);
        this.uvBuffer.put(texCoords);
        this.uvBuffer.position(0);
        this.setSize(drawInfo.width, drawInfo.height);
        this.centerOrigin();
    }

    public QuadSprite(TextureRegion drawInfo, float width_, float height_) {
        super();
        allocateDefaultBuffers();
        this.vertexFloats = BufferUtil.asNativeFloatBuffer(this.vertexBuffer);
        this.uvBuffer = BufferUtil.asNativeFloatBuffer(this.texCoordBuffer);
        this.indexShorts = BufferUtil.asNativeShortBuffer(this.indexBuffer);
        this.indexShorts.put(quadIndices);
        this.indexShorts.position(0);
        this.drawInfo = drawInfo;
        this.bindDrawInfo(drawInfo);
        this.uvBuffer.put(texCoords);
        this.uvBuffer.position(0);
        // The UVs still span the whole region, so a size different from the region's stretches the
        // texture.
        this.setSize(width_, height_);
        this.centerOrigin();
    }

    public QuadSprite(TextureRegion drawInfo, int frame) {
        super();
        allocateDefaultBuffers();
        this.vertexFloats = BufferUtil.asNativeFloatBuffer(this.vertexBuffer);
        this.uvBuffer = BufferUtil.asNativeFloatBuffer(this.texCoordBuffer);
        this.indexShorts = BufferUtil.asNativeShortBuffer(this.indexBuffer);
        this.indexShorts.put(quadIndices);
        this.indexShorts.position(0);
        this.drawInfo = drawInfo;
        // frame selects a 32-byte block, four UV pairs, of the region data; for example, frame 3
        // starts at byte 96.
        this.texCoordBuffer.put(this.drawInfo.data, frame * 32, 32);
        this.texCoordBuffer.position(0);
        this.setSize(drawInfo.width / drawInfo.rows, drawInfo.height / drawInfo.columns);
        this.centerOrigin();
    }
    
    @Override
    public void flushBuffers() {
        if(dirty){
            dirty = false;
            vertexFloats.put(vertexCoords);
            this.vertexFloats.position(0);
        }
    }
    
    /**
     * Replaces the region, uploads its UVs, resizes to the region's size and recentres, which
     * discards any earlier anchor or size.
     */
    public void setDrawInfo(TextureRegion drawInfo) {
        this.drawInfo = drawInfo;
        this.bindDrawInfo(this.drawInfo);
        uvBuffer.put(texCoords);
        this.uvBuffer.position(0);
        this.setSize(drawInfo.width, drawInfo.height);
        this.centerOrigin(); 
    }
}
