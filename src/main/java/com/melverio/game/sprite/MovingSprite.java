/*
 * Quad sprite made from one texture region, with a public speed field starting at 10; draw just
 * defers to QuadSprite.
 */
package com.melverio.game.sprite;

import com.melverio.game.render.RenderContext;
import com.melverio.game.texture.TextureRegion;

public class MovingSprite extends QuadSprite {
    public float speed = 10;

    public MovingSprite(TextureRegion region) {
        super(region);
    }
    
    @Override
    public void draw(RenderContext rc) {
        super.draw(rc);
    }
}
