/*
 * Decides when to download a prompt, show a recommendation or ask for a rating, using timestamps
 * kept by RecommendStore and RateStore. maybeFetchPrompt starts a fetch thread only when none is
 * running and the last fetch is over a day old. fetchPrompt sends the prompt id and matching
 * installed packages to the server and saves the parsed reply. maybeShowRate opens RateActivity
 * when enough days have passed; otherwise it falls through to showRecommendIfDue, which opens
 * RecommendActivity if a title is stored and its target app is not installed.
 */
package com.melverio.api.promptclient.prompt;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.melverio.api.ServerConfig;
import com.melverio.api.promptclient.share.ListJoiner;
import com.melverio.api.promptclient.share.PackagePrefixes;
import com.melverio.api.promptclient.share.ShareTextType;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class PromptManager {

	public static void maybeFetchPrompt(Context context) {
		// The static fetchThread stops a second fetch from starting while one is still running.
		if (fetchThread == null || !fetchThread.isAlive()) {
			PromptInfo info = RecommendStore.load(context);
			// 24*60*60*1000 is 86,400,000 ms, one day. With the first-run value RecommendStore
			// writes, this check passes two hours after the first load.
			if (System.currentTimeMillis() - info.lastFetchTime > 24*60*60*1000) {
				fetchThread = new PromptFetchThread(context, info);
				fetchThread.start();
			}
		}
	}

	public static void showRecommendIfDue(Context context) {

		long time = System.currentTimeMillis();

		PromptInfo info = RecommendStore.load(context);

		// Shows only while showCount is 0, more than 12 hours (43,200,000 ms) after the last show,
		// with a non-empty title and a target that is not installed.
		if (info.showCount < 1 && time - info.lastShowTime > 43200000L 
		        && !info.title.equals("")
				&& !isPackageInstalled(context, info.target)) {
		    showRecommend(context, info);
			// The incremented count is saved, so this info is shown once until different info is
			// saved.
			info.showCount++;
			RecommendStore.save(context, info);
		}

	}

	/**
	 * Scans every installed package in turn; an empty target name matches none and so counts as
	 * not installed.
	 */
	private static boolean isPackageInstalled(Context context, String packageName) {
		PackageManager manager = context.getPackageManager();

		List<PackageInfo> pis = manager.getInstalledPackages(0);

		for (int i=0; i<pis.size(); i++) {
			if (pis.get(i).packageName.equals(packageName)) {
				return true;
			}
		}

		return false;
	}

	public static void maybeShowRate(Context context, boolean needRate, ShareTextType type, String scoreText, 
	                                    String modeName, String filePath) {

		long time = System.currentTimeMillis();
		long lastRateTime = RateStore.getLastRateTime(context);

		if (lastRateTime == 0) {
			// first run: the rate dialog becomes due two days from now
			lastRateTime = time - 259200000 + 86400000;
			RateStore.setLastRateTime(context, lastRateTime);
		}

		// Waits more than six days after a rate or share click, otherwise more than three. For
		// example, with the first-run value two days back and no click, the dialog can open once
		// one more day passes.
		if (needRate && time - lastRateTime > (RateStore.isRateClicked(context) ? 6*86400000 : 3*86400000)) {
			Intent intent = new Intent(context, RateActivity.class);

			// The message comes from the share template, so the dialog's share button can send it
			// unchanged.
			intent.putExtra("msg", type.format(context, scoreText, modeName));

			intent.putExtra("file", filePath);

			context.startActivity(intent);

			// Storing the current time restarts the wait, whichever button the user then picks.
			RateStore.setLastRateTime(context, time);
		} else {
			// A recommendation is tried only when the rate dialog does not open, so one call never
			// starts both.
			showRecommendIfDue(context);
		}
	}

	/**
	 * info is not put in the Intent; RecommendActivity reads the same data again from
	 * RecommendStore.
	 */
	private static void showRecommend(Context context, PromptInfo info) {
		Intent intent = new Intent(context, RecommendActivity.class);
		context.startActivity(intent);
	}
	
	private static Thread fetchThread;

	/**
	 * Runs on PromptFetchThread. IO and JSON errors are only printed, and the stored info is then
	 * left as it was.
	 */
	static void fetchPrompt(Context context, int id) {
	    
		DataInputStream dis = null;
		HttpURLConnection connection = null;
		
		try {
		    
			Log.i("vendorapps", "start to fetch prompt info");
	            
			URL url = new URL(buildPromptUrl(context, id, getInstalledPackageList(context)));

			connection = ((HttpURLConnection)url.openConnection());
			// The 5,000 ms limit applies to connecting only.
			connection.setConnectTimeout(5 * 1000);
			dis = new DataInputStream(new BufferedInputStream(connection.getInputStream()));

			byte[] buffer = new byte[1024];
			ByteArrayOutputStream bout = new ByteArrayOutputStream();

			int read = 0;
			// Reads until the stream reports end (-1), so the whole reply is buffered before it is
			// decoded as UTF-8 and parsed.
			while ((read = dis.read(buffer, 0, buffer.length)) >= 0) {
				bout.write(buffer, 0, read);
			}

			PromptInfo info = PromptInfo.parse(bout.toString("UTF-8"));
			// A null parse result leaves the stored prompt unchanged.
			if (info != null) {
				Log.i("vendorapps", "get prompt info : " + info.title);
				RecommendStore.save(context, info);
			}

		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Cleanup sits after the catch blocks, so it runs after a caught exception as well as on
		// success.
		closeQuietly(dis);
		
		if (connection != null) connection.disconnect();
	}

	private static String buildPromptUrl(Context context, int id, String installedPackages) {

		StringBuilder sbuf = new StringBuilder(ServerConfig.baseUrl).append("prompt.php");
		sbuf.append("?id=").append(id);
		// For example, id 3 with packages a.x and a.y gives prompt.php?id=3&package=a.x;a.y
		// followed by the from and sdk parameters.
		sbuf.append("&package=").append(installedPackages);
		sbuf.append("&from=").append(context.getPackageName());
        sbuf.append("&sdk=").append(Build.VERSION.SDK_INT);

		return sbuf.toString();
	}

	private static String getInstalledPackageList(Context context) {

		PackageManager packageManager = context.getPackageManager();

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

	/**
	 * Checks PackagePrefixes.prefixes, a different list from the alternate prefixes MoreActivity
	 * uses; returns true on the first match.
	 */
	private static boolean isMatchingPackage(String p) {

		for (int i=0; i<PackagePrefixes.prefixes.length; i++) {
			String prefix = PackagePrefixes.prefixes[i];
			if (p.startsWith(prefix)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * A null argument is ignored and close errors are dropped; RecommendActivity uses this too.
	 */
	public static void closeQuietly(Closeable closeable) {
		try {
			if (closeable != null) closeable.close();
		} catch (IOException e) {
		}
	}
	
}
