/*
 * Checks the activity shell on a plain Robolectric activity: a ToggleButton that reports only
 * clicks, Prefs storing the best-score ints and the sound flag, and the FruitGame sound handle.
 * Sound ids index the raw sounds, and getInstance shares one handle while sound is on but returns
 * a fresh silent handle each time it is off.
 */
package com.melverio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.melverio.fruitcut_bysc.FruitGame;
import com.xvly.cutfruit.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSoundPool;

/** The activity shell: the toggle buttons, the preferences and the sound handles. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ShellTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).get();

	@Test
	public void toggleFiresOnlyOnClick() {
		ImageView view = new ImageView(activity);
		final List<Boolean> toggles = new ArrayList<Boolean>();
		ToggleButton button = new ToggleButton(view, R.drawable.music_open, R.drawable.music_close,
				new GameEventListener() {
					public void onToggle(View v, boolean checked) {
						toggles.add(checked);
					}
				});
		// setChecked changes the state without calling onToggle.
		button.setChecked(true);
		assertTrue(button.isChecked());
		assertTrue(toggles.isEmpty());

		// Each click flips the state and passes the new value, so two clicks log false, then true.
		view.performClick();
		assertFalse(button.isChecked());
		view.performClick();
		assertTrue(button.isChecked());
		assertEquals("[false, true]", toggles.toString());
	}

	@Test
	public void prefsKeepTheBestScores() {
		String[] keys = { "task_maxstage", "class_highscore", "zen_highscore", "pipeline_highscore" };
		for (int i = 0; i < keys.length; i++) {
			// Each key reads the default 0 before it is written, so nothing was stored beforehand.
			assertEquals(0, Prefs.getInt(activity, keys[i], 0));
			Prefs.setInt(activity, keys[i], 10 + i);
		}
		for (int i = 0; i < keys.length; i++) {
			assertEquals(10 + i, Prefs.getInt(activity, keys[i], 0));
		}
		assertTrue(Prefs.getBool(activity, "sound", true));
		Prefs.setBool(activity, "sound", false);
		assertFalse(Prefs.getBool(activity, "sound", true));
	}

	@Test
	public void soundIdsAreIndicesOfTheRawSounds() {
		GameBase handle = new FruitGame(activity);
		ShadowSoundPool pool = shadowOf(handle.soundPool);

		handle.playSound(5);
		handle.playSound(-1); // the bomb's group
		handle.playSound(19);
		assertTrue(pool.wasResourcePlayed(R.raw.slice_watermelon));
		assertFalse(pool.wasResourcePlayed(R.raw.slice_tomato));

		// startSound loops the burning sound without end (loop -1) and returns a nonzero stream
		// id.
		int stream = handle.startSound();
		assertTrue(stream != 0);
		assertTrue(pool.wasResourcePlayed(R.raw.buring));
		assertEquals(-1, pool.getResourcePlaybacks(R.raw.buring).get(0).loop);
		// Stopping stream 0, which was never returned, and disposing must both complete without an
		// exception for the test to pass.
		handle.stopSound(0);
		handle.dispose();
	}

	@Test
	public void switchedOffSoundIsAnUnsharedSilentHandle() {
		GameHandle shared = FruitGame.getInstance(activity, true);
		assertSame(shared, FruitGame.getInstance(activity, true));
		// destroyInstance drops the shared handle, so the sound-off calls below do not get it
		// back.
		FruitGame.destroyInstance();

		GameHandle silent = FruitGame.getInstance(activity, false);
		assertNotSame(silent, FruitGame.getInstance(activity, false));
		// The silent handle has no SoundPool, yet playSound, startSound (returning 0) and stopAll
		// still run on it.
		assertNull(((GameBase) silent).soundPool);
		silent.playSound(0);
		assertEquals(0, silent.startSound());
		silent.stopAll();
	}
}
