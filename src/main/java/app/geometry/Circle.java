/*
 * A circle defined by a local center and a radius. Its support point is the transformed center
 * pushed one radius along the search direction, which gives the Minkowski support search the
 * boundary point farthest that way.
 */
package app.geometry;

public class Circle extends Shape {
	protected Vec2 center = Vec2Pool.acquire(); // Defaults to origin (0, 0)
	protected float radius;
	
	
	public Circle() {}
	
	
	public Circle(float radius) {
		this.radius = radius;
	}
	
	
	public double getRadius() {
		return this.radius;
	}
	
	
	@Override
	public Vec2 support(Vec2 direction, Transform transform) {
		// Normalizing first makes the offset exactly one radius long. For radius 2 and direction
		// (3,4), the unit vector is (0.6,0.8) and the offset is (1.2,1.6). A zero direction gives
		// a zero offset, so the result is just the transformed center.
		Vec2 retVec = direction.normalized();
		
		Vec2 supportPoint = transform.transformPoint(this.center);
		supportPoint.translate(this.radius * retVec.x, this.radius * retVec.y);
		
		Vec2Pool.release(retVec);
		return supportPoint;
	}


	public void setRadius(float r) {
		this.radius = r;
	}
	
	
	public void setCenter(float x, float y) {
		this.center.set(x, y);
	}
	
	
	@Override
	public boolean isType(int t) {
		// Only TYPE_CIRCLE matches, and the inherited type field is ignored.
		return Shape.TYPE_CIRCLE == t ? true : false;
	}


	@Override
	public Vec2 getCenter() {
		return center;
	}

	@Override
	public String toString() {
		StringBuilder buffer = new StringBuilder();
		buffer.append("CIRCLE[")
				.append(super.toString())
				.append("|")
				.append(radius)
				.append("]");
		return buffer.toString();
	}
}
