package com.melverio.game.sprite;

import com.melverio.fruitcut_bysc.TextureTable;
import com.melverio.game.render.RenderContext;

import javax.microedition.khronos.opengles.GL10;

/**
 * Quad whose scale is multiplied by activeScale once start has set remaining above zero.
 */
public class TimedSprite extends QuadSprite{

    public float duration = 0;
    public float remaining = 0;
    private float activeScale = 1f;

    public TimedSprite(TextureTable textures, int index, float duration, float activeScale){
        super(textures, index);
        this.duration = duration;
        remaining = 0;
        this.activeScale = activeScale;
    }

    @Override
    public void draw(RenderContext context) {
        GL10 gl = context.gl;

        context.bindTexture(this.drawInfo);
        gl.glPushMatrix();
        gl.glTranslatef(this.posX, this.posY, 0);
        float s = this.scale;
        if(remaining > 0){
            // Applies only while remaining is positive, so a duration of zero or less never
            // changes the scale.
            s *= activeScale;
        }

        if (s != 1) {
            gl.glScalef(s, s, s);
        }
        gl.glTranslatef(this.offsetX, this.offsetY, 0);

        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.uvBuffer);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexFloats);
        // The index count comes from indexCount with the raw byte buffer, which holds the same six
        // indices.
        gl.glDrawElements(GL10.GL_TRIANGLES, indexCount, GL10.GL_UNSIGNED_SHORT, indexBuffer);
        gl.glPopMatrix();
    }

    public void start(){
        remaining = duration;
    }

    public void reset(){
        remaining = 0;
    }
}
