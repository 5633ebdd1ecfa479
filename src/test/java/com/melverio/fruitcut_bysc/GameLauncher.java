package com.melverio.fruitcut_bysc;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts the game in Robolectric (mvn test -Dtest=GameLauncher) and plays it by swipes: from the
 * menu into each mode, slicing the fruits it sees, to the result screen, printing what it shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GameLauncher {
	@Test
	public void run() {
		GameDriver game = new GameDriver();
		System.out.println(game.describe());
		// Modes are played in this order: classic, time, pipeline, shot.
		for (int mode : new int[] { 81, 82, 83, 79 }) {
			// enterMode begins at the centre plate of the menu, which back from the result has to
			// lead to.
			game.enterMode(mode);
			game.play(1200, 20000, true);
			game.frames(20);
			System.out.println(game.describe());
			game.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			game.frames(5);
			System.out.println(game.describe());
		}
	}
}
