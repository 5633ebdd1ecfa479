/*
 * When the bound UsernameEdit loses focus, hides its cursor and keyboard, then saves the name and
 * warns if the field is empty.
 */
package com.melverio.api.scoreclient.widget;

import android.view.View;

class FocusListener implements View.OnFocusChangeListener {
	
	final UsernameEdit edit;

	FocusListener(UsernameEdit editNameText) {
		edit = editNameText;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			edit.setCursorVisible(false);
			edit.setKeyboardVisible(false);
			edit.saveName(true);
		}
	}
}
