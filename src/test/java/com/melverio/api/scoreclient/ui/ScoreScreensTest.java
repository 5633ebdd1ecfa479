/*
 * Drives HighScoresActivity and AchievementListActivity under Robolectric against a GameServer
 * started before each test and stopped after it. Local boards come from AppContextHolder. Online
 * boards are loaded by the screen's submit and page threads, which post their results to the main
 * looper. settle idles that looper until the progress view is hidden and both thread fields are
 * null. row reads the rank, name and score cells the list adapter builds for a position.
 */
package com.melverio.api.scoreclient.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melverio.api.ServerConfig;
import com.melverio.fruitcut_bysc.GameApplication;
import com.melverio.stub.GameServer;
import com.xvly.cutfruit.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class ScoreScreensTest {

	private GameServer server;

	@Before
	public void startServer() throws Exception {
		// Each test gets a fresh server, so scores added in one test never appear in another.
		server = new GameServer(0);
		ServerConfig.baseUrl = server.getBaseUrl();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static HighScoresActivity open(Intent intent) {
		// open fills in the target class, so callers only supply extras.
		intent.setClass(AppContextHolder.get().getContext(), HighScoresActivity.class);
		return Robolectric.buildActivity(HighScoresActivity.class, intent).setup().get();
	}

	/** Runs the posted results of the screen's threads until it waits for none. */
	private static void settle(HighScoresActivity a) throws InterruptedException {
		View progress = a.findViewById(R.id.network_progress);
		// This allows up to 500 rounds of 10 ms, about 5 seconds, before failing.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (progress.getVisibility() != View.VISIBLE && a.submitThread == null && a.pageThread == null) {
				return;
			}
			Thread.sleep(10);
		}
		fail("score threads did not finish");
	}

	/** Row texts: "rank name score", or the name cell alone for a paging row. */
	private static String row(HighScoresActivity a, int position) {
		ListView list = (ListView) a.findViewById(R.id.highscores_list);
		View v = list.getAdapter().getView(position, null, list);
		String rank = ((TextView) v.findViewById(R.id.row_rank)).getText().toString();
		String name = ((TextView) v.findViewById(R.id.row_name)).getText().toString();
		String score = ((TextView) v.findViewById(R.id.row_score)).getText().toString();
		// A paging row leaves the rank cell empty, so only its name cell is returned.
		return rank.isEmpty() ? name : rank + " " + name + " " + score;
	}

	private static ListAdapter rows(HighScoresActivity a) {
		return ((ListView) a.findViewById(R.id.highscores_list)).getAdapter();
	}

	@Test
	public void localBoardShowsTheChosenModeBestFirstWithRenamedEntries() {
		AppContextHolder holder = AppContextHolder.get();
		// The board for mode 1 lists the three mode-1 entries, 90, 70.9 and 30, and leaves out the
		// mode-0 score 50. The 70.9 entry shows as 70. The label set through the value returned
		// for the 90 entry replaces the default name.
		holder.submitScore(30, 1);
		holder.submitScore(50, 0);
		holder.submitScore(70.9, 1);
		holder.setLabel(holder.submitScore(90, 1), "Bo");
		holder.setLabel(0, "nobody");

		HighScoresActivity a = open(new Intent().putExtra("mode", 1));

		assertEquals(3, rows(a).getCount());
		assertEquals("1 Bo 90", row(a, 0));
		assertEquals("2 我 70", row(a, 1));
		assertEquals("3 我 30", row(a, 2));
		assertEquals("TIME MODE", ((TextView) a.findViewById(R.id.mode_B_btn)).getText().toString());
	}

	@Test
	public void onlineBoardShowsTheServerRankingAndPagesThroughIt() throws Exception {
		// With extras global and board 1, the screen lists the 25 scores added under 0. The mode-1
		// score of 100 would otherwise rank first.
		for (int i = 1; i <= 25; i++) {
			server.addScore(0, "p" + i, i);
		}
		server.addScore(1, "other mode", 100);

		HighScoresActivity a = open(new Intent().putExtra("global", true).putExtra("board", 1));
		settle(a);

		// The first page has 21 rows: 20 ranks plus a next row at position 20.
		assertEquals(21, rows(a).getCount());
		assertEquals("1 p25 25", row(a, 0));
		assertEquals("20 p6 6", row(a, 19));
		assertEquals(View.VISIBLE, a.findViewById(R.id.no_score_tip).getVisibility());

		// The next row loads ranks 21 to 25. That page has 6 rows: a previous row at position 0,
		// then the five entries.
		rows(a).getView(20, null, null).performClick();
		settle(a);

		assertEquals(6, rows(a).getCount());
		assertEquals("21 p5 5", row(a, 1));
		assertEquals("25 p1 1", row(a, 5));

		// Clicking the previous row returns to the first page.
		rows(a).getView(0, null, null).performClick();
		settle(a);
		assertEquals("1 p25 25", row(a, 0));
	}

	@Test
	public void submittedScoreIsRankedOnTheServerAndShownOnItsPage() throws Exception {
		// Scores 1 to 45 are added, and submitting 15.5 puts 30 scores above it, for rank 31. The
		// page of ranks 21 to 40 adds a previous and a next row, giving 22 rows. Rank 31 sits at
		// position 1 + 10 = 11.
		for (int i = 1; i <= 45; i++) {
			server.addScore(2, "p" + i, i);
		}
		AppContextHolder.get().setPlayerName("Ann");

		HighScoresActivity a = open(new Intent().putExtra("submit", true).putExtra("mode", 2)
				.putExtra("score", 15.5));
		settle(a);

		// 31st of 46: the page of ranks 21-40, between a previous and a next row
		assertEquals(22, rows(a).getCount());
		assertEquals("31 Ann 15", row(a, 11));
		assertEquals("31", ((TextView) a.findViewById(R.id.my_score_rank)).getText().toString());
		assertEquals("Ann", ((TextView) a.findViewById(R.id.my_name)).getText().toString());
		// A later equal score gets rank 32, so ties are placed after the entries already stored.
		assertEquals(32, server.addScore(2, "later", 15.5));
	}

	@Test
	public void failedSubmitOffersARetryThatSubmitsAgain() throws Exception {
		// This server is stopped before use, so the first submit cannot reach it.
		GameServer down = new GameServer(0);
		ServerConfig.baseUrl = down.getBaseUrl();
		down.stop();
		AppContextHolder.get().setPlayerName("Cy");

		HighScoresActivity a = open(new Intent().putExtra("submit", true).putExtra("score", 8.0));
		settle(a);

		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// baseUrl is switched to the live server before retry. The retried submit then ranks first
		// on an empty board.
		ServerConfig.baseUrl = server.getBaseUrl();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(a);

		assertEquals("1 Cy 8", row(a, 0));
	}

	@Test
	public void achievementsScreenOpensWithItsCount() {
		// With nothing recorded, the screen opens with a count of 0/0 and an empty list.
		AchievementListActivity a = Robolectric.buildActivity(AchievementListActivity.class).setup().get();

		assertEquals("0/0", ((TextView) a.findViewById(R.id.achievement_count)).getText().toString());
		assertEquals("Cut Fruit", ((TextView) a.findViewById(R.id.game_title)).getText().toString());
		assertEquals(0, ((ListView) a.findViewById(R.id.achievements_list)).getAdapter().getCount());
	}
}
