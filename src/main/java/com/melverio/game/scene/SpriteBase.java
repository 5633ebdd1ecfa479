/*
 * Holds a sprite's position in x, y and z and its velocity in x and y only, as plain fields behind
 * getters and setters, on top of the pooled object base.
 */
package com.melverio.game.scene;

import lib.engine.core.base.pool.PooledObject;

/**
 * Pooled position and velocity of a sprite.
 */
public abstract class SpriteBase extends PooledObject {
    protected float posX;
    protected float posY;
    protected float posZ;
    /**
     * The setters store values unchecked, and nothing in this class adds the velocity to the
     * position.
     */
    protected float velX;
    protected float velY;

    public float getPosX() {
        return posX;
    }

    public void setPosX(float x) {
        posX = x;
    }

    public float getPosY() {
        return posY;
    }

    public void setPosY(float y) {
        posY = y;
    }

    public float getPosZ() {
        return posZ;
    }

    public void setPosZ(float z) {
        posZ = z;
    }

    public float getVelX() {
        return velX;
    }

    public void setVelX(float v) {
        velX = v;
    }

    public float getVelY() {
        return velY;
    }

    public void setVelY(float v) {
        velY = v;
    }
}
