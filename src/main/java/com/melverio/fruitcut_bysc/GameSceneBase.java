/*
 * Base for play scenes. It takes shared subsystems from the GameContext, registers itself with
 * them as fruit listener and slice handler on restart and resume, and keeps score, best score and
 * a roundState that subclasses drive. checkTimeThresholds raises the board's gravity as the game
 * timer passes fixed times, and advanceProgress animates the progress bar and ends a round.
 * updateCombo tracks a touch sequence near one screen corner that sends message 8.
 */
package com.melverio.fruitcut_bysc;

import android.view.MotionEvent;

import com.melverio.fruitcut_bysc.motion.FruitSpawner;
import com.melverio.fruitcut_bysc.play.Backdrop;
import com.melverio.fruitcut_bysc.play.FruitEffects;
import com.melverio.fruitcut_bysc.play.FruitListener;
import com.melverio.fruitcut_bysc.play.FruitManager;
import com.melverio.fruitcut_bysc.play.BladeSegment;
import com.melverio.fruitcut_bysc.play.GameHud;
import com.melverio.fruitcut_bysc.play.ParticleSystem;
import com.melverio.fruitcut_bysc.play.SliceHandler;
import com.melverio.fruitcut_bysc.play.SliceManager;
import com.melverio.fruitcut_bysc.sprite.Sprite;
import com.melverio.game.render.RenderContext;
import com.melverio.game.sprite.KeyframeSprite;
import com.melverio.game.texture.TextureRegion;
import com.melverio.game.timer.CountdownTimer;

import java.util.Random;

