/*
 * Quad that shows a crop of its region with a fixed ratio of texture to vertex units, so changing
 * the size crops the texture instead of stretching it. setRegion sizes the vertices to width_ by
 * height_ and sets the UVs from uOffset to uOffset + width_, scaled by scaleX = uScale / baseW
 * (and the same for v). resize rescales the current crop in proportion to a new base size.
 * Vertices and UVs are uploaded directly in setRegion because draw never calls flushBuffers. draw
 * ignores rotation, alpha and visibility.
 */
package com.melverio.game.sprite;

import com.melverio.game.render.RenderContext;
import com.melverio.game.texture.TextureRegion;

import javax.microedition.khronos.opengles.GL10;

public class ResizableSprite extends QuadSprite{
    protected float uOffset;
    protected float vOffset;
    protected float baseW;
    protected float baseH;
    protected float anchorX = 0;
    protected float anchorY = 0;
    protected float scaleX = 1;
    protected float scaleY = 1;

    public ResizableSprite(TextureRegion drawInfo) {
        this(drawInfo, drawInfo.width, drawInfo.height);
    }

    /**
     * The implicit QuadSprite() call allocates the buffers; the final setSize call leaves the crop
     * at (0,0) with the full requested size.
     */
    public ResizableSprite(TextureRegion drawInfo, float width_, float height_) {
        this.drawInfo = drawInfo;
        this.baseWidth = drawInfo.uScale;
        this.baseHeight = drawInfo.vScale;
        this.setAnchor(-0.5f, -0.5f);
        this.resize(width_, height_);
        this.setSize(width_, height_);
    }

    public void resize(float width_, float height_){
        // The ratios are taken against the previous base; for example, going from a base width of
        // 100 to 200 turns a crop at offset 10 with width 50 into offset 20 with width 100, and
        // scaleX becomes uScale / 200.
        float scaleX_ = width_ / this.baseW;
        float scaleY_ = height_ / this.baseH;
        this.baseW = width_;
        this.baseH = height_;
        this.scaleX = this.baseWidth / this.baseW;
        this.scaleY = this.baseHeight / this.baseH;
        this.setRegion(this.uOffset * scaleX_, this.vOffset * scaleY_, scaleX_ * this.width, scaleY_ * this.height);
     }

    public void setRegion(float uOffset, float vOffset, float width_, float height_){
        this.uOffset = uOffset;
        this.vOffset = vOffset;
        super.setSize(width_, height_);
        // Uploaded here because this class's draw does not flush dirty vertices.
        this.vertexFloats.put(this.vertexCoords);
        this.vertexFloats.position(0);
        // For example, with uScale 1, baseW 200, uOffset 50 and width 100, u runs from 0.25 to
        // 0.75.
        this.setTexU(scaleX * uOffset, scaleX * (uOffset + width_));
        this.setTexV(scaleY * vOffset, scaleY * (vOffset + height_));
        this.uvBuffer.put(texCoords);
        this.uvBuffer.position(0);
        // Reapplies the stored anchor, so the offset follows the new size.
        this.applyAnchor(anchorX, anchorY);
    }

    @Override
    public void draw(RenderContext context) {

        GL10 gl = context.gl;

        context.bindTexture(this.drawInfo);
        gl.glPushMatrix();
        gl.glTranslatef(this.posX, this.posY, this.posZ);

        if (scale != 1) {
            gl.glScalef(scale, scale, scale);
        }
        gl.glTranslatef(this.offsetX, this.offsetY, 0);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoordBuffer);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexBuffer);

        gl.glDrawElements(GL10.GL_TRIANGLES, indexCount, GL10.GL_UNSIGNED_SHORT, indexBuffer);
        gl.glPopMatrix();
    }

    @Override
    public void setSize(float width_, float height_){
        this.setRegion(0, 0, width_, height_);
    }

    /**
     * Stores the anchor so setRegion can reapply it after each size change.
     */
    public void setAnchor(float x, float y){
        this.anchorX = x;
        this.anchorY = y;
        this.applyAnchor(x, y);
    }
}
