/*
 * Checks, under Robolectric with the game's application class, that opening the more-games entry
 * from a plain activity starts MoreActivity and records the configured entry as the launcher's
 * view builder. It also checks that the started MoreActivity finishes during its own setup.
 */
package com.melverio.fruitcut_bysc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.melverio.api.promptclient.more.MoreActivity;
import com.melverio.api.promptclient.more.MoreLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class MoreGamesTest {

	@Test
	public void moreGamesOpensAndClosesAtOnce() {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		// init runs first because the entry passed to open, and compared with the launcher's view
		// builder below, is read from MoreConfig after it.
		MoreConfig.init(game);
		MoreLauncher.open(game, MoreConfig.entry);

		Intent started = shadowOf(game).getNextStartedActivity();
		assertEquals(MoreActivity.class.getName(), started.getComponent().getClassName());
		assertSame(MoreConfig.entry, MoreLauncher.viewBuilder);
		// Building MoreActivity from the recorded intent replays the launch, and isFinishing being
		// true after setup means it closes straight away.
		assertTrue(Robolectric.buildActivity(MoreActivity.class, started).setup().get().isFinishing());
	}
}
