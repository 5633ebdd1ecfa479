package com.melverio.game;

import com.melverio.fruitcut_bysc.AssetPaths;

/**
 * The physical screen: pixels per logical unit and the surface size.
 */
public final class Screen {
    /** Pixels per logical unit. */
    public static float scale = 1f;
    /** Surface size in pixels; 0 until known. */
    public static int viewWidth;
    public static int viewHeight;

    private Screen() {
    }

    public static void setSize(int w, int h) {
        viewWidth = w;
        viewHeight = h;
    }

    /** True when the surface is known and differs from the logical size. */
    public static boolean isScaled() {
        // Before setSize runs, viewWidth is 0 and this returns false whatever the logical size.
        return viewWidth != 0 && (viewWidth != AssetPaths.screenWidth || viewHeight != AssetPaths.screenHeight);
    }
}
