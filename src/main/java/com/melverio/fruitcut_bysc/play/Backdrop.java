/*
 * Builds one screen-high quad sprite from texture region 123 and draws it each frame; update does
 * nothing.
 */
package com.melverio.fruitcut_bysc.play;

import com.melverio.fruitcut_bysc.AssetPaths;
import com.melverio.fruitcut_bysc.GameContext;
import com.melverio.fruitcut_bysc.Globals;
import com.melverio.game.scene.Layer;
import com.melverio.game.render.RenderContext;
import com.melverio.game.sprite.QuadSprite;
import com.melverio.game.texture.TextureRegion;

public class Backdrop extends Layer {
    private QuadSprite sprite = null;

    public Backdrop(final GameContext context) {
        super(context);

        TextureRegion asset = Globals.textures
            .getRegion(123);
        // scale to the screen height, but never narrower than the screen
        float imgWidth = AssetPaths.screenHeight / asset.height
            * asset.width;
        if (imgWidth < AssetPaths.screenWidth) {
            imgWidth = AssetPaths.screenWidth;
        }
        // The height is always the screen height, so widening stretches the image only
        // horizontally.
        this.sprite = new QuadSprite(asset, imgWidth,
            AssetPaths.screenHeight);

    }

    public void update(final GameContext context) {
    }

    public void draw(final RenderContext context) {
        this.sprite.draw(context);
    }

}
