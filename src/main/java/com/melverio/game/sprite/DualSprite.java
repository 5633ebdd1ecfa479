/*
 * Pairs a front QuadSprite and a back QuadSprite, both built from texture table indices, under one
 * shared position and scale. drawFront translates to the position, applies scale times frontScale
 * and then rotation, and draws the front sprite. drawBack applies plain scale, then tailRotation
 * in place of rotation, then the tail offset, and draws the back sprite. Each method pushes and
 * pops its own matrix and ignores posZ. The inner sprites also apply their own position and offset
 * inside these transforms.
 */
package com.melverio.game.sprite;

import com.melverio.fruitcut_bysc.TextureTable;
import com.melverio.fruitcut_bysc.sprite.Sprite;
import com.melverio.game.render.RenderContext;

import javax.microedition.khronos.opengles.GL10;

public class DualSprite extends SpriteTransform{

    public float originX = 0;
    public float originY = 0;
    public int layer = 2;
    public int index = 0;

    public float tailOffsetX = 0;
    public float tailOffsetY = 0;

    public float tailRotation = 0;
    public float frontScale = 1;
    public float angle;
    public float depth;

    public QuadSprite frontSprite;
    public QuadSprite backSprite;
    public Sprite target = null;
    public boolean dirty = false;

    public DualSprite(int i, TextureTable textures, int front, int back){
        this.angle = 0;
        this.depth = 0;
        index = i;
        frontSprite = new QuadSprite(textures, front);
        backSprite = new QuadSprite(textures, back);

    }

    /**
     * Moves the back sprite's own position, which its draw applies inside the tail transform, and
     * stores the rotation that drawBack uses.
     */
    public void setTailPosition(float x, float y, float rotation){
        this.backSprite.setPosition(x, y);
        tailRotation = rotation;
    }

    public void drawFront(RenderContext context){
        if(!visible) return;

        GL10 gl = context.gl;

        gl.glPushMatrix();

        gl.glTranslatef(this.posX, this.posY, 0);
        // For example, a scale of 2 with a frontScale of 0.5 gives s = 1, so glScalef is skipped.
        float s = this.scale * this.frontScale;
        if (s != 1){
            gl.glScalef(s, s, s);
        }
        if (this.rotation != 0){
            gl.glRotatef(this.rotation, 0, 0, 1);
        }

        this.frontSprite.draw(context);

        gl.glPopMatrix();
    }

    /**
     * Only stores the values; neither draw method here reads originX, originY or depth.
     */
    public void setOrigin(float originX_, float originY_, float depth_){
        this.originX = originX_;
        this.originY = originY_;
        this.depth = depth_;
    }

    public void drawBack(RenderContext context){
        if(!visible) return;

        GL10 gl = context.gl;

        gl.glPushMatrix();

        gl.glTranslatef(this.posX, this.posY, 0);

        if (scale != 1){
            gl.glScalef(scale, scale, scale);
        }

        if (this.tailRotation != 0){
            gl.glRotatef(this.tailRotation, 0, 0, 1);
        }
        // Applied after the tail rotation, so the offset is measured along the rotated axes.
        gl.glTranslatef(tailOffsetX, tailOffsetY, 0.0f);
        this.backSprite.draw(context);

        gl.glPopMatrix();
    }
}
