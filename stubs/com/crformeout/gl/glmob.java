// Stand-in for the ad SDK's glmob (the real SDK is not available): every call shows no ad.
package com.crformeout.gl;

import android.app.Activity;

public class glmob {
	public static void setFloatView(Activity activity) {
	}

	public static void intAdGlMob(Activity activity) {
	}

	public static void showintAD() {
	}
}
