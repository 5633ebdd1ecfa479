package com.melverio.fruitcut_bysc.play;

import ext.pool.core.impl.generic.ObjectPool;

/**
 * Pool whose new objects are GameContext instances. The owner is kept but not used by the shown
 * code.
 */
class ParticlePool extends ObjectPool {
    final SliceManager owner;

    ParticlePool(SliceManager owner, int capacity) {
        super(capacity);
        this.owner = owner;
    }

    @Override
    protected GameContext newObject() {
        return new GameContext();
    }
}
