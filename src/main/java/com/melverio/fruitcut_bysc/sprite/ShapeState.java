package com.melverio.fruitcut_bysc.sprite;

/**
 * Hit bounds of a sprite. stale is volatile so a flag written on one thread is seen on another.
 */
public class ShapeState {
    public float angle;
    final Sprite owner;
    public float minX, maxX;
    public float minY, maxY;
    public volatile boolean stale;

    public ShapeState(Sprite sprite) {
        owner = sprite;
        minX = 0f;
        maxX =0f;
        minY = 0f;
        maxY = 0f;
        stale = true;
    }

    public boolean isStale() {
        return stale;
    }

    public void markStale() {
        stale = true;
    }

    public void markComputed() {
        stale = false;
    }
}
