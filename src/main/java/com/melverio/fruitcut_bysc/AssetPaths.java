package com.melverio.fruitcut_bysc;

/**
 * Logical screen size, asset names and the fixed tables the game reads. The screen fields are set
 * by setDeviceSize before any context is built.
 */
public class AssetPaths {

    /** Logical screen size; 800x480 when the longest device side is at least 480, else 480x320. */
    public static int screenWidth = 800;
    public static int screenHeight = 480;

    /** The longest side of the device screen, in pixels. */
    public static int maxSide = 800;

    /** Fruit model files in assets: the nine fruits, then the bomb. */
    public static String fruitsPath1 = "fruits.dat";
    /**
     * The bomb model is loaded from a file separate from the nine fruits.
     */
    public static String fruitsPath2 = "bomb.dat";

    /** Milliseconds a blade segment lives. */
    public static long segmentLifetime = 150;

    /** Scale keyframes of the round-over banner, indexed frameScale - 1. */
    public static float[] progressFrames = {
            0.2f, 0.5f, 0.8f, 1.1f, 1.3f, 1.2f, 1.05f, 0.95f, 1.0f, 1.0f, 1.0f, 1.0f };

    /** Scale keyframes of the bonus gauge, indexed frameScale - 1. */
    public static float[] keyframeTable = {
            0.2f, 0.5f, 0.8f, 1.1f, 1.2f, 1.1f, 1.0f, 1.0f };

    /** Fruit 0..8 to its frame in the fruit-icon strip (texture 147). */
    public static int[] rowIndices = { 0, 1, 2, 3, 4, 5, 6, 7, 8 };
    /**
     * This is the same identity mapping as rowIndices: fruit n uses frame n.
     */
    public static int[] iconIndices = { 0, 1, 2, 3, 4, 5, 6, 7, 8 };

    /** Distinct fruit values dealt out by FruitData.fillShuffledDigits. */
    public static int[] poolValues = { 0, 1, 2, 3, 4, 5, 6, 7, 8 };

    /** Model slots a random fruit is drawn from. */
    public static int[] fruitTypes = { 0, 1, 2, 3, 4, 5, 6, 7, 8 };

    /**
     * Records the device size and picks the logical screen from its longest side.
     */
    public static void setDeviceSize(int width, int height) {
        // For example, 1280x720 gives maxSide 1280 and an 800x480 screen. Exactly 480 also gives
        // 800x480, while 320x240 gives 480x320.
        maxSide = Math.max(width, height);
        if (maxSide >= 480) {
            screenWidth = 800;
            screenHeight = 480;
        } else {
            screenWidth = 480;
            screenHeight = 320;
        }
    }
}
