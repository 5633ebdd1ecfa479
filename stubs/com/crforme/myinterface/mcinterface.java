// Stand-in for the ad SDK's mcinterface (the real SDK is not available): every call shows no ad.
package com.crforme.myinterface;

import android.app.Activity;

public class mcinterface {
	public void setmyinterfaceMedia3(Activity activity) {
	}

	public void setmyinterfaceP3(Activity activity, int position) {
	}

	public void setmyinterfaceeS3(Activity activity) {
	}

	public void setmyinterfaceBanner3(Activity activity) {
	}

	public void setmyinterfacevgmedia3(Activity activity) {
	}

	public void setmyinterfaceMediaexit(Activity activity) {
	}
}
