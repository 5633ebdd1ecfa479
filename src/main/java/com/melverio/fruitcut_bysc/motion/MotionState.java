package com.melverio.fruitcut_bysc.motion;

/**
 * Per-object motion values; reset clears only the run flags, elapsed time and speed.
 */
public class MotionState {

    public MotionState() {
        axis = new float[3];
    }

    public void reset() {
        started = true;
        finished = false;
        elapsed = 0.0f;
        speed = 0.0f;
    }

    public float posX = 0.0f;
    public float posY = 0.0f;
    public float posZ = 0.0f;
    public float radius = 0.0f;
    public float weight = 0.0f;
    public int stepCount = 0;
    public int phase = 0;
    public float[] axis = null;
    public boolean finished = false;
    public boolean started = true;
    public float speed = 0.0f;
    public float elapsed = 0.0f;
}
