package com.melverio.game;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;

import com.melverio.fruitcut_bysc.AssetPaths;

/**
 * Activity shell of the game: a main-looper handler for the game messages and the screen set-up.
 */
public abstract class AbstractGameActivity extends Activity {

	/** Main-looper handler; every message goes to handleMessage. */
	protected Handler gameHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Returning true marks the message handled.
			return AbstractGameActivity.this.handleMessage(msg);
		}
	});

	protected abstract boolean handleMessage(Message msg);

	/** Posts the message to the UI thread; safe from the GL thread. */
	public void sendGameMessage(int what) {
		// The message carries only the what code; messages run in order on the main thread.
		gameHandler.sendEmptyMessage(what);
	}

	/**
	 * Reads the display and sets the logical screen size (AssetPaths) and Screen.scale, the
	 * pixels per logical unit.
	 */
	@SuppressWarnings("deprecation")
	protected void initActivity() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		AssetPaths.setDeviceSize(width, height);
		// The shorter side is measured against the logical height, so the scale holds in either
		// orientation. For example, a 720-pixel short side with a screenHeight of 480 gives 1.5.
		Screen.scale = (float) Math.min(width, height) / AssetPaths.screenHeight;
	}

	/** Marks the start of a drawn frame, overlay frames included; it does not touch the game clock. */
	protected void markFrame() {
	}
}
