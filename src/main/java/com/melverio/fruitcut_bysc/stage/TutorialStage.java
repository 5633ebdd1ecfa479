/*
 * Sets up a three-plate tutorial round over the backdrop plus an extra picture, and leaves the
 * grow, cut and launch cycle to BaseStage. Each start gives the plates fruit types 0, 5 and 3 from
 * left to right and aims the blade at the center plate.
 */
package com.melverio.fruitcut_bysc.stage;

import com.melverio.fruitcut_bysc.GameContext;
import com.melverio.game.render.RenderContext;
import com.melverio.game.sprite.DualSprite;
import com.melverio.game.sprite.QuadSprite;

public class TutorialStage extends BaseStage {
    protected DualSprite leftSprite = null;
    protected DualSprite centerSprite = null;
    protected DualSprite rightSprite = null;
    protected QuadSprite backdrop = null;

    private float offsetX = 0;
    private float baseY = -90;


    public TutorialStage(GameContext context, int id) {
        super(context, id);

        backdrop = new QuadSprite(context.textures, 131);
        backdrop.setPosition(0, 40);

        leftSprite = createSprite(17, 117, 128);
        leftSprite.frontScale = 0.95f;
        // The side plates sit 150 units to either side of the center and 44 higher in y, at -46
        // against -90.
        leftSprite.setPosition(offsetX - 150, baseY + 44);
        leftSprite.setTailPosition(0, -25, -20);
        leftSprite.setOrigin(-3, 20, -2.2f);
        leftSprite.angle = 2;

        centerSprite = createSprite(18, 116, 135);
        centerSprite.setPosition(offsetX, baseY);
        centerSprite.setTailPosition(0, -38, 0);
        centerSprite.setOrigin(4, 25, -2.2f);
        centerSprite.angle = -2;

        rightSprite = createSprite(19, 115, 133);
        rightSprite.frontScale = 1.2f;
        rightSprite.setPosition(offsetX + 150, baseY + 44);
        rightSprite.setTailPosition(0, -32, 20);
        rightSprite.setOrigin(3.5f, 18, -2.2f);
        rightSprite.angle = 2;

        items = new DualSprite[]{
                leftSprite, centerSprite, rightSprite
        };
        // Touches that hit no plate anchor the blade on the center plate.
        defaultIndex = 1;
        phase = 0;
    }

    @Override
    public void start() {
        super.start();

        blade.setAnchor(centerSprite.posX, centerSprite.posY);
        attachFruit(leftSprite, 0);
        attachFruit(centerSprite, 5);
        attachFruit(rightSprite, 3);
        // Runs after attachFruit, so each fruit takes minScale from its plate on the first growing
        // update.
        resetSprites();
        phase = 0;
    }

    @Override
    public void draw(RenderContext g) {
        background.draw(g);
        backdrop.draw(g);

        super.draw(g);
    }
}
