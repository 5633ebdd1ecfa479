/*
 * Holds one launched object's velocity, launch point, gravity, type, slot and rotation axis,
 * together with its run flags and timing.
 */
package com.melverio.fruitcut_bysc.motion;

/**
 * Per-object motion values; reset clears only the run flags, elapsed time and delay.
 */
public class MotionState {

    /**
     * reset leaves this three-float axis untouched, so its values survive a reset.
     */
    public MotionState() {
        axis = new float[3];
    }

    public void reset() {
        started = true;
        isBomb = false;
        elapsed = 0.0f;
        delay = 0.0f;
    }

    public float velX = 0.0f;
    public float velY = 0.0f;
    public float launchX = 0.0f;
    public float launchY = 0.0f;
    public float gravity = 0.0f;
    public int fruitType = 0;
    public int slotIndex = 0;
    public float[] axis = null;
    public boolean isBomb = false;
    public boolean started = true;
    public float delay = 0.0f;
    public float elapsed = 0.0f;
}
