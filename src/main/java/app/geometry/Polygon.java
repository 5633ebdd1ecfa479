/*
 * A convex polygon stored as local-space vertices, with an axis-aligned bounding box that is
 * recomputed on request. Its support function finds the vertex farthest along a world-space
 * direction.
 */
package app.geometry;

public class Polygon extends Shape {
	protected Vec2[] vertices;
	protected Vec2 center = null;
	public float minX = 0;
	public float maxX = 0;
	public float minY = 0;
	public float maxY = 0;
	
	
	public Polygon() {
		super();
		center = Vec2Pool.acquire();
	}

	/* Support function for convex polygon, O(N)
	 */
	@Override
	public Vec2 support(Vec2 direction, Transform transform) {
		// The world direction is brought into local space with the transposed linear part.
		// Vertices are then compared untransformed, and only the chosen one is transformed at the
		// end.
		Vec2 transformedDirection = transform.transformDirection(direction);

		Vec2 supportPoint = Vec2Pool.obtainZero();
		Vec2 tempPoint;

		supportPoint.copyFrom(this.vertices[0]);		
		// Dot products are taken on offsets from the center. Every vertex is shifted by the same
		// center, so the ranking matches that of the raw vertices. The vertex array must hold at
		// least one vertex.
		tempPoint = this.center.vectorTo(supportPoint);
		
		double maxDot = transformedDirection.dot(tempPoint);
		Vec2Pool.release(tempPoint);
		
		int numVertices = this.vertices.length;
		for (int i = 1; i < numVertices; i++) {
			tempPoint = this.center.vectorTo(this.vertices[i]);
			double currDot = transformedDirection.dot(tempPoint);
			
			Vec2Pool.release(tempPoint);
			
			// The strict comparison keeps the earliest vertex on ties: two vertices with the same
			// largest dot leave the lower index selected.
			if (currDot > maxDot) {
				supportPoint.copyFrom(this.vertices[i]);
				maxDot = currDot;
			}
		}
		
		Vec2Pool.release(transformedDirection);
		// Only here does the chosen local vertex become a world point. The caller owns the
		// returned pooled vector and must release it.
		transform.transformInPlace(supportPoint);
		return supportPoint;
	}

	
	/**
	 * Sets min and max coordinates of the polygon's vertices
	 * 
	 */
	public void updateBounds() {
		int length = this.vertices.length;
		
		// Starting from the extreme float values lets the first vertex set all four bounds. With
		// no vertices, the minimums stay at Float.MAX_VALUE and the maximums at -Float.MAX_VALUE.
		this.minX = this.minY = Float.MAX_VALUE;
		this.maxX = this.maxY = -Float.MAX_VALUE;
		
		for (int i = 0; i < length; i++) {
			if (vertices[i].x < this.minX) {
				this.minX = vertices[i].x;
			}
			if (vertices[i].x > this.maxX) {
				this.maxX = vertices[i].x;
			}
			if (vertices[i].y < this.minY) {
				this.minY = vertices[i].y;
			}
			if (vertices[i].y > this.maxY) {
				this.maxY = vertices[i].y;
			}
		}
	}

	
	public void setVertices(Vec2[] v) {
		// The array is kept by reference, so later edits to it change this polygon's shape.
		this.vertices = v;
	}
	
	
	@Override
	public boolean isType(int t) {
		return Shape.TYPE_POLYGON == t ? true : false;
	}

	
	@Override
	public Vec2 getCenter() {
		return center;
	}
	
	public Vec2[] getVertices() { return this.vertices; }
}
