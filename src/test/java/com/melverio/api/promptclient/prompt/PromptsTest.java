/*
 * Drives the rate and recommendation prompts under Robolectric. PromptManager decides which prompt
 * Activity to start. RateStore and RecommendStore keep the prompt state per context, and
 * RateActivity and RecommendActivity act on their buttons. The recommendation test points the
 * static ServerConfig.baseUrl at a GameServer and polls until the background fetch and the icon
 * load finish.
 */
package com.melverio.api.promptclient.prompt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.melverio.api.ServerConfig;
import com.melverio.api.promptclient.share.ShareTextType;
import com.melverio.fruitcut_bysc.GameApplication;
import com.melverio.stub.GameServer;
import com.xvly.cutfruit.R;

import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class PromptsTest {

	/**
	 * These are the image bytes the server returns for the icon path. The test only checks that
	 * some drawable appears.
	 */
	private static final byte[] ICON = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

	/**
	 * A plain Activity built through setup, so the intents it starts can be read from its shadow.
	 */
	private static Activity game() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void ratePromptShowsWhenDueAndActsOnItsButtons() {
		Activity game = game();
		// A last rate time of 1 puts the previous prompt far in the past and a cleared click flag
		// lets it show. Together they make the rate prompt due.
		RateStore.setLastRateTime(game, 1);
		RateStore.setRateClicked(game, false);

		PromptManager.maybeShowRate(game, true, ShareTextType.ScoreMode, "12", "CLASSIC MODE", null);
		Intent shown = shadowOf(game).getNextStartedActivity();
		assertEquals(RateActivity.class.getName(), shown.getComponent().getClassName());
		// The message joins the score text, the mode label and the device model.
		assertEquals("#Cut Fruit# I scored 12 in CLASSIC MODE on my " + Build.MODEL
				+ "! market://details?id=com.xvly.cutfruit", shown.getStringExtra("msg"));
		// Showing the prompt stamps the last rate time with the current time.
		assertTrue(System.currentTimeMillis() - RateStore.getLastRateTime(game) < 60000);

		// Each button is tried on its own RateActivity built from the same intent, since share and
		// cancel finish the activity.
		RateActivity share = Robolectric.buildActivity(RateActivity.class, shown).setup().get();
		share.findViewById(R.id.dialog_share_btn).performClick();
		Intent sent = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals(shown.getStringExtra("msg"), sent.getStringExtra(Intent.EXTRA_TEXT));
		// Share sets the clicked flag. Cancel, tried later, clears it again.
		assertTrue(RateStore.isRateClicked(game));
		assertTrue(share.isFinishing());

		RateActivity rate = Robolectric.buildActivity(RateActivity.class, shown).setup().get();
		rate.findViewById(R.id.dialog_rate_btn).performClick();
		assertEquals("market://details?id=com.xvly.cutfruit",
				shadowOf(rate).getNextStartedActivity().getDataString());

		RateActivity cancel = Robolectric.buildActivity(RateActivity.class, shown).setup().get();
		cancel.findViewById(R.id.dialog_cancel_btn).performClick();
		assertFalse(RateStore.isRateClicked(game));
		assertTrue(cancel.isFinishing());
	}

	@Test
	public void recommendPromptIsFetchedFromTheServerShownOnceAndOpensItsLink() throws Exception {
		GameServer server = new GameServer(0);
		try {
			ServerConfig.baseUrl = server.getBaseUrl();
			server.setPrompt("{\"id\":7,\"title\":\"Veg Cut\",\"desc\":\"Slice vegetables\",\"iconUrl\":\"icon7.png\","
					+ "\"link\":\"market://details?id=com.example.veg\",\"target\":\"com.example.veg\"}",
					"icon7.png", ICON);
			Activity game = game();
			// The stored record is made stale, with no id and a fetch time of 1, so
			// maybeFetchPrompt asks the server again.
			PromptInfo stale = RecommendStore.load(game);
			stale.id = 0;
			stale.title = "";
			stale.showCount = 0;
			stale.lastShowTime = 0;
			stale.lastFetchTime = 1;
			RecommendStore.save(game, stale);

			PromptManager.maybeFetchPrompt(game);
			// The fetch finishes off the test thread. The loop waits up to 500 polls of 10 ms,
			// about 5 seconds.
			for (int i = 0; RecommendStore.load(game).id != 7; i++) {
				if (i == 500) fail("prompt not fetched");
				Thread.sleep(10);
			}

			// no rate due: the recommendation shows instead, once
			RateStore.setLastRateTime(game, System.currentTimeMillis());
			PromptManager.maybeShowRate(game, true, ShareTextType.Empty, null, null, null);
			Intent shown = shadowOf(game).getNextStartedActivity();
			assertEquals(RecommendActivity.class.getName(), shown.getComponent().getClassName());
			// A second call starts nothing, because the recommendation has already been shown
			// once.
			PromptManager.showRecommendIfDue(game);
			assertEquals(null, shadowOf(game).getNextStartedActivity());

			RecommendActivity r = Robolectric.buildActivity(RecommendActivity.class, shown).setup().get();
			assertEquals("Veg Cut", ((TextView) r.findViewById(R.id.r_dlg_title)).getText().toString());
			assertEquals("Slice vegetables", ((TextView) r.findViewById(R.id.r_dlg_desc)).getText().toString());
			ImageView icon = (ImageView) r.findViewById(R.id.r_dlg_icon);
			// The icon load posts its result to the main looper, so each poll idles that looper
			// before checking again.
			for (int i = 0; icon.getDrawable() == null; i++) {
				if (i == 500) fail("icon not loaded");
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idle();
			}

			r.findViewById(R.id.r_dlg_download).performClick();
			Intent open = shadowOf(r).getNextStartedActivity();
			assertNotNull(open);
			assertEquals(Intent.ACTION_VIEW, open.getAction());
			assertEquals("market://details?id=com.example.veg", open.getDataString());
			assertTrue(r.isFinishing());
		} finally {
			// Stopping in finally releases the server even when an assertion fails.
			server.stop();
		}
	}
}
