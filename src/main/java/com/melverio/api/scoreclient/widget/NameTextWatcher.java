package com.melverio.api.scoreclient.widget;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Saves the name as it is typed; an empty box is not saved and shows no toast.
 */
class NameTextWatcher implements TextWatcher {

	final UsernameEdit edit;

	NameTextWatcher(UsernameEdit editNameText) {
		edit = editNameText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Saving on every change keeps the last typed name even if the box is left without
		// confirming.
		edit.saveName(false);
	}
}
