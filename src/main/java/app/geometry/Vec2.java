/*
 * A mutable 2D float vector. Several methods change it in place and return it for chaining, while
 * tripleProduct, vectorTo, negated and normalized return vectors from Vec2Pool that callers must
 * release.
 */
package app.geometry;

import android.util.FloatMath;

public class Vec2 {	
	public float x;
	public float y;
	public boolean pooled = false;	 // True while the vector is out of the pool
	
	
	/**
	 * The constructor is private, so instances only come through create. The pool argument is not
	 * stored.
	 */
	private Vec2(Vec2Pool pool) {
		
	}
	
	
	/**
	 * Returns the triple product (V1 x V2) x V3
	 */
	public static Vec2 tripleProduct(Vec2 v1, Vec2 v2, Vec2 v3) {
		// Uses the identity (a x b) x c = b(a·c) - a(b·c), so no 3D cross product is formed. For
		// v1=(1,0), v2=(0,1), v3=(0,1): a=0, b=1, and the result is (-1,0).
		Vec2 res = Vec2Pool.obtainZero();
		
		float a = v1.x * v3.x + v1.y * v3.y;
		float b = v2.x * v3.x + v2.y * v3.y;
		
		res.x = v2.x * a - v1.x * b;
		res.y = (v2.y * a - v1.y * b);
		
		return res;
	}

	
	public static Vec2 create(Vec2Pool pool) {
		return new Vec2(pool);
	}
	
	
	public float length() {
		return FloatMath.sqrt(this.x * this.x + this.y * this.y);
	}
	
	
	public Vec2 translate(double tx, double ty) {
		// Adding a double to a float field narrows the result implicitly through the compound
		// assignment.
		this.x += tx;
		this.y += ty;
	
		return this;
	}
	
	
	public Vec2 set(float tx, float ty) {
		x = tx;
		y = ty;
		
		return this;
	}


	public Vec2 copyFrom(Vec2 v) {
		this.x = v.x;
		this.y = v.y;
		return this;
	}
	
	
	public Vec2 subtract(Vec2 v) {
		this.x -= v.x;
		this.y -= v.y;

		return this;
	}
	

	public boolean isZero() {
		// The comparison is exact, so tiny nonzero components count as nonzero.
		return this.x == 0 && this.y == 0;
	}
	
	
	public Vec2 negate() {
		this.x *= -1;
		this.y *= -1;
		
		return this;
	}
	
	
	/**
	 * Returns vector starting from calling vector and ending at input 
	 * vector
	 */
	public Vec2 vectorTo(Vec2 end) {
		return Vec2Pool.obtain(end.x - this.x, end.y - this.y);
	}
	
	
	public float dot(Vec2 v) {
		return this.x * v.x + this.y * v.y;
	}
	
	
	public Vec2 negated() {
		return Vec2Pool.obtain(-this.x, -this.y);
	}
	

	/**
	 * Returns a normalized copy taken from the pool
	 */
	public Vec2 normalized() {
		float length = this.length();
		
		Vec2 normVec = null;
		// A zero-length vector gives a zero result instead of dividing by zero.
		if (length == 0) {
			normVec = Vec2Pool.obtainZero();
		} else {
			float invLength = 1 / length;
			normVec = Vec2Pool.obtain(this.x * invLength, this.y * invLength);
		}
		
		return normVec;
	}

	
	/**
	 * Rotates this vector in place by -90 degrees, (x,y) to (y,-x), so (1,0) becomes (0,-1).
	 * Unlike negated, it changes the receiver.
	 */
	public Vec2 perpendicular() {
		float tempX = this.x;
		this.x = this.y;
		this.y = -tempX;
		
		return this;
	}

	
	@Override
	public String toString() {
		StringBuilder buffer = new StringBuilder();
		buffer.append("(")
				.append(this.x)
				.append(", ")
				.append(this.y)
				.append(")");
		
		return buffer.toString();
	}
}
