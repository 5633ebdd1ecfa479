package com.melverio.api.scoreclient.achievement;

import android.content.Context;
import android.content.SharedPreferences;

import com.melverio.api.ServerConfig;
import com.melverio.api.scoreclient.model.GameMode;
import com.melverio.api.scoreclient.model.ScoreEntry;
import com.melverio.api.scoreclient.ui.AppContextHolder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Local scores per mode, kept on the device, and the online board of the score server at
 * ServerConfig.baseUrl: a page of it, the player's own best score and the scores submitted to it.
 */
public class ScoreManager {

	/** Result codes of fetchPage and submitScore; the score screen gets them as message codes. */
	public static final int PAGE_OK = 0;
	public static final int PAGE_FAILED = 1;
	/**
	 * These codes must stay distinct, because MessageHandler tells page and submit results apart
	 * by this value alone.
	 */
	public static final int SUBMIT_OK = 2;
	public static final int SUBMIT_FAILED = 3;

	private final AppContextHolder holder;
	private final SharedPreferences localPrefs;

	private List scores = new ArrayList();
	private int playerRank = 0;
	private int totalScores = 0;
	private ScoreEntry myScore = null;

	public ScoreManager(AppContextHolder holder) {
		this.holder = holder;
		// Local scores live in their own prefs file, apart from the holder's "score_client" file.
		localPrefs = holder.getContext().getSharedPreferences("local_scores", Context.MODE_PRIVATE);
	}

	/**
	 * The last fetched page, best first.
	 */
	public List getScores() {
		return scores;
	}

	/**
	 * The 0-based start of the last fetched page.
	 */
	public int getPlayerRank() {
		return playerRank;
	}

	public int getTotalScores() {
		return totalScores;
	}

	/**
	 * The player's best online score in the last fetched mode, or null.
	 */
	public ScoreEntry getMyScore() {
		return myScore;
	}

	public int getScoreType() {
		return 0;
	}

	public List getModes() {
		String[] categories = holder.getCategories();
		List modes = new ArrayList();
		// Modes follow the category order, so a mode's list position is its mode number.
		for (int i = 0; i < categories.length; i++) {
			modes.add(new GameMode(categories[i]));
		}
		return modes;
	}

	/**
	 * Fetches a page of the mode's online board from start; with showMe, the page holding the
	 * player's best score. Blocks: call it off the UI thread. Returns PAGE_OK or PAGE_FAILED.
	 */
	public int fetchPage(int mode, int start, int count, boolean showMe, int flag) {
		try {
			StringBuilder url = new StringBuilder(ServerConfig.baseUrl).append("scores.php");
			url.append("?mode=").append(mode);
			url.append("&start=").append(start);
			url.append("&count=").append(count);
			// The name is URL-encoded as UTF-8 so that spaces and non-ASCII names survive the
			// query string.
			url.append("&name=").append(URLEncoder.encode(holder.getPlayerName(), "UTF-8"));
			if (showMe) {
				url.append("&showme=1");
			}
			JSONObject page = new JSONObject(request(url.toString(), null));

			List list = new ArrayList();
			JSONArray rows = page.getJSONArray("scores");
			for (int i = 0; i < rows.length(); i++) {
				list.add(toEntry(rows.getJSONObject(i), mode));
			}
			JSONObject me = page.optJSONObject("me");
			// An answer without "me" clears any earlier best score.
			myScore = (me != null) ? toEntry(me, mode) : null;
			playerRank = page.getInt("start");
			totalScores = page.getInt("total");
			// The list is replaced only after start and total have parsed, so a failed parse keeps
			// the previous page.
			scores = list;
			return PAGE_OK;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return PAGE_FAILED;
	}

	/**
	 * Submits a score for the mode under the player's name. Blocks: call it off the UI thread.
	 * Returns SUBMIT_OK or SUBMIT_FAILED.
	 */
	public int submitScore(double score, int mode) {
		try {
			// The double is formatted by Java, so a score of 120 is sent as "score=120.0".
			String form = "mode=" + mode + "&score=" + score + "&name="
					+ URLEncoder.encode(holder.getPlayerName(), "UTF-8");
			// Any answer without an HTTP error status counts as SUBMIT_OK. Error statuses make
			// getInputStream throw an IOException.
			request(ServerConfig.baseUrl + "submit.php", form);
			return SUBMIT_OK;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return SUBMIT_FAILED;
	}

	private static ScoreEntry toEntry(JSONObject row, int mode) throws JSONException {
		ScoreEntry entry = new ScoreEntry(row.getDouble("score"), mode, row.getString("name"));
		entry.setRank(row.getInt("rank"));
		return entry;
	}

	/**
	 * GET, or POST of the form when it is not null; returns the answer's text.
	 */
	private static String request(String address, String form) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
		// After 5000 ms without a connection, the attempt fails with an IOException.
		connection.setConnectTimeout(5 * 1000);
		try {
			if (form != null) {
				// Turning on output makes this a POST with the form as its body.
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer)) >= 0) {
				bout.write(buffer, 0, read);
			}
			in.close();
			// The body is decoded only after all of it has been read, so a UTF-8 character split
			// across two 1024-byte reads stays whole.
			return bout.toString("UTF-8");
		} finally {
			// This runs on failure too, so the connection is always released.
			connection.disconnect();
		}
	}

	/**
	 * Records a local score; returns its id (from 1), or -1 when it could not be stored.
	 */
	public int addLocalScore(int mode, double score, String name) {
		try {
			// All local scores are one JSON array string under "scores". A missing key means no
			// scores.
			JSONArray all = new JSONArray(localPrefs.getString("scores", "[]"));
			// next_id only grows here, so every call hands out a new id.
			int id = localPrefs.getInt("next_id", 1);
			JSONObject entry = new JSONObject();
			entry.put("id", id);
			entry.put("mode", mode);
			entry.put("score", score);
			entry.put("name", name);
			all.put(entry);
			// The array and the counter go in one synchronous commit, so they are saved together.
			localPrefs.edit().putString("scores", all.toString()).putInt("next_id", id + 1).commit();
			return id;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Renames the local score with this id; an id with no score changes nothing.
	 */
	public void setLocalName(int id, String name) {
		try {
			JSONArray all = new JSONArray(localPrefs.getString("scores", "[]"));
			for (int i = 0; i < all.length(); i++) {
				JSONObject entry = all.getJSONObject(i);
				// Every entry with this id is renamed, and each match commits on its own.
				if (entry.getInt("id") == id) {
					entry.put("name", name);
					localPrefs.edit().putString("scores", all.toString()).commit();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The local scores of a mode, best first, ranked from 1.
	 */
	public List getLocalScores(int mode) {
		List list = new ArrayList();
		try {
			JSONArray all = new JSONArray(localPrefs.getString("scores", "[]"));
			for (int i = 0; i < all.length(); i++) {
				JSONObject entry = all.getJSONObject(i);
				if (entry.getInt("mode") == mode) {
					list.add(new ScoreEntry(entry.getDouble("score"), mode, entry.getString("name")));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Collections.sort(list, new Comparator() {
			@Override
			public int compare(Object a, Object b) {
				// Comparing b to a sorts the best first. Collections.sort is stable, so equal
				// scores keep their stored order.
				return Double.compare(((ScoreEntry) b).getScore(), ((ScoreEntry) a).getScore());
			}
		});
		// Ties still get distinct ranks, e.g. 50, 50, 30 become ranks 1, 2, 3.
		for (int i = 0; i < list.size(); i++) {
			((ScoreEntry) list.get(i)).setRank(i + 1);
		}
		return list;
	}
}
