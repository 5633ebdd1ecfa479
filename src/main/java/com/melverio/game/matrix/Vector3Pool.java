/*
 * Shares one free list of Vector3 scratch vectors so they can be reused instead of allocated; both
 * calls lock the pool, so they may come from any thread.
 */
package com.melverio.game.matrix;

import java.util.ArrayList;

import math.linear.Vector3;

/**
 * Free list of Vector3 scratch vectors; init must run before any use.
 */
public class Vector3Pool {
    public static Vector3Pool instance = null;

    protected ArrayList<Vector3> free = new ArrayList<Vector3>(16);

    private Vector3Pool() {
    }

    public static void init() {
        instance = new Vector3Pool();
    }

    public synchronized Vector3 obtainVector(double x, double y, double z) {
        int n = free.size();
        // Takes the last free vector, or allocates one when the list is empty, and then overwrites
        // it with x, y, z.
        Vector3 v = n > 0 ? free.remove(n - 1) : new Vector3();
        v.set(x, y, z);
        return v;
    }

    public synchronized void recycleVector(Vector3 v) {
        free.add(v);
    }
}
