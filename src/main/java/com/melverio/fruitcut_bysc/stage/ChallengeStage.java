/*
 * Runs the challenge round. Three plates always carry fruit types 0, 5 and 3, and a fourth bonus
 * plate gets type 2 unless fruitId is 79 or the stage is paused, in which case it is hidden. A
 * progress bar shows the count set from outside, along with the aborted flag and fruitId. Each
 * reported cut sends message 10 to the director, and when activeIndex is 65 the end-of-round
 * message also carries the count and fruitId.
 */
package com.melverio.fruitcut_bysc.stage;

import com.melverio.fruitcut_bysc.GameContext;
import com.melverio.fruitcut_bysc.play.BladeSegment;
import com.melverio.fruitcut_bysc.sprite.Sprite;
import com.melverio.game.render.RenderContext;
import com.melverio.game.sprite.DualSprite;
import com.melverio.game.sprite.ProgressBar;

public class ChallengeStage extends BaseStage {
	private DualSprite leftSprite = null;
	private DualSprite centerSprite = null;
	private DualSprite rightSprite = null;
	private DualSprite bonusSprite = null;
	private ProgressBar counter = null;

	private int countValue = 0;
	private int timeLimit = 0;
	/**
	 * Volatile, so a value written through setStartTime on one thread is seen by getStartTime on
	 * another.
	 */
	private volatile long startTime;
	/**
	 * Set and cleared under the stage lock by pause and resume. start reads it to decide whether
	 * the bonus plate is shown.
	 */
	private boolean paused;
	protected int fruitId = -1;
	protected boolean aborted = false;
	/**
	 * Height shared by the left and right plates; the center plate uses bottomY instead.
	 */
	protected float topY = -70;
	protected float bottomY = -100;

	public ChallengeStage(GameContext director, int id) {
		super(director, id);

		counter = new ProgressBar(this.director.textures);
		counter.setValue(countValue);
		counter.setPosition(-110, -25);

		bonusSprite = createSprite(68, 115, 145);
		bonusSprite.frontScale = 1.2f;
		bonusSprite.setPosition(-180, 45);
		bonusSprite.setTailPosition(0, -25, -8);
		bonusSprite.setOrigin(3.5f, 18, -2.2f);
		bonusSprite.angle = 2;

		leftSprite = createSprite(65, 118, 128);
		leftSprite.frontScale = 1.2f;
		leftSprite.setPosition(-140, topY);
		leftSprite.setTailPosition(0, -30, -20);
		leftSprite.setOrigin(-3, 20, -2.2f);
		leftSprite.angle = 2;

		centerSprite = createSprite(66, 116, 144);
		centerSprite.setPosition(0, bottomY);

		centerSprite.setTailPosition(0, -36, 0);
		centerSprite.setOrigin(4, 25, -2.2f);
		centerSprite.angle = -2;

		rightSprite = createSprite(67, 115, 133);
		rightSprite.frontScale = 1.2f;
		rightSprite.setPosition(150, topY);
		rightSprite.setTailPosition(0, -32, 17);
		rightSprite.setOrigin(3.5f, 18, -2.2f);
		rightSprite.angle = 2;

		// Touches that hit no plate anchor the blade on the center plate.
		defaultIndex = 1;
		items = new DualSprite[] { leftSprite, centerSprite, rightSprite,
				bonusSprite };
	}

	@Override
	public void start() {
		super.start();

		blade.setAnchor(centerSprite.posX, centerSprite.posY);
		if (fruitId == 79 || paused) {
			attachFruit(leftSprite, 0);
			attachFruit(centerSprite, 5);
			attachFruit(rightSprite, 3);
			// A hidden bonus plate gets no fruit. BaseStage loops check visibility before reading
			// its target, and being dirty keeps it out of the touch hit test.
			bonusSprite.visible = false;
			bonusSprite.dirty = true;
		} else {
			attachFruit(leftSprite, 0);
			attachFruit(centerSprite, 5);
			attachFruit(rightSprite, 3);
			attachFruit(bonusSprite, 2);
			bonusSprite.visible = true;
			// Not dirty, so touches can snap the blade onto it, but accepts rejects its fruit.
			bonusSprite.dirty = false;
		}
		resetSprites();

		phase = 0;
	}

	public void setStartTime(long t) {
		startTime = t;
	}

	@Override
	public void draw(RenderContext g) {
		background.draw(g);

		// The bar reads countValue on every draw, so setCount takes effect on the next frame.
		counter.setValue(countValue);
		counter.draw(g, aborted, fruitId);
		super.draw(g);
	}

	public void setAborted(boolean aborted) {
		this.aborted = aborted;
	}

	public void setCount(int value) {
		countValue = value;
	}

	public void setFruitId(int fruitId) {
		this.fruitId = fruitId;
	}

	@Override
	public void onFruitReleased(Sprite fruit) {
		switch (phase) {
		case 2:
			int activeCount = 0;
			for (int i = 0, len = items.length; i < len; i++) {
				DualSprite box = items[i];
				if (box.visible && box.target.visible) {
					activeCount++;
				}
			}

			if (activeCount == 0) {
				// Only this plate index adds the count and fruitId to the message.
				if (activeIndex == 65) {
					director.sendMessage(activeIndex, countValue, fruitId);
				} else {
					director.sendMessage(activeIndex);
				}
				phase = -1;
			}
			break;
		}
	}

	@Override
	public void onFruitCut(Sprite fruit, BladeSegment segment) {
		super.onFruitCut(fruit, segment);
		// Sent for every cut the slice manager reports, in any phase, after the base handling.
		director.sendMessage(10);
	}

	public void setTimeLimit(int timelimit) {
		this.timeLimit = timelimit;
	}

	public int getCount() {
		return countValue;
	}

	public int getFruitId() {
		return fruitId;
	}

	public long getStartTime() {
		return startTime;
	}

	public synchronized void pause() {
		this.paused = true;
	}

	public synchronized void resume() {
		this.paused = false;
	}
}
