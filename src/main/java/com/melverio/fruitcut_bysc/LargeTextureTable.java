package com.melverio.fruitcut_bysc;

import android.content.res.Resources;

/**
 * The texture table of the large image set; only the folder differs.
 */
public class LargeTextureTable extends TextureTable {

    /**
     * Loads exactly like TextureTable; only folder and count select the set.
     */
    public LargeTextureTable(Resources res, String folder, int count) {
        super(res, folder, count);
    }
}
