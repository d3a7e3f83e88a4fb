/*
 * Drives ChooseRepeatDialog as a user would and checks the RepeatDays it returns for daily, weekly
 * and monthly repeats. The helpers click views, pick spinner rows from the latest popup window,
 * tap RecyclerView cells by adapter position and step NumberPicker wheels with D-pad keys. Each
 * helper idles the main looper so posted work is done before the next step. Opening a dialog on a
 * stored RepeatDays must show its choices and must not change its lists.
 */
package com.obvanix.Alarm.widget;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.obvanix.Alarm.R;
import com.obvanix.Alarm.database.RepeatDays;
import com.obvanix.Alarm.service.RepeatWeekViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChooseRepeatDialogTest {

	private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void getRepeatDaysForEachType() {
		// every 3 days: the spinner's position 2
		ChooseRepeatDialog dialog = open(new RepeatDays());
		click(dialog.findViewById(R.id.btn_every_day));
		// Spinner position p means every p + 1 units, so position 2 gives every 3 days.
		pick(dialog, R.id.day_spinner, 2);
		RepeatDays repeat = dialog.getRepeatDays();
		assertEquals(Arrays.asList(3, -1, -1), intervals(repeat));
		// Only the chosen type's list is filled; the weekday list stays null for a daily repeat.
		assertNull(repeat.getRepeatDaysOfWeek());

		// every 2 weeks on Sunday and Saturday: grid positions 0 and 6 are stored as 1 and 7
		dialog = open(new RepeatDays());
		// No type button is pressed, so a new dialog opens on the weekly type, and position 1
		// gives every 2 weeks.
		pick(dialog, R.id.week_spinner, 1);
		cell(dialog, R.id.rv_week, 0);
		cell(dialog, R.id.rv_week, 6);
		repeat = dialog.getRepeatDays();
		assertEquals(Arrays.asList(-1, 2, -1), intervals(repeat));
		// A weekday number is its grid position + 1, so Sunday is 1 and Saturday is 7.
		assertEquals(list(1, 7), repeat.getRepeatDaysOfWeek());
		// the workday shortcut replaces the choice with Monday to Friday
		cell(dialog, R.id.rv_week, 8);
		assertEquals(list(2, 3, 4, 5, 6), dialog.getRepeatDays().getRepeatDaysOfWeek());

		// every month on the 1st, the 31st and the last day (32)
		dialog = open(new RepeatDays());
		click(dialog.findViewById(R.id.btn_every_month));
		// Month cell position p is day p + 1, so 0 gives the 1st and 30 the 31st; the last-day
		// button adds 32.
		cell(dialog, R.id.rv_month, 0);
		cell(dialog, R.id.rv_month, 30);
		click(dialog.findViewById(R.id.txt_day_last));
		repeat = dialog.getRepeatDays();
		// every_month is 1 because the month spinner stays at position 0.
		assertEquals(Arrays.asList(-1, -1, 1), intervals(repeat));
		assertEquals(list(1, 31, 32), repeat.getRepeatDaysOfMonth());
		assertNull(repeat.getRepeatWeekOfMonth());

		// every 12 months on the second Wednesday: picker values are stored as they are
		dialog = open(new RepeatDays());
		click(dialog.findViewById(R.id.btn_every_month));
		// Position 11 gives every 12 months.
		pick(dialog, R.id.month_spinner, 11);
		// This switches the monthly choice from dates to week of month, so the date list comes
		// back null.
		click(dialog.findViewById(R.id.ll_select_week));
		turn((NumberPicker) dialog.findViewById(R.id.month_number), 1);
		// Both pickers start at 1: one step gives week 2, and three steps give weekday 4, which is
		// Wednesday when Sunday is 1.
		turn((NumberPicker) dialog.findViewById(R.id.month_weekdays), 3);
		repeat = dialog.getRepeatDays();
		assertEquals(Arrays.asList(-1, -1, 12), intervals(repeat));
		assertEquals(list(2, 4), repeat.getRepeatWeekOfMonth());
		assertNull(repeat.getRepeatDaysOfMonth());
	}

	@Test
	public void storedRepeatComesBackUnchanged() {
		RepeatDays weeks = new RepeatDays();
		weeks.setEvery_week(2);
		weeks.setRepeatDaysOfWeek(list(2, 4));
		RepeatDays dates = new RepeatDays();
		dates.setEvery_month(1);
		dates.setRepeatDaysOfMonth(list(1, 15, 32));
		RepeatDays weekday = new RepeatDays();
		weekday.setEvery_month(3);
		weekday.setRepeatWeekOfMonth(list(6, 7));

		// opening twice (as after a cancel) leaves the stored lists alone
		open(weeks);
		// The first dialog is left open, and a second dialog on the same object must still find
		// the lists the caller stored.
		ChooseRepeatDialog dialog = open(weeks);
		assertEquals(list(2, 4), weeks.getRepeatDaysOfWeek());
		assertEquals(list(2, 4), dialog.getRepeatDays().getRepeatDaysOfWeek());
		open(dates);
		dialog = open(dates);
		assertEquals(list(1, 15, 32), dates.getRepeatDaysOfMonth());
		assertEquals(list(1, 15, 32), dialog.getRepeatDays().getRepeatDaysOfMonth());
		dialog = open(weekday);
		// The week-of-month pair and every_month 3 come through opening unchanged.
		assertEquals(list(6, 7), dialog.getRepeatDays().getRepeatWeekOfMonth());
		assertEquals(3, weekday.getEvery_month());
	}

	@Test
	public void storedDaysLightTheirOwnCells() {
		// RepeatDays keeps its lists as given: here Friday before Monday, the 15th before the 1st
		RepeatDays weeks = new RepeatDays();
		weeks.setEvery_week(1);
		weeks.setRepeatDaysOfWeek(list(6, 2));
		// Stored days 6 and 2 light cells 5 and 1, listed in grid order, so the lit cells follow
		// the values, not their stored order.
		assertEquals(list(1, 5), lit(open(weeks), R.id.rv_week));
		RepeatDays dates = new RepeatDays();
		dates.setEvery_month(1);
		dates.setRepeatDaysOfMonth(list(15, 1));
		// Dates 15 and 1 light cells 14 and 0.
		assertEquals(list(0, 14), lit(open(dates), R.id.rv_month));
	}

	private ChooseRepeatDialog open(RepeatDays repeat) {
		ChooseRepeatDialog dialog = new ChooseRepeatDialog(host, repeat);
		dialog.show();
		// Idling after show lets the RecyclerViews bind their view holders before cells are looked
		// up.
		shadowOf(getMainLooper()).idle();
		return dialog;
	}

	private static void click(View view) {
		view.performClick();
		shadowOf(getMainLooper()).idle();
	}

	/** Opens a spinner's drop-down and taps the row at position. */
	private static void pick(ChooseRepeatDialog dialog, int spinner, int position) {
		click(dialog.findViewById(spinner));
		// The drop-down appears as a popup window whose content is a ListView; the position
		// doubles as the row id.
		ListView rows = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		rows.performItemClick(null, position, position);
		shadowOf(getMainLooper()).idle();
	}

	private static void cell(ChooseRepeatDialog dialog, int grid, int position) {
		RecyclerView view = (RecyclerView) dialog.findViewById(grid);
		// findViewHolderForAdapterPosition returns null for a cell that is not laid out. The tap
		// goes to the holder's text view.
		click(((RepeatWeekViewHolder) view.findViewHolderForAdapterPosition(position)).tv);
	}

	/** The grid positions drawn as chosen. */
	private static List<Integer> lit(ChooseRepeatDialog dialog, int grid) {
		RecyclerView view = (RecyclerView) dialog.findViewById(grid);
		List<Integer> lit = new ArrayList<Integer>();
		for (int position = 0; position < view.getAdapter().getItemCount(); position++) {
			// A cell counts as chosen when its text view has a background.
			if (((RepeatWeekViewHolder) view.findViewHolderForAdapterPosition(position)).tv.getBackground() != null) {
				lit.add(position);
			}
		}
		return lit;
	}

	/** D-pad steps down a wheel picker, running the frames a device would draw for the scroll. */
	private static void turn(NumberPicker picker, int steps) {
		for (int i = 0; i < steps; i++) {
			picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
			picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
			// Twenty frames of 50 ms advance the clock by one second per step, and computeScroll
			// runs each frame as drawing would call it.
			for (int frame = 0; frame < 20; frame++) {
				shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
				picker.computeScroll();
			}
		}
	}

	private static List<Integer> intervals(RepeatDays repeat) {
		// The order is day, week, month, and -1 marks a type not in use, as in [3, -1, -1].
		return Arrays.asList(repeat.getEvery_day(), repeat.getEvery_week(), repeat.getEvery_month());
	}

	private static List<Integer> list(Integer... values) {
		// A new ArrayList each call, so no two RepeatDays share one list.
		return new ArrayList<Integer>(Arrays.asList(values));
	}
}
