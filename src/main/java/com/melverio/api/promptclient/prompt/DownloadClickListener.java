/*
 * Turns a tap into an ACTION_VIEW intent for the prompt's link, started from the recommend
 * activity; finishing that activity afterwards takes the prompt off the back stack.
 */
package com.melverio.api.promptclient.prompt;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the recommended game's link and closes the prompt.
 */
class DownloadClickListener implements View.OnClickListener {

	final RecommendActivity activity;
	private final PromptInfo info;

	DownloadClickListener(RecommendActivity activity, PromptInfo info) {
		this.activity = activity;
		this.info = info;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.link)));
		activity.finish();
	}
}
