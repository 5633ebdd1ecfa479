/*
 * A single callback that hands a Sprite to onFruitReleased.
 */
package com.melverio.fruitcut_bysc.play;

import com.melverio.fruitcut_bysc.sprite.Sprite;

public interface FruitListener {
    void onFruitReleased(Sprite sprite);
}
