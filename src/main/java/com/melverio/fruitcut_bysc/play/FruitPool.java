/*
 * Supplies plain Sprite objects through create() for FruitManager's mainPool, which serves every
 * slot without a dedicated pool.
 */
package com.melverio.fruitcut_bysc.play;

import com.melverio.fruitcut_bysc.sprite.Sprite;

import org.common.util.pool.generic.ObjectPool;

class FruitPool extends ObjectPool {

    final FruitManager owner;

    FruitPool(FruitManager manager, int max) {
        super(max);
        owner = manager;
    }

    @Override
    protected Sprite create() {
        return new Sprite();
    }
}
