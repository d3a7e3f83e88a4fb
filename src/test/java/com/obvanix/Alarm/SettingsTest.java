/*
 * Drives the settings screen end to end. It opens the screen from the main list's back button,
 * then checks that the clean and flow switches write to Preferences and change what the app does.
 * Clean mode is checked by restarting the Application with onTerminate and onCreate and seeing an
 * old file survive. Flow mode is checked through DownloadManager.startDownloadService on a mobile
 * network. Preferences keep their values across all steps, so each tap flips whatever the step
 * before it left, and the steps must run in this order.
 */
package com.obvanix.Alarm;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.obvanix.Alarm.service.DownloadService;
import com.obvanix.Alarm.utils.MediaStorage;
import com.obvanix.Alarm.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen, reached from the list title's back button. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void settingsStoreAndShowSwitchesAndOpenFeedbackAndAbout() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Built from the package's launch intent, as the launcher would start it.
		MyActivity main = Robolectric.buildActivity(MyActivity.class, launch).setup().get();
		main.findViewById(R.id.btn_back).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), open.getComponent().getClassName());
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, open).setup().get();
		// The version label is the letter V followed by the package's versionName.
		String versionName = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
		assertEquals("V" + versionName, ((TextView) settings.findViewById(R.id.version_num)).getText().toString());

		// nothing stored: both show on, so a tap turns each off
		settings.findViewById(R.id.clean_switch).performClick();
		settings.findViewById(R.id.flow_switch).performClick();
		// Both getters now return false, so a stored off value is read back, not the default.
		assertFalse(Preferences.getCleanMode());
		assertFalse(Preferences.getFlowMode());

		// clean off: the next start keeps old files
		File old = new File(MediaStorage.MEDIA_ROOT, "3_2026_1_1");
		old.createNewFile();
		// The file is 21 days old, which is older than the 19-day file that MediaStorageTest shows
		// a clean keeps.
		old.setLastModified(System.currentTimeMillis() - 21L * 24 * 3600 * 1000);
		app.onTerminate();
		// Restarting the Application reruns its start-up work, where the stored clean mode decides
		// whether old files are removed.
		app.onCreate();
		assertTrue(old.exists());

		// flow off: a ring is fetched over mobile data; flow on: not
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With mobile data as the active network, only the flow setting decides whether a download
		// starts.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		// With flow off, the download service is started even on mobile data.
		DownloadManager.startDownloadService(3, System.currentTimeMillis(), "http://127.0.0.1/ring");
		assertEquals(DownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// Flow mode is set directly, without the screen, and the same call then starts no service.
		Preferences.setFlowMode(true);
		DownloadManager.startDownloadService(3, System.currentTimeMillis(), "http://127.0.0.1/ring");
		assertNull(shadowOf(app).getNextStartedService());

		// reopened, clean shows off (a tap turns it on), flow shows on (a tap turns it off)
		settings = Robolectric.buildActivity(SettingActivity.class, open).setup().get();
		settings.findViewById(R.id.clean_switch).performClick();
		settings.findViewById(R.id.flow_switch).performClick();
		assertTrue(Preferences.getCleanMode());
		assertFalse(Preferences.getFlowMode());

		settings.findViewById(R.id.feedback_item).performClick();
		// The feedback item is checked through the last message logged under that tag.
		assertEquals("startFeedbackActivity", last(ShadowLog.getLogsForTag("FeedbackAgent")).msg);
		settings.findViewById(R.id.about_item).performClick();
		assertEquals(SettingAbout.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}

	private static <T> T last(java.util.List<T> list) {
		// Throws on an empty list, so the feedback tap must have logged at least once.
		return list.get(list.size() - 1);
	}
}
