/*
 * On a paging-row tap, fetches the page one pageSize before or after playerRank, unless a submit
 * or fetch is already running.
 */
package com.melverio.api.scoreclient.ui;

import android.view.View;

import com.xvly.cutfruit.R;

/**
 * Pages the online board: the previous-page row is tagged -1, the next-page row 1 (ScoreAdapter).
 */
class TabClickListener implements View.OnClickListener {

	final HighScoresActivity activity;

	TabClickListener(HighScoresActivity act) {
		this.activity = act;
	}

	@Override
	public void onClick(View v) {
		if (activity.submitThread == null && activity.pageThread == null) {
			int direction = ((Integer) v.getTag()).intValue();
			// Cleared so that the requested start is used, not the page holding the player's
			// score.
			activity.showMe = false;
			activity.findViewById(R.id.network_progress).setVisibility(View.VISIBLE);
			// Example: playerRank 20, pageSize 10 and tag -1 fetch from start 10.
			activity.pageThread = new PageFetchThread(activity,
					activity.playerRank + direction * activity.pageSize, activity.pageSize);
			activity.pageThread.start();
		}
	}
}
