/*
 * Runs one round of the classic mode as a per-frame state machine on roundState. In state 0 fruit
 * spawns in waves, and each released fruit that is neither done nor flashing costs one of three
 * lives and leaves a short-lived marker sprite where it fell. Cutting a sprite whose isDone() is
 * true stops slicing and plays states 1 to 3: a random segment trail grows, a full-screen flash
 * fades in, the board is cleared and the flash fades out. Losing the last life or finishing that
 * sequence leads to state 4, where advanceProgress runs the progress bar until it sets state 5.
 */
package com.melverio.fruitcut_bysc;

import com.melverio.fruitcut_bysc.play.FruitListener;
import com.melverio.fruitcut_bysc.play.BladeSegment;
import com.melverio.fruitcut_bysc.play.SliceHandler;
import com.melverio.fruitcut_bysc.sprite.Sprite;
import com.melverio.game.render.RenderContext;
import com.melverio.game.collect.CacheableQueue;
import com.melverio.game.sprite.BasicSprite;
import com.melverio.game.sprite.FadingSprite;
import com.melverio.game.sprite.SegmentStrip;
import com.melverio.game.sprite.PartialBatch;

import java.util.Iterator;

public class ClassicGameScene extends GameSceneBase
implements SliceHandler, FruitListener{
	private PartialBatch bladeSprite = null;
	/**
	 * Marker sprites now on screen. This queue and spritePool are only touched inside
	 * synchronized(activeSprites), since the update and draw paths both walk them.
	 */
	private CacheableQueue activeSprites = null;
	/**
	 * Hidden BasicSprites kept for reuse by spawnSprite, so a marker is not allocated each time a
	 * life is lost.
	 */
	private CacheableQueue spritePool = null;
	
	/**
	 * Remaining lives. restart and onFruitReleased keep bladeSprite's visible count equal to it.
	 */
	private int lives = 3;
	private SegmentStrip trailEmitter = null;
	private int fruitsPerBurst = 10;
	private float maxSpeed = 6;
	private float launchSpeed = 200;
	private float drag = 0.06f;
	private float gravity = 0.004f;
	private float spawnRange = 60;
	/**
	 * Segment buffer sized for fruitsPerBurst segments. spawnTrail refills it in place, so
	 * fruitsPerBurst must not grow beyond the size allocated in the constructor.
	 */
	private float[] trailPoints = null;
	private FadingSprite flash = null;	
	private float trailLength = 12;
	private float phaseSpeed = 0.1f;
	/**
	 * Accumulated delta for spawnFruits. 40 is subtracted rather than zeroed, so the remainder
	 * carries into the next wave.
	 */
	protected float spawnTimer = 0;
	/**
	 * Early-game flag for the batch case of spawnFruits. restart sets it true, and spawnFruits
	 * clears it once 60000 ms have elapsed.
	 */
	protected boolean bonusEnabled = true;
	
	public ClassicGameScene(GameContext context){
		super(context, 81);
		bladeSprite = new PartialBatch(context.textures.getRegion(130), -2, 3);
		bladeSprite.setAnchor(-1, -1);
		bladeSprite.setPosition(AssetPaths.screenWidth/2 - 5, AssetPaths.screenHeight/2 - 10);        
        trailPoints = SegmentStrip.allocateSegments(fruitsPerBurst);        
        trailEmitter = new SegmentStrip(trailPoints, 0);
        // The tuning fields are copied into the strip once, here, so changing them later has no
        // effect on trailEmitter.
        trailEmitter.baseLength = spawnRange;
        trailEmitter.waveFactor = gravity;
        trailEmitter.angle = drag;
        trailEmitter.heightScale = launchSpeed;
        
        flash = new FadingSprite(1,1,1,0.0f, AssetPaths.screenWidth, AssetPaths.screenHeight);
        activeSprites = new CacheableQueue(10);
        spritePool = new CacheableQueue(10);
		lives = 3;
	}
	
	/**
	 * Hides every active marker, moves it to the pool and zeroes its countdown. Used when
	 * resetCombo wipes the board and under the full flash in state 2.
	 */
	private void recycleSprites(){
		synchronized(activeSprites)
		{
			Iterator<BasicSprite> iter = activeSprites.iterator();
			while (iter.hasNext()) {
				BasicSprite sprite = iter.next();
				sprite.visible = false;
				spritePool.add(sprite);
				iter.remove();
				sprite.offset = 0;
			}
		}
	}
	
	@Override
	public void restart() {
		super.restart();
		lives = 3;
		// Shows all three life pieces again; otherwise the count from the last round would stay on
		// screen.
		bladeSprite.setVisibleCount(lives);
		bonusEnabled = true;
	}
		
	@Override
	public void drawLayers(RenderContext context) {
		super.drawLayers(context);
		drawSprites(context);
		// States 1 and 2 draw the trail, states 2 to 5 the flash overlay, and states 4 and 5 the
		// progress bar. State 0 adds nothing beyond the base layers and markers.
		switch(roundState){
		case 1:
			trailEmitter.draw(context);
			break;
		case 2:
			trailEmitter.draw(context);
			flash.draw(context);
			break;			
		case 3:
			flash.draw(context);
			break;
		case 4:
			progressBar.draw(context);
			flash.draw(context);
			break;
		case 5:
			progressBar.draw(context);
			flash.draw(context);
			break;
		}
	}
	
	@Override
	public void resetCombo() {
		fruitManager.stopAllSounds();
		super.resetCombo();
		juiceRenderer.releaseAll();
		splashEffect.releaseAll();
		recycleSprites();
	}
	
	/**
	 * Takes a marker from the pool if one is free, else builds one at half scale near the bottom
	 * edge; pooled markers keep that y. It places the marker at x and gives it a countdown of 10,
	 * which updateSprites lowers.
	 */
	public void spawnSprite(float x){
		synchronized(activeSprites)
		{
		    BasicSprite sprite = null;
		    if(spritePool.size() > 0){
			    sprite = (BasicSprite)spritePool.removeLast();
		    }
		    if(sprite == null){
		    	sprite = new BasicSprite(Globals.textures, 122);
		        sprite.scale = 0.5f;
		        sprite.posY = (-AssetPaths.screenHeight)/2 + 16;
		    }
		    sprite.posX = x;
		    sprite.finished = false;
		    sprite.visible = true;
		    sprite.offset = 10;
		    activeSprites.add(sprite);
		}
	}

	@Override
	public void onFruitReleased(Sprite fruit) {
		if(fruit.isDone()){
            GameActivity.stopSound(fruit.frame);
            fruit.frame = 0;
		}
		else if(fruit.flashing == false)
		{
			// Example: with 1 life left, this drops lives to 0, so the branch below hides every
			// piece and sets roundState to 4 without waiting for update.
			lives--;
			// Sound and marker happen only while playing; in later states a release still costs a
			// life, silently.
			if(roundState == 0){
                fruitManager.stopAllSounds();
				Globals.sounds.playSound(15);
				spawnSprite(fruit.getPosX());
			}
			if(lives <= 0){
				// Resets the flash to transparent before state 4, which keeps lowering its alpha
				// each frame.
				flash.fillAlpha = 0.0f;
				lives = 0;
				bladeSprite.setVisibleCount(0);
				if(roundState == 0){
				    Globals.sounds.playSound(16);
			    }
				roundState = 4;
			}
			else
			{
			    bladeSprite.setVisibleCount(lives);
			}
		}
	}
	
	@Override
	public void onFruitCut(Sprite sprite, BladeSegment segment) {
		if(sprite.isDone()){
			trailEmitter.setPosition(sprite.getPosX(), sprite.getPosY());
			sliceManager.aborted = true;
			sliceManager.disabled = true;
			sliceManager.clearAll();
			spawnTrail();
			fruitManager.stopAllSounds();
			roundState = 1;
			Globals.sendMessage(42);
			Globals.sounds.playSound(17);
		}
		else{
		    super.onFruitCut(sprite, segment);
		}
	}

	/**
	 * Advances marker countdowns by the frame delta. A marker hidden by drawSprites goes back to
	 * the pool here, so hiding happens in draw and recycling one update later.
	 */
	public void updateSprites(GameContext context){
        synchronized(activeSprites)
        {
			Iterator<BasicSprite> iter = activeSprites.iterator();
			while (iter.hasNext()) {
				BasicSprite sprite = iter.next();
				if(!sprite.visible){
					spritePool.add(sprite);
					iter.remove();
				}
				// Example: a marker spawned with offset 10 is marked finished once 10 units of
				// delta have passed, and drawSprites hides it after its next draw.
				sprite.offset -= context.getDeltaSeconds();
				if(sprite.offset <= 0){
					sprite.finished = true;
				}
			}
        }
	}
	
	/**
	 * Draws the life pieces first, then each marker. A marker whose countdown ran out is drawn
	 * once more and then hidden.
	 */
	protected void drawSprites(RenderContext renderContext) {
		bladeSprite.draw(renderContext);
		synchronized(activeSprites)
		{
		    final int total = activeSprites.size();
		    for (int i = 0; i < total; i++) {
			    BasicSprite sprite = (BasicSprite)activeSprites.get(i);
			    sprite.draw(renderContext);
				if(sprite.visible && sprite.finished){
					sprite.visible = false;
				}
				
		    }
        }
	}
	
	/**
	 * Builds fruitsPerBurst segments. Each gets a random angle in [0, 360) and starts where the
	 * previous one ended, with x advancing by a random step below maxSpeed.
	 */
	public void spawnTrail(){
		int currentIndex = 0;
		float currentX = 0.0f;
		for(int i = 0; i < fruitsPerBurst; ++i){
			float angle = rnd.nextFloat() * 360;
			float distance = rnd.nextFloat() * maxSpeed;
			// About 30 percent of steps shrink to below 0.3 of maxSpeed, which gives uneven
			// spacing.
			if(rnd.nextFloat() < 0.3f){
				distance = rnd.nextFloat() * maxSpeed * 0.3f;				
			}
            // putPair writes x and angle at currentIndex and returns the next free index, which
            // setSegments then uses as the count.
            currentIndex = SegmentStrip.putPair(trailPoints, currentIndex, currentX, angle);
            currentX += distance;
        } 
		trailEmitter.setSegments(trailPoints, currentIndex);
	}

	@Override
	public void update(GameContext context) {
		checkTimeThresholds(context);
		// Once the score passes the best, the best display follows the live score.
		if(score > bestScore){
			scoreDisplay.setBottomFrame(score);
		}
		switch(roundState){
		// Normal play: all subsystems update and fruit spawns. The lives check below moves to
		// state 4 with a reset bar and aborted slicing.
		case 0:
			scoreDisplay.setLeftFrame(score);
		    sliceManager.update(context);
		    effects.update(context);
			juiceRenderer.update(context);
			boardSprites.update(context);
			fruitManager.update(context);
			splashEffect.update(context);
			scoreDisplay.update(context);
			spawnFruits(context);
			updateSprites(context);
			if(lives <= 0){
				progressBar.reset();
				roundState = 4;
			    sliceManager.aborted = true;
			}
			break;
		case 1: 
			 // The trail grows for trailLength (12) units of delta before the flash begins.
			 trailEmitter.progress += context.getDeltaSeconds();
			 if(trailEmitter.progress >= trailLength){
				 roundState = 2;
                 flash.fillAlpha = 0;
			 }
			 break;
		case 2:
			trailEmitter.progress += context.getDeltaSeconds();
			// Fades in at phaseSpeed per delta unit, so from alpha 0 it reaches 1 after 10 units.
			float alpha = flash.fillAlpha + phaseSpeed * context.getDeltaSeconds();
			if(alpha >= 1.0f)
			{
				// At full alpha the whole board is wiped under the flash, message 40 is sent and
				// state 3 starts the fade-out.
				flash.setAlpha(1.0f);
				//Clear Board
				fruitManager.clearAll();
		        juiceRenderer.releaseAll();
		        splashEffect.releaseAll();
		        sliceManager.clearAll();
		        recycleSprites();
		        Globals.sendMessage(40);
				roundState = 3;
			}
			else{
                flash.setAlpha(alpha);
			}
			break;
		case 3:
			// Fade-out: from 1 the alpha drops below 0.3 after a little over 7 units. State 4 then
			// starts with a reset bar and slicing aborted.
			alpha = flash.fillAlpha - phaseSpeed * context.getDeltaSeconds();
			flash.setAlpha(alpha);
			if(alpha < 0.3){
                progressBar.reset();
                roundState = 4;
			    sliceManager.aborted = true;
			}
            break;	
		// Results phase: existing fruit and effects keep moving but nothing new spawns. The flash
		// keeps fading, and advanceProgress sets state 5, which update leaves idle.
		case 4:
			scoreDisplay.setLeftFrame(score);
		    sliceManager.update(context);
		    effects.update(context);
			juiceRenderer.update(context);
			fruitManager.update(context);
			splashEffect.update(context);
			scoreDisplay.update(context);
	        alpha = flash.fillAlpha - phaseSpeed * context.getDeltaSeconds();
			flash.setAlpha(alpha);
			advanceProgress(context, 35);
			break;
		}
	}
	
	/**
	 * Each time spawnTimer exceeds 40, one of four wave patterns is picked with equal chance.
	 */
	protected void spawnFruits(GameContext context){
		spawnTimer += context.getDeltaSeconds();
		if (spawnTimer > 40) {
			// Example: with a delta of 16 per frame the timer reads 48 after three frames, a wave
			// spawns and 8 carries over.
			spawnTimer -= 40;
            int mixCount = 4 + rnd.nextInt(3); //4-6

            switch(rnd.nextInt(4)){
                case 0:
                    boardSprites.spawnRandomMix(mixCount);
                    break;
                case 1:
                    boardSprites.spawnRound(1 + rnd.nextInt(4)); //1,2,3,4
                    break;
                case 2:
                    boardSprites.spawnSpread(1 + rnd.nextInt(2)); //1,2
                    break;
                case 3:
                    {
                        long elapsedTime = gameTimer.elapsedMillis();

                        // While bonusEnabled holds: before 30000 ms one batch spawns only when
                        // fewer than 4 fruits are visible, and from 30000 ms one always spawns.
                        // Past 60000 ms the flag is cleared and the block below runs in the same
                        // call.
                        if(bonusEnabled){                        
                           if(elapsedTime > 60000){
						       bonusEnabled = false;
					        }
					        else if(elapsedTime > 30000)
					        {
						       boardSprites.spawnBatch(1);
					        }else if(fruitManager.getVisibleCount() < 4)
					        {
						       boardSprites.spawnBatch(1);
					        }
					    }
					    if(!bonusEnabled)
					    {
						  // The chance of a double batch grows with elapsed time, e.g. 0.6 at
						  // 90000 ms, capped at 0.7 from 105000 ms.
						  float prob = elapsedTime / 150000f;
						  if(prob > 0.7f) prob = 0.7f;
						  if(rnd.nextFloat() < prob){
						    boardSprites.spawnBatch(2);
						    if(fruitManager.getVisibleCount() < 4)
				            {
						       boardSprites.spawnBatch(1);
					        }
					      }else{
						      // Elapsed time is above 60000 here, so diff is 1 or 2 and nextInt
						      // never gets 0. That gives a single batch before 120000 ms and one
						      // or two after.
						      int diff = (int)(elapsedTime / 60000);
						      if(diff > 2) {
							     diff = 2;
						      }
						      boardSprites.spawnBatch(1 + rnd.nextInt(diff));
					      }
					    }                           
                    }
                    break;
            }
	    }
	}

	@Override
	public void onStop() {
		super.onStop();
		fruitManager.stopAllSounds();
	}	

	public int getLives() {
		return lives;
	}
}
