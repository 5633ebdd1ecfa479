package com.melverio.fruitcut_bysc.play;

import app.geometry.Rectangle;

import lib.engine.core.base.pool.PooledObject;

/**
 * One pooled blade segment, written by SliceManager.spawn from a touch move.
 */
public class BladeSegment extends PooledObject {
    public float x;
    public float y;
    public float dx;
    public float dy;
    public float length;
    /** Heading in radians. */
    public float angle;
    /** Heading in degrees. */
    public float rotation;
    public boolean active;
    /** Globals.now() when the segment was spawned. */
    public long time;
    /** World-space strip of the segment; null until SliceManager builds it. */
    public Rectangle cutShape;

    /**
     * Empty: fields start at zero, false or null and keep whatever SliceManager.spawn last wrote.
     */
    public BladeSegment() {
    }
}
