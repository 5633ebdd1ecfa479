package com.melverio.fruitcut_bysc.motion;

public class MotionTrack {

    /**
     * The later assignments override the zeroes, so maxX and maxY come from the arguments.
     */
    public MotionTrack(FruitSpawner spawner, float maxX, float maxY) {
        owner = spawner;
        startX = 0.0f;
        startY = 0.0f;
        velX = 0.0f;
        velY = 0.0f;
        this.maxX = 0.0f;
        this.maxY = 0.0f;
        this.maxX = maxX;
        this.maxY = maxY;
    }

    final FruitSpawner owner;
    protected float startX;
    protected float startY;
    protected float velX;
    protected float velY;
    protected float maxX;
    protected float maxY;
}
