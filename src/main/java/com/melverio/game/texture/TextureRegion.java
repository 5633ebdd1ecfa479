package com.melverio.game.texture;

/**
 * One texture of the texture table: its image file, logical size, frame grid and the UVs of every
 * frame. The image sits at the top-left of a power-of-two sheet.
 */
public class TextureRegion {
    /**
     * Index into RenderContext's texture names.
     */
    public final int id;
    public final String file;

    /** Logical size of the whole image, the quad size. */
    public float width;
    public float height;
    /** Size of the power-of-two sheet the image is uploaded in. */
    public float sheetWidth;
    public float sheetHeight;
    /** Fraction of the sheet the image covers. */
    public float uScale;
    public float vScale;
    /** rows = frames across, columns = frames down. */
    public int rows;
    public int columns;
    /** 32 native-order bytes (8 floats) of UVs per frame. */
    public byte[] data;

    public TextureRegion(int id, String file, float width, float height, int rows, int columns) {
        this.id = id;
        this.file = file;
        this.width = width;
        this.height = height;
        this.rows = rows;
        this.columns = columns;
        // Example: width 300 gives sheetWidth 512 and uScale 300 / 512 ≈ 0.586.
        this.sheetWidth = powerOfTwo(width);
        this.sheetHeight = powerOfTwo(height);
        this.uScale = width / sheetWidth;
        this.vScale = height / sheetHeight;
    }

    public static int powerOfTwo(float size) {
        int p = 1;
        // Sizes of 1 or less give 1; fractions round up, so 100.5 gives 128.
        while (p < size) {
            p <<= 1;
        }
        return p;
    }

    public float getFrameWidth() {
        // Float division, so rows == 0 gives Infinity rather than an exception.
        return width / rows;
    }

    public float getFrameHeight() {
        return height / columns;
    }
}
