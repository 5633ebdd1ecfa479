package com.melverio.api.scoreclient.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.melverio.api.scoreclient.achievement.ScoreManager;
import com.xvly.cutfruit.R;

/**
 * Takes the result codes of the score threads on the main thread.
 */
class MessageHandler extends Handler {

	final HighScoresActivity activity;

	MessageHandler(HighScoresActivity act) {
		// The main looper means the views can be touched whatever thread builds this handler.
		super(Looper.getMainLooper());
		this.activity = act;
	}

	@Override
	public void handleMessage(Message msg) {
		// Progress is hidden for every code first. SUBMIT_OK shows it again because it starts
		// another fetch.
		activity.findViewById(R.id.network_progress).setVisibility(View.GONE);
		switch (msg.what) {
		case ScoreManager.PAGE_OK:
			activity.loadScores();
			break;
		// After a submit the page holding the player's score is fetched (showMe is set).
		case ScoreManager.SUBMIT_OK:
			activity.findViewById(R.id.network_progress).setVisibility(View.VISIBLE);
			activity.pageThread = new PageFetchThread(activity, 0, activity.pageSize);
			activity.pageThread.start();
			break;
		case ScoreManager.SUBMIT_FAILED:
			activity.showDialog(1);
			break;
		// This also covers PAGE_FAILED.
		default:
			// The toast is made once and reused, so repeated failures show the same toast.
			if (activity.toast == null) {
				activity.toast = Toast.makeText(activity, "Network error, please try again later",
						Toast.LENGTH_SHORT);
			}
			activity.toast.show();
			break;
		}
	}
}
