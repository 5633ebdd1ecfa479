/*
 * A rectangle polygon whose four pooled vertices are rewritten from its width and height. They are
 * placed either centered on the local origin or hanging below it.
 */
package app.geometry;

public class Rectangle extends Polygon {
	protected float width = 0;
	protected float height = 0;
	
	public Rectangle() {
		this(0,0);
	}
	
	public Rectangle(float width, float height) {
		// Acquired vectors start at (0,0), so the vertices stay collapsed until updateVertices or
		// updateTopAnchoredVertices runs.
		this.vertices = new Vec2[4];
		for (int i = 0; i < this.vertices.length; i++) {
			this.vertices[i] = Vec2Pool.acquire();
		}
		
		this.width = width;
		this.height = height;
	}

	
	public void setSize(float width, float height) {
		this.width = width;
		this.height = height;
		this.center.set(0,0);
	}
	
	@Override
	public boolean isType(int t) {
		// Answers true for TYPE_RECTANGLE and, through the parent check, for TYPE_POLYGON as well.
		return Shape.TYPE_RECTANGLE == t ? true : super.isType(t);
	}
	
	/**
	 * The top edge lies on y=0 and the body extends downward. For width 4 and height 2 this gives
	 * (-2,0), (-2,-2), (2,-2), (2,0).
	 */
	public void updateTopAnchoredVertices() {
		float halfWidth = this.width / 2;
		
		this.vertices[0].set(-halfWidth, 0);
		this.vertices[1].set(-halfWidth, -this.height);
		this.vertices[2].set(halfWidth, -this.height);
		this.vertices[3].set(halfWidth, 0);
	}
	
	public void updateVertices() {
		float halfWidth = this.width / 2;
		float halfHeight = this.height / 2;
		
		this.vertices[0].set(-halfWidth, halfHeight);
		this.vertices[1].set(-halfWidth, -halfHeight);
		this.vertices[2].set(halfWidth, -halfHeight);
		this.vertices[3].set(halfWidth, halfHeight);
	}

}
