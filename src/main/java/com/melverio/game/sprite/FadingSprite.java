/*
 * Draws the inherited quad as a flat colour rectangle: texturing is switched off and glColor4f
 * supplies red, green, blue and fillAlpha, then white and texturing are restored. Position is the
 * only transform applied; scale, rotation, posZ and offset are not used. The constructor records w
 * and h only in the size fields, so the drawn extent comes from vertexCoords as set by setSize.
 */
package com.melverio.game.sprite;

import com.melverio.game.render.RenderContext;
import com.melverio.game.util.BufferUtil;

import javax.microedition.khronos.opengles.GL10;

/**
 * Untextured solid colour quad whose alpha is held in fillAlpha, clamped to 0..1 by setAlpha.
 */
public class FadingSprite extends QuadSprite{

    public float red = 0;
    public float green = 0;
    public float blue = 0;
    public float fillAlpha = 0;
    
    float[] colors = null;

    public FadingSprite(float r, float g, float b, float alpha, float w, float h) {
        super();
        width = w;
        height = h;

        this.colors = new float[16];
        for(int i = 0; i< this.colors.length; i+=4){
            this.colors[i + 0] = r;
            this.colors[i + 1] = g;
            this.colors[i + 2] = b;
            // The vertex colours are opaque and unused; the colour and fillAlpha are applied
            // through glColor4f at draw time.
            this.colors[i + 3] = 1f;
        }
        // Sixteen floats hold one RGBA entry for each of the four vertices.
        this.colorBuffer = BufferUtil.allocateFloatBuffer(16);
        this.colorBuffer.put(this.colors);
        this.colorBuffer.position(0);

        red = r;
        green = g;
        blue = b;
        this.fillAlpha = alpha;
    }
    
    /**
     * For example, 1.5 becomes 1 and -0.2 becomes 0.
     */
    public void setAlpha(float value) {
        if(value > 1) {
            this.fillAlpha = 1;
        }else if(value < 0) {
            this.fillAlpha = 0;
        }else {
            this.fillAlpha = value;
        }
    }

    @Override
    public void draw(RenderContext context) {
        // Runs before the early return, so dirty vertices are uploaded even when the rectangle is
        // not drawn.
        this.flushBuffers();
        float a = this.fillAlpha;
        
        // Zero or negative alpha draws nothing, so setAlpha(0) hides the rectangle.
        if (a <= 0) {
            return;
        }

        GL10 gl = context.gl;
        gl.glPushMatrix();
        gl.glTranslatef(this.posX, this.posY, 0);

        // When all four components are 1, the colour call is skipped, relying on other draws
        // having reset the colour to white.
        boolean changePixel = (a != 1 || red != 1 || green != 1 || blue != 1);
        if (changePixel) {
            gl.glColor4f(red, green, blue, a);
        }
        // With texturing disabled, the quad shows only the current colour.
        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glPushMatrix();
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.uvBuffer);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexFloats);
        gl.glColorPointer(4, GL10.GL_FLOAT, 0, this.colorBuffer);
        // The index count is taken from the buffer capacity, which is six for one quad.
        gl.glDrawElements(GL10.GL_TRIANGLES, this.indexShorts.capacity(), GL10.GL_UNSIGNED_SHORT, this.indexShorts);
        gl.glPopMatrix();
        gl.glEnable(GL10.GL_TEXTURE_2D);

        if (changePixel) {
            gl.glColor4f(1f, 1f, 1f, 1f);
        }
        gl.glPopMatrix();
    }
}
