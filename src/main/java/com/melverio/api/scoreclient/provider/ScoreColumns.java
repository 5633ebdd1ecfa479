/*
 * Score-table content URI, built once when this class loads, so ProviderInfo.authority must be set
 * before first use; later changes are not seen.
 */
package com.melverio.api.scoreclient.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class ScoreColumns implements BaseColumns {

	public static final Uri contentUri = Uri.parse("content://"
			+ ProviderInfo.authority + "/score");
}
