/*
 * Moves and draws one fruit sprite backed by a shared FruitModel. update advances the position
 * under gravity unless a pause timer is counting down, and while animating it also applies
 * separate rates to the two halves. draw renders the whole model with one rotation, or, while
 * flashing is set (startFlash sets it), draws the model's two face meshes pushed apart by the
 * offsets and turned by their own angles. setModel must be called before draw, and reset clears
 * the drawing and motion state for reuse but also drops the model.
 */
package com.melverio.fruitcut_bysc.sprite;

import com.melverio.fruitcut_bysc.model.FruitModel;
import com.melverio.fruitcut_bysc.model.MeshBuffers;
import com.melverio.fruitcut_bysc.play.BladeSegment;
import com.melverio.game.render.RenderContext;
import com.melverio.game.matrix.MatrixStack;
import com.melverio.game.scene.SpriteBase;

import math.linear.MatrixUtil;
import math.linear.Vector3;
import app.geometry.OverlapDetector;
import app.geometry.Transform;

import javax.microedition.khronos.opengles.GL10;

public class Sprite extends SpriteBase {

    public Sprite() {
        axisA = new Vector3(0.0, 1.0, 0.0);
        rotationAxis = new Vector3(0.0, 1.0, 0.0);
        axisFront = new Vector3(0.0, 0.0, 1.0);
        axisBack = new Vector3(0.0, 0.0, 1.0);
        matrixD = new double[16];
        matrix = new float[16];
        shapeState = new ShapeState(this);
        frame = 0;
        scale = 1.0f;
    }

    public void update(float dt) {
        // While pauseTimer is positive, both the motion and the half animation are skipped;
        // startFlash sets it to 5.0, so the hold lasts, for example, 300 calls with a dt of 1/60.
        if (pauseTimer > 0.0f) {
            pauseTimer -= dt;
            return;
        }
        if (active) {
            setPosX(getPosX() + getVelX() * dt);
            setAngle(getAngle() + getAngleSpeed() * dt);
            float v = getVelY();
            // Gravity is added to the fall speed each second.
            float vEnd = v + getGravity() * dt;
            // move by the average of the old and new fall speed
            float avg = (v + vEnd) / 2.0f;
            // Example: v 10, gravity -20 and dt 0.5 give vEnd 0 and avg 5, so the move is 2.5, the
            // exact distance under constant gravity.
            setPosY(getPosY() + avg * dt);
            setVelY(vEnd);
        }
        if (animating) {
            // The half rates work as follows: accelY turns backAngle, accelX turns rangeX, and
            // scaleX and scaleY grow the offsets that draw uses to push the halves apart.
            setBackAngle(getBackAngle() + getAccelY() * dt);
            setRangeX(getRangeX() + getAccelX() * dt);
            setOffsetX(getOffsetX() + getScaleX() * dt);
            setOffsetY(getOffsetY() + getScaleY() * dt);
        }
    }

    /**
     * Only the velocity and gravity are set; the current position is left as it is.
     */
    public void launch(float velX, float velY, float gravity) {
        setVelX(velX);
        setVelY(velY);
        setGravity(gravity);
        active = true;
    }

