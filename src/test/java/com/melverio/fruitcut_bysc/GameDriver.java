package com.melverio.fruitcut_bysc;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.melverio.fruitcut_bysc.sprite.Sprite;
import com.melverio.game.GameScene;
import com.melverio.game.collect.CacheableQueue;
import com.melverio.game.sprite.FruitSprite;
import com.melverio.game.sprite.TileCounter;
import com.melverio.game.timer.GameTimer;
import com.melverio.stub.StandInGL;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import javax.microedition.khronos.opengles.GL10;

/**
 * Does the host's part for GameActivity under Robolectric, which runs no GL thread: the GL
 * thread's callbacks with the stand-in GL10, touches on the GL view, and the main looper.
 */
public class GameDriver {
	public final ActivityController<GameActivity> controller;
	public final GameActivity activity;
	public final GL10 gl = StandInGL.create();
	/**
	 * Buffer for snapshotObjects, so at most 64 sprites are looked at per call.
	 */
	private final Sprite[] seen = new Sprite[64];

	public GameDriver() {
		// Each frame advances the game clock by one 50 ms step.
		GameTimer.fixedStep = true;
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		activity = controller.get();
		// With no GL thread, the surface callbacks are made by hand. The three frames then bring
		// up the menu.
		activity.onSurfaceCreated(gl, null);
		activity.onSurfaceChanged(gl, AssetPaths.screenWidth, AssetPaths.screenHeight);
		frames(3);
	}

	public GameScene scene() {
		return activity.currentScene;
	}

