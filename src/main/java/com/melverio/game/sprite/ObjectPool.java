/*
 * Generic pool subclass capped at maxLength whose create hook supplies new FruitSprite instances.
 */
package com.melverio.game.sprite;

public class ObjectPool extends org.common.util.pool.generic.ObjectPool{

    public ObjectPool(int maxLength) {
        super(maxLength);
    }

    @Override
    protected FruitSprite create() {
        return new FruitSprite();
    }
}
