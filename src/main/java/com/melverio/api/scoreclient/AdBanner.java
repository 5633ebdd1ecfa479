package com.melverio.api.scoreclient;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * An ad shown on the score screen, in its ad_layout.
 */
public interface AdBanner {

	/**
	 * Implementations add their view into parent, which is the score screen's ad_layout.
	 */
	public void show(Activity activity, LinearLayout parent);
}
