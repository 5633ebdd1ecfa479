/*
 * Copies an asset image to a file named after this app's package, under vendorapps on external
 * storage, and returns its path so the image can be shared as a file. A static copying flag makes
 * an overlapping call return the existing file, or null, instead of copying at the same time.
 * Sizes are compared to decide whether an existing copy can be reused.
 */
package com.melverio.api.promptclient.share;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ShareImageCache {

	/**
	 * Set once a call passes the check below, and cleared at the end of that call.
	 */
	private static boolean copying = false;

	public static String cacheImage(Context context, String filename) {

		String filePath = null;
		InputStream assetImg = null;
		BufferedOutputStream bos = null;
		try {
			File file = new File(Environment.getExternalStorageDirectory(), "vendorapps/" + context.getPackageName() + ".jpg");

			if (copying) {
				if (file.exists()) {
					return file.getAbsolutePath();
				}
				return null;
			} else {
				copying = true;
			}

			AssetManager am = context.getResources().getAssets();
			assetImg = am.open(filename);

			if (file.exists()) {

				// an existing copy is reused only when its size matches the asset
				int assetSize = assetImg.available();

				InputStream is = new FileInputStream(file);
				int cachedSize = is.available();
				closeQuietly(is);

				if (assetSize != cachedSize) {
					// Deleting the mismatched copy sends the code into the copy branch below to
					// write a fresh file.
					file.delete();
				}
			}

			if (!file.exists()) {

				File dir = file.getParentFile();
				if (dir != null) {
					dir.mkdirs();
				}

				file.createNewFile();

				byte[] buf = new byte[4096];

				int len;
				// Copies in 4 KB chunks through 8 KB buffers until read returns -1.
				BufferedInputStream bis = new BufferedInputStream(assetImg, 8192);
				bos = new BufferedOutputStream(new FileOutputStream(file), 8192);

				while ((len = bis.read(buf)) != -1) {
					bos.write(buf, 0, len);
				}

				bos.flush();
				closeQuietly(bis);
				closeQuietly(bos);
			} else {
				closeQuietly(assetImg);
			}

			filePath = file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// a failed open, size check or copy still releases both streams
		if (assetImg != null) closeQuietly(assetImg);
		if (bos != null) closeQuietly(bos);
		// Clearing the flag lets the next call run the size check and copy again.
		copying = false;
		// Null when an IOException occurred, for example if the asset or the external file could
		// not be opened.
		return filePath;
	}

	private static void closeQuietly(Closeable closeable) {
		try {
			closeable.close();
		} catch (IOException e) {
		}
	}
}
