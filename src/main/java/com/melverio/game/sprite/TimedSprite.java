package com.melverio.game.sprite;

import com.melverio.fruitcut_bysc.TextureTable;
import com.melverio.game.render.RenderContext;

import javax.microedition.khronos.opengles.GL10;

/**
 * Quad whose scale is multiplied by endScale once start has set elapsed above zero.
 */
public class TimedSprite extends QuadSprite{

    public float startScale = 0;
    public float elapsed = 0;
    private float endScale = 1f;

    public TimedSprite(TextureTable textures, int index, float start, float end){
        super(textures, index);
        startScale = start;
        elapsed = 0;
        endScale = end;
    }

    @Override
    public void draw(RenderContext context) {
        GL10 gl = context.gl;

        context.bindTexture(this.drawInfo);
        gl.glPushMatrix();
        gl.glTranslatef(this.posX, this.posY, 0);
        float s = this.scale;
        if(elapsed > 0){
            // Applies only while elapsed is positive, so a start value of zero or less never
            // changes the scale.
            s *= endScale;
        }

        if (s != 1) {
            gl.glScalef(s, s, s);
        }
        gl.glTranslatef(this.offsetX, this.offsetY, 0);

        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.uvBuffer);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexBuffer2);
        // The index count comes from indexCount with the raw byte buffer, which holds the same six
        // indices.
        gl.glDrawElements(GL10.GL_TRIANGLES, indexCount, GL10.GL_UNSIGNED_SHORT, indexBuffer);
        gl.glPopMatrix();
    }

    public void start(){
        elapsed = startScale;
    }

    public void reset(){
        elapsed = 0;
    }
}
