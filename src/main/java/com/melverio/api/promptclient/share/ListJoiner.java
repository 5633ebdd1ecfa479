/*
 * Static joiner of string lists over Android's TextUtils.join; the private constructor blocks
 * instances.
 */
package com.melverio.api.promptclient.share;

import android.text.TextUtils;

import java.util.List;

public final class ListJoiner {

	private ListJoiner() {
	}

	public static String join(String separator, List<String> items) {
		return TextUtils.join(separator, items);
	}
}
