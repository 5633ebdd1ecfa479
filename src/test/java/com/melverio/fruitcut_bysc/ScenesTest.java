/*
 * Runs the classic and time mode scenes on a GameContext built from the real fruit models and the
 * large 800x480 textures, with GameTimer in fixed-step mode. runUntil advances the context, then
 * the scene's update and postUpdate, once per frame, and then drains the main looper so the
 * handler callback records every posted message id. Tests drive rounds through misses, a bomb cut
 * or the countdown, and check round states, timer values and the message ids in order. setUp also
 * sets GameActivity's static sound handle by reflection because the activity is built without
 * onCreate.
 */
package com.melverio.fruitcut_bysc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.melverio.fruitcut_bysc.model.FruitLoader;
import com.melverio.fruitcut_bysc.sprite.Sprite;
import com.melverio.game.GameBase;
import com.melverio.game.GameScene;
import com.melverio.game.timer.GameTimer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The mode scenes on a real game context, one 50 ms step per frame. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ScenesTest {

	/**
	 * Message ids posted to the scene's handler, in arrival order; tests compare its toString with
	 * expected lists such as "[35]".
	 */
	private final List<Integer> messages = new ArrayList<Integer>();
	private GameContext context;

	@Before
	public void setUp() throws Exception {
		// Fixed step makes every frame exactly 50 ms, so frame counts map straight to game time:
		// 2000 frames make 100 s.
		GameTimer.fixedStep = true;
		Resources res = RuntimeEnvironment.getApplication().getResources();
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).get();
		Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
			public boolean handleMessage(Message msg) {
				messages.add(msg.what);
				return true;
			}
		});
		FruitLoader loader = new FruitLoader();
		loader.load(res);
		TextureTable textures = new LargeTextureTable(res, "imgs_800_480/", 165);
		textures.load();
		context = new GameContext(activity, handler, loader, textures);
		context.sound = GameBase.createInstance(null);
		// The bomb fuse goes through GameActivity's own handle, which onCreate would set.
		Field sound = GameActivity.class.getDeclaredField("soundHandle");
		sound.setAccessible(true);
		sound.set(null, context.sound);
	}

	@After
	public void tearDown() {
		// fixedStep is static, so it is switched back off to keep it from reaching other tests in
		// the same JVM.
		GameTimer.fixedStep = false;
	}

	/** Runs frames as GameActivity.onDrawFrame does, until the scene reaches the round state. */
	private int runUntil(GameSceneBase scene, int roundState, int maxFrames) {
		int frames = 0;
		// Stops at the wanted round state or after maxFrames, whichever comes first; the count
		// returned lets a test check how long a state took to reach.
		while (scene.roundState != roundState && frames < maxFrames) {
			context.update();
			scene.update(context);
			scene.postUpdate(context);
			frames++;
		}
		// Messages posted during the frames reach the callback when the main looper idles here,
		// which is why messages can stay empty while frames run.
		shadowOf(Looper.getMainLooper()).idle();
		return frames;
	}

	@Test
	public void stopAndResetTwiceLeaveOneCleanRound() {
		TimeModeScene scene = new TimeModeScene(context);
		scene.reset();
		scene.resume();
		// 190 frames leave the spawn clock 10 frames short of its next wave.
		runUntil(scene, -1, 190);
		// A nonzero score in the running round lets the later getScore check show that reset
		// clears it.
		scene.score = 40;

		// Stop and reset are each called twice; afterwards the round must be in state 0 with score
		// 0, just as after a single call.
		scene.stop();
		scene.stop();
		scene.reset();
		scene.reset();
		scene.resume();
		assertEquals(0, scene.roundState);
		assertEquals(0, scene.getScore());
		runUntil(scene, -1, 10);
		// restart launches one fruit; a second reset must not add another.
		assertEquals(1, context.fruitManager.getVisibleCount());
		// 500 ms is 10 frames of 50 ms, so the game timer restarted from zero at reset instead of
		// carrying the earlier 190 frames (9500 ms).
		assertEquals(500, scene.gameTimer.elapsedMillis());
	}

	@Test
	public void classicEndsAfterThreeMisses() {
		ClassicGameScene scene = new ClassicGameScene(context);
		scene.reset();
		scene.resume();
		// Obtaining model 0 puts a fruit on the board; releasing that same sprite three times
		// counts three misses without letting it fall.
		Sprite fruit = context.fruitManager.obtainObject(0);
		scene.onFruitReleased(fruit);
		scene.onFruitReleased(fruit);
		assertEquals(0, scene.roundState);
		scene.onFruitReleased(fruit);
		// The third miss moves the round to state 4; runUntil then lets it reach state 5, where
		// the single message 35 is posted.
		assertEquals(4, scene.roundState);

		runUntil(scene, 5, 400);
		assertEquals(5, scene.roundState);
		assertEquals("[35]", messages.toString());
	}

	@Test
	public void classicEndsOnABomb() {
		ClassicGameScene scene = new ClassicGameScene(context);
		scene.reset();
		scene.resume();
		// Model 9 is the bomb; it reports done right after obtain, and cutting it still ends the
		// round, moving to state 1 with slicing disabled.
		Sprite bomb = context.fruitManager.obtainObject(9);
		assertTrue(bomb.isDone());
		scene.onFruitCut(bomb, new com.melverio.fruitcut_bysc.play.BladeSegment());
		assertEquals(1, scene.roundState);
		assertTrue(context.sliceManager.disabled);

		runUntil(scene, 5, 600);
		// shake, then the board cleared under the flash, then the end of the round
		assertEquals("[42, 40, 35]", messages.toString());
	}

	@Test
	public void timeModeEndsWhenItsCountdownRunsOut() {
		TimeModeScene scene = new TimeModeScene(context);
		scene.reset();
		scene.resume();
		// 100 s at 50 ms a frame
		assertEquals(2000, runUntil(scene, 4, 3000));
		assertTrue(context.sliceManager.aborted);
		assertTrue(messages.isEmpty());
		runUntil(scene, 5, 400);
		assertEquals("[131]", messages.toString());
	}
}
