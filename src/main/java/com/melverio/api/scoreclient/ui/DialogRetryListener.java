/*
 * From the failed-submit dialog, shows the progress view and starts a new ScoreSubmitThread with
 * the activity's stored score and mode.
 */
package com.melverio.api.scoreclient.ui;

import android.content.DialogInterface;
import android.view.View;

import com.xvly.cutfruit.R;

/**
 * Submits the score again after a failed submit.
 */
class DialogRetryListener implements DialogInterface.OnClickListener {

	final HighScoresActivity activity;

	DialogRetryListener(HighScoresActivity act) {
		this.activity = act;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// While a submit is in flight the tap is ignored, so repeated taps do not start a second
		// thread.
		if (activity.submitThread == null) {
			activity.findViewById(R.id.network_progress).setVisibility(View.VISIBLE);
			activity.submitThread = new ScoreSubmitThread(activity, activity.score, activity.mode);
			activity.submitThread.start();
		}
	}
}
