package com.melverio.game.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AngleUtilTest {

    @Test
    public void angleDiffWrapsIntoHalfOpenTurn() {
        assertEquals(0.5, AngleUtil.angleDiff(1.0, 1.5), 1e-9);
        assertEquals(6.0 - 2 * Math.PI, AngleUtil.angleDiff(-3.0, 3.0), 1e-9);
        assertEquals(2 * Math.PI - 6.0, AngleUtil.angleDiff(3.0, -3.0), 1e-9);
        assertEquals(Math.PI, AngleUtil.angleDiff(0.0, Math.PI), 1e-9);
        assertEquals(Math.PI, AngleUtil.angleDiff(Math.PI, 0.0), 1e-9);

        assertEquals(6f - 2 * (float) Math.PI, AngleUtil.angleDiff(-3f, 3f), 1e-5f);
        assertEquals(2 * (float) Math.PI - 6f, AngleUtil.angleDiff(3f, -3f), 1e-5f);
    }

    @Test
    public void swipeAnglesFollowTheDirectionInEveryQuadrant() {
        float[][] dirs = {{3f, 4f}, {-3f, 4f}, {-3f, -4f}, {3f, -4f}};
        for (float[] d : dirs) {
            assertEquals(Math.atan2(d[1], d[0]),
                    AngleUtil.computeAngle(5f, 1f, 1f, 1f + d[0], 1f + d[1]), 1e-5);
            // measured with y pointing down
            assertEquals(Math.atan2(-d[1], d[0]), AngleUtil.angleFromCosine(5.0, d[1], d[0]), 1e-9);
        }
        assertEquals(0f, AngleUtil.computeAngle(0.001f, 0f, 0f, -0.001f, 0f), 0f);
    }
}
