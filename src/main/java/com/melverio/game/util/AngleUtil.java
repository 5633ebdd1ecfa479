/*
 * Radian helpers: wrapping a difference into (-π, π], turning a cosine and sign into an angle, and
 * finding the direction between two points.
 */
package com.melverio.game.util;

public class AngleUtil {

    public static double angleDiff(double from, double to) {
        double diff = to - from;
        // Wraps once; e.g. from 0.1 to 6.2 gives 6.1 - 2π ≈ -0.18.
        if (diff > Math.PI) {
            diff -= 2.0 * Math.PI;
        }
        else if (diff <= -Math.PI) {
            diff += 2.0 * Math.PI;
        }
        return diff;
    }
    
    public static double angleFromCosine(double hypot, float y, float x) {
        double cos = y / hypot;
        int sign = (x < 0.0f ? -1 : 1);
        return acosToAngle(cos, sign);
    }

    public static double acosToAngle(double cos, int vert) {
        double angle = Math.acos(cos);
        if (vert < 0) {
            angle = -angle;
        }
        // E.g. cos 0 with negative vert gives -π/2 - π/2 = -π, which is kept; only results below
        // -π are folded up.
        angle -= 0.5 * Math.PI;
        if (angle < -Math.PI) {
            angle += 2.0 * Math.PI;
        }
        return angle;
    }

    public static float angleDiff(float from, float to) {
        float diff = to - from;
        if (diff > Math.PI) {
            diff -= 2 * Math.PI;
        }
        else if (diff <= -Math.PI) {
            diff += 2 * Math.PI;
        }
        return diff;
    }

    public static float computeAngle(float distance, float startX,
            float startY, float endX, float endY) {

        float angle = 0.0f;

        if (distance < 0.01) {
            angle = 0.0f;
        }
        else {
            // asin covers rightward motion; leftward motion is mirrored to π - a or -π - a, and
            // distances under 0.01 give 0.
            angle = (float) Math.asin((endY - startY) / distance);

            if (endX - startX < 0.0f) {
                if (angle >= 0.0f) {
                    angle = 3.1415927f - angle;
                }
                else {
                    angle = -3.1415927f - angle;
                }
            }
        }
        

        return angle;
    }

}
