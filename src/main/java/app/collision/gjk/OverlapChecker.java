package app.collision.gjk;

import app.geometry.Circle;
import app.geometry.Transform;
import app.geometry.Vec2;
import app.geometry.Vec2Pool;

public abstract class OverlapChecker {
	public boolean overlaps(Circle circleA, Transform transformA, Circle circleB,Transform transformB) {
		Vec2 centerA1 = transformA.transformPoint(circleA.getCenter());
		Vec2 centerB1 = transformB.transformPoint(circleB.getCenter());
		Vec2 connection = centerA1.vectorTo(centerB1);
		Vec2Pool.release(centerA1);
		Vec2Pool.release(centerB1);
		
		double radiusSum = circleA.getRadius() + circleB.getRadius();
		
		// Strict comparison: circles whose centre distance equals the radius sum are reported as
		// not overlapping.
		boolean overlap = connection.length() < radiusSum;
		Vec2Pool.release(connection);
		return overlap;
	}
}
