package com.melverio.game.collect;

import java.util.Iterator;

/**
 * A reusable iterator over an Indexable, reading by position so removals during iteration stay
 * consistent.
 */
public class IndexedIterator implements Iterator {

    protected int index = 0;
    protected int lastIndex = -1;
    protected Indexable source = null;

    /**
     * IndexedIterator constuctor.
     * 
     * @param collect
     *          The collection use this iterator.
     */
    public IndexedIterator(Indexable collect) {

        source = collect;

    }

    public void reset() {

        setIndex(0);
    }

    public void setIndex(int i) {

        index = i;
        // Clearing lastIndex forbids remove() until next() is called again.
        lastIndex = -1;

    }

    /**
     * Checks the next position.
     */
    public boolean hasNext() {

        return index < source.size();
    }

    /**
     * Gets the object from the next position.
     */
    public Object next() {

        Object d = source.get(index);
        lastIndex = index;
        index ++;
        return d;
    }


    /**
     * Deletes the current object from the queue.
     */
    public void remove() {

        if (lastIndex == -1) {

            throw new IllegalStateException();
        }

        source.removeAt(lastIndex);

        // The removed element was behind the cursor, so the next element shifted into the previous
        // slot.
        if (lastIndex < index) {
            index--;
        }

        lastIndex = -1;
    }

}
