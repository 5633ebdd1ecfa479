/*
 * Hook that TiledSprite.setIndices calls with the frame array, start offset and count before it
 * rewrites texture coordinates.
 */
package com.melverio.game.sprite;

public abstract class IndexFiller {
    protected int[] indices = null;

    public abstract void fill(int[] data, int offset, int me);

}
