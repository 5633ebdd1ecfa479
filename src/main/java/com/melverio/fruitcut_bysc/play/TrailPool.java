/*
 * Supplies SpinningSprite objects for FruitManager's slot 9 and bomb launches; each one is
 * constructed with the owner's shadowSprite.
 */
package com.melverio.fruitcut_bysc.play;

import com.melverio.fruitcut_bysc.sprite.SpinningSprite;

import org.common.util.pool.generic.ObjectPool;

class TrailPool extends ObjectPool {

    final FruitManager owner;

    TrailPool(FruitManager manager, int max) {
        super(max);
        owner = manager;
    }

    @Override
    protected SpinningSprite create() {
        return new SpinningSprite(owner.shadowSprite);
    }
}
