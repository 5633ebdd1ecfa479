package com.melverio.fruitcut_bysc;

import android.view.KeyEvent;

import com.melverio.fruitcut_bysc.sprite.Sprite;
import com.melverio.game.GameScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts the game in Robolectric (mvn test -Dtest=GameLauncher) and plays it by swipes: through
 * the menu into each mode, slicing the fruits it sees, until the result screen. It prints what the
 * game shows as it goes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GameLauncher {
	private final Sprite[] seen = new Sprite[64];

	@Test
	public void run() {
		GameDriver game = new GameDriver();
		show(game);
		// mode select plates: classic, time, pipeline, shot
		float[][] plates = { { -79, 0 }, { 19, -93 }, { 77, 20 }, { 161, -75 } };
		for (float[] plate : plates) {
			game.frames(10);
			game.swipe(-50, -90, 50, -90); // the menu's centre plate: mode select
			game.frames(30);
			show(game);
			game.frames(10);
			game.swipe(plate[0] - 45, plate[1] + 5, plate[0] + 45, plate[1] - 5);
			game.frames(30);
			play(game, 1200);
			game.frames(20);
			show(game);
			game.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			game.frames(5);
		}
	}

	/** Slices the fruits on screen for a while, then lets them fall until the result screen. */
	private void play(GameDriver game, int slicingFrames) {
		for (int frame = 0; frame < 20000 && game.scene().sceneId != 84; frame += 4) {
			if (frame < slicingFrames) {
				int n = game.activity.gameContext.fruitManager.releaseObjects(seen);
				for (int i = 0; i < n; i++) {
					Sprite fruit = seen[i];
					if (fruit.visible && !fruit.isSplitOrHidden() && !fruit.fruit.isBomb
							&& Math.abs(fruit.getPosY()) < 200) {
						game.swipe(fruit.getPosX() - 60, fruit.getPosY() + 10, fruit.getPosX() + 60, fruit.getPosY() - 10);
						break;
					}
				}
			}
			game.frames(4);
			if (frame % 200 == 0) {
				show(game);
			}
		}
	}

	private void show(GameDriver game) {
		GameScene scene = game.scene();
		String line = "scene " + scene.sceneId + " " + scene.getClass().getSimpleName();
		if (scene instanceof GameSceneBase) {
			GameSceneBase play = (GameSceneBase) scene;
			line += "  score " + play.getScore() + "  best " + play.getBestScore();
			if (scene instanceof ClassicGameScene) {
				line += "  lives " + ((ClassicGameScene) scene).getLives();
			} else if (play.gameTimer != null) {
				line += "  time left " + play.gameTimer.remainingMillis() / 1000 + " s";
			}
		} else if (scene == game.activity.challengeStage) {
			line += "  result " + game.activity.challengeStage.getCount();
		}
		System.out.println(line);
	}
}
