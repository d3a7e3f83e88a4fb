/*
 * Drives MoreRepeatActivity, which edits the RepeatDays held in the static Constant.repeatDays.
 * Each test puts a RepeatDays there before building the activity and reads the field back after
 * the right menu saves. Nine preset rows carry tick images, and a repeat that matches none of them
 * is shown as custom text; shown() reduces the screen to one comparable string. Every RepeatDays
 * built by repeat() starts on Wednesday 2024-05-15 at midnight, and the weekday and date presets
 * take their day from that start. Day-of-week numbers run from 1 for Sunday to 7 for Saturday, so
 * Monday is 2 and Wednesday is 4.
 */
package com.obvanix.Alarm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.TextView;

import com.obvanix.Alarm.database.RepeatDays;
import com.obvanix.Alarm.service.RepeatWeekViewHolder;
import com.obvanix.Alarm.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoreRepeatActivityTest {

	/**
	 * ROWS[i] is the clickable row and TICKS[i] is its tick image, both for the row that shown()
	 * calls "set" + (i + 1).
	 */
	private static final int[] ROWS = {R.id.set1, R.id.set2, R.id.set3, R.id.set4, R.id.set5, R.id.set6,
			R.id.set7, R.id.set8, R.id.set9};
	private static final int[] TICKS = {R.id.set1img, R.id.set2img, R.id.set3img, R.id.set4img,
			R.id.set5img, R.id.set6img, R.id.set7img, R.id.set8img, R.id.set9img};
	// 2024-05-15 is a Wednesday
	private static final long WEDNESDAY = midnight(2024, 4, 15);

	@Test
	public void repeatScreenFromItsStart() {
		Constant.repeatDays = repeat(0, 1, 0, list(2, 3, 4, 5, 6), null, null);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreRepeatActivity.class);
		// Resolving the intent shows the activity is declared in the manifest, not only that the
		// class exists.
		assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
		Activity activity = Robolectric.buildActivity(MoreRepeatActivity.class, intent).setup().get();
		assertEquals("set3", shown(activity));
		assertEquals("2024年5月15日", text(activity, R.id.txt_date));

		// one tick at a time; a second tap unticks
		click(activity.findViewById(R.id.set4));
		assertEquals("set4", shown(activity));
		click(activity.findViewById(R.id.set4));
		assertEquals("", shown(activity));

		// the date dialog opens at the start date; 2024-05-13 is a Monday
		click(activity.findViewById(R.id.btn_date));
		// The dialog is taken as the latest one shown; DatePicker months count from 0, so 4 is
		// May.
		Dialog date = ShadowDialog.getLatestDialog();
		DatePicker picker = (DatePicker) date.findViewById(R.id.date_picker);
		assertEquals(Arrays.asList(2024, 4, 15), Arrays.asList(picker.getYear(), picker.getMonth(), picker.getDayOfMonth()));
		picker.updateDate(2024, 4, 13);
		click(date.findViewById(R.id.btn_positive));
		assertFalse(date.isShowing());
		assertEquals("2024年5月13日", text(activity, R.id.txt_date));
		// Both weekday presets now name Monday because their labels follow the newly picked start
		// date.
		assertEquals("每周(周一)", text(activity, R.id.set6Every));
		assertEquals("每两周(周一)", text(activity, R.id.set7Every));

		// every two weeks on Monday, then the custom dialog adds Wednesday
		click(activity.findViewById(R.id.set7));
		click(activity.findViewById(R.id.txt_custom_define));
		Dialog custom = ShadowDialog.getLatestDialog();
		assertEquals("2", ((TextView) custom.findViewById(R.id.week_spinner)).getText().toString());
		// Position 3 in the week grid is the Wednesday cell; with Monday already chosen by set7,
		// saving gives days [2, 4] every 2 weeks.
		click(((RepeatWeekViewHolder) ((android.support.v7.widget.RecyclerView) custom.findViewById(R.id.rv_week))
				.findViewHolderForAdapterPosition(3)).tv);
		click(custom.findViewById(R.id.btn_positive));
		assertEquals("custom 每2周周一、周三", shown(activity));

		click(activity.findViewById(R.id.btn_menu));
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		RepeatDays saved = Constant.repeatDays;
		assertEquals(2, saved.getEvery_week());
		assertEquals(list(2, 4), saved.getRepeatDaysOfWeek());
		// The save keeps the start date picked in the dialog, as midnight of May 13.
		assertEquals(midnight(2024, 4, 13), saved.getStartTime());
	}

	@Test
	public void saveWritesTheTickedRowAndTheLeftMenuDoesNot() {
		// {row, every_week, every_month, days of week / month}; Wednesday is 4, its date the 15th
		Object[][] rows = {
				{0, 0, 0, null}, {2, 1, 0, list(2, 3, 4, 5, 6)}, {3, 1, 0, list(1, 2, 3, 4, 5, 6, 7)},
				{4, 1, 0, list(1, 7)}, {5, 1, 0, list(4)}, {6, 2, 0, list(4)}, {7, 0, 1, list(15)}, {8, 0, 12, null}};
		// Each pass starts from an every-3-days repeat that matches no preset, ticks one row by
		// its index into ROWS and saves, so each preset must reset every_day to 0.
		for (Object[] row : rows) {
			Activity activity = start(repeat(3, 0, 0, null, null, null));
			click(activity.findViewById(ROWS[(Integer) row[0]]));
			click(activity.findViewById(R.id.btn_menu));
			RepeatDays saved = Constant.repeatDays;
			String name = "set" + ((Integer) row[0] + 1);
			assertEquals(name, Activity.RESULT_OK, shadowOf(activity).getResultCode());
			assertEquals(name, 0, saved.getEvery_day());
			assertEquals(name, row[1], saved.getEvery_week());
			assertEquals(name, row[2], saved.getEvery_month());
			// Day-of-week lists are expected only for weekly presets, and day-of-month lists only
			// when every_month is 1; set9, with every_month 12, saves neither, and set1 saves only
			// zeros.
			assertEquals(name, (Integer) row[1] > 0 ? row[3] : null, saved.getRepeatDaysOfWeek());
			assertEquals(name, (Integer) row[2] == 1 ? row[3] : null, saved.getRepeatDaysOfMonth());
		}

		RepeatDays stored = repeat(0, 1, 0, list(1, 7), null, null);
		Activity activity = start(stored);
		click(activity.findViewById(R.id.set4));
		// Clearing the field first lets the later assertNull show that the left menu writes
		// nothing back to Constant.repeatDays.
		Constant.repeatDays = null;
		click(activity.findViewById(R.id.btn_menu_left));
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		assertNull(Constant.repeatDays);
		assertNull(stored.getRepeatDaysOfWeek());
	}

	@Test
	public void storedRepeatIsShownAsItsPresetOrAsCustomText() {
		Object[][] cases = {
				{repeat(0, 1, 0, list(2, 3, 4, 5, 6), null, null), "set3"},
				{repeat(0, 1, 0, list(2, 3, 4, 5, 5), null, null), "custom 每周周一、周二、周三、周四、周四"},
				{repeat(0, 1, 0, list(1, 2, 3, 4, 5, 6, 7), null, null), "set4"},
				{repeat(0, 1, 0, list(1, 2, 3, 4, 5, 6, 6), null, null), "custom 每周周日、周一、周二、周三、周四、周五、周五"},
				{repeat(0, 1, 0, list(1, 7), null, null), "set5"},
				{repeat(0, 1, 0, list(1, 6), null, null), "custom 每周周日、周五"},
				{repeat(0, 1, 0, list(1, 3, 7), null, null), "custom 每周周日、周二、周六"},
				{repeat(0, 1, 0, list(4), null, null), "set6"},
				{repeat(0, 1, 0, list(2), null, null), "custom 每周周一"},
				{repeat(0, 2, 0, list(4), null, null), "set7"},
				{repeat(0, 2, 0, list(5), null, null), "custom 每2周周四"},
				{repeat(0, 0, 1, null, list(15), null), "set8"},
				{repeat(0, 0, 12, null, null, null), "set9"},
				{repeat(3, -1, -1, null, null, null), "custom 每3天重复响铃"},
				{repeat(-1, -1, 1, null, list(1, 15, 32), null), "custom 每1月1,15,最后一天"},
				{repeat(-1, -1, 1, null, null, list(2, 4)), "custom 每1月第二个星期三"}};
		// The stored object's toString labels a failing case, and each case builds a fresh
		// activity. Near misses, such as a repeated weekday or Friday in place of Saturday, fall
		// back to custom text that lists the days as stored, duplicates included.
		for (Object[] c : cases) {
			String stored = c[0].toString();
			assertEquals(stored, c[1], shown(start((RepeatDays) c[0])));
		}
	}

	/**
	 * Every value is set through its setter, and the start time is always WEDNESDAY; -1 for an
	 * interval is passed on as it is.
	 */
	static RepeatDays repeat(int day, int week, int month, List<Integer> daysOfWeek,
			List<Integer> daysOfMonth, List<Integer> weekOfMonth) {
		RepeatDays repeat = new RepeatDays();
		repeat.setEvery_day(day);
		repeat.setEvery_week(week);
		repeat.setEvery_month(month);
		repeat.setRepeatDaysOfWeek(daysOfWeek);
		repeat.setRepeatDaysOfMonth(daysOfMonth);
		repeat.setRepeatWeekOfMonth(weekOfMonth);
		repeat.setStartTime(WEDNESDAY);
		return repeat;
	}

	/**
	 * Returns a resizable copy, unlike the fixed-size view from Arrays.asList; List.equals
	 * compares it element by element with what the activity saves.
	 */
	static List<Integer> list(Integer... values) {
		return new ArrayList<Integer>(Arrays.asList(values));
	}

	/**
	 * clear() zeroes hour, minute, second and millisecond, so the result is local midnight; month
	 * is 0-based, so (2024, 4, 15) is May 15.
	 */
	private static long midnight(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month, day);
		return calendar.getTimeInMillis();
	}

	/**
	 * Puts repeat in Constant.repeatDays before setup, so the screen that setup builds shows it.
	 */
	private static Activity start(RepeatDays repeat) {
		Constant.repeatDays = repeat;
		return Robolectric.buildActivity(MoreRepeatActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MoreRepeatActivity.class)).setup().get();
	}

	/**
	 * Runs queued main-looper work after the click so dialogs and redraws are done before the next
	 * assertion.
	 */
	private static void click(android.view.View view) {
		view.performClick();
		shadowOf(getMainLooper()).idle();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The ticked rows, or "custom" and its text, or "" when nothing is shown. */
	private static String shown(Activity activity) {
		String shown = "";
		for (int i = 0; i < TICKS.length; i++) {
			// isShown is false when the tick or any of its ancestors is hidden, so only ticks the
			// user could see are counted.
			if (activity.findViewById(TICKS[i]).isShown()) {
				shown += (shown.isEmpty() ? "" : " ") + "set" + (i + 1);
			}
		}
		if (activity.findViewById(R.id.txt_custom_define_content).isShown()) {
			// The custom text is appended after any ticked rows; it is separated by a space only
			// when something came before it.
			shown += (shown.isEmpty() ? "" : " ") + "custom " + text(activity, R.id.txt_custom_define_content);
		}
		return shown;
	}
}
