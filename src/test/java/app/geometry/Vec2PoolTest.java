/*
 * Exercises Vec2Pool's free list directly and through OverlapDetector. It checks that obtain takes
 * from the list, release returns to it, and acquire bypasses it.
 */
package app.geometry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class Vec2PoolTest {

	@Test
	public void releasedVectorsAreReusedAndAcquireAlwaysAllocates() {
		// initialize fills the free list with the given count, here 3.
		Vec2Pool.initialize(3, false);
		assertEquals(3, Vec2Pool.instance.free.size());

		Vec2 v = Vec2Pool.obtain(1f, 2f);
		assertTrue(v.pooled);
		assertEquals(2, Vec2Pool.instance.free.size());
		Vec2Pool.release(v);
		assertFalse(v.pooled);

		// acquire gives a new zeroed vector even though a released one is waiting in the free
		// list.
		Vec2 fresh = Vec2Pool.acquire();
		assertNotSame(v, fresh);
		assertEquals(0f, fresh.x, 0f);

		// The released vector is handed out again by obtain and overwritten with the new
		// coordinates.
		Vec2 again = Vec2Pool.obtain(3f, 4f);
		assertSame(v, again);
		assertEquals(3f, again.x, 0f);
		assertEquals(4f, again.y, 0f);
	}

	@Test
	public void overlapChecksGiveEveryVectorBack() {
		Vec2Pool.initialize(50, false);
		OverlapDetector detector = new OverlapDetector();
		Rectangle a = new Rectangle(2f, 2f);
		a.updateVertices();
		Rectangle b = new Rectangle(2f, 2f);
		b.updateVertices();
		Circle c = new Circle(1f);
		Transform near = new Transform();
		near.translate(1.5f, 0.5f);
		Transform far = new Transform();
		far.translate(5f, 0f);
		Transform id = new Transform();

		// The free list size must be unchanged after 40 checks, covering overlapping and apart box
		// pairs and circle pairs. This proves the detector releases every vector it obtains.
		int before = Vec2Pool.instance.free.size();
		for (int i = 0; i < 10; i++) {
			detector.overlaps(a, id, b, near);
			detector.overlaps(a, id, b, far);
			detector.overlaps(c, near, b, id);
			detector.overlaps(c, far, c, id);
		}
		assertEquals(before, Vec2Pool.instance.free.size());
	}
}
