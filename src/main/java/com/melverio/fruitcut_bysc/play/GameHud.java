/*
 * Draws the in-game HUD: two rows, each a sprite followed by a BatchBase whose value comes from
 * setLeftFrame or setBottomFrame, translated together to one corner. A pause icon is also drawn,
 * untranslated, whenever the game is not paused. update counts the top sprite's remaining time
 * down by the frame time and copies the pause flag into hidden, which both draw and drawOverlay
 * check.
 */
package com.melverio.fruitcut_bysc.play;

import com.melverio.fruitcut_bysc.AssetPaths;
import com.melverio.fruitcut_bysc.GameContext;
import com.melverio.fruitcut_bysc.Globals;
import com.melverio.game.scene.Layer;
import com.melverio.game.render.RenderContext;
import com.melverio.game.sprite.QuadSprite;
import com.melverio.game.sprite.TimedSprite;
import com.melverio.game.sprite.base.BatchBase;
import com.melverio.game.texture.TextureRegion;

public class GameHud extends Layer {

    private BatchBase leftSprite = null;
    private TimedSprite topSprite = null;
    private QuadSprite middleSprite = null;
    private BatchBase bottomSprite = null;

    private float topY = -15f;
    private float middleY = -40f;

    private QuadSprite pauseIcon = null;
    private boolean hidden;
    /**
     * For an 800x480 screen, the rows are shifted to (-402, 234), with the rows themselves at y
     * -15 and -40 below that point.
     */
    private float offsetX = -AssetPaths.screenWidth / 2 - 2;
    private float offsetY = AssetPaths.screenHeight / 2 - 6;

    public GameHud(final GameContext context) {
        super(context);

        this.topSprite = new TimedSprite(Globals.textures, 129, 3.0f, 1.2f);
        // Puts the top sprite's center half its width right of x = 5, so the row begins near the
        // HUD's left edge.
        this.topSprite.setPosition(5.0f + topSprite.getWidth() / 2, this.topY);
        this.topSprite.scale = 0.9f;
        this.topSprite.reset();

        TextureRegion asset = Globals.textures.getRegion(137);
        this.leftSprite = new BatchBase(asset, -1.5f, 10);
        // The first BatchBase starts at the top sprite's width, on the same row.
        this.leftSprite.setPosition(topSprite.getWidth(), this.topY);
        this.leftSprite.setAnchor(0, -0.5f);

        this.middleSprite = new QuadSprite(Globals.textures, 161);
        this.middleSprite.setPosition(3.0f, this.middleY);
        this.middleSprite.applyAnchor(0.0f, -0.5f);

        asset = Globals.textures.getRegion(138);
        this.bottomSprite = new BatchBase(asset, -1, 10);
        // Likewise, the second BatchBase follows the middle sprite on the lower row.
        this.bottomSprite.setPosition(this.middleSprite.getWidth(), this.middleY);

        this.bottomSprite.setAnchor(0, -0.5f);

        asset = Globals.textures.getRegion(140);
        this.pauseIcon = new QuadSprite(asset);
        this.pauseIcon.applyAnchor(0, 0f);
        // The icon is anchored at (0, 0) and drawn after the matrix is popped, so it sits at
        // (-w/2, -h/2) in screen space, outside the HUD offset.
        this.pauseIcon.setPosition(-AssetPaths.screenWidth / 2f, -AssetPaths.screenHeight / 2f);
    }

    public void start() {
        this.topSprite.start();
    }

    public void setLeftFrame(final int index) {
        this.leftSprite.setValue(index);
    }

    public void update(final GameContext context) {
        // count the timer down by the frame time
        this.topSprite.remaining -= context.getDeltaSeconds();
        this.hidden = context.isPaused();
    }

    @Override
    public void draw(final RenderContext context) {
        // The push and pop keep the HUD translation away from the pause icon and from layers drawn
        // later.
        context.gl.glPushMatrix();
        context.gl.glTranslatef(this.offsetX, this.offsetY, 0);
        
        this.middleSprite.draw(context);
        this.bottomSprite.draw(context);
        this.leftSprite.draw(context);
        this.topSprite.draw(context);
        
        context.gl.glPopMatrix();
        if (!this.hidden) {
            this.pauseIcon.draw(context);
        }
    }

    public void setBottomFrame(final int index) {
        this.bottomSprite.setValue(index);
    }

    public void syncVisibility(final GameContext context) {
        this.hidden = context.isPaused();
    }

    public void drawOverlay(final RenderContext context) {
        if (!this.hidden) {
            this.pauseIcon.draw(context);
        }
    }
}
