/*
 * Checks what the app's startup and main screen produce. The manifest's application onCreate has
 * already run before each test, so the first test reads its results directly: one default clock,
 * asset files under MediaStorage.MEDIA_ROOT and a Fresco pipeline. Clocks saved through addClock
 * then appear as list rows, which row reads back. Calling onTerminate and onCreate again on the
 * same application acts as a later start against the same database and files. The second test
 * saves enough clocks to give the main screen's pager many pages.
 */
package com.obvanix.Alarm;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.obvanix.Alarm.database.AlarmClocks;
import com.obvanix.Alarm.utils.MediaStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The app started from its launcher intent, on its first and on a later start. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void firstStartAddsDefaultClockCopiesAssetsAndListsClocks() throws Exception {
		// AlarmApp.onCreate has run from the manifest: the first start
		List<AlarmClocks> clocks = AlarmClocks.getAll();
		assertEquals(1, clocks.size());
		AlarmClocks def = clocks.get(0);
		assertEquals("起床闹钟", def.name);
		assertEquals("[2,3,4,5,6]", def.repeat);
		assertEquals(7, def.genre_id);
		assertEquals(0, def.status);
		assertTrue(new File(MediaStorage.MEDIA_ROOT, "defalut_ring").length() > 0);
		assertTrue(new File(MediaStorage.MEDIA_ROOT, "pre_music").length() > 0);
		assertTrue(new File(MediaStorage.MEDIA_ROOT, "type/voicetype.txt").length() > 0);
		assertNotNull(Fresco.getImagePipeline());

		// two more clocks; the second has no repeat (the list leaves it blank)
		addClock("上班", 6, 5, "[2,4]", "晨间，新闻");
		addClock("小睡", 9, 0, null, null);
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		MyActivity main = Robolectric.buildActivity(MyActivity.class, launch).setup().get();
		// Runs pending main-looper work so the rows are laid out; row reads them with getChildAt,
		// which only sees laid-out children.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) main.findViewById(R.id.listView);
		assertEquals("07:30|起床闹钟|工作日|你好\n一米阳光", row(list, 0));
		assertEquals("06:05|上班|一/三|晨间\n新闻", row(list, 1));
		// A null repeat and a null genre name both leave their text views empty, so this row ends
		// in two empty fields.
		assertEquals("09:00|小睡||", row(list, 2));

		// a later start: no second default clock, a missing asset copied again, old files cleaned
		File old = new File(MediaStorage.MEDIA_ROOT, "3_2026_1_1");
		old.createNewFile();
		// 21 × 24 × 3600 × 1000 = 1,814,400,000 ms, so the file looks three weeks old when
		// onCreate runs again.
		old.setLastModified(System.currentTimeMillis() - 21L * 24 * 3600 * 1000);
		MediaStorage.RreMusicFile.delete();
		app.onTerminate();
		app.onCreate();
		// Still the default plus the two added clocks, so the second onCreate did not add another
		// default clock.
		assertEquals(3, AlarmClocks.getAll().size());
		assertTrue(MediaStorage.RreMusicFile.exists());
		assertFalse(old.exists());
	}

	@Test
	public void pagerMakesPagesPastItsOffscreenLimit() {
		// These 23 clocks plus the default one give 24 entries.
		for (int i = 0; i < 23; i++) {
			addClock("闹钟" + i, 6, i, "[2]", null);
		}
		Application app = RuntimeEnvironment.getApplication();
		MyActivity main = Robolectric.buildActivity(MyActivity.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
		View pager = main.findViewById(R.id.pager_list);
		pager.setVisibility(View.VISIBLE);
		android.support.v4.view.ViewPager pages = pager.findViewById(R.id.view_pager);
		pages.setCurrentItem(12, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(21, pages.getChildCount());
	}

	/**
	 * Every clock gets the same calendar date, the given hour and minute, and genre_id 3; repeat
	 * and genreName may be null.
	 */
	private static void addClock(String name, int hour, int minute, String repeat, String genreName) {
		Calendar c = Calendar.getInstance();
		c.set(2026, Calendar.JANUARY, 1, hour, minute, 0);
		AlarmClocks clock = new AlarmClocks();
		clock.name = name;
		clock.time = c.getTimeInMillis();
		clock.hour = hour;
		clock.minutes = minute;
		clock.repeat = repeat;
		clock.genre_id = 3;
		clock.genre_name = genreName;
		clock.save();
	}

	/**
	 * Joins the time, name, repeat and genre texts of the child at position with "|", for example
	 * 06:05|上班|一/三|晨间\n新闻; the row must be laid out or getChildAt returns null.
	 */
	private static String row(ListView list, int position) {
		View row = list.getChildAt(position);
		int[] ids = { R.id.time, R.id.name, R.id.repeat, R.id.genre_name_view };
		StringBuilder text = new StringBuilder();
		for (int id : ids) {
			text.append(text.length() > 0 ? "|" : "").append(((TextView) row.findViewById(id)).getText());
		}
		return text.toString();
	}
}