    /**
     * Binds the texture keyed by the model type and draws indexed triangles, reading vertices as 3
     * floats and texture coordinates as 2; indexCount is an element count, not a byte count.
     */
    protected void drawMesh(int type, MeshBuffers mesh, RenderContext ctx) {
        GL10 gl = ctx.gl;
        ctx.bindTexture(type);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mesh.texCoordBuffer);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mesh.vertexBuffer);
        gl.glDrawElements(GL10.GL_TRIANGLES, mesh.indexCount, GL10.GL_UNSIGNED_SHORT, mesh.indexBuffer);
    }

    public void setModel(FruitModel fruit) {
        this.fruit = fruit;
    }

    public void drawFrontFace(FruitModel fruit, GL10 gl, RenderContext ctx) {
        // Uses the first face mesh from the model file; drawBackFace uses the second.
        MeshBuffers mesh = fruit.faces[0];
        drawMesh(fruit.type, mesh, ctx);
    }

    public void drawBackFace(FruitModel fruit, GL10 gl, RenderContext ctx) {
        MeshBuffers mesh = fruit.faces[1];
        drawMesh(fruit.type, mesh, ctx);
    }

    public void draw(RenderContext ctx, MatrixStack mtx) {
        GL10 gl = ctx.gl;
        if (!drawable) return;

        FruitModel fruit = this.fruit;
        // Bomb models return here, so this class never draws them.
        if (fruit.isBomb) return;

        // In the split path each half gets its own push, offset, rotation and scale, and the outer
        // push restores the matrix for the next sprite.
        if (flashing) {
            float ox = getOffsetX();
            float oy = getOffsetY();
            // mtx starts from identity so that each half's rotation is applied to a fresh matrix.
            mtx.loadIdentity();
            MatrixUtil.toDoubles(mtx.getMatrix(), matrixD);
            gl.glPushMatrix();
            gl.glTranslatef(getPosX(), getPosY(), getPosZ());

            float baseScale = fruit.scale * scale;

            if (drawFront) {
                mtx.push();
                mtx.rotateDegrees(getRangeX(), axisBack);
                MatrixUtil.toFloats(mtx.getMatrix(), matrix);
                gl.glPushMatrix();
                // The front half moves by +offset and the back half by -offset, so the halves
                // separate symmetrically; the offsets are multiplied by the sprite scale but not
                // by the model scale.
                gl.glTranslatef(ox * scale, oy * scale, 0.0f);
                gl.glMultMatrixf(matrix, 0);
                gl.glScalef(baseScale, baseScale, baseScale);

                // mirrored swaps which face mesh is drawn on each side.
                if (mirrored) {
                    drawBackFace(fruit, gl, ctx);
                } else {
                    drawFrontFace(fruit, gl, ctx);
                }

                gl.glPopMatrix();
                mtx.pop();
            }

            if (drawBack) {
                mtx.push();
                mtx.rotateDegrees(getBackAngle(), axisFront);
                MatrixUtil.toFloats(mtx.getMatrix(), matrix);
                gl.glPushMatrix();
                gl.glTranslatef(-ox * scale, -oy * scale, 0.0f);
                gl.glMultMatrixf(matrix, 0);
                gl.glScalef(baseScale, baseScale, baseScale);

                if (mirrored) {
                    drawFrontFace(fruit, gl, ctx);
                } else {
                    drawBackFace(fruit, gl, ctx);
                }

                gl.glPopMatrix();
                mtx.pop();
            }

            gl.glPopMatrix();
        } else {
            gl.glPushMatrix();
            gl.glTranslatef(getPosX(), getPosY(), getPosZ());
            // In the whole-model path, angle, which update advances by angleSpeed, turns the
            // single mesh around rotationAxis.
            gl.glRotatef(getAngle(), (float) rotationAxis.x, (float) rotationAxis.y, (float) rotationAxis.z);
            float s = fruit.scale * scale;
            gl.glScalef(s, s, s);
            drawMesh(fruit.type, fruit.face, ctx);
            gl.glPopMatrix();
        }
    }

    public void updateHitShape(MatrixStack mtx, Vector3 start, Vector3 end) {
        shapeState.markComputed();
    }

    public boolean collides(OverlapDetector sa, Transform ta, BladeSegment segment, Transform tb) {
        return false;
    }

    @Override
    public void reset() {
        // fruit becomes null here, so setModel must run again before the next draw.
        mirrored = false;
        visible = true;
        drawable = true;
        drawBack = true;
        drawFront = true;
        flashing = false;
        pauseTimer = 0.0f;
        fruit = null;
        resetIndex = -1;
        time = 0.0f;
        shapeState.markStale();
        scale = 1.0f;
        frame = 0;
        active = false;
        animating = false;
        setPosX(0.0f);
        setPosY(0.0f);
        setVelX(0.0f);
        setVelY(0.0f);
        // scaleX and scaleY are the offset rates, so zeroing them keeps the halves from drifting
        // when animating is next set.
        setScaleX(0.0f);
        setScaleY(0.0f);
        setOffsetX(0.0f);
        setOffsetY(0.0f);
    }

    public boolean isDone() {
        return false;
    }

    public void setGravity(float gravity) {
        this.gravity = gravity;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public void setAngleSpeed(float angleSpeed) {
        this.angleSpeed = angleSpeed;
    }

    public void setBackAngle(float backAngle) {
        this.backAngle = backAngle;
    }

    public void setRangeX(float rangeX) {
        this.rangeX = rangeX;
    }

    public float getGravity() {
        return gravity;
    }

    public void setAccelY(float accelY) {
        this.accelY = accelY;
    }

    public float getAngle() {
        return angle;
    }

    public void setAccelX(float accelX) {
        this.accelX = accelX;
    }

    public float getAngleSpeed() {
        return angleSpeed;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public float getBackAngle() {
        return backAngle;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public float getRangeX() {
        return rangeX;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public float getAccelY() {
        return accelY;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public float getAccelX() {
        return accelX;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    // copies the double matrix into the float matrix
    public void copyMatrix() {
        // The constructor makes both arrays 16 long, so this loop copies a full 4×4 matrix.
        int length = matrixD.length;
        for (int i = 0; i < length; i++) {
            matrix[i] = (float) matrixD[i];
        }
    }

    public void startFlash() {
        flashing = true;
        // flashing switches draw to the two-half path, and pauseTimer holds all movement until 5.0
        // of dt has passed.
        pauseTimer = 5.0f;
    }

    public boolean isSplitOrHidden() {
        // True once the sprite is no longer drawn whole: hidden, drawn as two halves, or not
        // drawable.
        return !visible || flashing || !drawable;
    }

    public int slot;
    public float offsetX;
    public float offsetY;
    public float scaleX;
    public float scaleY;
    public float angle = 0.0f;
    /**
     * These start values differ from zero; reset does not restore angle, backAngle, rangeX,
     * gravity or the accel fields.
     */
    public float backAngle = 1.0f;
    public float rangeX = 2.0f;
    public float angleSpeed = 0.0f;
    public float accelY = 0.0f;
    public float accelX = 0.0f;
    public float zoom = 1.0f;
    public float gravity = 0.5f;
    public boolean active = false;
    public boolean animating = false;
    public boolean flashing = false;
    public int frame = 0;
    public boolean mirrored = false;
    public boolean visible = true;
    public boolean drawable = true;
    public boolean drawBack = true;
    public boolean drawFront = true;
    public float rotation = 0.0f;
    /**
     * draw fills matrix with each half's rotation before passing it to glMultMatrixf.
     */
    public double[] matrixD = null;
    public float[] matrix = null;
    public Vector3 axisA = null;
    public Vector3 rotationAxis = null;
    public Vector3 axisFront = null;
    public Vector3 axisBack = null;
    public FruitModel fruit = null;
    public float pauseTimer = 0.0f;
    public float time = 0.0f;
    public ShapeState shapeState = null;
    public int sortKey = 0;
    public float scale = 1.0f;
    /**
     * reset sets this to -1, unlike its start value of 0.
     */
    public int resetIndex = 0;
}
