/*
 * Quad sprite for a fragment that holds still and then fades. updatePhysics counts fallTimer down,
 * then adds dt times gravity to alpha on each update until alpha reaches zero, at which point it
 * sets finished. draw applies position, rotation, scale and alpha through the GL matrix stack.
 */
package com.melverio.fruitcut_bysc.sprite;

import com.melverio.fruitcut_bysc.TextureTable;
import com.melverio.fruitcut_bysc.GameContext;
import com.melverio.game.render.RenderContext;
import com.melverio.game.sprite.QuadSprite;
import com.melverio.game.texture.TextureRegion;

import javax.microedition.khronos.opengles.GL10;

public class FruitSprite extends QuadSprite {

    public float fallTimer = 0.0f;
    public float gravity = 0.0f;
    public int phase = 0;
    public boolean active = false;

    public FruitSprite(TextureTable textures, int index) {
        super(textures, index);
    }

    public FruitSprite(TextureRegion region) {
        super(region);
    }

    /**
     * phase 0 waits, phase 1 fades and phase 2 is done. With gravity -0.02 and alpha 1, the fade
     * takes 50 units of dt after the wait ends.
     */
    public void updatePhysics(GameContext context) {
        float dt = context.getDeltaSeconds();
        switch(phase) {
            case 0:
                fallTimer -= dt;
                if(fallTimer > 0f) {
                    break;
                }

                // The update that ends the wait also applies the first fade step right away.
                phase = 1;
                float nextAlpha = alpha + dt * gravity;
                fallTimer = 0f;

                // A fade that ends here sets finished while phase stays 1.
                if(nextAlpha <= 0f) {
                    finished = true;
                    alpha = 0f;
                } else {
                    alpha = nextAlpha;
                }
                break;

            case 1:
                nextAlpha = alpha + dt * gravity;
                if(nextAlpha <= 0f) {
                    finished = true;
                    phase = 2;
                    alpha = 0f;
                } else {
                    alpha = nextAlpha;
                }
                break;

            default:
                break;
        }
    }

    public boolean isDone() {
        return finished;
    }

    @Override
    public void draw(RenderContext rc) {
        flushBuffers();
        GL10 gl = rc.gl;
        rc.bindTexture(drawInfo);
        gl.glPushMatrix();
        gl.glTranslatef(posX, posY, posZ);

        if(rotation != 0f) {
            gl.glRotatef(rotation, 0f, 0f, 1f);
        }

        if(scale != 1f) {
            gl.glScalef(scale, scale, scale);
        }

        gl.glTranslatef(offsetX, offsetY, posZ);

        // Alpha goes in through the GL color and is reset to opaque after drawing, so later draws
        // are not tinted.
        if(alpha != 1f) {
            gl.glColor4f(1f, 1f, 1f, alpha);
        }

        // The indices are drawn as GL_UNSIGNED_SHORT, so the index buffer must hold shorts.
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, uvBuffer);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexFloats);
        gl.glDrawElements(GL10.GL_TRIANGLES, indexShorts.capacity(), GL10.GL_UNSIGNED_SHORT, indexShorts);
        if(alpha != 1f) {
            gl.glColor4f(1f, 1f, 1f, 1f);
        }

        gl.glPopMatrix();
    }
}
