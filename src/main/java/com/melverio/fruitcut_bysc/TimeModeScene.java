/*
 * A timed game scene. A countdown starting at 100 seconds drives play, and fruit spawns in batches
 * as elapsed time builds up. When time runs out, the scene moves to state 4, where updates
 * continue without spawning while a progress bar advances. restart resets the countdown, the game
 * timer and the progress bar, then spawns an opening round.
 */
package com.melverio.fruitcut_bysc;

import com.melverio.fruitcut_bysc.sprite.Sprite;
import com.melverio.game.render.RenderContext;
import com.melverio.game.sprite.base.SpriteTimer;
import com.melverio.game.texture.TextureRegion;

public class TimeModeScene extends GameSceneBase {
    
    private SpriteTimer timer = null;
	/**
	 * The round length in seconds, used to start the countdown in both the constructor and
	 * restart.
	 */
	private int points = 0;
	protected float spawnElapsed = 0;
    
    public TimeModeScene(GameContext gameContext) {
        super(gameContext, 82);
        
        TextureRegion digits = Globals.textures.getRegion(137);
        timer = new SpriteTimer(digits, -1.5f, 8);
        timer.setSeparator(10);
        timer.setPosition(AssetPaths.screenWidth / 2 - 5, AssetPaths.screenHeight / 2 - 10);
        timer.setAnchor(-1f, -1f);
        points = 100;
        timer.setSeconds(points);
    }

    @Override
    public void restart() {
    	super.restart();

    	points = 100;

        progressBar.reset();
		timer.setSeconds(points);
		// gameTimer has to be reset along with the display, because update reads the time left
		// from gameTimer and not from this field.
		gameTimer.setDuration(points);
        
        boardSprites.spawnRound(1);
    }

    @Override
    public void drawLayers(RenderContext render) {
        super.drawLayers(render);
        timer.draw(render);
        
        // The progress bar is drawn only in states 4 and 5.
        if (roundState == 4 || roundState == 5) {
        	progressBar.draw(render);
        }
    }
    
    @Override
    public void resetCombo() {
    	super.resetCombo();
    	// Besides the base reset, this drops every active juice and splash effect.
    	juiceRenderer.releaseAll();
        splashEffect.releaseAll();
    }
    
    @Override
    public void onFruitReleased(Sprite sprite) {
    }
    
    protected void spawnFruits(GameContext gameContext) {
        spawnElapsed += gameContext.getDeltaSeconds();
        
		final int limit = 6;
            if (spawnElapsed > 40) {
                // Subtracts 40 instead of zeroing, so the remainder carries over and spawn spacing
                // does not drift; for example, 41.5 becomes 1.5.
                spawnElapsed -= 40;

                int maxFruits = limit - 2;
				// maxFruits ends up between 4 and 6, and nextInt(3) picks one of three spawn
				// patterns with equal odds.
				maxFruits = rnd.nextInt(3) + 4;
				switch (rnd.nextInt(3)) {
				case 0:
					boardSprites.spawnRandomMix(maxFruits);
					break;
				case 1:
					boardSprites.spawnRound(rnd.nextInt(4) + 1);
					break;
				case 2:
					boardSprites.spawnSpread(rnd.nextInt(2) + 1);
					break;
				}
            }
    }
    
    @Override
    public void update(GameContext context) {
        checkTimeThresholds(context);
        if(score > bestScore) {
            scoreDisplay.setBottomFrame(score);
        }
        
        // This local shadows the points field, which update never changes.
        int points = 0;
        
        switch (roundState) {
        case 0:
            scoreDisplay.setLeftFrame(score);
            sliceManager.update(context);
            effects.update(context);
            juiceRenderer.update(context);
            boardSprites.update(context);
            fruitManager.update(context);
            splashEffect.update(context);
            scoreDisplay.update(context);

            long remaining = gameTimer.remainingMillis();
            // Rounds up, so 1200 ms left shows 2 and 1 ms left shows 1; the display reaches 0 only
            // when no time is left.
            if(remaining > 0) points = (int)Math.ceil(remaining/1000f);
            else points = 0;
            timer.setSeconds(points);

            spawnFruits(context);
            // On timeout the scene leaves state 0 and marks slicing as aborted. The sound plays
            // once, because state 4 never returns here.
            if(points <= 0) {
                progressBar.reset();
                roundState = 4;
                sliceManager.aborted = true;
                Globals.sounds.playSound(16);
            }
            break;
        case 4:
            scoreDisplay.setLeftFrame(score);
            sliceManager.update(context);
            effects.update(context);
            juiceRenderer.update(context);
            fruitManager.update(context);
            splashEffect.update(context);
            scoreDisplay.update(context);

            // Runs the same updates as state 0, minus boardSprites and spawning, while the
            // progress bar advances.
            advanceProgress(context, 131);
            break;
            
        }
    }
}
