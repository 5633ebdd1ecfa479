package com.melverio.game.collect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// Robolectric only because dropped adds are logged through android.util.Log.
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CacheableQueueTest {

    @Test
    public void keepsOrderAndDropsAddsBeyondCapacity() {
        CacheableQueue q = new CacheableQueue(3);
        q.add("a");
        q.add("b");
        assertFalse(q.isFull());
        q.add("c");
        q.add("d");
        assertTrue(q.isFull());
        assertEquals(3, q.size());
        q.insert(3, "e");
        assertEquals(3, q.size());

        Object[] out = new Object[3];
        assertEquals(3, CacheableQueue.copyAll(q, out));
        assertArrayEquals(new Object[] {"a", "b", "c"}, out);
        assertEquals(3, q.size());

        assertEquals("c", q.removeLast());
        assertEquals("a", q.removeAt(0));
        assertEquals("b", q.removeLast());
        assertNull(q.removeLast());
        assertNull(q.removeAt(0));
    }

    @Test
    public void iteratorRewindsAndSurvivesRemoval() {
        CacheableQueue q = new CacheableQueue(5);
        for (int i = 0; i < 5; i++) {
            q.add(i);
        }
        List seen = new ArrayList();
        Iterator it = q.iterator();
        while (it.hasNext()) {
            Object o = it.next();
            seen.add(o);
            if (((Integer) o) % 2 == 0) {
                it.remove();
            }
        }
        assertEquals(5, seen.size());
        assertEquals(2, q.size());

        it = q.iterator();
        assertEquals(1, it.next());
        assertEquals(3, it.next());
        assertFalse(it.hasNext());
    }
}
