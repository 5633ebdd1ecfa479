/*
 * Worker that fetches one page with the activity's current mode and showMe flag, then posts
 * fetchPage's result code to the message handler.
 */
package com.melverio.api.scoreclient.ui;

/**
 * Runs scoreManager.fetchPage off the UI thread.
 */
class PageFetchThread extends Thread {

	final HighScoresActivity activity;
	int start;
	int count;
	
	
	PageFetchThread (HighScoresActivity act, int start, int size) {
		super();
		this.activity = act;
		this.start = start;
		this.count = size;
	}
	
	@Override
	public void run() {
		
		int r = activity.scoreManager.fetchPage(activity.mode, start, count, activity.showMe, 0);
		
		// Cleared before the message is sent, so paging taps are accepted again once the handler
		// runs.
		activity.pageThread = null;
		
		activity.messageHandler.sendEmptyMessage(r);
	}
}
