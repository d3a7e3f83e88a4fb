package com.obvanix.Alarm;

import com.obvanix.Alarm.database.AlarmClocks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import static org.junit.Assert.*;

/** MyAlarmManager.calculateNextAlert: which clock rings next. */
@RunWith(RobolectricTestRunner.class)
public class NextAlertTest {

	@Test
	public void earliestEnabledClockWins() {
		MyAlarmManager manager = MyAlarmManager.getInstance();
		// only the default clock, which is off
		assertNull(manager.calculateNextAlert(RuntimeEnvironment.getApplication()));

		// days counted from today; list order follows the stored time (year)
		addClock(2020, 0, 0, 127, 0);                    // every day at midnight, but off
		addClock(2021, 12, 0, dayFromToday(2), 1);       // the day after tomorrow
		AlarmClocks first = addClock(2023, 12, 0, dayFromToday(1), 1);
		addClock(2024, 12, 0, dayFromToday(1), 1);       // same alert, later in the list

		AlarmClocks next = manager.calculateNextAlert(RuntimeEnvironment.getApplication());
		assertEquals(first.getId(), next.getId());
		Calendar tomorrowNoon = Calendar.getInstance();
		tomorrowNoon.add(Calendar.DAY_OF_YEAR, 1);
		tomorrowNoon.set(Calendar.HOUR_OF_DAY, 12);
		tomorrowNoon.set(Calendar.MINUTE, 0);
		tomorrowNoon.set(Calendar.SECOND, 0);
		tomorrowNoon.set(Calendar.MILLISECOND, 0);
		assertEquals(tomorrowNoon.getTimeInMillis(), next.alarmTime);
	}

	/** The DaysOfWeek bit of the weekday n days from today (Monday = bit 0). */
	private static int dayFromToday(int n) {
		int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
		return 1 << ((today + n) % 7);
	}

	private static AlarmClocks addClock(int year, int hour, int minute, int days, int status) {
		Calendar c = Calendar.getInstance();
		c.set(year, Calendar.JANUARY, 1, hour, minute, 0);
		AlarmClocks clock = new AlarmClocks();
		clock.time = c.getTimeInMillis();
		clock.hour = hour;
		clock.minutes = minute;
		clock.daysOfWeek = days;
		clock.status = status;
		clock.save();
		return clock;
	}
}
