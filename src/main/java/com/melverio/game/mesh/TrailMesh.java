/*
 * Builds a ribbon-shaped trail as a growing triangle mesh: vertices, texture coordinates and
 * indices are written into plain arrays, then copied into direct buffers by upload before draw. A
 * trail starts with addSegment, which places a start triangle and records its two edge vertices in
 * firstIndex and lastIndex. Each extendSegment appends two vertices and a quad joined to that
 * edge, and addFan closes it with one triangle to an origin point. reset rewinds the counters so
 * the arrays are refilled from the start.
 */
package com.melverio.game.mesh;

import android.util.FloatMath;

import com.melverio.game.render.RenderContext;
import com.melverio.game.util.AngleUtil;
import com.melverio.game.util.BufferUtil;

import javax.microedition.khronos.opengles.GL10;

public class TrailMesh extends BufferedMesh {

    protected short firstIndex = -1;
    protected short lastIndex = -1;
    protected float lastAngle = 0.0f;

    protected int capacity = -1;

    public TrailMesh(int textureId, int granularity) {
        // never fewer than 8
        this.capacity = granularity < 8 ? 8 : granularity;

        // build the buffers
        this.textureId = textureId;

        // All arrays and buffers are sized from capacity: three position floats, two texture
        // floats and three indices per slot. E.g. granularity 4 becomes capacity 8, giving 24
        // position floats, 16 texture floats and 24 indices.
        vertexBuffer = BufferUtil.allocateFloatBuffer(capacity * 3);
        vertexBuffer.position(0);

        texCoordBuffer = BufferUtil.allocateFloatBuffer(capacity * 2);
        texCoordBuffer.position(0);

        indexBuffer = BufferUtil.allocateShortBuffer(capacity * 3);
        indexBuffer.position(0);

        vertices = new float[capacity * 3];
        texCoords = new float[capacity * 2];
        indices = new short[capacity * 3];
    }

    /**
     * Writes the vertex at the next free slot and returns its index for use in triangles; going
     * past capacity vertices throws ArrayIndexOutOfBoundsException.
     */
    public short addVertex(float x, float y, float z, float u, float v) {
        int dstOffset = vertexCount * 3;
        vertices[dstOffset] = x;
        vertices[dstOffset + 1] = y;
        vertices[dstOffset + 2] = z;

        dstOffset = texCoordCount * 2;
        texCoords[dstOffset] = u;
        texCoords[dstOffset + 1] = v;

        texCoordCount++;

        short retIndex = vertexCount;
        vertexCount++;

        return retIndex;

    }

    public void reset() {
        firstIndex = -1;
        lastIndex = -1;
        lastAngle = 0.0f;

        texCoordCount = 0;
        vertexCount = 0;
        indexCount = 0;
    }

    /**
     * Adds one vertex at u 0.5 and a single triangle (lastIndex, origin, firstIndex); addSegment
     * must run first, or both edge indices are still -1.
     */
    public void addFan(float originX, float originY, float v) {

    	short originIndex = addVertex(originX, originY, 0.0f, 0.5f, v);
    	addTriangleIndices(lastIndex, originIndex, firstIndex);
    }

    public void addSegment(float x, float y, float angle, float radius,
            float trailWidth, float v) {      

        float cos = FloatMath.cos(angle);
        float sin = FloatMath.sin(angle);
        
        // add the origin vertex
        float originX = x - (-sin * trailWidth);
        // With the line above, the origin lies trailWidth off (x, y) along (sin, -cos); e.g. angle
        // 0 and width 2 put it at (x, y - 2).
        float originY = y - (cos * trailWidth);
        short  originIndex = addVertex(originX, originY, 0.0f, 0.5f, 0.0f);

        float cosR = cos * radius;
        float sinR = sin * radius;
        // End and begin lie radius along (cos, sin) on either side of (x, y), with u 1 and 0 so
        // the texture spans the width.
        float endX = x + cosR;
        float endY = y + sinR;
        lastIndex = addVertex(endX, endY, 0.0f, 1f, v);

        float beginX = x - cosR;
        float beginY = y - sinR;
        firstIndex = addVertex(beginX, beginY, 0.0f, 0f, v);

        addTriangleIndices(originIndex, lastIndex, firstIndex);

        // Kept for the turn test in extendSegment.
        lastAngle = angle;
    }

    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }

    @Override
    public void draw(RenderContext renderContext) {
        GL10 gl = renderContext.gl;
        renderContext.bindTexture(textureId);
        gl.glPushMatrix();
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
        // Draws only the indices written since reset, so upload must have run for the buffers to
        // hold them.
        gl.glDrawElements(GL10.GL_TRIANGLES, indexCount, GL10.GL_UNSIGNED_SHORT, indexBuffer);
        gl.glPopMatrix();
    }

    /**
     * Appends one triangle with no bounds check; indexCount grows by 3 per call.
     */
    public void addTriangleIndices(short firstIdx, short secondIdx, short thirdIdx) {
        indices[indexCount] = firstIdx;
        indices[indexCount + 1] = secondIdx;
        indices[indexCount + 2] = thirdIdx;
        indexCount += 3;    
    }

    /**
     * Copies only the used part of each array; put advances the position, so each buffer is
     * rewound for GL to read from the start.
     */
    public void upload() {
        vertexBuffer.put(vertices, 0, vertexCount * 3);
        vertexBuffer.position(0);

        texCoordBuffer.put(texCoords, 0, texCoordCount * 2);
        texCoordBuffer.position(0);

        indexBuffer.put(indices, 0, indexCount);
        indexBuffer.position(0);
    }

    /**
     * Adds two vertices trailWidth either side of (endX, endY) along (cos, sin), with u 1 and 0,
     * then two triangles forming a quad from the previous edge.
     */
    public void extendSegment(float endX, float endY, float currentAngle, float trailWidth, float v) {
        float cos = FloatMath.cos(currentAngle);
        float sin = FloatMath.sin(currentAngle);

        float x = trailWidth * cos;
        float y = trailWidth * sin;

        short curFirstIndex = addVertex(endX + x, endY + y, 0.0f, 1.0f, v);
        short curLastIndex = addVertex(endX - x, endY - y, 0.0f, 0.0f, v);

        // a turn sharper than a right angle flips the winding of the new quad
        if (Math.abs(AngleUtil.angleDiff(lastAngle, currentAngle)) > (Math.PI / 2.0)) {
            // E.g. lastAngle 0 and currentAngle 2 differ by 2 rad, above π/2, so the old edge is
            // paired the other way round.
            addTriangleIndices(firstIndex, curFirstIndex, lastIndex);
            addTriangleIndices(lastIndex, curFirstIndex, curLastIndex);
        }
        else {
            addTriangleIndices(lastIndex, curFirstIndex, firstIndex);
            addTriangleIndices(firstIndex, curFirstIndex, curLastIndex);
        }


        // The vertex at endX - x becomes firstIndex and the one at endX + x becomes lastIndex,
        // forming the edge for the next call.
        firstIndex = curLastIndex;
        lastIndex = curFirstIndex;
        lastAngle = currentAngle;
    }
}
