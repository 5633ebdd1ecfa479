/*
 * Single-rectangle hit shape for a sliced sprite. updateHitShape sizes the rectangle from the
 * rotated trail vector and stores its angle and an axis-aligned box in shapeState. collides then
 * places the rectangle at that angle and position and tests it against the blade segment's cut
 * shape.
 */
package com.melverio.fruitcut_bysc.sprite;

import android.util.FloatMath;

import app.geometry.OverlapDetector;
import app.geometry.Rectangle;
import app.geometry.Transform;
import math.linear.Vector3;
import com.melverio.fruitcut_bysc.play.BladeSegment;
import com.melverio.game.matrix.MatrixStack;
import com.melverio.game.util.AngleUtil;

public class ShapeSprite extends Sprite {

    public Rectangle hitShape = new Rectangle(40f, 40f);

    @Override
    public void updateHitShape(MatrixStack matrix, Vector3 from, Vector3 to) {
        matrix.loadIdentity();
        matrix.rotateDegrees(getAngle(), rotationAxis);
        float radius = fruit.range;
        float diameter = 2f * fruit.range;
        from.set(fruit.hitRadius, 0.0, 0.0);
        matrix.setFromVectors(from, to);

        float length = FloatMath.sqrt((float)(to.x * to.x + to.y * to.y));
        float angle = AngleUtil.computeAngle(length, 0f, 0f, (float)to.x, (float)to.y);

        // Short trails get a square as wide as the fruit's diameter; longer ones stretch along the
        // trail.
        if(length < radius) {
            hitShape.setSize(diameter, diameter);
        } else {
            hitShape.setSize(length * 2f, diameter);
        }

        hitShape.updateVertices();

        shapeState.angle = angle;
        // Example: to = (30, -40), range 10 and position (100, 200) give length 50, a 100 by 20
        // rectangle, X from 60 to 140 and Y from 150 to 250.
        shapeState.minX = (float)(-Math.abs(to.x) - radius);
        shapeState.maxX = -shapeState.minX + getPosX();
        shapeState.minX += getPosX();
        shapeState.maxY = (float)(Math.abs(to.y) + radius);
        shapeState.minY = -shapeState.maxY + getPosY();
        shapeState.maxY += getPosY();
        shapeState.markComputed();
    }

    @Override
    public boolean collides(OverlapDetector oc, Transform start, BladeSegment segment, Transform end) {
        start.setIdentity();
        start.rotate(shapeState.angle);
        start.translate(getPosX(), getPosY());
        // end stays identity, so cutShape is tested in the coordinates it already holds.
        end.setIdentity();
        return oc.overlaps(hitShape, start, segment.cutShape, end);
    }
}
