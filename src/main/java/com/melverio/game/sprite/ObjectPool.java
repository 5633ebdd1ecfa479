package com.melverio.game.sprite;

import common.util.pool.base.impl.AbstractPool;

/**
 * Pool that makes new FruitSprite objects, up to maxLength.
 */
public class ObjectPool extends AbstractPool{

    public ObjectPool(int maxLength) {
        super(maxLength);
    }

    @Override
    protected FruitSprite newObject() {
        return new FruitSprite();
    }
}
