// Stand-in for the Umeng analytics SDK (the real SDK is not available): records nothing.
package com.umeng.analytics;

import android.content.Context;

/**
 * Real Umeng tracks sessions here; these do nothing.
 */
public class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
