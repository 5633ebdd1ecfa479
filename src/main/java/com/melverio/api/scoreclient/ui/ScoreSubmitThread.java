package com.melverio.api.scoreclient.ui;

/**
 * Submits the score to the server off the UI thread (the page fetch is PageFetchThread).
 */
class ScoreSubmitThread extends Thread {

	final HighScoresActivity activity;
	final double score;
	final int mode;

	ScoreSubmitThread(HighScoresActivity act, double score, int mode) {
		super();
		this.activity = act;
		this.score = score;
		this.mode = mode;
	}

	@Override
	public void run() {

		int r = activity.scoreManager.submitScore(score, mode);

		// Cleared before the message is sent, so the handler already sees no running thread.
		activity.submitThread = null;

		activity.messageHandler.sendEmptyMessage(r);
	}
}
