/*
 * Drives MyActivity through its guide across three launches that share one application and its
 * Preferences, so what one launch stores is seen by the next. Robolectric does not pass results
 * between activities, so each SettingAbout result code is handed back to MyActivity with
 * receiveResult. Declining leaves the stored version at 0 and finishes MyActivity. Confirming
 * stores VersionProxy's number and keeps MyActivity open, and after that no guide is started.
 */
package com.obvanix.Alarm;

import android.app.Application;
import android.content.Intent;

import com.obvanix.Alarm.service.VersionProxy;
import com.obvanix.Alarm.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The guide (SettingAbout) on a new version. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {

	@Test
	public void guideOpensUntilConfirmed() {
		// backing out of the guide closes the app and stores nothing
		MyActivity main = launch();
		Intent guide = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(SettingAbout.class.getName(), guide.getComponent().getClassName());
		SettingAbout about = Robolectric.buildActivity(SettingAbout.class, guide).setup().get();
		about.onBackPressed();
		// The data intent is null, so MyActivity's reaction here rests on the result code alone.
		shadowOf(main).receiveResult(guide, shadowOf(about).getResultCode(), null);
		assertTrue(main.isFinishing());
		assertEquals(0, Preferences.getVerNumber(main));

		// the next launch opens it again; confirming stores the version and the list stays
		main = launch();
		guide = shadowOf(main).getNextStartedActivityForResult().intent;
		about = Robolectric.buildActivity(SettingAbout.class, guide).setup().get();
		about.findViewById(R.id.btn_about).performClick();
		assertTrue(about.isFinishing());
		shadowOf(main).receiveResult(guide, shadowOf(about).getResultCode(), null);
		assertFalse(main.isFinishing());
		assertEquals(VersionProxy.getVersionNumber(), Preferences.getVerNumber(main));

		// and then no more
		assertNull(shadowOf(launch()).getNextStartedActivityForResult());
	}

	/**
	 * Builds MyActivity from the package's launcher intent and runs it through create, start and
	 * resume, as a start from the launcher would.
	 */
	private static MyActivity launch() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(MyActivity.class, launch).setup().get();
	}
}
