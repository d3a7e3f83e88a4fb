package com.obvanix.Alarm.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Calendar;

/**
 * The platform time picker in 24-hour mode, set from a Calendar. getHour and getMinute are the
 * platform's.
 */
public class TimePicker extends android.widget.TimePicker {

	public TimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setIs24HourView(true);
	}

	public void setCalendar(Calendar c) {
		setHour(c.get(Calendar.HOUR_OF_DAY));
		setMinute(c.get(Calendar.MINUTE));
	}
}
