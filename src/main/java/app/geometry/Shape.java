/*
 * A base class for convex shapes. Each shape supplies a support point along a direction under a
 * transform and a local center, and carries integer type tags.
 */
package app.geometry;

public abstract class Shape {
	public static final int TYPE_CIRCLE = 0;
	public static final int TYPE_POLYGON = 1;
	public static final int TYPE_RECTANGLE = 2;
	public static final int TYPE_DEFAULT = -1;
	
	
	public int type = TYPE_DEFAULT;
	public int subtype = TYPE_DEFAULT;
	
	abstract public Vec2 support(Vec2 direction, Transform transform);
	
	public boolean isType(int t) {

		return this.type == t ? true : false;
	}

	abstract public Vec2 getCenter();
}
