/*
 * Counts fruits cut in quick succession. Each cut adds a point, and the newest point's timer grows
 * with every tick. The run ends when that timer passes three seconds, or when a new cut arrives
 * with all 64 slots full. onSegment then receives the count and the last cut fruit's position, but
 * only for runs of two or more. The base hooks do nothing, so the shared EMPTY instance serves as
 * FruitManager's no-op listener.
 */
package com.melverio.fruitcut_bysc.play;

import com.melverio.fruitcut_bysc.GameContext;
import com.melverio.fruitcut_bysc.sprite.Sprite;

public class GestureTrail implements SliceHandler, FruitListener {

    public static final GestureTrail EMPTY = new GestureTrail();

    protected float lastX = 0.0f;
    protected float lastY = 0.0f;
    protected float[] segmentTimes = null;
    protected int pointCount = 0;
    protected int capacity = 64;

    public GestureTrail() {
        segmentTimes = new float[capacity];
    }

    @Override
    public void onFruitCut(Sprite sprite, BladeSegment segment) {
        onTouchDown(sprite, segment);
        addPoint(sprite, segment);
    }

    @Override
    public void tick(GameContext context) {
        try {
            final int count = pointCount;
            if (count > 0) {
                // Only the newest point's timer grows, so the three-second limit measures time
                // since the last cut, not since the first.
                segmentTimes[count - 1] += context.getDeltaSeconds();

                if (segmentTimes[count - 1] > 3.0f) {
                    finishTrail(count);
                }
            }
        }
        catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    /**
	 * Returns whether the trail accepts the given sprite. This base implementation accepts none.
	 * 
	 * @param sprite
	 *            the sprite.
	 * 
	 * @return always false here.
	 */
    @Override
    public boolean accepts(Sprite sprite) {
        return false;
    }

    /**
	 * Called when a fruit stops being visible. Does nothing here.
	 * 
	 * @param sprite
	 *            the released fruit.
	 */
    @Override
    public void onFruitReleased(Sprite sprite) {
    }

    protected void onTouchDown(Sprite sprite, BladeSegment segment) {
    }

    protected void addPoint(Sprite sprite, BladeSegment segment) {
        lastX = sprite.getPosX();
        lastY = sprite.getPosY();
        // A full buffer closes the current run before writing, which keeps the index written below
        // within capacity.
        if (pointCount >= capacity) {
            finishTrail(pointCount);
        }
        segmentTimes[pointCount] = 0f;
        ++pointCount;
    }

    protected void finishTrail(final int count) {
        if (count > 1) {
            onSegment(count, lastX, lastY);
        }
        pointCount = 0;
        segmentTimes[0] = 0f;
    }

    protected void onSegment(int count, float x, float y) {
    }

    public void reset() {
        pointCount = 0;
        segmentTimes[0] = 0f;
    }
}
