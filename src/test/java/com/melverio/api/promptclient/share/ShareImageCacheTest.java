/*
 * Checks ShareImageCache.cacheImage, which copies an asset into app storage and returns the copy's
 * path. The test overwrites the copy with three bytes. It then expects the next call to return the
 * same path and restore the asset's bytes, and a third call to return that path again.
 */
package com.melverio.api.promptclient.share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareImageCacheTest {

	@Test
	public void staleCopyIsReplacedAndLaterCallsStillAnswer() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		byte[] asset;
		try (InputStream in = app.getAssets().open("share.jpg")) {
			asset = in.readAllBytes();
		}
		String first = ShareImageCache.cacheImage(app, "share.jpg");
		File copy = new File(first);
		Files.write(copy.toPath(), new byte[] { 1, 2, 3 });

		assertEquals(first, ShareImageCache.cacheImage(app, "share.jpg"));
		assertArrayEquals(asset, Files.readAllBytes(copy.toPath()));
		assertEquals(first, ShareImageCache.cacheImage(app, "share.jpg"));
	}
}