public abstract class GameSceneBase extends com.melverio.game.Scene
implements SliceHandler, FruitListener{
	
	protected Backdrop effects = null;
	protected ParticleSystem juiceRenderer = null;
	protected FruitManager fruitManager = null;
	protected FruitEffects splashEffect = null;
	protected SliceManager sliceManager = null;
	protected FruitSpawner boardSprites = null;
	protected GameHud scoreDisplay = null;
	
	
	protected int score = 0, bestScore = 0;
	/**
	 * Round phase shared with subclasses. advanceProgress sets 5; subclasses define the other
	 * values.
	 */
	protected int roundState = 0;
	
	/**
	 * Corner-sequence counter for updateCombo, reset by restart and onResume.
	 */
	private int comboCount;
	
	protected Random rnd = new Random();
	
	protected CountdownTimer gameTimer = null;
	protected KeyframeSprite progressBar = null;
	
	protected float comboLimit = 70;
	protected float comboMinimum = 50;
	protected float progressAccumulator = 0;
	
	/**
	 * Corner bounds sit 50 units in from the negative-x and negative-y edges of a screen whose
	 * origin is at its centre.
	 */
	private float leftBound = -AssetPaths.screenWidth/2.0f + 50;
	private float topBound  = -AssetPaths.screenHeight/2.0f + 50;
	
	/**
	 * Elapsed-time thresholds in milliseconds, in ascending order. Entry i pairs with
	 * speedFactors[i], so both arrays must stay the same length.
	 */
	protected static long[] timeThresholds = { 
		37500,
		75000,
		150000,
		225000,
		300000,
		375000,
		450000,
	};
	
	protected long nextThresholdTime = 0;

	protected static float[] speedFactors = {
		-0.9f, -1.0f, -1.1f, -1.2f, -1.3f, -1.4f, -1.5f
	};
	
	/**
	 * Keeps references to subsystems owned by the context, so every scene built from one context
	 * shares them. restart and onResume therefore re-register this scene as listener and handler.
	 */
	public GameSceneBase(GameContext context, int layer) {
		super(context, layer);
		effects = context.backdrop;
		juiceRenderer = context.particleSystem;
		fruitManager = context.fruitManager;
		splashEffect = context.fruitEffects;
		sliceManager = context.sliceManager;
		scoreDisplay = context.gameHud;
		boardSprites = context.fruitSpawner;
		
		score = 0;
		progressAccumulator = 0;
		
		TextureRegion progressRegion = context.textures.getRegion(162);
		progressBar = new KeyframeSprite(progressRegion, AssetPaths.progressFrames, 1.0f);
		gameTimer = context.createCountdown();
	}
	
	/**
	 * Call before a round starts. It re-enables slicing, takes over callbacks, resets the bar,
	 * score and timer, and lays out the board with the starting gravity of -0.8.
	 */
	@Override
	public void restart() {
		comboCount = 0;
		sliceManager.aborted = false;
		sliceManager.disabled = false;
		
		fruitManager.setListener(this);
		sliceManager.setHandler(this);
		
		resetState();
		progressBar.reset();
		float bottom = AssetPaths.screenHeight/2;
		boardSprites.layoutSlots(-0.8f, bottom - 150, bottom - 20, 300, AssetPaths.screenWidth * 0.25f);
        boardSprites.setGravity(-0.8f);
        boardSprites.bottomY = bottom;
		boardSprites.clearActive();
		
		score = 0;
		
		scoreDisplay.setLeftFrame(score);
		scoreDisplay.setBottomFrame(bestScore);
		progressAccumulator = 0;
		roundState = 0;
		gameTimer.restart();
		placeBoard(-0.8f);
		// Zero makes the next checkTimeThresholds scan the table again.
		nextThresholdTime = 0;
	}
	
	protected void placeBoard(float gravity) {
		float bottom = AssetPaths.screenHeight/2;
		boardSprites.layoutSlots(gravity, bottom - 150, bottom - 20, 300, AssetPaths.screenWidth * 0.25f);
        boardSprites.setGravity(gravity);
	}
	
	@Override
	public void updateCombo(float x, float y, int action) {
		if(comboCount <= 10){
			switch (action) {
				case MotionEvent.ACTION_DOWN:
					if(x < leftBound && y < topBound){
					  comboCount += 10;
					}
					break;
	            case MotionEvent.ACTION_UP:
	            case MotionEvent.ACTION_CANCEL:
		            if(comboCount > 9 && x < leftBound && y < topBound){
		                comboCount++;
		            }
					break;
				case MotionEvent.ACTION_MOVE:
		            if(comboCount > 9 && (x > leftBound || y > topBound)){
		                comboCount = 0;
		            }
					break;
			}			
			if(comboCount > 10){
				Globals.sendMessage(8);
			}
		}
	}	
	
	@Override
	public void showHitEffect(int focusIndex, float x, float y) {
        if(focusIndex > 3){
        	splashEffect.spawnParticle(x, y, 152, 30);
        	addScore(10);
        }else if(focusIndex > 2)
        {
           splashEffect.spawnParticle(x, y, 120, 24);
           addScore(5);
        }
	}
	
	/**
	 * Moves frameScale by frameOffset per delta unit and takes the scale from keyframes. Past
	 * frameCount, it accumulates delta in progressAccumulator instead. It sets state 5 and sends
	 * soundId once the accumulator reaches comboLimit (70), or earlier at comboMinimum (50) if no
	 * fruit is visible.
	 */
	protected void advanceProgress(GameContext context, int soundId) {
		float progress = progressBar.frameScale + context.getDeltaSeconds() * progressBar.frameOffset;
		if (progress > progressBar.frameCount){
			if(progressAccumulator >= comboLimit){
				roundState = 5;
				Globals.sendMessage(soundId);
			}else if(progressAccumulator >= comboMinimum){
				//Check if there are no active Fruits
				if(fruitManager.getVisibleCount() == 0){
					roundState = 5;
					Globals.sendMessage(soundId);
				}
			}
			// Added after the checks, so state 5 comes on the frame after the accumulator crosses
			// a limit.
			progressAccumulator += context.getDeltaSeconds();
		}
		else{
			progressBar.frameScale = progress;
			progressBar.scale = progressBar.keyframes[(int)(progress - 1)];
		}
	}
	
	@Override
	public void drawLayers(RenderContext context) {
		effects.draw(context);
		juiceRenderer.draw(context);
		fruitManager.draw(context);
		splashEffect.draw(context);
		sliceManager.draw(context);
        scoreDisplay.draw(context);
	}

	@Override
	public boolean accepts(Sprite frame) {
		return false;
	}

	@Override
	public void resetCombo() {
		// Clears round progress and all fruit. Subclasses extend it to release their own effects.
		progressAccumulator = 0;
		fruitManager.clearAll();
	}

	protected void addScore(int newScore) {
		score += newScore;
		scoreDisplay.start();
	}
	
	@Override
	public void onFruitCut(Sprite fruit, BladeSegment segment) {
		// Adds the cut fruit's subGroup value to the score and starts juice and split effects at
		// the blade segment. The fruit then gets gravity -2.2.
		addScore(fruit.fruit.subGroup);
		scoreDisplay.setLeftFrame(score);
		juiceRenderer.spawn(fruit, segment);
		splashEffect.spawnFruit(fruit, segment);
		fruit.setGravity(-2.2f);
	}
	
	public void setBestScore(int value){
		bestScore = value;
	}
	
	public int getScore(){
		return score;
	}
	
	/**
	 * Scans thresholds from the largest down and applies the first one passed. Example: at 80000
	 * ms, index 1 (75000) sets gravity -1.0 and waits until 150000; past 450000 no further check
	 * runs. Before 37500 nothing matches, so the scan repeats each frame.
	 */
	protected void checkTimeThresholds(GameContext context){
		long elapsedTime = gameTimer.elapsedMillis();
		if(elapsedTime > nextThresholdTime){
			int maxIndx = timeThresholds.length-1;
			for(int index = maxIndx; index >= 0; index--){
				if(elapsedTime > timeThresholds[index]){
					placeBoard(GameSceneBase.speedFactors[index]);
					if(index == maxIndx){
						nextThresholdTime = Long.MAX_VALUE;
					}
					else{
					    nextThresholdTime = timeThresholds[index + 1];
					}
					return;
				}
			}
		}
	}
	
	public int getBestScore(){
		return bestScore;
	}
	
	@Override
	public void onResume()
	{
		// Re-registers this scene with the shared managers and clears any partial corner sequence.
		super.onResume();
		sliceManager.setHandler(this);
		fruitManager.setListener(this);
		comboCount = 0;
	}
}