	/**
	 * Each frame also idles the main looper, so messages the game posts reach the activity before
	 * the next frame.
	 */
	public void frames(int n) {
		for (int i = 0; i < n; i++) {
			activity.onDrawFrame(gl);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** A touch in scene coordinates (origin at the centre, y up), sent as raw view pixels. */
	public void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Moves the origin to the centre and flips y. With screenWidth 800 and screenHeight 480,
		// scene (100, 50) is sent as pixel (500, 190).
		MotionEvent event = MotionEvent.obtain(now, now, action, x + AssetPaths.screenWidth / 2f,
				AssetPaths.screenHeight / 2f - y, 0);
		activity.onTouch(activity.glView, event);
		// The event is recycled once onTouch has run.
		event.recycle();
	}

	/**
	 * A horizontal swipe through a plate (or fruit) at x, y, once the plates have grown, swiped
	 * again (as a player would) while the scene stays the same.
	 */
	public void slice(float x, float y) {
		int before = scene().sceneId;
		// Up to 3 tries, stopping as soon as the scene changes. The 20 frames before a swipe let
		// the plates grow, and the 30 after let the next scene come in.
		for (int i = 0; i < 3 && scene().sceneId == before; i++) {
			frames(20);
			// A 100-wide swipe, sloping slightly down, centred on x, y.
			swipe(x - 50, y + 5, x + 50, y - 5);
			frames(30);
		}
	}

	/** From the menu: the centre plate opens mode select, then the plate of the mode. */
	public void enterMode(int sceneId) {
		slice(0, -90);
		switch (sceneId) {
		case 81:
			slice(-79, 0);
			break;
		case 82:
			slice(19, -93);
			break;
		case 83:
			slice(77, 20);
			break;
		// Shot mode, 79, and any other id use the right-hand plate.
		default:
			slice(161, -75);
			break;
		}
	}

	/**
	 * Slices the fruits on screen as the mode asks (bombs left alone) for the given frames, then
	 * lets them fall until the result screen (84) or the frame limit.
	 */
	public void play(int slicingFrames, int maxFrames, boolean print) {
		// Each pass runs 4 frames, so frame counts frames and maxFrames is a number of frames.
		for (int frame = 0; frame < maxFrames && scene().sceneId != 84; frame += 4) {
			if (frame < slicingFrames) {
				GameScene scene = scene();
				if (scene instanceof FruitSequenceScene) {
					// shot mode: the listed fruits, in one stroke
					TileCounter task = ((FruitSequenceScene) scene).leftStack;
					// Only the first getTotal ids are the task. An empty task gives an empty list,
					// and stroke then does nothing.
					stroke(task.isEmpty() ? new int[0] : java.util.Arrays.copyOf(task.getIds(), task.getTotal()), true);
				} else if (scene instanceof FruitRowLevel) {
					// pipeline mode: the fruits of the row, in its order, in one stroke
					CacheableQueue row = ((FruitRowLevel) scene).rowFruits;
					int[] next = new int[row.size()];
					for (int i = 0; i < next.length; i++) {
						next[i] = ((FruitSprite) row.get(i)).index;
					}
					stroke(next, false);
				} else {
					sliceOne(false);
				}
			}
			frames(4);
			// frame only takes multiples of 4, so a line is printed every 200 frames.
			if (print && frame % 200 == 0) {
				System.out.println(describe());
			}
		}
	}

	/** Swipes down through one flying fruit, or bomb, in the middle of the screen, if one is there. */
	public boolean sliceOne(boolean bomb) {
		int n = activity.gameContext.fruitManager.snapshotObjects(seen);
		for (int i = 0; i < n; i++) {
			Sprite fruit = seen[i];
			if (fruit.visible && !fruit.isSplitOrHidden() && fruit.fruit.isBomb == bomb
					&& Math.abs(fruit.getPosY()) < 150) {
				swipe(fruit.getPosX(), fruit.getPosY() + 80, fruit.getPosX(), fruit.getPosY() - 80);
				return true;
			}
		}
		return false;
	}

	/**
	 * One touch that goes from fruit to fruit, a frame per move, through flying fruits of the
	 * given types: in turn, from the first one on screen, or, for all, once each is on screen, from
	 * left to right.
	 */
	private void stroke(int[] types, boolean all) {
		int n = activity.gameContext.fruitManager.snapshotObjects(seen);
		java.util.List<Sprite> targets = new java.util.ArrayList<Sprite>();
		for (int type : types) {
			for (int i = 0; i < n; i++) {
				Sprite fruit = seen[i];
				// The contains check keeps a fruit from being taken twice when a type is listed
				// twice. Only fruits above -100 and within 350 of the centre count.
				if (fruit.slot == type && fruit.visible && !fruit.isSplitOrHidden() && !targets.contains(fruit)
						&& fruit.getPosY() > -100 && Math.abs(fruit.getPosX()) < 350) {
					targets.add(fruit);
					break;
				}
			}
		}
		// In the all case nothing is stroked until every listed type has a fruit on screen.
		if (targets.isEmpty() || all && targets.size() < types.length) {
			return;
		}
		if (all) {
			targets.sort((a, b) -> Float.compare(a.getPosX(), b.getPosX()));
		}
		// The touch starts 60 left of the first target.
		float x = targets.get(0).getPosX() - 60, y = targets.get(0).getPosY();
		touch(MotionEvent.ACTION_DOWN, x, y);
		for (Sprite target : targets) {
			// At most 8 moves per target, stopping as soon as it is cut.
			for (int move = 0; move < 8 && !target.isSplitOrHidden(); move++) {
				float dx = target.getPosX() + 20 - x, dy = target.getPosY() - y;
				// Moves are capped at 70. A target 140 away gives a step of 0.5, and one under 70
				// away is reached at once.
				float step = Math.min(1f, 70f / (float) Math.hypot(dx, dy));
				x += dx * step;
				y += dy * step;
				touch(MotionEvent.ACTION_MOVE, x, y);
				frames(1);
			}
		}
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** What the game shows: the scene, and its score, lives or time left, best score or result. */
	public String describe() {
		GameScene scene = scene();
		String line = "scene " + scene.sceneId + " " + scene.getClass().getSimpleName();
		if (scene instanceof GameSceneBase) {
			GameSceneBase play = (GameSceneBase) scene;
			line += "  score " + play.getScore() + "  best " + play.getBestScore();
			if (scene instanceof ClassicGameScene) {
				line += "  lives " + ((ClassicGameScene) scene).getLives();
			} else if (scene instanceof FruitSequenceScene) {
				FruitSequenceScene shot = (FruitSequenceScene) scene;
				line += "  levels " + shot.getSlicedCount() + "  task " + shot.spawner.getCursor();
			} else if (scene instanceof TimeModeScene) {
				line += "  time left " + play.gameTimer.remainingMillis() / 1000 + " s";
			}
		} else if (scene == activity.challengeStage) {
			line += "  result " + activity.challengeStage.getCount();
		}
		return line;
	}

	/** A swipe from one point to another in steps, one frame per step. */
	public void swipe(float x0, float y0, float x1, float y1) {
		// 8 moves, one frame each, between down and up.
		int steps = 8;
		touch(MotionEvent.ACTION_DOWN, x0, y0);
		for (int i = 1; i <= steps; i++) {
			touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps);
			frames(1);
		}
		touch(MotionEvent.ACTION_UP, x1, y1);
	}
}
