package app.geometry;

import android.util.FloatMath;

/**
 * Affine Transform of format defined below:
 * [ m00, m01, | tx ]
 * [ m10, m11, | ty ]
 * [ 0,   0    | 1 ]
 * 
 * Transform is Vec(x,y) matrix multiplication (assume Vec's z coord is always 
 * 1, constant).
 * 
 */
public class Transform {	
	protected float m00 = 1;
	protected float m01 = 0;
	protected float m10 = 0;
	protected float m11 = 1;
	
	protected float tx  = 0;
	protected float ty  = 0;
	
	public Transform() { }
	
	/**
	 * Returns transformed point in a vector taken from Vec2Pool
	 */
	public Vec2 transformPoint(Vec2 point) {
		Vec2 newPt = Vec2Pool.obtainZero();
	
		float x = point.x;
		float y = point.y;
		
		newPt.x = this.m00 * x + this.m01 * y + this.tx;
		newPt.y = this.m10 * x + this.m11 * y + this.ty;
		
		return newPt;
	}

	
	/**
	 * Sets transform to identity, can be used to initialize transform
	 */
	public void setIdentity() {
		m00 = 1;
		m01 = 0;
		tx  = 0;
		
		m10 = 0;
		m11 = 1;
		ty  = 0;
	}
	
	
	public void rotate(float theta) {
		float cosTheta = FloatMath.cos(theta);
		float sinTheta = FloatMath.sin(theta);
		
		// Left-multiplies by the rotation, so the whole transform, translation included, rotates
		// about the world origin.
		float newM00 = m00 * cosTheta - m10 * sinTheta;
		float newM01 = m01 * cosTheta - m11 * sinTheta;
		
		float newM10 = m00 * sinTheta + m10 * cosTheta;
		float newM11 = m01 * sinTheta + m11 * cosTheta;
		
		// Translation rotates too: tx=1, ty=0 under a 90° turn becomes (0,1).
		float newTx = tx * cosTheta - ty * sinTheta;
		float newTy = tx * sinTheta + ty * cosTheta;
		
		m00 = newM00;
		m01 = newM01;
		
		m10 = newM10;
		m11 = newM11;
		
		tx = newTx;
		ty = newTy;
	}

	
	public void translate(float deltaX, float deltaY) {
		this.tx += deltaX;
		this.ty += deltaY;
	}

	
	/**
	 * Transforms point (Vec2)
	 */
	public void transformInPlace(Vec2 point) {
		float x = point.x;
		float y = point.y;
		
		point.x = this.m00 * x + this.m01 * y + this.tx;
		point.y = this.m10 * x + this.m11 * y + this.ty;
	}
	
	
	/**
	 * Applies the transposed linear part to a direction (Vec2)
	 */
	public Vec2 transformDirection(Vec2 dirVec) {
		Vec2 newVec = Vec2Pool.obtainZero();
		
		float x = dirVec.x;
		float y = dirVec.y;
		
		newVec.x = this.m00 * x + this.m10 * y;
		newVec.y = this.m01 * x + this.m11 * y;
		
		return newVec;
	}

	
	@Override
	public String toString() {
		StringBuilder buffer = new StringBuilder();
		buffer.append("[")
				.append(this.m00)
				.append(" ")
				.append(this.m01)
				.append(" | ")
				.append(this.tx)
				.append("]")
				.append("[")
				.append(this.m10)
				.append(" ")
				.append(this.m11)
				.append(" | ")
				.append(this.ty)
				.append("]");
		
		return buffer.toString();
	}
}
