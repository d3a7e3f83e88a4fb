/*
 * Checks how saved AlarmClocks rows are armed, rescheduled and switched off under Robolectric. It
 * covers the time, time zone and boot broadcasts, the AlarmService start,
 * MyAlarmManager.disableExpiredAlarms, and CalculateTime for monthly repeats. Each test saves
 * clocks through AlarmRingTest.clock and hands control to the code under test. It then reads back
 * two things: each clock's status from the database, and the clock id carried by the next alarm in
 * the AlarmManager shadow.
 */
package com.obvanix.Alarm;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.obvanix.Alarm.database.AlarmClocks;
import com.obvanix.Alarm.service.AlarmService;
import com.obvanix.Alarm.utils.CalculateTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;

import static com.obvanix.Alarm.AlarmRingTest.clock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rescheduling after boot or a clock change, AlarmService, disableExpiredAlarms and monthly repeat days. */
@RunWith(RobolectricTestRunner.class)
public class AlarmScheduleTest {

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Its shadow records what the code under test schedules, and nextAlert reads the next alarm
	 * from it.
	 */
	private final AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

	/**
	 * Overrides the status and alarm time that AlarmRingTest.clock set, then saves again, so a
	 * test can plant a one-time clock whose alarm has passed or is still 0.
	 */
	private static AlarmClocks clock(String name, int daysOfWeek, int status, long alarmTime) {
		AlarmClocks clock = AlarmRingTest.clock(name, daysOfWeek, 2, 30);
		clock.status = status;
		clock.alarmTime = alarmTime;
		clock.save();
		return clock;
	}

	private static int status(AlarmClocks clock) {
		// Reloads by id, so the status seen is what the code under test stored, not this test's
		// in-memory copy.
		return AlarmClocks.getClockById(clock.getId()).status;
	}

	/** The clock id of the pending alarm. */
	private long nextAlert() {
		ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
		assertNotNull(alarm);
		// The id travels as the ALARM_CLOCK_ID extra of the PendingIntent's saved intent; 0 means
		// the extra is absent.
		return shadowOf(alarm.operation).getSavedIntent().getLongExtra("ALARM_CLOCK_ID", 0);
	}

	@Test
	public void bootAndClockChangesReschedule() throws Exception {
		// One hour back, so the enabled one-time clock is past its alarm when the broadcasts
		// arrive.
		long hourAgo = System.currentTimeMillis() - 3600000;
		AlarmClocks expired = clock("过期单次", 0, 1, hourAgo);
		AlarmClocks daily = AlarmRingTest.clock("每天闹钟", 127, 2, 20);

		// The three broadcasts are delivered in turn, and only the state after the last one is
		// asserted.
		for (String action : new String[] { Intent.ACTION_TIME_CHANGED, Intent.ACTION_TIMEZONE_CHANGED,
				Intent.ACTION_BOOT_COMPLETED }) {
			AlarmRingTest.deliver(app, new Intent(action));
		}
		assertEquals(0, status(expired));
		assertEquals(1, status(daily));
		assertEquals(daily.getId().longValue(), nextAlert());
	}

	@Test
	public void alarmServiceKeepsTheNextAlarmArmed() {
		AlarmRingTest.clock("单次闹钟", 0, 2, 30);
		AlarmClocks daily = AlarmRingTest.clock("每天闹钟", 127, 4, 10);
		AlarmClocks off = AlarmRingTest.clock("关闭的闹钟", 127, 4, 5);
		off.status = 0;
		off.save();

		// The off clock shares the daily repeat but has status 0, so it must not be the one armed.
		ServiceController<AlarmService> service = Robolectric.buildService(AlarmService.class).create().startCommand(0, 1);
		assertTrue(shadowOf(service.get()).isLastForegroundNotificationAttached());
		assertEquals(daily.getId().longValue(), nextAlert());

		// Destroying the service makes it start itself again, which shows up as the next started
		// service.
		service.destroy();
		Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(AlarmService.class.getName(), restart.getComponent().getClassName());
	}

	/** 07:30 on that date. */
	private static long at(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		// Clearing zeroes seconds and milliseconds, so the result can equal a computed alarmTime
		// exactly; months are zero-based Calendar constants.
		c.clear();
		c.set(year, month, day, 7, 30);
		return c.getTimeInMillis();
	}

	/** When a 07:30 clock repeating every month on that day (32: the last) rings next, reckoned at now. */
	private static long monthly(int day, long now) {
		AlarmClocks clock = AlarmRingTest.clock("每月闹钟", 0, 2, 0);
		clock.hour = 7;
		clock.minutes = 30;
		// Day 32 stands for the last day of each month, as the javadoc above states.
		clock.repeat = "{\"every_month\":1,\"repeatDaysOfMonth\":[" + day + "]}";
		// Fills clock.alarmTime in place from the repeat and the given now.
		CalculateTime.CalculateTime(clock, now);
		return clock.alarmTime;
	}

	@Test
	public void monthlyClocksRingOnTheChosenDayOrTheLastDay() {
		// Each now is an hour past 07:30, so that day is over; e.g. January 31 08:30 with day 31
		// skips February, which has no 31st, and lands on March 31 07:30.
		long hour = 3600000;
		// April has no 31st: May 31, not May 1
		assertEquals(at(2021, Calendar.MAY, 31), monthly(31, at(2021, Calendar.APRIL, 15)));
		// passed on January 31: March 31, not February 28
		assertEquals(at(2021, Calendar.MARCH, 31), monthly(31, at(2021, Calendar.JANUARY, 31) + hour));
		// the last day, passed on February 28: March 31, not March 28
		assertEquals(at(2021, Calendar.MARCH, 31), monthly(32, at(2021, Calendar.FEBRUARY, 28) + hour));
	}

	@Test
	public void onlyEnabledOneTimeClocksPastTheirAlarmAreDisabled() {
		long now = System.currentTimeMillis();
		AlarmClocks expired = clock("过期单次", 0, 1, now - 60000);
		AlarmClocks coming = clock("未到单次", 0, 1, now + 60000);
		AlarmClocks neverSet = clock("未算单次", 0, 1, 0);
		// Only expired is enabled, one-time and past; 0 counts as not yet computed, and daily
		// (127) stays on whatever its alarmTime.
		AlarmClocks repeating = clock("过期每天", 127, 1, now - 60000);

		MyAlarmManager.disableExpiredAlarms(app);
		assertEquals(0, status(expired));
		assertEquals(1, status(coming));
		assertEquals(1, status(neverSet));
		assertEquals(1, status(repeating));
	}
}
