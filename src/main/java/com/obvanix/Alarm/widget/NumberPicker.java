package com.obvanix.Alarm.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The platform number picker showing text labels, with a value listener that is handed this
 * class.
 */
public class NumberPicker extends android.widget.NumberPicker {

	public interface OnValueChangeListener {
		void onValueChange(NumberPicker picker, int oldVal, int newVal);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * One label per value from the current minimum on; the maximum is fitted to the labels.
	 */
	public void setTxtContent(String[] content) {
		setDisplayedValues(content);
		setMaxValue(getMinValue() + content.length - 1);
	}

	public void setOnValueChangedListener(final OnValueChangeListener listener) {
		super.setOnValueChangedListener(new android.widget.NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
				listener.onValueChange(NumberPicker.this, oldVal, newVal);
			}
		});
	}
}
