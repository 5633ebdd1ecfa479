package math.linear;

import com.melverio.game.matrix.Vector3Pool;

/**
 * 3D vector of doubles. cross and normalized return vectors from Vector3Pool, to be given back
 * with recycleVector.
 */
public class Vector3 {
    public double x;
    public double y;
    public double z;

    public Vector3() {
    }

    public Vector3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void set(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Scales v in place. */
    public static void scale(Vector3 v, double s) {
        v.x *= s;
        v.y *= s;
        v.z *= s;
    }

    /** Makes v unit length in place. */
    public static void normalize(Vector3 v) {
        // A zero vector gives 1 / 0 = Infinity and then NaN components.
        scale(v, 1.0 / v.length());
    }

    public double dot(Vector3 v) {
        return x * v.x + y * v.y + z * v.z;
    }

    public double length() {
        return Math.sqrt(x * x + y * y + z * z);
    }

    public Vector3 cross(Vector3 v) {
        // Needs Vector3Pool.init to have run. The caller recycles the result.
        return Vector3Pool.instance.obtainVector(y * v.z - z * v.y, z * v.x - x * v.z, x * v.y - y * v.x);
    }

    public Vector3 normalized() {
        double len = length();
        // A zero-length vector gives NaN components.
        return Vector3Pool.instance.obtainVector(x / len, y / len, z / len);
    }
}
