package com.melverio.fruitcut_bysc.play;

import org.common.util.pool.generic.ObjectPool;

/**
 * Pool whose new objects are BladeSegment instances. The owner is kept but not used by the shown
 * code.
 */
class ParticlePool extends ObjectPool {
    final SliceManager owner;

    ParticlePool(SliceManager owner, int capacity) {
        super(capacity);
        this.owner = owner;
    }

    @Override
    protected BladeSegment create() {
        return new BladeSegment();
    }
}
