package math.linear;

public class VectorOps {

    /**
     * w = a * sa + b * sb; writes w / |w| to out and returns |w|.
     */
    public static float project(Vector3 a, float sa, Vector3 b, float sb, Vector3 out) {
        // Example: a = (1,0,0), sa = 3, b = (0,1,0), sb = 4 gives w = (3,4,0), out = (0.6,0.8,0),
        // and returns 5.
        out.set(a.x * sa + b.x * sb, a.y * sa + b.y * sb, a.z * sa + b.z * sb);
        double len = out.length();
        // A zero w leaves out as NaN and returns 0.
        Vector3.scale(out, 1.0 / len);
        return (float) len;
    }
}
