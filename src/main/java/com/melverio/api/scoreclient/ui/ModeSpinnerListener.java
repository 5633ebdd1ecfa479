/*
 * Switches the high-score screen to the mode chosen in the spinner, whose positions are used as
 * mode numbers, and reloads its scores.
 */
package com.melverio.api.scoreclient.ui;

import android.view.View;
import android.widget.AdapterView;

class ModeSpinnerListener implements AdapterView.OnItemSelectedListener {

	final HighScoresActivity activity;

	ModeSpinnerListener(HighScoresActivity act) {
		this.activity = act;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The first call comes from setSelection(mode) in onCreate and changes nothing.
		if (position != activity.mode) {
			// Set before reloadScores so the reload reads the new mode.
			activity.mode = position;
			activity.reloadScores();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
