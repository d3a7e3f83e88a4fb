/*
 * Checks, through two static helpers of MyActivity, how a clock's stored repeat string (a
 * bracketed list of weekday numbers) becomes the label of a list row, and which strings count as a
 * clock that rings only once.
 */
package com.obvanix.Alarm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

/** The repeat text of a list row (MyActivity.getRepeatDesc, isOnceTimeClock). */
@RunWith(RobolectricTestRunner.class)
public class RepeatDescTest {

	@Test
	public void repeatDescribesDays() {
		// Weekday numbers run from Sunday = 1 to Saturday = 7, as [1,7] gives 日/六 and [2,4] gives
		// 一/三. A full week and the Monday-to-Friday set each get a label of their own.
		assertEquals("工作日", MyActivity.getRepeatDesc("[2,3,4,5,6]"));
		assertEquals("每天", MyActivity.getRepeatDesc("[1,2,3,4,5,6,7]"));
		assertEquals("单次", MyActivity.getRepeatDesc("[]"));
		assertEquals("单次", MyActivity.getRepeatDesc(""));
		assertEquals("一/三", MyActivity.getRepeatDesc("[2,4]"));
		assertEquals("日/六", MyActivity.getRepeatDesc("[1,7]"));
	}

	@Test
	public void onceTimeClockHasNoDays() {
		assertTrue(MyActivity.isOnceTimeClock(null));
		assertTrue(MyActivity.isOnceTimeClock(""));
		// Null, empty text and an empty list all mean no repeat day.
		assertTrue(MyActivity.isOnceTimeClock("[]"));
		assertFalse(MyActivity.isOnceTimeClock("[3]"));
	}
}
