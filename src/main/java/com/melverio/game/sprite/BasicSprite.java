/*
 * QuadSprite with an extra public offset field; both constructors pass their arguments unchanged
 * to QuadSprite.
 */
package com.melverio.game.sprite;

import com.melverio.fruitcut_bysc.TextureTable;
import com.melverio.game.texture.TextureRegion;

public class BasicSprite extends QuadSprite{

    public float offset = 0;

    public BasicSprite(TextureTable textures, int index) {
        super(textures, index);
    }

    public BasicSprite(TextureRegion region) {
        super(region);
    }
}
