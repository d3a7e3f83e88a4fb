package com.obvanix.Alarm.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The platform date picker; getTime answers {year, month (0-based), day}, the form updateDate
 * takes.
 */
public class DatePicker extends android.widget.DatePicker {

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int[] getTime() {
		return new int[] { getYear(), getMonth(), getDayOfMonth() };
	}
}
