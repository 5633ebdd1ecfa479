package com.melverio.fruitcut_bysc;

/**
 * Texture ids of each fruit set: _A the splash frames, _B the juice stains (at least three).
 */
public class TextureIds {
    /**
     * Each id indexes TextureTable's regions, so it must be below the table's count and be listed
     * in textures.txt.
     */
    public static final int[] SET1_A = { 3, 4, 5 };
    public static final int[] SET1_B = { 6, 7, 8 };
    public static final int[] SET2_A = { 9, 10, 11 };
    public static final int[] SET2_B = { 12, 13, 14 };
    public static final int[] SET3_A = { 15, 16, 17 };
    public static final int[] SET3_B = { 18, 19, 20 };
    public static final int[] SET4_A = { 21, 22, 23 };
    public static final int[] SET4_B = { 24, 25, 26 };
    public static final int[] SET5_A = { 27, 28, 29 };
    public static final int[] SET5_B = { 30, 31, 32 };
    public static final int[] SET6_A = { 33, 34, 35 };
    public static final int[] SET6_B = { 36, 37, 38 };
}
