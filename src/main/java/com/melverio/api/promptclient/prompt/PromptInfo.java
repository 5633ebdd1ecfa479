package com.melverio.api.promptclient.prompt;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A recommended game from the prompt server, with how often and when it was shown and fetched
 * (kept by RecommendStore).
 */
class PromptInfo {

	int id;
	String title = "";
	String desc = "";
	String iconUrl = "";
	String link = "";
	String target = "";
	long lastShowTime;
	long lastFetchTime;
	int showCount;

	/**
	 * Reads the server's answer, e.g. {"id":2,"title":"..","desc":"..","iconUrl":"icon2.png",
	 * "link":"market://..","target":"com.example.game"}. An answer without an id ({}) means
	 * nothing to recommend: null.
	 */
	static PromptInfo parse(String text) throws JSONException {
		JSONObject json = new JSONObject(text);
		// Only id decides whether there is a recommendation. Any other missing field falls back to
		// optString's empty string.
		if (!json.has("id")) {
			return null;
		}
		PromptInfo info = new PromptInfo();
		info.id = json.getInt("id");
		info.title = json.optString("title");
		info.desc = json.optString("desc");
		info.iconUrl = json.optString("iconUrl");
		info.link = json.optString("link");
		info.target = json.optString("target");
		// The fetch time is the device clock at parse time, in milliseconds. lastShowTime and
		// showCount start at 0.
		info.lastFetchTime = System.currentTimeMillis();
		return info;
	}
}
