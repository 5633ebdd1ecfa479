package com.melverio.game.matrix;

import java.util.ArrayList;

import math.linear.Vector3;

/**
 * One column-major 4x4 matrix of doubles with a save stack. The rotations pre-multiply
 * (M = R * M), so each new rotation acts after the ones already applied.
 */
public class MatrixStack {
    /**
     * matrix is the current transform. rot and tmp are scratch arrays, so rotate allocates
     * nothing.
     */
    protected double[] matrix = new double[16];
    protected double[] rot = new double[16];
    protected double[] tmp = new double[16];
    protected ArrayList<double[]> saved = new ArrayList<double[]>();
    protected int depth = 0;

    public MatrixStack() {
        loadIdentity();
    }

    public void loadIdentity() {
        setIdentity(matrix);
    }

    private static void setIdentity(double[] m) {
        for (int i = 0; i < 16; i++) {
            // In a 16-element 4x4 array the diagonal is at 0, 5, 10 and 15, the indices where i %
            // 5 == 0.
            m[i] = (i % 5 == 0) ? 1.0 : 0.0;
        }
    }

    /** The live array. */
    public double[] getMatrix() {
        return matrix;
    }

    public void push() {
        // Saved arrays are kept after pop and reused. A new one is added only when the stack grows
        // deeper than it has been before.
        if (depth == saved.size()) {
            saved.add(new double[16]);
        }
        System.arraycopy(matrix, 0, saved.get(depth++), 0, 16);
    }

    public void pop() {
        // Each pop must match an earlier push. At depth 0 this reads saved.get(-1) and throws.
        System.arraycopy(saved.get(--depth), 0, matrix, 0, 16);
    }

    /** Rotation about axis by deg degrees, in the sense of glRotatef. */
    public void rotateDegrees(float deg, Vector3 axis) {
        rotate(Math.toRadians(deg), axis);
    }

    public void rotate(double rad, Vector3 axis) {
        double len = axis.length();
        // The axis is normalized here, so callers may pass any length. A zero axis gives NaN in
        // every entry.
        double x = axis.x / len, y = axis.y / len, z = axis.z / len;
        double c = Math.cos(rad), s = Math.sin(rad), t = 1.0 - c;
        setIdentity(rot);
        // Axis-angle rotation stored column-major: rot[1] is row 1, column 0.
        rot[0] = x * x * t + c;
        rot[1] = y * x * t + z * s;
        rot[2] = x * z * t - y * s;
        rot[4] = x * y * t - z * s;
        rot[5] = y * y * t + c;
        rot[6] = y * z * t + x * s;
        rot[8] = x * z * t + y * s;
        rot[9] = y * z * t - x * s;
        rot[10] = z * z * t + c;
        for (int col = 0; col < 4; col++) {
            for (int row = 0; row < 4; row++) {
                double sum = 0;
                for (int k = 0; k < 4; k++) {
                    // tmp = rot * matrix, with element (row, col) at col * 4 + row. The result
                    // goes to tmp because matrix is still being read.
                    sum += rot[k * 4 + row] * matrix[col * 4 + k];
                }
                tmp[col * 4 + row] = sum;
            }
        }
        System.arraycopy(tmp, 0, matrix, 0, 16);
    }

    /** Returns M * v (w = 0) in a pooled vector. */
    public Vector3 transformVector(Vector3 v) {
        // The caller owns out and gives it back with recycleVector.
        Vector3 out = Vector3Pool.instance.obtainVector(0, 0, 0);
        setFromVectors(v, out);
        return out;
    }

    /** out = M * in (w = 0). */
    public void setFromVectors(Vector3 in, Vector3 out) {
        double[] m = matrix;
        // With w = 0 the translation entries m[12..14] are ignored.
        out.set(m[0] * in.x + m[4] * in.y + m[8] * in.z,
                m[1] * in.x + m[5] * in.y + m[9] * in.z,
                m[2] * in.x + m[6] * in.y + m[10] * in.z);
    }
}
