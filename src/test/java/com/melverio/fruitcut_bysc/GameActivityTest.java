/*
 * Plays the game through GameActivity under Robolectric as a player would. GameDriver runs the
 * frames, sends touches and slices plates or fruits at scene coordinates. The assertions tell
 * scenes apart by sceneId: 80 is the menu, 85 mode select, 81, 82, 83 and 79 the modes, 84 the
 * result screen, 77 pause and 78 the state after a new surface. Outcomes are checked through Prefs
 * keys, started intents and view visibility.
 */
package com.melverio.fruitcut_bysc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;

import com.melverio.api.promptclient.more.MoreActivity;
import com.melverio.api.promptclient.prompt.RateActivity;
import com.melverio.api.promptclient.prompt.RateStore;
import com.melverio.api.scoreclient.ui.HighScoresActivity;
import com.melverio.fruitcut_bysc.sprite.Sprite;
import com.melverio.game.GameHandle;
import com.melverio.game.GameScene;
import com.melverio.game.Prefs;
import com.melverio.game.timer.GameTimer;
import com.xvly.cutfruit.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The jobs of the game, each driven through GameActivity as a player would. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GameActivityTest {

	@After
	public void tearDown() {
		// GameDriver turns the static fixedStep flag on. Clearing it here stops it carrying over
		// into other tests.
		GameTimer.fixedStep = false;
	}

	/**
	 * A back key press followed by two frames, so the game acts on it before the next check.
	 */
	private static void back(GameDriver game) {
		game.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.frames(2);
	}

	/**
	 * Returns and consumes the next intent the activity started, or null if there is none.
	 */
	private static Intent started(GameDriver game) {
		return shadowOf(game.activity).getNextStartedActivity();
	}

	/** Plays a mode to its result and checks that its best is stored under its key. */
	private static GameDriver playToResult(int sceneId, String bestKey) {
		// The mode is sliced for 1200 frames, then left to run until the result screen or 20000
		// frames. Preferences start empty in each Robolectric test, so the first result is also
		// the stored best.
		GameDriver game = new GameDriver();
		game.enterMode(sceneId);
		assertEquals(sceneId, game.scene().sceneId);
		game.play(1200, 20000, false);
		assertSame(game.activity.challengeStage, game.scene());
		assertEquals(View.VISIBLE, game.activity.findViewById(R.id.gameoverview).getVisibility());
		int result = game.activity.challengeStage.getCount();
		assertEquals(result, Prefs.getInt(game.activity, bestKey, 0));
		return game;
	}

	@Test
	public void menuPlatesOpenModeSelectTheScoreBoardsAndMoreGames() {
		GameDriver game = new GameDriver();
		assertEquals(80, game.scene().sceneId);
		assertEquals(View.VISIBLE, game.activity.findViewById(R.id.option_view).getVisibility());

		// The left plate opens the global score board.
		game.slice(-150, -46);
		Intent scores = started(game);
		assertEquals(HighScoresActivity.class.getName(), scores.getComponent().getClassName());
		assertTrue(scores.getBooleanExtra("global", false));

		// Coming back from the other screen resets the menu.
		game.controller.pause().resume();
		game.slice(150, -46);
		assertEquals(MoreActivity.class.getName(), started(game).getComponent().getClassName());

		game.controller.pause().resume();
		// The centre plate opens mode select and hides the option view. Back then returns to the
		// menu, and a second back finishes the activity.
		game.slice(0, -90);
		assertEquals(85, game.scene().sceneId);
		assertEquals(View.GONE, game.activity.findViewById(R.id.option_view).getVisibility());
		back(game);
		assertEquals(80, game.scene().sceneId);
		back(game);
		assertTrue(game.activity.isFinishing());
	}

	@Test
	public void classicModeIsPlayedToTheResultAndRetriedFromIt() {
		GameDriver game = playToResult(81, "class_highscore");
		assertTrue(game.activity.challengeStage.getCount() > 0);
		// On the result screen, the plate at (0, -100) restarts classic mode with score 0 and 3
		// lives.
		game.slice(0, -100);
		assertEquals(81, game.scene().sceneId);
		assertEquals(0, game.activity.classicScene.getScore());
		assertEquals(3, game.activity.classicScene.getLives());
	}

	@Test
	public void timeModeIsPlayedToTheResult() {
		GameDriver game = playToResult(82, "zen_highscore");
		assertTrue(game.activity.challengeStage.getCount() > 0);
	}

	@Test
	public void pipelineModeIsPlayedToTheResult() {
		GameDriver game = playToResult(83, "pipeline_highscore");
		assertTrue(game.activity.challengeStage.getCount() > 0);
	}

	@Test
	public void shotModeIsPlayedToTheResult() {
		GameDriver game = new GameDriver();
		game.enterMode(79);
		FruitSequenceScene shot = (FruitSequenceScene) game.scene();
		// After 600 frames of slicing, some of the shot task must have moved forward. Without
		// further slicing the mode then runs to its result.
		game.play(600, 600, false);
		assertTrue(shot.spawner.getCursor() + shot.getSlicedCount() > 0);
		game.play(0, 20000, false);
		assertEquals(84, game.scene().sceneId);
		// The result is one more than the count of sliced fruits. It is also stored under
		// task_maxstage.
		assertEquals(shot.getSlicedCount() + 1, game.activity.challengeStage.getCount());
		assertEquals(shot.getSlicedCount() + 1, Prefs.getInt(game.activity, "task_maxstage", 0));
	}

	@Test
	public void pauseMenuResumesRetriesAndLeavesAMode() {
		GameDriver game = new GameDriver();
		// Time mode, as it cannot end before its 100 s countdown runs out, whatever the waves bring.
		game.enterMode(82);
		GameSceneBase timeMode = (GameSceneBase) game.scene();
		game.play(200, 200, false);
		int score = timeMode.getScore();
		// The countdown is captured so the pause can be shown to freeze it.
		long timeLeft = timeMode.gameTimer.remainingMillis();
		View pauseView = game.activity.findViewById(R.id.pauseview);

		back(game);
		assertEquals(77, game.scene().sceneId);
		assertEquals(View.VISIBLE, pauseView.getVisibility());
		// Running 100 frames at 50 ms each would use 5 seconds. Because the game is paused, the
		// score and the time left stay the same.
		game.frames(100);
		assertEquals(score, timeMode.getScore());
		assertEquals(timeLeft, timeMode.gameTimer.remainingMillis());

		pauseView.findViewById(R.id.pauseview_resume).performClick();
		assertSame(timeMode, game.scene());
		assertEquals(View.GONE, pauseView.getVisibility());
		assertEquals(score, timeMode.getScore());

		game.frames(20);
		game.activity.sendGameMessage(8); // the hidden pause corner
		game.frames(1);
		assertEquals(77, game.scene().sceneId);
		// Retry keeps the same scene object but restores the full 100000 ms and a score of 0.
		pauseView.findViewById(R.id.pauseview_retry).performClick();
		assertSame(timeMode, game.scene());
		assertEquals(100000, timeMode.gameTimer.remainingMillis());
		assertEquals(0, timeMode.getScore());

		back(game);
		// The menu button leaves the mode for the main menu and hides the pause view.
		pauseView.findViewById(R.id.pauseview_menu).performClick();
		assertEquals(80, game.scene().sceneId);
		assertEquals(View.GONE, pauseView.getVisibility());
	}

	@Test
	public void soundAndShakeTogglesAreKeptInThePreferences() {
		GameDriver game = new GameDriver();
		// The sound handle is captured so the test can see that toggling sound replaces it with a
		// new object.
		GameHandle sound = game.activity.gameContext.sound;
		game.activity.findViewById(R.id.music_bt).performClick();
		game.activity.findViewById(R.id.shake_bt).performClick();
		// Both toggles start on, since the first click stores false for each key. A second click
		// on music stores true again.
		assertFalse(Prefs.getBool(game.activity, "sound", true));
		assertFalse(Prefs.getBool(game.activity, "Shake", true));
		assertNotSame(sound, game.activity.gameContext.sound);

		game.activity.findViewById(R.id.music_bt).performClick();
		assertTrue(Prefs.getBool(game.activity, "sound", false));
	}

	/** Plays classic mode, again from the result screen as needed, until a sliced bomb ends it. */
	private static void endARoundOnABomb(GameDriver game) {
		// The loop plays up to 10 rounds. Each step tries to slice a bomb and otherwise slices a
		// fruit to keep lives up. When the scene leaves 81 with lives left, a bomb ended the
		// round. Otherwise the lives ran out, so the round is retried from the result screen.
		for (int round = 0; round < 10; round++) {
			while (game.scene().sceneId == 81) {
				if (!game.sliceOne(true)) {
					game.sliceOne(false);
				}
				game.frames(4);
			}
			if (game.activity.classicScene.getLives() > 0) {
				return;
			}
			game.slice(0, -100);
		}
		fail("no bomb was sliced");
	}

	@Test
	public void aSlicedBombVibratesOnlyWithShakeOn() {
		GameDriver game = new GameDriver();
		Vibrator vibrator = (Vibrator) game.activity.getSystemService(GameActivity.VIBRATOR_SERVICE);
		// Shake starts on, so this first click turns it off and no vibration is recorded for the
		// bomb round.
		game.activity.findViewById(R.id.shake_bt).performClick();
		game.enterMode(81);
		endARoundOnABomb(game);
		assertEquals(0, shadowOf(vibrator).getMilliseconds());

		// Shake is turned back on and the round restarted before another bomb is sought.
		game.activity.findViewById(R.id.shake_bt).performClick();
		game.slice(0, -100);
		endARoundOnABomb(game);
		assertEquals(580, shadowOf(vibrator).getMilliseconds());
	}

	@Test
	public void resultIsSharedSubmittedAndShownOnTheModeBoard() {
		GameDriver game = playToResult(81, "class_highscore");
		game.activity.findViewById(R.id.share_bt).performClick();
		Intent share = started(game);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The share text carries the result count and the mode label.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(String.valueOf(game.activity.challengeStage.getCount())));
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("CLASSIC MODE"));

		// The submit plate asks for a name first.
		game.slice(-180, 45);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// While the name dialog is showing, no screen is started.
		assertNull(started(game));

		game.controller.pause().resume();
		// After pause and resume, this plate opens the board for classic mode, which is passed as
		// mode 0.
		game.slice(-140, -70);
		Intent board = started(game);
		assertEquals(HighScoresActivity.class.getName(), board.getComponent().getClassName());
		assertEquals(0, board.getIntExtra("mode", -1));
	}

	@Test
	public void aResultBringsTheRatePromptWhenItIsDue() {
		GameDriver game = new GameDriver();
		// A last rate time of 1 makes the rate prompt due. Playing classic without slicing reaches
		// the result, which starts RateActivity with the count in its message.
		RateStore.setLastRateTime(game.activity, 1);
		game.enterMode(81);
		game.play(0, 20000, false);
		Intent rate = started(game);
		assertEquals(RateActivity.class.getName(), rate.getComponent().getClassName());
		assertTrue(rate.getStringExtra("msg").contains(String.valueOf(game.activity.challengeStage.getCount())));

	}

	@Test
	public void aNewSurfaceReloadsAndReturnsToThePausedGame() {
		GameDriver game = new GameDriver();
		game.enterMode(82);
		GameScene timeMode = game.scene();
		game.frames(50);
		back(game);
		// A new surface while paused shows scene 78, and three frames later the pause state 77
		// returns. Resume then goes back to the same scene object.
		game.activity.onSurfaceCreated(game.gl, null);
		assertEquals(78, game.scene().sceneId);
		game.frames(3);
		assertEquals(77, game.scene().sceneId);
		game.activity.findViewById(R.id.pauseview_resume).performClick();
		assertSame(timeMode, game.scene());
	}

	@Test
	public void bestScoresAtTheThresholdsUpgradeTheShotAndPipelineScenes() {
		GameDriver game = new GameDriver();
		game.activity.applyMode(79);
		assertEquals(BonusScene.class, game.scene().getClass());
		// A pipeline best of 99 keeps PipelineScene. A best of 100 switches mode 83 to
		// FruitRowLevel, which reads that best.
		Prefs.setInt(game.activity, "pipeline_highscore", 99);
		game.activity.applyMode(83);
		assertEquals(PipelineScene.class, game.scene().getClass());

		Prefs.setInt(game.activity, "pipeline_highscore", 100);
		game.activity.applyMode(83);
		assertEquals(FruitRowLevel.class, game.scene().getClass());
		assertEquals(100, ((GameSceneBase) game.scene()).getBestScore());

		// After task_maxstage reaches 10, a newly built driver's mode 79 gives FruitSequenceScene
		// instead of BonusScene.
		Prefs.setInt(game.activity, "task_maxstage", 10);
		GameDriver again = new GameDriver();
		again.activity.applyMode(79);
		assertEquals(FruitSequenceScene.class, again.scene().getClass());
	}

	@Test
	public void touchesMapFromViewPixelsToCentredSceneCoordinates() {
		GameDriver game = new GameDriver();
		// The surface is 1.5 times the scene size, and the touch is 300 px right of and 240 px
		// above its centre. Dividing by 1.5, with y turned upward, gives scene point (200, 160).
		game.activity.onSurfaceChanged(game.gl, AssetPaths.screenWidth * 3 / 2, AssetPaths.screenHeight * 3 / 2);
		game.activity.onTouch(game.activity.glView, android.view.MotionEvent.obtain(0, 0, 0,
				AssetPaths.screenWidth * 3 / 4f + 300, AssetPaths.screenHeight * 3 / 4f - 240, 0));
		assertEquals(200, game.activity.touchX, 0.01);
		assertEquals(160, game.activity.touchY, 0.01);
	}
}
