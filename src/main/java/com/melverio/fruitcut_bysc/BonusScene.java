/*
 * Scene variant that adds one panel sprite, placed left of and below the clipped frame area using
 * the sizes of two texture regions. The panel's fade restarts through the game context on every
 * restart. It also restarts when a cut fruit's slot is not consumed by the left stack, and when a
 * pending refresh finds a non-empty left stack that is not complete. The panel's physics is
 * stepped after each base update.
 */
package com.melverio.fruitcut_bysc;

import com.melverio.fruitcut_bysc.play.BladeSegment;
import com.melverio.fruitcut_bysc.sprite.FruitSprite;
import com.melverio.fruitcut_bysc.sprite.Sprite;
import com.melverio.game.render.RenderContext;
import com.melverio.game.texture.TextureRegion;

public class BonusScene extends FruitSequenceScene {

    private FruitSprite bonusPanel;

    public BonusScene(GameContext context) {
        super(context);
        final TextureRegion frameRegion = gameContext.textures.getRegion(156);
        float centerX = AssetPaths.screenWidth / 2 - 10.0f - 5.0f;
        float bottomY = AssetPaths.screenHeight / 2 - frameRegion.height - 5.0f;
        float panelX = centerX - (frameRegion.width - 20.0f) / 10.0f + 10.0f;
        TextureRegion panelRegion = gameContext.textures.getRegion(153);
        float spriteX = panelX - panelRegion.width;
        float spriteY = 3 + bottomY - panelRegion.height;
        bonusPanel = new FruitSprite(panelRegion);
        // Example: with centerX 100, a frame width of 220 and a panel width of 40, panelX is 100 -
        // 20 + 10 = 90, so the sprite's left edge lands at 50.
        bonusPanel.setPosition(spriteX, spriteY);
    }

    private void showBonusPanel() {
        gameContext.restartFade(bonusPanel);
    }

    @Override
    public void restart() {
        super.restart();
        showBonusPanel();
    }

    @Override
    public void drawLayers(RenderContext ctx) {
        super.drawLayers(ctx);
        // The panel is drawn here only while inactive. Once active it is drawn through the game
        // context after restartFade.
        if (bonusPanel != null && !bonusPanel.active) {
            bonusPanel.draw(ctx);
        }
    }

    @Override
    public void onFruitCut(Sprite item, BladeSegment segment) {
        juiceRenderer.spawn(item, segment);
        splashEffect.spawnFruit(item, segment);
        item.setGravity(-2.2f);
        // When consume returns false the panel fade is restarted; the base scene ignores this
        // result.
        if (!leftStack.consume(item.slot)) {
            showBonusPanel();
        }
        if (canPrompt()) {
            nextPromptTime = gameTimer.elapsedMillis() + 400;
        }
    }

    @Override
    protected void checkPromptTimer() {
        if (needsRefresh) {
            if (canPrompt()) {
                spawner.update(this);
            } else {
                // Only in this variant does a non-empty stack that is not complete restart the
                // panel fade before its counts are refreshed.
                if (!leftStack.isComplete()) {
                    showBonusPanel();
                }
                leftStack.refreshCounts();
            }
            needsRefresh = false;
        } else {
            if (gameTimer.elapsedMillis() > nextPromptTime) {
                if (canPrompt()) {
                    spawner.update(this);
                    nextPromptTime = Long.MAX_VALUE;
                }
            }
        }
    }

    @Override
    public void update(GameContext context) {
        super.update(context);
        bonusPanel.updatePhysics(context);
    }
}
