package com.melverio.fruitcut_bysc.sprite;

/**
 * Trail bounds of a sprite. ready is volatile so a flag written on one thread is seen on another.
 */
public class ShapeState {
    public float angle;
    final Sprite owner;
    public float minX, maxX;
    public float minY, maxY;
    public volatile boolean ready;

    public ShapeState(Sprite sprite) {
        owner = sprite;
        minX = 0f;
        maxX =0f;
        minY = 0f;
        maxY = 0f;
        ready = true;
    }

    public boolean isReady() {
        return ready;
    }

    public void markReady() {
        ready = true;
    }

    public void markBusy() {
        ready = false;
    }
}
