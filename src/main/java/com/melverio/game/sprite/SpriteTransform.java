/*
 * Shared transform state read by the drawing subclasses: position, anchor offset, size, uniform
 * scale, z rotation in degrees, alpha and visibility. It has no drawing code; the size fields are
 * written by subclasses such as BaseSprite.setSize and read through the getters.
 */
package com.melverio.game.sprite;

public abstract class SpriteTransform {

    public float posX = 0;
    public float posY = 0;
    public float posZ = 0;

    /**
     * Draw methods apply this offset last, after scale and rotation where those are used, so it
     * shifts the quad relative to its position.
     */
    protected float offsetX = 0;
    protected float offsetY = 0;

    protected float width = 0;
    protected float height = 0;

    public float scale = 1;
    public float rotation = 0;
    /**
     * Drawing classes that read alpha treat 1 as no tint and skip the colour call.
     */
    public float alpha = 1;
    public boolean visible = true;

    public float getWidth() {
        return this.width;
    }

    public float getHeight() {
        return this.height;
    }


    /**
     * 设置绘制偏移。
     *
     * @param px0
     *            绘制偏移量x。
     * @param py0
     *            绘制偏移量y。
     */
    public void setOffset(float px0, float py0) {
        offsetX = px0;
        offsetY = py0;
    }
    /**
     * 设置绘制位置。
     *
     * @param px0
     *            绘制位置x坐标。
     * @param py0
     *            绘制位置y坐标。
     */
    public void setPosition(float px0, float py0) {
        posX = px0;
        posY = py0;
    }

}
