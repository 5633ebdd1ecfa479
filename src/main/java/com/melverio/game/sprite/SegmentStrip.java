/*
 * Draws a fan of untextured quads from one origin, one for each (rotation, start) pair in
 * segments. A pair is drawn only once progress reaches its start. Its length is baseLength plus
 * (progress - start) * heightScale, and its widths at the base and the tip come from waveFactor
 * and angle. For each segment, vertices are rebuilt on the CPU, uploaded and drawn under a z
 * rotation by the pair's first value, with texturing disabled for that quad and re-enabled
 * afterward.
 */
package com.melverio.game.sprite;

import com.melverio.game.render.RenderContext;
import com.melverio.game.util.BufferUtil;

import javax.microedition.khronos.opengles.GL10;

public class SegmentStrip extends QuadSprite {

    protected static float[] unitColors = { 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f };

    public float angle = 0;
    public float waveFactor = 0;
    public float baseLength = 0;
    public float heightScale = 100;
    public float phase = 0;

    public float progress = 0;
    public float[] segments = null;
    public int segmentCount = 0;
    public float stripOffset = 0;
    /**
     * Stores the rotation at offset and the start at offset + 1, then returns the next free
     * offset; for example, 0 becomes 2.
     */
    public static int putPair(float[] points, int offset, float start, float rotation){
        points[offset + 1] = start;
        points[offset + 0] = rotation;
        return offset + 2;
    }

    public static float[] allocateSegments(int maxCount){
        // Two floats per segment pair.
        return new float[2 * maxCount];
    }

    public SegmentStrip(float[] segs, int count) {
        super();

        this.colorBuffer = BufferUtil.allocateFloatBuffer(16);
        this.colorBuffer.put(unitColors);
        this.colorBuffer.position(0);
        // Four vertices of three floats; z is never written, so it stays 0.
        this.vertexCoords = new float[12];

        this.segments = segs;
        this.segmentCount = count;
    }

    @Override
    public void draw(RenderContext context) {
        GL10 gl = context.gl;

        gl.glPushMatrix();

        gl.glTranslatef(this.posX, this.posY, 0);

        // segmentCount counts floats, not pairs, and the loop steps by 2, so three pairs need a
        // count of 6.
        for (int i=0; i< segmentCount; i+=2){
            float p = segments[i+0];
            float a = segments[i+1];

            // Segments whose start is still ahead of progress are skipped.
            float h = progress - a;
            if (h < 0){
                continue;
            }

            // For example, progress 0.5, start 0.3 and heightScale 100 give h = 20; baseLength 10
            // makes length 30; waveFactor 0.5 gives a base width of 10; angle 0.2 gives a tip
            // width of 0.2 * 30 + 10 = 16.
            h *= heightScale;
            float length = baseLength + h;
            h *= this.waveFactor;
            float h2 = this.angle * length + h;

            // The base edge at y = 0 spans -h/2 to h/2 and the tip edge at y = -length spans -h2/2
            // to h2/2, in the vertex order quadIndices expects.
            this.vertexCoords[0 * 3 + 0] = - h * 0.5f;
            this.vertexCoords[0 * 3 + 1] = 0;

            this.vertexCoords[1 * 3 + 0] = -h2 * 0.5f;
            this.vertexCoords[1 * 3 + 1] = -length;

            this.vertexCoords[2 * 3 + 0] = h2 * 0.5f;
            this.vertexCoords[2 * 3 + 1] = -length;

            this.vertexCoords[3 * 3 + 0] = h * 0.5f;
            this.vertexCoords[3 * 3 + 1] = 0;

            // Rewound before the put so each segment overwrites the same 12 floats, and again
            // after so GL reads from the start.
            this.vertexFloats.position(0);
            this.vertexFloats.put(this.vertexCoords, 0, 12);
            this.vertexFloats.position(0);
            
            gl.glDisable(GL10.GL_TEXTURE_2D);
            gl.glPushMatrix();
            gl.glRotatef(p, 0, 0, 1);

            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.uvBuffer);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexFloats);

            gl.glColorPointer(4, GL10.GL_FLOAT, 0, this.colorBuffer);

            gl.glDrawElements(GL10.GL_TRIANGLES, this.indexShorts.capacity(), GL10.GL_UNSIGNED_SHORT, this.indexShorts);
            gl.glPopMatrix();
            gl.glEnable(GL10.GL_TEXTURE_2D);
        }
    
        gl.glPopMatrix();
    }
    
    /**
     * Also resets progress to 0, so only segments with a start of 0 or less show until progress
     * advances again.
     */
    public void setSegments(float[] segments, int count) {
        this.segments = segments;
        this.segmentCount = count;
        this.progress = 0;
    }

}
