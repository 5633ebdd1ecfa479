/*
 * Starts MoreActivity and passes the view builder through a static field, since the builder is not
 * put in the Intent.
 */
package com.melverio.api.promptclient.more;

import android.content.Context;
import android.content.Intent;

public class MoreLauncher {

	public static void open(Context context, MoreViewBuilder builder) {
		open(context, builder, true);
	}

	public static void open(Context context, MoreViewBuilder builder, boolean fetchLatestPrompts) {
		Intent intent = new Intent(context, MoreActivity.class);
		MoreLauncher.viewBuilder = builder;
		context.startActivity(intent);
	}
	
	/**
	 * Holds the builder from the latest open call; each call overwrites it.
	 */
	public static MoreViewBuilder viewBuilder;
}
