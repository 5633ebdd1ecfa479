/*
 * Activity that closes itself as soon as it is created. It also has helpers that build a
 * semicolon-joined list of installed package names starting with one of the alternate prefixes,
 * and a query-string fragment naming this app and its SDK level.
 */
package com.melverio.api.promptclient.more;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.melverio.api.promptclient.share.ListJoiner;
import com.melverio.api.promptclient.share.PackagePrefixes;

import java.util.ArrayList;
import java.util.List;

public class MoreActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// finish() runs right after super.onCreate, so no view is ever set and the activity closes
		// at once.
		finish();
	}

	/**
	 * Returns true on the first prefix the name starts with; an empty prefix array gives false.
	 */
	private boolean isMatchingPackage(String p) {

		for (int i=0; i<PackagePrefixes.altPrefixes.length; i++) {
			String prefix = PackagePrefixes.altPrefixes[i];
			if (p.startsWith(prefix)) {
				return true;
			}
		}

		return false;
	}

	private String getInstalledPackageList() {

		PackageManager packageManager = getPackageManager();

		List<PackageInfo> pis = packageManager.getInstalledPackages(0);
		List<String> packages = new ArrayList<String>(10); 

		for (int i=0; i<pis.size(); i++) {
			PackageInfo pi = pis.get(i);

			String p = pi.packageName;

			if (isMatchingPackage(p)) {
				packages.add(p);
			}
		}
		return ListJoiner.join(";", packages);
	}

    private String buildReferrerParams() {
        // For example, package a.b on SDK 19 yields &from=a.b&sdk=19. The leading & lets it be
        // appended to a query that already has parameters.
        StringBuilder sbuf = new StringBuilder("&from=").append(getPackageName()).append("&sdk=").append(Build.VERSION.SDK_INT);
        return sbuf.toString();
    }
}
