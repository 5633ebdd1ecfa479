package com.melverio.fruitcut_bysc;

import android.content.res.Resources;

/**
 * The texture table of the large image set; only the folder differs.
 */
public class LargeGameContext extends GameContext {

    public LargeGameContext(Resources res, String folder, int count) {
        super(res, folder, count);
    }
}
