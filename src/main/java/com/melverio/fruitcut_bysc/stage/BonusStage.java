/*
 * Sets up a four-plate bonus round drawn over the backdrop with a banner and a ribbon, and relies
 * on BaseStage for the grow, cut and launch cycle. Each start attaches fruit types 3, 5, 0 and 2
 * to the plates from left to right. It also aims the blade at the left plate, which is the
 * fallback target for touches.
 */
package com.melverio.fruitcut_bysc.stage;

import com.melverio.fruitcut_bysc.AssetPaths;
import com.melverio.fruitcut_bysc.GameContext;
import com.melverio.game.render.RenderContext;
import com.melverio.game.sprite.BaseSprite;
import com.melverio.game.sprite.DualSprite;
import com.melverio.game.sprite.QuadSprite;

public class BonusStage extends BaseStage {
    private DualSprite leftSprite = null;
    private DualSprite centerSprite = null;
    private DualSprite rightSprite = null;
    private DualSprite farRightSprite = null;

    private QuadSprite banner = null;
    private BaseSprite ribbon = null;

    /**
     * Shared x offset for the four plates; their positions are relative to it, so the left plate
     * sits at -79.
     */
    private float originX = -89;
    private float originY = 0;


    public BonusStage(GameContext context, int id) {
        super(context, id);
        banner = new QuadSprite(context.textures, 150);
        banner.applyAnchor(0, 0);
        banner.setPosition(-AssetPaths.screenWidth / 2 + -5, -AssetPaths.screenHeight / 2);

        ribbon = new QuadSprite(director.textures, 132);
        ribbon.setPosition(0, 80);

        leftSprite = createSprite(81, 115, 119);
        leftSprite.frontScale = 1.2f;
        leftSprite.setPosition(originX + 10, originY);
        leftSprite.setTailPosition(0, -32, -20);
        leftSprite.setOrigin(-3, 20, -2.2f);
        leftSprite.angle = 2;

        centerSprite = createSprite(82, 116, 157);
        centerSprite.setPosition(originX + 108f, originY - 93);
        centerSprite.setTailPosition(0, -38, 0);
        centerSprite.setOrigin(4, 25, -2.2f);
        centerSprite.angle = -2;

        rightSprite = createSprite(83, 118, 141);
        rightSprite.frontScale = 1.1f;
        rightSprite.setPosition(originX + 166f, originY + 20);
        rightSprite.setTailPosition(0, -30, 10);
        rightSprite.setOrigin(3.5f, 18, -2.2f);
        rightSprite.angle = 2;
        // The two right plates are not dirty. Touches can snap the blade onto them, but
        // BaseStage.accepts rejects their fruit.
        rightSprite.dirty = false;

        farRightSprite = createSprite(79, 117, 139);
        farRightSprite.frontScale = 1.1f;
        farRightSprite.setPosition(originX + 250, originY - 75);
        farRightSprite.setTailPosition(0, -30, 20);
        farRightSprite.setOrigin(3.5f, 18, -2.2f);
        farRightSprite.angle = 2;
        farRightSprite.dirty = false;

        // Touches that hit no plate anchor the blade on the left plate.
        defaultIndex = 0;
        items = new DualSprite[]{
                leftSprite, centerSprite, rightSprite, farRightSprite
        };
    }

    @Override
    public void start() {
        // The base start runs first, so old fruit is cleared before new fruit is attached.
        super.start();

        blade.setAnchor(leftSprite.posX, leftSprite.posY);
        attachFruit(leftSprite, 3);
        attachFruit(centerSprite, 5);
        attachFruit(rightSprite, 0);
        attachFruit(farRightSprite, 2);
        // Scales are reset after attaching, so each fruit starts at the plate's old scale and
        // picks up minScale on the first growing update.
        resetSprites();
        phase = 0;
    }

    @Override
    public void draw(RenderContext g) {
        // The backdrop, banner and ribbon are drawn under the plates and fruit that BaseStage
        // draws.
        background.draw(g);
        banner.draw(g);
        ribbon.draw(g);

        super.draw(g);
    }
}
