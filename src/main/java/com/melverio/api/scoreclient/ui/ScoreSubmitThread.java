package com.melverio.api.scoreclient.ui;

/**
 * Runs scoreManager.submit off the UI thread. The constructor's start and size are stored in mode
 * and value.
 */
class ScoreSubmitThread extends Thread {

	final HighScoresActivity activity;
	int mode;
	int value;
	
	
	ScoreSubmitThread (HighScoresActivity act, int start, int size) {
		super();
		this.activity = act;
		this.mode = start;
		this.value = size;
	}
	
	@Override
	public void run() {
		
		// The current activity mode is passed along with the page start, the size and showMe.
		int r = activity.scoreManager.submit(activity.mode, mode, value, activity.showMe, 0);
		
		// Cleared before the message is sent, so the handler already sees no running thread.
		activity.submitThread = null;
		
		// The result code becomes the message's what value.
		activity.messageHandler.sendEmptyMessage(r);
	}
}
