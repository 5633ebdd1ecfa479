/*
 * Supplies new BladeSprite objects through create() for FruitManager's sparkPool, which serves
 * slot and fruit type 5; max goes to ObjectPool.
 */
package com.melverio.fruitcut_bysc.play;

import com.melverio.fruitcut_bysc.sprite.BladeSprite;

import org.common.util.pool.generic.ObjectPool;

class EffectPool extends ObjectPool {

    final FruitManager owner;

    EffectPool(FruitManager manager, int max) {
        super(max);
        owner = manager;
    }

    @Override
    protected BladeSprite create() {
        return new BladeSprite();
    }

}
