/*
 * Dialog button handler that only dismisses the dialog; onClick never reads the activity it holds.
 */
package com.melverio.api.scoreclient.ui;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {

	final HighScoresActivity activity;

	DialogCancelListener(HighScoresActivity act) {
		this.activity = act;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
