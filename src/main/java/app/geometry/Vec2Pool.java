/*
 * A static free list of Vec2 objects. The obtain methods reuse a released vector or create a new
 * one, and release puts a vector back. initialize must run first to create the shared instance.
 */
package app.geometry;

import java.util.ArrayList;

public class Vec2Pool {
	protected static Vec2Pool instance = null;
	protected static boolean initialized = false;
	
	protected ArrayList free = null;

	

	private Vec2Pool() {
		free = new ArrayList(50);
	}
	
	
	public static Vec2 obtainZero() {
		Vec2 v = takeFromPool();
		v.set(0,0);
		
		return v;
	}
	
	
	public static Vec2 obtain(float x, float y) {
		Vec2 v = takeFromPool(); 

		v.x = x;
		v.y = y;
		
		return v;
	}

	
	/**
	 * This MUST be called before use of Vec2 class
	 * 
	 */
	public static void initialize(int startVecCount, boolean preCond) {
		Vec2Pool.initialized = preCond;
		Vec2Pool.instance = new Vec2Pool();
		
		// Should we create vectors to start?
		if (startVecCount > 0) {
			// Obtaining all the vectors before releasing any fills the free list with
			// startVecCount distinct vectors. Releasing inside the first loop would keep reusing a
			// single one.
			Vec2 [] starterVecs = new Vec2[startVecCount];
			
			for (int i = 0; i < startVecCount; i++) {
				starterVecs[i] = Vec2Pool.obtainZero();
			}

			for (int i = 0; i < startVecCount; i++) {
				Vec2Pool.release(starterVecs[i]);
			}
		}
	}
	
	
	public synchronized static void release(Vec2 v) {
		v.pooled = false;
		// Nothing checks for repeats: releasing one vector twice lists it twice, so two later
		// obtains can return the same object.
		Vec2Pool.instance.free.add(v);
	}
	
	
	/**
	 * This always creates a new vector and never reads the free list. Releasing it later adds it
	 * to the list.
	 */
	public static Vec2 acquire() {
		Vec2 retVec = Vec2.create(Vec2Pool.instance);
		retVec.pooled = true;
		
		return retVec;
	}
	
	
	private synchronized static Vec2 takeFromPool() {
		Vec2 v;
		
		if (Vec2Pool.instance.free.size() > 0) {
			// Taking from the end avoids shifting the list, and the most recently released vector
			// is reused first.
			v = (Vec2)Vec2Pool.instance.free.remove(Vec2Pool.instance.free.size() - 1);
		} else {
			v = Vec2.create(Vec2Pool.instance);
		}
		
		v.pooled = true;
		
		return v;
	}
}
