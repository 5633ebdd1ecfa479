package com.melverio.game.matrix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import math.linear.Vector3;
import math.linear.VectorOps;

import org.junit.BeforeClass;
import org.junit.Test;

public class MatrixStackTest {

    @BeforeClass
    public static void initPool() {
        Vector3Pool.init();
    }

    private static void assertVector(double x, double y, double z, Vector3 v) {
        assertEquals(x, v.x, 1e-9);
        assertEquals(y, v.y, 1e-9);
        assertEquals(z, v.z, 1e-9);
    }

    @Test
    public void laterRotationsActAfterEarlierOnes() {
        MatrixStack m = new MatrixStack();
        Vector3 out = new Vector3();
        // glRotatef sense: +90 degrees about z turns x into y.
        m.rotateDegrees(90f, new Vector3(0, 0, 2));
        m.setFromVectors(new Vector3(1, 0, 0), out);
        assertVector(0, 1, 0, out);
        // Pre-multiplied: the x rotation then turns that y into z.
        m.rotate(Math.PI / 2, new Vector3(1, 0, 0));
        Vector3 t = m.transformVector(new Vector3(1, 0, 0));
        assertVector(0, 0, 1, t);
        // Column-major: the image of x is the first column.
        assertEquals(1.0, m.getMatrix()[2], 1e-9);
    }

    @Test
    public void popRestoresWhatPushSaved() {
        MatrixStack m = new MatrixStack();
        m.rotateDegrees(30f, new Vector3(0, 1, 0));
        double[] before = m.getMatrix().clone();
        m.push();
        m.rotateDegrees(45f, new Vector3(1, 0, 0));
        m.push();
        m.loadIdentity();
        m.pop();
        m.pop();
        assertArrayEquals(before, m.getMatrix(), 0.0);
    }

    @Test
    public void pooledVectorsComeBack() {
        Vector3 a = new Vector3(2, 0, 0);
        Vector3 c = a.cross(new Vector3(0, 3, 0));
        assertVector(0, 0, 6, c);
        assertEquals(6.0, c.length(), 1e-9);
        Vector3Pool.instance.recycleVector(c);
        Vector3 n = a.normalized();
        assertSame(c, n);
        assertVector(1, 0, 0, n);
        // w = a*2 + b*3 = (0, 3, 4): length 5, direction (0, .6, .8).
        Vector3 out = new Vector3();
        assertEquals(5f, VectorOps.project(new Vector3(0, 0, 2), 2f, new Vector3(0, 1, 0), 3f, out), 1e-6f);
        assertVector(0, 0.6, 0.8, out);
    }
}
