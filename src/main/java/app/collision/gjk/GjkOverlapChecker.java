package app.collision.gjk;

import app.geometry.Circle;
import app.geometry.Shape;
import app.geometry.Transform;
import app.geometry.Vec2;
import app.geometry.Vec2Pool;

import java.util.ArrayList;
import java.util.List;

public class GjkOverlapChecker extends OverlapChecker {
	protected final static Vec2 origin = Vec2Pool.acquire();
	
	protected int maxIterations = 100;
	protected double tolerance = 0.000000001;
	protected MinkowskiSum sum = null;
	protected List simplex = null;
	
	
	public GjkOverlapChecker() {
		this.sum = new MinkowskiSum();
		simplex = new ArrayList(5);
	}
	
	private void releaseSimplex() {
		for (int i = simplex.size(); i > 0; i--) {
			Vec2Pool.release((Vec2)simplex.remove(i-1));
		}
	}
	
	/**
	 * Checks shapeA and shapeB for overlap using GJK algorithm
	 * 
	 * @return True if overlap, false otherwise
	 */
	public boolean checkOverlap(Shape shapeA, Transform transformA, Shape shapeB, Transform transformB) {
		// Configured before the circle shortcut so the sum always refers to the current pair, even
		// when the shortcut returns.
		sum.configure(shapeA, transformA, shapeB, transformB);
		
		if (shapeA.isType(Shape.TYPE_CIRCLE) && shapeB.isType(Shape.TYPE_CIRCLE)) 
			return super.overlaps((Circle)shapeA, transformA, (Circle)shapeB, transformB);
			
		Vec2 centerA = transformA.transformPoint(shapeA.getCenter());
		Vec2 centerB = transformB.transformPoint(shapeB.getCenter());
		Vec2 connection = centerA.vectorTo(centerB);
		Vec2Pool.release(centerA);
		Vec2Pool.release(centerB);
		
		// Coincident centres give a zero direction; any fixed axis works as the first search
		// direction.
		if (connection.isZero()) {
			connection.set(1, 0);
		}
		
		// First support point is taken along the centre connection, then the search flips back
		// towards the origin.
		simplex.add(sum.support(connection));
		connection.negate();

		int iterations = 0;
		do {
			simplex.add(sum.support(connection));
			
			// If the newest support point does not pass the origin along the search direction, the
			// Minkowski difference cannot contain the origin. A search still open after
			// maxIterations steps is taken as no overlap.
			if (((Vec2)simplex.get(simplex.size()-1)).dot(connection) <= 0 || ++iterations > maxIterations) {
				Vec2Pool.release(connection);
				// Every exit path must return simplex points and the direction vector to the pool,
				// or the pool keeps allocating.
				this.releaseSimplex();
				return false;
			}
			
		} while (!evolveSimplex(simplex, connection));
		
		Vec2Pool.release(connection);
		this.releaseSimplex();
		
		
		return true;
	}

	
	/**
	 * Reshapes the simplex towards the origin and writes the next search direction into
	 * connection; returns true once a triangle encloses the origin.
	 */
	protected boolean evolveSimplex(List simplex, Vec2 connection) {
		Vec2 lastAdded = (Vec2)simplex.get(simplex.size()-1);
		Vec2 toOrigin = lastAdded.negated();

		// Checking if simplex is a triangle
		if (simplex.size() == 3) {
			Vec2 lastB = (Vec2)simplex.get(1);
			Vec2 lastA = (Vec2)simplex.get(0);
			
			Vec2 AB = lastAdded.vectorTo(lastB);
			Vec2 AC = lastAdded.vectorTo(lastA);

			// Triple products give edge normals pointing away from the third vertex, so a positive
			// dot with toOrigin means the origin is outside that edge.
			Vec2 ABPerp = Vec2.tripleProduct(AC, AB, AB);
			Vec2 ACPerp = Vec2.tripleProduct(AB, AC, AC);
			Vec2Pool.release(AB);
			Vec2Pool.release(AC);
			
			// Origin lies beyond edge AC
			if (ACPerp.dot(toOrigin) > 0) {
				// Drops the vertex not on edge AC, leaving a segment for the next iteration.
				Vec2Pool.release((Vec2)simplex.remove(1));
				connection.copyFrom(ACPerp);
			// Origin lies inside the triangle
			} else if (ABPerp.dot(toOrigin) <= 0) {
				Vec2Pool.release(toOrigin);
				Vec2Pool.release(ABPerp);
				Vec2Pool.release(ACPerp);
				return true;
			// Origin lies beyond edge AB
			} else {
				Vec2Pool.release((Vec2)simplex.remove(0));
				connection.copyFrom(ABPerp);
			}

			Vec2Pool.release(ABPerp);
			Vec2Pool.release(ACPerp);
		} else {
			Vec2 lastB = lastAdded.vectorTo((Vec2)simplex.get(0));
			// Perpendicular to the segment on the origin's side; it is zero when the origin lies
			// on the segment's line.
			Vec2 BO = Vec2.tripleProduct(lastB, toOrigin, lastB);
			connection.copyFrom(BO);
			Vec2Pool.release(BO);

			// Origin lies on the segment's line, search along its perpendicular
			if (connection.isZero()) {
				connection.copyFrom(lastB.perpendicular());
			}
			
			// lastB is released only after perpendicular() has rotated it in place and been
			// copied.
			Vec2Pool.release(lastB);
		}
		
		Vec2Pool.release(toOrigin);
		return false;
	}
}
