/*
 * Tests two circles for overlap by comparing the distance between their transformed centers with
 * the sum of their radii, then returns every pooled vector it took.
 */
package app.collision.gjk;

import app.geometry.Circle;
import app.geometry.Transform;
import app.geometry.Vec2;
import app.geometry.Vec2Pool;

public abstract class OverlapChecker {
	public boolean overlaps(Circle circleA, Transform transformA, Circle circleB,Transform transformB) {
		Vec2 centerA = transformA.transformPoint(circleA.getCenter());
		Vec2 centerB = transformB.transformPoint(circleB.getCenter());
		Vec2 connection = centerA.vectorTo(centerB);
		Vec2Pool.release(centerA);
		Vec2Pool.release(centerB);
		
		double radiusSum = circleA.getRadius() + circleB.getRadius();
		
		// The test is strict, so circles that only touch do not overlap: with centers 5 apart and
		// radii 2 and 3, 5 < 5 is false.
		boolean overlap = connection.length() < radiusSum;
		Vec2Pool.release(connection);
		return overlap;
	}
}
