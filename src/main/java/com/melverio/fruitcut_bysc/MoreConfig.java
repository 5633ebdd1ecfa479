package com.melverio.fruitcut_bysc;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import com.melverio.api.promptclient.more.MoreViewBuilder;

/**
 * The "more games" entry that GameActivity opens with MoreLauncher. MoreActivity closes at once,
 * so its view builder adds nothing.
 */
class MoreConfig implements MoreViewBuilder {

	/**
	 * Null until init runs; each init call replaces it with a new builder.
	 */
	static MoreViewBuilder entry;

	/**
	 * The context is not used.
	 */
	static void init(Context context) {
		entry = new MoreConfig();
	}

	@Override
	public void buildView(Activity activity, LinearLayout parent) {
	}
}
