// Stand-in for the ad SDK's glmobexit (the real SDK is not available): shows no exit ad.
package com.crformeout.gl;

import android.app.Activity;

public class glmobexit {
	public static void intAD(Activity activity) {
	}
}
