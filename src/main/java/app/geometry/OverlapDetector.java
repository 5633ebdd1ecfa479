/*
 * A thin front end that passes each pair of shapes and their transforms to one GJK checker, reused
 * across calls.
 */
package app.geometry;

import app.collision.gjk.GjkOverlapChecker;

public class OverlapDetector {
	private GjkOverlapChecker detector = new GjkOverlapChecker();
	
	
	public OverlapDetector() {}
	
	
	public boolean overlaps(Shape shapeA, Transform transformA, Shape shapeB, Transform transformB) {
		return detector.checkOverlap(shapeA, transformA, shapeB, transformB);
	}
}
