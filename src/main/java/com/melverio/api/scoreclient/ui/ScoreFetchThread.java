package com.melverio.api.scoreclient.ui;

/**
 * Submits the score to the server off the UI thread (the page fetch is ScoreSubmitThread).
 */
class ScoreFetchThread extends Thread {

	final HighScoresActivity activity;
	final double score;
	final int mode;

	ScoreFetchThread(HighScoresActivity act, double score, int mode) {
		super();
		this.activity = act;
		this.score = score;
		this.mode = mode;
	}

	@Override
	public void run() {

		int r = activity.scoreManager.submitScore(score, mode);

		// Cleared before the message is sent, so the handler already sees no running thread.
		activity.fetchThread = null;

		activity.messageHandler.sendEmptyMessage(r);
	}
}
