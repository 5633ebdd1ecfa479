/*
 * Checks GjkOverlapChecker on circle, square and mixed pairs placed by Transforms, covering
 * overlap, separation, containment and rotation. Before each test, setUp reinitialises Vec2Pool
 * with 20 vectors and keeps one untranslated Transform as the origin for the fixed shape.
 */
package app.collision.gjk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.geometry.Circle;
import app.geometry.Rectangle;
import app.geometry.Transform;
import app.geometry.Vec2Pool;

import org.junit.Before;
import org.junit.Test;

public class GjkOverlapCheckerTest {
	private GjkOverlapChecker checker;
	private Transform origin;

	@Before
	public void setUp() {
		Vec2Pool.initialize(20, false);
		checker = new GjkOverlapChecker();
		origin = new Transform();
	}

	/**
	 * The assertions treat a square of side 2 as reaching 1 from its centre on each axis. So two
	 * such squares overlap only when their centres are less than 2 apart on both axes.
	 */
	private static Rectangle square(float side) {
		Rectangle r = new Rectangle(side, side);
		r.updateVertices();
		return r;
	}

	private static Transform at(float x, float y) {
		Transform t = new Transform();
		t.translate(x, y);
		return t;
	}

	@Test
	public void circlesOverlapOnlyWhenCloserThanRadiusSum() {
		Circle a = new Circle(1f);
		Circle b = new Circle(1f);
		// The centres are 1.5 apart, which is less than the radius sum 1 + 1 = 2. At (3, 1) the
		// distance is sqrt(10), about 3.16.
		assertTrue(checker.checkOverlap(a, origin, b, at(1.5f, 0f)));
		// touching counts as apart
		assertFalse(checker.checkOverlap(a, origin, b, at(2f, 0f)));
		assertFalse(checker.checkOverlap(a, origin, b, at(3f, 1f)));
	}

	@Test
	public void polygonsOverlapSeparateAndContain() {
		Rectangle a = square(2f);
		// The x offset 1.9 is under the half-width sum 2, and 2.1 is over it. At (-1.5, 2.2) the y
		// offset alone exceeds 2.
		assertTrue(checker.checkOverlap(a, origin, square(2f), at(1.9f, 0.5f)));
		assertFalse(checker.checkOverlap(a, origin, square(2f), at(2.1f, 0f)));
		assertFalse(checker.checkOverlap(a, origin, square(2f), at(-1.5f, 2.2f)));
		// contained, with coincident centres and off-centre
		assertTrue(checker.checkOverlap(a, origin, square(0.5f), origin));
		assertTrue(checker.checkOverlap(square(0.5f), at(0.3f, -0.4f), a, origin));
	}

	@Test
	public void rotationIsHonoured() {
		// A square turned 45 degrees reaches sqrt(2) from its centre instead of 1.
		Transform turned = new Transform();
		turned.rotate((float) (Math.PI / 4));
		turned.translate(2.3f, 0f);
		// Unturned, the squares are 2.3 apart against a reach of 1 + 1 = 2. The turned square
		// reaches 1 + 1.414 = 2.414, which passes 2.3.
		assertFalse(checker.checkOverlap(square(2f), origin, square(2f), at(2.3f, 0f)));
		assertTrue(checker.checkOverlap(square(2f), origin, square(2f), turned));
	}

	@Test
	public void circleAgainstPolygonUsesRoundShape() {
		Rectangle box = square(2f);
		Circle c = new Circle(1f);
		// Against the box edge at x = 1, the gaps are 0.9 and 1.1 for a radius of 1.
		assertTrue(checker.checkOverlap(c, at(1.9f, 0f), box, origin));
		assertFalse(checker.checkOverlap(c, at(2.1f, 0f), box, origin));
		// inside the corner of the bounding box but more than the radius from the corner
		assertFalse(checker.checkOverlap(box, origin, c, at(1.8f, 1.8f)));
		assertTrue(checker.checkOverlap(box, origin, c, at(1.6f, 1.6f)));
	}
}
