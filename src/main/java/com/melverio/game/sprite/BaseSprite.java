/*
 * Abstract single-quad sprite that keeps CPU-side arrays of four vertices (x, y, z) and four UV
 * pairs, which subclasses copy into the native buffers that draw hands to GL. bindDrawInfo fills
 * the UVs from the region's uScale and vScale. setSize fills the vertex columns and rows and marks
 * the sprite dirty. draw calls flushBuffers first so a subclass can upload changed vertices, then
 * draws six indices as two triangles under the sprite's transform. An alpha other than 1 becomes a
 * glColor4f tint that is reset to opaque white afterward.
 */
package com.melverio.game.sprite;

import com.melverio.game.render.RenderContext;
import com.melverio.game.texture.TextureRegion;
import com.melverio.game.util.BufferUtil;

import javax.microedition.khronos.opengles.GL10;

abstract public class BaseSprite extends TexturedDrawable {

    /**
     * UV pairs for vertices 0 to 3 in order: (0,0), (0,1), (1,1), (1,0).
     */
    protected static float[] defaultUvs = { 0.0f, 0.0f, 0f, 1.0f, 1.0f, 1.0f, 1.0f, 0f };
    /**
     * Two triangles, 0-1-3 and 1-2-3, sharing the diagonal from vertex 1 to vertex 3.
     */
    protected static short[] quadIndices = { 0, 1, 3, 1, 2, 3 };
    /**
     * Four opaque white RGBA entries, one per vertex.
     */
    protected static float[] defaultColors = { 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f }; 

    public float[] vertexCoords = null;
    public float[] texCoords = null;
    
    protected float baseWidth = 0;
    protected float baseHeight = 0;

    public BaseSprite(){
        vertexCoords = new float[4 * 3]; //4 vertexs, 3 per vertex.
        texCoords = new float[4 * 2]; //4 uvs, 2 per uv.
        // One quad drawn as two triangles needs six indices.
        this.indexCount = 6;
    }

    /**
     * Hook that does nothing here; draw calls it before any GL call so subclasses can upload
     * vertexCoords.
     */
    protected void flushBuffers() {}

    @Override
    public void draw(RenderContext context) {
        if(!visible) return;

        flushBuffers();
        GL10 gl = context.gl;

        boolean changeColor = (alpha != 1);
        if (changeColor) {
            gl.glColor4f(1, 1, 1, alpha);
        }

        context.bindTexture(this.drawInfo);
        // Translate first, then scale and rotate about that point, then apply the anchor offset,
        // so the offset is itself scaled and rotated with the quad.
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
        gl.glDrawElements(GL10.GL_TRIANGLES, indexCount, GL10.GL_UNSIGNED_SHORT, indexBuffer);
        gl.glPopMatrix();

        if (changeColor) {
            gl.glColor4f(1, 1, 1, 1);
        }
    }

    /**
     * The offset is the size times the anchor fraction; for example, a width of 64 with an anchor
     * of -0.5 gives offsetX -32, which centres vertices that span 0 to width.
     */
    public void applyAnchor(float anchorX, float anchorY){
        offsetX = width * anchorX;
        offsetY = height * anchorY;
    }

    /**
     * Per quad this allocates 8 UV floats (32 bytes), 12 vertex floats (48 bytes) and 6 shorts (12
     * bytes); with size 1 it matches allocateDefaultBuffers.
     */
    public void allocateBuffers(int size) {
        this.texCoordBuffer = BufferUtil.allocateByteBuffer(8 * size * 4);
        this.vertexBuffer = BufferUtil.allocateByteBuffer(12 * size * 4);
        this.indexBuffer = BufferUtil.allocateByteBuffer(size * 6 * 2);
    }

    /**
     * Only the CPU texCoords array is updated, with u from 0 to uScale and v from 0 to vScale;
     * callers must copy texCoords into the native UV buffer themselves.
     */
    public void bindDrawInfo(TextureRegion drawInfo){
        this.drawInfo = drawInfo;
        this.baseWidth = drawInfo.uScale;
        this.baseHeight = drawInfo.vScale;
        this.setTexU(0f, this.baseWidth);
        this.setTexV(0f, this.baseHeight);
        dirty = true;
    }

    public void  allocateDefaultBuffers() {
        this.texCoordBuffer = BufferUtil.allocateByteBuffer(32);
        this.vertexBuffer = BufferUtil.allocateByteBuffer(48);
        this.indexBuffer = BufferUtil.allocateByteBuffer(12);
    }

    /**
     * Vertices 0 and 3 take the upper y and vertices 1 and 2 the lower y.
     */
    protected void setVertexRows(float upper, float lower){
        vertexCoords[3*3+1] = vertexCoords[0*3+1] = upper;
        vertexCoords[2*3+1] = vertexCoords[1*3+1] = lower;
    }

    public void centerOrigin(){
        this.applyAnchor(-0.5f, -0.5f);                   
    }

    /**
     * Vertices 0 and 1 take the left x and vertices 2 and 3 the right x.
     */
    protected void setVertexColumns(float left, float right){
        vertexCoords[3*0+0] = vertexCoords[3*1+0] = left;
        vertexCoords[3*2+0] = vertexCoords[3*3+0] = right;
    }

    public void resetOffset() {
        applyAnchor(0f, 0f);
    }

    /**
     * Uses the same vertex grouping as setVertexColumns, so leftU lands on the left edge.
     */
    protected void setTexU(float leftU, float rightU){
        texCoords[2*0+0] = texCoords[2*1+0] = leftU;
        texCoords[2*2+0] = texCoords[2*3+0] = rightU;
    }

    @Override
    public float getWidth() {
        return this.width;
    }

    /**
     * Uses the same grouping as setVertexRows, so the upper v lands on the vertices that setSize
     * places at y = height.
     */
    protected void setTexV(float upper, float lower){
        texCoords[2*0+1] = texCoords[2*3+1] = upper;
        texCoords[2*1+1] = texCoords[2*2+1] = lower;
    }

    @Override
    public float getHeight() {
        return this.height;
    }

    /**
     * The resulting corners are 0 = (0,h), 1 = (0,0), 2 = (w,0) and 3 = (w,h); only the CPU array
     * changes, and the dirty flag lets flushBuffers copy it later.
     */
    public void setSize(float width, float height){
        this.width = width;
        this.height = height;
        setVertexColumns(0, width);
        setVertexRows(height, 0f);
        this.dirty = true;
    }
}
