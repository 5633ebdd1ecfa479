/*
 * Turns a click on the bound UsernameEdit into a call to beginEditing, which starts editing the
 * name.
 */
package com.melverio.api.scoreclient.widget;

import android.view.View;

class ClickListener implements View.OnClickListener {
	
	final UsernameEdit edit;

	ClickListener(UsernameEdit editNameText) {
		edit = editNameText;
	}

	@Override
	public void onClick(View v) {
		edit.beginEditing();
	}
	
}
