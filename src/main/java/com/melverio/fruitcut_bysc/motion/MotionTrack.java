/*
 * Stores the owning spawner, an origin point and a target box; the constructor takes the origin
 * from its arguments and starts every target bound at zero.
 */
package com.melverio.fruitcut_bysc.motion;

public class MotionTrack {

    public MotionTrack(FruitSpawner spawner, float originX, float originY) {
        owner = spawner;
        minTargetX = 0.0f;
        maxTargetX = 0.0f;
        maxTargetY = 0.0f;
        minTargetY = 0.0f;
        this.originX = originX;
        this.originY = originY;
    }

    final FruitSpawner owner;
    protected float minTargetX;
    protected float maxTargetX;
    protected float maxTargetY;
    protected float minTargetY;
    protected float originX;
    protected float originY;
}
