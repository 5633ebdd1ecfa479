package com.melverio.game.collect;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A bounded list; adds beyond capacity are logged and dropped rather than growing it.
 */
public class CacheableQueue implements Indexable {


    protected IndexedIterator iterator = null;
    protected int capacity = 0; 
    
    protected ArrayList items = null;

    public CacheableQueue(int size) {

        capacity = size;
        items = new ArrayList(size);

        // One iterator is shared, so iterator() resets it and two iterations cannot overlap.
        iterator = new IndexedIterator(this);
    }

    /**
     * Copies the whole contents of the queue into a supplied array.
     */
    public static int copyAll(CacheableQueue queue, Object[] array) {

        return copyAll(queue, array, queue);
    }

    /**
     * Copies without removing; the queue keeps its contents. The array must hold at least size
     * entries, or toArray allocates a new one and the caller's array stays untouched.
     */
    public static int copyAll(CacheableQueue queue, Object[] array, Object lock) {
        synchronized(lock) {
            int size = queue.size();
            if (size > 0) {
                queue.copyTo(array);
            }
            return size;
        }
    }

    /**
     * Returns the size of the queue.
     */
    public int size() {

        return items.size();
    }

    /**
     * Gets object.
     */
    public Object get(int index) {

        return items.get(index);
    }

    public void insert(int index, Object item) {

        // Rejects positions at or past capacity but not inserts that push the size over capacity.
        if(index > capacity - 1) {
        	Log.d("ICacheableQueue.append", "memory leak[" + item + "]");
            return;
        }
        items.add(index, item);
    }

    /**
     *  Puts an object to the end of queue.
     */
    public void add(Object item) {

        if(items.size() > capacity - 1) {
        	Log.d("ICacheableQueue.append", "memory leak[" + item + "]");
            return;
        }
        items.add(item);
    }

    /**
     * Dump the contents to the target array.
     * @param dest The target array.
     */
    public void copyTo(Object[] dest) {

        items.toArray(dest);
    }

    /**
     * Removes an object from queue and gets the object.
     */
    public Object removeAt(int i) {

        // Only the empty case returns null; an out-of-range index on a non-empty queue still
        // throws.
        if(items.size() == 0) {

            return null;
        }

        return items.remove(i);
    }
    
    /**
     * Returns the queue full or not.
     */
    public boolean isFull() {

        return size() >= capacity;
    }    

    /**
     * Removes an object from the end of queue and gets the object.
     */
    public Object removeLast() {

        if(items.size() == 0) {

            return null;
        }

        return items.remove(items.size() -1);
    }

    
    /**
     * Create a internal iterator for this collector.
     */
    public Iterator iterator() {
        
        // Every call returns the same object rewound to the start.
        iterator.reset();
        
        return iterator;
    }
    /**
     * Clear the collector
     */
    public void clear() {
    	items.clear();
    }
}
