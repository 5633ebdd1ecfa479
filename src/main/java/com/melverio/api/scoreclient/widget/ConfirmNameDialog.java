/*
 * Shows a dialog with no title and a fixed layout, and lets a caller attach a click handler to its
 * submit button.
 */
package com.melverio.api.scoreclient.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import com.xvly.cutfruit.R;

public class ConfirmNameDialog extends Dialog {
	
	public ConfirmNameDialog(Context context) {
		super(context, R.style.Theme_Dialog_NoTitle);
		setupLayout();
	}

	private void setupLayout() {
		setContentView(R.layout.dialog_confirm_name);
	}

	/**
	 * The lookup depends on the content view that the constructor sets, so the handler can be
	 * attached at any point after construction.
	 */
	public void setSubmitListener(View.OnClickListener listener) {
		ImageButton button = (ImageButton)findViewById(R.id.dialog_submit_btn);
		button.setOnClickListener(listener);
	}
}
