/*
 * SliceManager skips sprites for which accepts returns true, calls onFruitCut for each cut, and
 * calls tick every update.
 */
package com.melverio.fruitcut_bysc.play;

import com.melverio.fruitcut_bysc.GameContext;
import com.melverio.fruitcut_bysc.sprite.Sprite;

public interface SliceHandler {
    boolean accepts(Sprite sprite);

    void onFruitCut(Sprite sprite, BladeSegment segment);

    default void tick(GameContext context) {
    }
}
