/*
 * Checks the switch in each row of the main list. Turning a clock on saves status 1 and leaves
 * exactly one AlarmManager alarm, for the soonest enabled clock, and it starts the DownloadManager
 * service. Turning every clock off leaves no alarm. Two daily clocks are saved before the activity
 * starts, so row 0 is the default clock and rows 1 and 2 are these two. Each tap idles the main
 * looper so the click's posted work finishes before the checks.
 */
package com.obvanix.Alarm;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.obvanix.Alarm.database.AlarmClocks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A list row's switch turns its clock on and off. */
@RunWith(RobolectricTestRunner.class)
public class SwitchClockTest {

	@Test
	public void switchStoresStatusAndSchedulesNextAlert() {
		// rows: the default clock (off), then these two, both off, every day
		AlarmClocks early = addClock("早", 6, 5);
		AlarmClocks late = addClock("晚", 22, 0);
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		MyActivity main = Robolectric.buildActivity(MyActivity.class, launch).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) main.findViewById(R.id.listView);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// Both saved clocks are off, so starting the list schedules nothing.
		assertTrue(alarms.getScheduledAlarms().isEmpty());

		tap(list, 1);
		assertEquals(1, AlarmClocks.getClockById(early.getId()).status);
		// Only the early clock is on, so the single alarm is for 06:05, today or tomorrow.
		assertScheduled(alarms, early, 6, 5);
		// Turning a clock on also starts DownloadManager as a service.
		assertEquals(DownloadManager.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());

		tap(list, 2);
		// Turning the early clock off leaves the late one as the single pending alarm, so the
		// alarm is replaced rather than added to.
		tap(list, 1);
		assertEquals(0, AlarmClocks.getClockById(early.getId()).status);
		assertScheduled(alarms, late, 22, 0);

		tap(list, 2);
		// With no clock on, nothing stays scheduled.
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	private static void tap(ListView list, int row) {
		// Rows are read with getChildAt, so they must already be laid out after the looper idles.
		list.getChildAt(row).findViewById(R.id.switch1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The one pending alarm rings that clock at its next hour:minute. */
	private static void assertScheduled(ShadowAlarmManager alarms, AlarmClocks clock, int hour, int minute) {
		Calendar next = Calendar.getInstance();
		long now = next.getTimeInMillis();
		next.set(Calendar.HOUR_OF_DAY, hour);
		next.set(Calendar.MINUTE, minute);
		next.set(Calendar.SECOND, 0);
		next.set(Calendar.MILLISECOND, 0);
		// If hour:minute today is not after now, the next ring is tomorrow. At 07:00, for example,
		// 06:05 has passed, so the expected time is 06:05 on the next day.
		if (next.getTimeInMillis() <= now) {
			next.add(Calendar.DAY_OF_YEAR, 1);
		}
		List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
		assertEquals(1, scheduled.size());
		assertEquals(next.getTimeInMillis(), scheduled.get(0).getTriggerAtMs());
		Intent fire = shadowOf(scheduled.get(0).operation).getSavedIntent();
		assertEquals(AlarmReceiver.class.getName(), fire.getComponent().getClassName());
		// The pending intent carries the clock's id as a long under ALARM_CLOCK_ID; -1 is only the
		// value returned when the extra is absent.
		assertEquals((long) clock.getId(), fire.getLongExtra("ALARM_CLOCK_ID", -1));
	}

	private static AlarmClocks addClock(String name, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		// The next-ring check uses only hour and minute; the fixed date just gives time a value.
		c.set(2026, Calendar.JANUARY, 1, hour, minute, 0);
		AlarmClocks clock = new AlarmClocks();
		clock.name = name;
		clock.time = c.getTimeInMillis();
		clock.hour = hour;
		clock.minutes = minute;
		// All seven days in both forms: repeat lists weekdays 1 to 7, and daysOfWeek 127 has bits
		// 0 to 6 set.
		clock.repeat = "[1,2,3,4,5,6,7]";
		clock.daysOfWeek = 127;
		clock.genre_id = 3;
		clock.save();
		return clock;
	}
}
