package lib.engine.core.base.pool;

import org.common.util.pool.generic.ObjectPool;

/**
 * Base of every pooled item: the pool calls reset() when it hands the object out, and release()
 * gives it back once.
 */
public abstract class PooledObject {
    protected ObjectPool pool = null;

    public void setPool(ObjectPool owner) {
        this.pool = owner;
    }

    /**
     * obtain calls this on every hand-out. Subclasses clear their state here.
     */
    public void reset() {
    }

    public void release() {
        // pool is cleared before free, so a second release does nothing.
        ObjectPool owner = this.pool;
        if (owner != null) {
            this.pool = null;
            owner.free(this);
        }
    }
}
