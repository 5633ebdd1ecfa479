package math.linear;

/**
 * Copies of the 16 values of a 4x4 matrix.
 */
public class MatrixUtil {

    public static void toDoubles(double[] src, double[] dst) {
        // Both arrays need at least 16 elements.
        System.arraycopy(src, 0, dst, 0, 16);
    }

    public static void toFloats(double[] src, float[] dst) {
        for (int i = 0; i < 16; i++) {
            // Narrowing loses precision. Values beyond the float range become Infinity.
            dst[i] = (float) src[i];
        }
    }
}
