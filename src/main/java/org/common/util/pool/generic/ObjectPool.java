package org.common.util.pool.generic;

import java.util.ArrayList;

import lib.engine.core.base.pool.PooledObject;

/**
 * Pool of PooledObject items. obtain reuses a free item or creates one, so it never returns null
 * and never caps creation; max bounds only the free list.
 */
public abstract class ObjectPool {
    protected final int max;
    protected final ArrayList<PooledObject> freeList;

    protected ObjectPool(int max) {
        this.max = max;
        // max is only the initial capacity here; growth past it is blocked in free.
        this.freeList = new ArrayList<PooledObject>(max);
    }

    protected abstract Object create();

    public synchronized Object obtain() {
        int n = freeList.size();
        PooledObject obj = n > 0 ? freeList.remove(n - 1) : (PooledObject) create();
        // reset runs before setPool on every hand-out, whether the item is new or reused.
        obj.reset();
        obj.setPool(this);
        return obj;
    }

    public synchronized void free(Object obj) {
        // Once max items are free, later freed items are dropped and left to the garbage
        // collector.
        if (freeList.size() < max) {
            freeList.add((PooledObject) obj);
        }
    }
}
