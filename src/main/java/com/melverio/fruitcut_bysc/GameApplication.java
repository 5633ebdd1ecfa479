/*
 * Configures the shared score API once, when the process starts. It registers the four mode names
 * as score categories, sets the mode value, and replaces the name field's placeholder before any
 * UsernameEdit is created.
 */
package com.melverio.fruitcut_bysc;

import android.app.Application;

import com.melverio.api.scoreclient.ui.AppContextHolder;
import com.melverio.api.scoreclient.ui.ScoreApi;
import com.melverio.api.scoreclient.widget.UsernameEdit;

public class GameApplication extends Application {
	
	public static final String[] MODE_NAMES = {
		"CLASSIC MODE",
		"TIME MODE",
		"PIPELINE MODE",
		"SHOT MODE"
	};

	@Override
	public void onCreate() {
		super.onCreate();

		ScoreApi holder = AppContextHolder.getInstance(this);
		holder.setCategories(MODE_NAMES);
		holder.setMode(15);
		UsernameEdit.setPlaceholderText("Tap to input");
	}
}
