/*
 * Checks what happens when the ring server cannot be reached. RingProxy.getAlarmPreview must
 * report VersionProxy.ERROR_CODE_FAILED. The genre grid of SelectTypeActivity2 must still show the
 * cached list, and the cache file must stay byte for byte the same.
 */
package com.obvanix.Alarm.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.obvanix.Alarm.AppBuildConfig;
import com.obvanix.Alarm.R;
import com.obvanix.Alarm.SelectTypeActivity2;
import com.obvanix.Alarm.utils.MediaStorage;
import com.obvanix.ringserver.RingServer;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RingProxyTest {

	@Test
	public void serverDownAnswersFailureAndTheCachedGenresStay() throws Exception {
		RingServer server = new RingServer(0);
		server.start();
		AppBuildConfig.SERVER_IP = server.getBaseUrl();
		// Stopped right after start, so SERVER_IP names a port where nothing listens.
		server.stop();

		File cache = new File(MediaStorage.MEDIA_TYPE_ROOT, "voicetype.txt");
		cache.delete();
		// The cache is deleted and rewritten from the bundled list, so the test starts from a
		// known file whose contents it reads back.
		MediaStorage.loadRreType(RuntimeEnvironment.getApplication()); // the bundled list, as at first launch
		String cached = new String(Files.readAllBytes(cache.toPath()), "UTF-8");
		Activity select = Robolectric.buildActivity(SelectTypeActivity2.class,
				new Intent(RuntimeEnvironment.getApplication(), SelectTypeActivity2.class)).setup().get();

		// The one-element array lets the anonymous callback store a result; -1 means it has not
		// been called yet.
		final int[] code = {-1};
		RingProxy.getAlarmPreview(select, new RingProxy.RingCallbackArray() {
			@Override
			public void onResult(int errorCode, JSONArray array) {
				code[0] = errorCode;
			}
		});
		// The loop idles the main looper and sleeps until the callback runs or ten seconds pass.
		// If time runs out, the next assert fails on -1.
		long end = System.currentTimeMillis() + 10000;
		while (code[0] == -1 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(VersionProxy.ERROR_CODE_FAILED, code[0]);

		GridView grid = select.findViewById(R.id.selecttype_gridview);
		// The grid holds one cell per entry of the cached array.
		assertEquals(new JSONArray(cached).length(), grid.getAdapter().getCount());
		assertEquals(cached, new String(Files.readAllBytes(cache.toPath()), "UTF-8"));
	}
}
