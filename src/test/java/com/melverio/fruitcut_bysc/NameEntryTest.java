/*
 * Drives the in-game name entry on a real GameActivity whose shared AppContextHolder starts with
 * no player name. The first test submits a blank name and expects a toast, the dialog still open,
 * no name and no started activity. It then submits a padded name and expects it trimmed and stored
 * in the holder, shown in the name field, written onto the local score entry, and followed by a
 * submit launch of HighScoresActivity. The second test checks that losing focus outside self mode
 * stores nothing.
 */
package com.melverio.fruitcut_bysc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.melverio.api.scoreclient.achievement.ScoreManager;
import com.melverio.api.scoreclient.model.ScoreEntry;
import com.melverio.api.scoreclient.ui.AppContextHolder;
import com.melverio.api.scoreclient.ui.HighScoresActivity;
import com.xvly.cutfruit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class NameEntryTest {

	@Test
	public void nameDialogRefusesAnEmptyNameThenSavesTheNameAndOpensTheSubmitScreen() {
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		AppContextHolder holder = AppContextHolder.getInstance();
		assertEquals("Tap to input", game.usernameEdit.getText().toString());
		assertTrue(holder.needsUsername());
		// Records a score so that the saved name has a local entry to land on; the 3 here matches
		// the getLocalScores(3) read below.
		game.usernameEdit.updateRank(40, 3);

		game.showDialog(2);
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText name = (EditText) dialog.findViewById(R.id.username_edit);

		name.setText("   ");
		dialog.findViewById(R.id.dialog_submit_btn).performClick();
		// Idling the main looper runs the posted click work and the toast before the asserts read
		// them.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		assertTrue(holder.needsUsername());
		assertNull(shadowOf(game).getNextStartedActivity());

		// The leading and trailing spaces show the name is trimmed before it is stored, shown and
		// written to the score.
		name.setText(" Eve ");
		dialog.findViewById(R.id.dialog_submit_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertEquals("Eve", holder.getPlayerName());
		assertEquals("Eve", game.usernameEdit.getText().toString());
		ScoreEntry mine = (ScoreEntry) new ScoreManager(holder).getLocalScores(3).get(0);
		assertEquals("Eve", mine.getName());
		Intent submit = shadowOf(game).getNextStartedActivity();
		assertEquals(HighScoresActivity.class.getName(), submit.getComponent().getClassName());
		assertTrue(submit.getBooleanExtra("submit", false));
	}

	@Test
	public void leavingSelfModeNeverSavesThePlaceholderAsTheName() {
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		game.usernameEdit.setSelfMode(false);
		// Calls the focus listener by hand with hasFocus false, as a real focus loss would; the
		// placeholder text still in the field must not be saved as the name.
		game.usernameEdit.getOnFocusChangeListener().onFocusChange(game.usernameEdit, false);
		assertTrue(AppContextHolder.getInstance().needsUsername());
	}
}
