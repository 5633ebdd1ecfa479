/*
 * Dialog-themed activity with rate, share and cancel buttons. Rate opens the store page for this
 * app, and share sends the message and file passed in the Intent. Each choice records in RateStore
 * whether the user engaged, then closes the dialog.
 */
package com.melverio.api.promptclient.prompt;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.melverio.api.promptclient.share.ShareIntents;
import com.xvly.cutfruit.R;

public class RateActivity extends Activity implements View.OnClickListener {

	private String message;
	private String filePath;

	private String getMarketUrl() {
		return ("market://details?id=" + getPackageName());
	}

	public void onClick(View v) {
		Intent intent;

		switch(v.getId()) {
		case R.id.dialog_rate_btn:
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getMarketUrl()));
			startActivity(intent);
			// Marking the click makes PromptManager wait six days instead of three before asking
			// again.
			RateStore.setRateClicked(getApplicationContext(), true);
			finish();
			break;
		case R.id.dialog_share_btn:
			// share
			ShareIntents.sendShare(this, this.message, filePath);
			RateStore.setRateClicked(getApplicationContext(), true);
			finish();
			break;
		case R.id.dialog_cancel_btn:
			// Cancel clears the flag, so the shorter three-day wait applies.
			RateStore.setRateClicked(getApplicationContext(), false);
			finish();
			break;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so the dialog style applies to the window.
		setTheme(R.style.Theme_Dialog_NoTitle);
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();

		// Without extras both fields stay null, and sendShare then sends a plain-text share with
		// no message.
		if (intent != null) {
			message = intent.getStringExtra("msg");
			filePath = intent.getStringExtra("file");
		}

		setContentView(R.layout.dialog_rate);
		ImageButton btn = (ImageButton)this.findViewById(R.id.dialog_rate_btn);
		btn.setOnClickListener(this);
		btn = (ImageButton)this.findViewById(R.id.dialog_share_btn);
		btn.setOnClickListener(this);
		btn = (ImageButton)this.findViewById(R.id.dialog_cancel_btn);
		btn.setOnClickListener(this);

	}
}
