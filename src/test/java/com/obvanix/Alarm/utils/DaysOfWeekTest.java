package com.obvanix.Alarm.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import static org.junit.Assert.*;

/** DaysOfWeek.getNextAlarm: days until the next set weekday (Monday = bit 0, Sunday = bit 6). */
@RunWith(RobolectricTestRunner.class)
public class DaysOfWeekTest {

	@Test
	public void daysUntilNextSetDay() {
		Calendar wednesday = Calendar.getInstance();
		wednesday.set(2026, Calendar.DECEMBER, 16);
		assertEquals(0, new DaysOfWeek(1 | 1 << 2).getNextAlarm(wednesday)); // Mon, Wed: today
		assertEquals(2, new DaysOfWeek(1 << 4).getNextAlarm(wednesday));     // Fri: later this week
		assertEquals(4, new DaysOfWeek(1 << 6).getNextAlarm(wednesday));     // Sun
		assertEquals(5, new DaysOfWeek(1).getNextAlarm(wednesday));          // Mon: next week
		assertEquals(-1, new DaysOfWeek(0).getNextAlarm(wednesday));         // no day set
	}
}
