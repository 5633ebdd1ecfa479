package com.melverio.fruitcut_bysc;

import android.view.View;
import android.widget.EditText;

/**
 * The name dialog's submit button: the typed name becomes the player's name, then the dialog
 * closes and the submit screen opens. An empty name is refused (with UsernameEdit's toast) and
 * the dialog stays.
 */
class SubmitListener implements View.OnClickListener {

	final GameActivity activity;
	private final EditText nameEdit;

	SubmitListener(GameActivity activity, EditText nameEdit) {
		this.activity = activity;
		this.nameEdit = nameEdit;
	}

	@Override
	public void onClick(View v) {
		// submitName returns false for a refused name, so the dialog stays open and the submit
		// screen is not opened.
		if (activity.usernameEdit.submitName(nameEdit.getText().toString())) {
			// The dialog closes before the submit screen opens.
			activity.dismissDialog(2);
			activity.openSubmitScores();
		}
	}
}
