package com.melverio.fruitcut_bysc.sprite;

import android.util.FloatMath;

import app.geometry.Circle;
import app.geometry.OverlapDetector;
import app.geometry.Rectangle;
import app.geometry.Transform;
import math.linear.Vector3;
import com.melverio.fruitcut_bysc.play.BladeSegment;
import com.melverio.game.matrix.MatrixStack;
import com.melverio.game.util.AngleUtil;

/**
 * Blade hit area: one enlarged circle when the trail is short, otherwise two end circles joined by
 * a rectangle. The touching flag set in updateHitShape chooses the shape that collides tests.
 */
public class BladeSprite extends Sprite {
    public Rectangle bladeShape = new Rectangle(40f, 40f);
    public Circle leftHalf = new Circle(40f);
    public Circle rightHalf = new Circle(40f);
    boolean touching = false;

    private float sliceScale = 1.25f;

    @Override
    public void updateHitShape(MatrixStack matrix, Vector3 from, Vector3 to) {
        touching = false;
        matrix.loadIdentity();
        // The trail vector is fruit.speed along X, rotated by getAngle() degrees around
        // rotationAxis. Its XY length is the half-extent of the blade.
        matrix.rotateDegrees(getAngle(), rotationAxis);
        from.set(fruit.hitRadius, 0.0, 0.0);
        matrix.setFromVectors(from, to);

        float length = FloatMath.sqrt((float)(to.x * to.x + to.y * to.y));

        // Below 7 units the trail is treated as a point. One circle 1.25 times the range is used,
        // and bounds are not updated on this path.
        if(length < 7f) {
            leftHalf.setCenter(0f, 0f);
            leftHalf.setRadius(fruit.range * sliceScale);
            touching = true;
        } else {
            leftHalf.setRadius(fruit.range);
            leftHalf.setCenter(length, 0f);

            rightHalf.setRadius(fruit.range);
            rightHalf.setCenter(-length, 0f);

            float angle = AngleUtil.computeAngle(length, 0f, 0f, (float)to.x, (float)to.y);

            // Rectangle joining the two end circles
            bladeShape.setSize(length * 2f, fruit.range * 2f);
            bladeShape.updateVertices();

            // Bounds form an axis-aligned box around the trail's XY extent plus the range, centred
            // on the screen position. For example, with to=(10,5), range 40 and screen (100,200),
            // X runs from 50 to 150 and Y from 155 to 245.
            shapeState.angle = angle;
            shapeState.minX = (float)(-Math.abs(to.x) - fruit.range);
            shapeState.maxX = -shapeState.minX + getPosX();
            shapeState.minX += getPosX();
            shapeState.maxY = (float)(Math.abs(to.y) + fruit.range);
            shapeState.minY = -shapeState.maxY + getPosY();
            shapeState.maxY += getPosY();
            // Marks the bounds as freshly recomputed for the code that reads ShapeState.stale.
            shapeState.markComputed();
        }
    }

    @Override
    public boolean collides(OverlapDetector oc, Transform start, BladeSegment segment, Transform end) {
        boolean hit;

        // In the point case no rotation is applied, because a circle is the same at any angle.
        if(touching) {
            start.setIdentity();
            start.translate(getPosX(), getPosY());
            end.setIdentity();
            hit = oc.overlaps(leftHalf, start, segment.cutShape, end);
        } else {
            start.setIdentity();
            start.rotate(shapeState.angle);
            start.translate(getPosX(), getPosY());
            end.setIdentity();
            hit = oc.overlaps(leftHalf, start, segment.cutShape, end)
               || oc.overlaps(rightHalf, start, segment.cutShape, end)
               || oc.overlaps(bladeShape, start, segment.cutShape, end);
        }

        return hit;
    }
}
