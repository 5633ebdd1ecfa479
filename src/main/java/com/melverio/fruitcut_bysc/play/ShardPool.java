/*
 * Supplies ShapeSprite objects through create() for FruitManager's shardPool, which serves slots
 * and fruit types 4 and 7.
 */
package com.melverio.fruitcut_bysc.play;

import com.melverio.fruitcut_bysc.sprite.ShapeSprite;

import org.common.util.pool.generic.ObjectPool;

class ShardPool extends ObjectPool {

    final FruitManager owner;

    ShardPool(FruitManager manager, int max) {
        super(max);
        owner = manager;
    }

    @Override
    protected ShapeSprite create() {
        return new ShapeSprite();
    }

}
