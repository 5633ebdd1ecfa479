/*
 * Static holder for the content provider authority that ScoreColumns reads.
 */
package com.melverio.api.scoreclient.provider;

public final class ProviderInfo {

	public static String authority;
	
	private ProviderInfo() {
	}
}
