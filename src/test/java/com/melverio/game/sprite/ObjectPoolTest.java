package com.melverio.game.sprite;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class ObjectPoolTest {

    @Test
    public void releasedObjectIsHandedBackReset() {
        ObjectPool pool = new ObjectPool(4);
        FruitSprite a = (FruitSprite) pool.obtain();
        a.dirty = true;
        a.release();
        // A second release must not put it in the free list twice.
        a.release();
        FruitSprite b = (FruitSprite) pool.obtain();
        assertSame(a, b);
        assertFalse(b.dirty);
        assertNotSame(a, pool.obtain());
    }

    @Test
    public void maxBoundsOnlyTheFreeList() {
        ObjectPool pool = new ObjectPool(1);
        FruitSprite a = (FruitSprite) pool.obtain();
        FruitSprite b = (FruitSprite) pool.obtain();
        a.release();
        b.release();
        assertSame(a, pool.obtain());
        FruitSprite c = (FruitSprite) pool.obtain();
        assertNotSame(a, c);
        assertNotSame(b, c);
    }
}
