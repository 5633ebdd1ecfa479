/*
 * IndexFiller whose fill does nothing, shared through the static INSTANCE.
 */
package com.melverio.game.sprite;

public class NoOpBatch extends IndexFiller{

    public static NoOpBatch INSTANCE = new NoOpBatch();

    @Override
    public void fill(int[] indices, int startIndex, int count) {
    }
}
