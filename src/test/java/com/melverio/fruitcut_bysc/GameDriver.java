package com.melverio.fruitcut_bysc;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.melverio.game.GameScene;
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

	public GameDriver() {
		// Each frame advances the game clock by one 50 ms step.
		GameTimer.fixedStep = true;
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		activity = controller.get();
		activity.onSurfaceCreated(gl, null);
		activity.onSurfaceChanged(gl, AssetPaths.screenWidth, AssetPaths.screenHeight);
		frames(3);
	}

	public GameScene scene() {
		return activity.currentScene;
	}

	public void frames(int n) {
		for (int i = 0; i < n; i++) {
			activity.onDrawFrame(gl);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** A touch in scene coordinates (origin at the centre, y up), sent as raw view pixels. */
	public void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x + AssetPaths.screenWidth / 2f,
				AssetPaths.screenHeight / 2f - y, 0);
		activity.onTouch(activity.glView, event);
		event.recycle();
	}

	/** A swipe from one point to another in steps, one frame per step. */
	public void swipe(float x0, float y0, float x1, float y1) {
		int steps = 8;
		touch(MotionEvent.ACTION_DOWN, x0, y0);
		for (int i = 1; i <= steps; i++) {
			touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps);
			frames(1);
		}
		touch(MotionEvent.ACTION_UP, x1, y1);
	}
}
