package app.collision.gjk;

import app.geometry.Shape;
import app.geometry.Transform;
import app.geometry.Vec2;
import app.geometry.Vec2Pool;

public class MinkowskiSum {
	protected Shape shapeA;
	protected Shape shapeB;
	protected Transform transformA;
	protected Transform transformB;
	
	
	/**
	 * searchVector is negated and restored, so callers see it unchanged; the result is a pooled
	 * vector the caller must release.
	 */
	public Vec2 support(Vec2 searchVector) {
		// Flip search direction for shape B
		Vec2 supportA = shapeA.support(searchVector, transformA);
		searchVector.negate();
		Vec2 supportB = shapeB.support(searchVector, transformB);
		searchVector.negate();
				
		// Get support point of Minkowski sum
		// The support point of A minus B reuses supportA's pooled vector in place, so only
		// supportB is released.
		supportA.subtract(supportB);
		Vec2Pool.release(supportB);
				
		return supportA;
	}
	
	
	public void configure(Shape shapeA, Transform transformA, Shape shapeB, Transform transformB) {
		this.shapeA = shapeA;
		this.shapeB = shapeB;
		this.transformA = transformA;
		this.transformB = transformB;
	}
	
	@Override
	public String toString() {
		StringBuilder buffer = new StringBuilder();
		buffer.append("MINKOWSKI_SUM[")
				.append(shapeA)
				.append("|")
				.append(transformA)
				.append("|")
				.append(shapeB)
				.append("|")
				.append(transformB)
				.append("]");
		return buffer.toString();
	}
}
