/*
 * A dialog that shows a date picker preset to a given year, month and day, and hands the picked
 * date and the two button clicks back to the caller. The constructor inflates the layout and
 * installs it through the superclass, so the empty setContentView overrides can refuse any later
 * replacement. Callers attach listeners with the two setters, then read the result with getDate.
 */
package com.obvanix.Alarm.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obvanix.Alarm.R;

public class ChooseDateDialog extends Dialog {

	private DatePicker date_picker;

	private TextView positiveButton;
	private TextView negativeButton;
	private TextView title;
	
	private TextView txtVersionName;
	private TextView txtVersionDesc;
	
	private EditText editText;

	public ChooseDateDialog(Context context,int year,int month,int day) {
		super(context, R.style.custom_dialog);
		// Runs inside the constructor, so the picker and buttons exist before any caller can set
		// listeners or read the date.
		setCustomDialog(year,month,day);
	}

	private void setCustomDialog(int year,int month,int day) {
		View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_choose_date, null);
		// Goes to the superclass directly, because this class's own setContentView overrides do
		// nothing.
		super.setContentView(mView);
		
		positiveButton = (TextView) mView.findViewById(R.id.btn_positive);
		negativeButton = (TextView) mView.findViewById(R.id.btn_negative);
		date_picker = (DatePicker)mView.findViewById(R.id.date_picker);
		// The constructor's values are passed through unchanged.
		date_picker.updateDate(year, month, day);
		
	}
	
	public View getEditText(){
		return editText;
	}
	
	// The content view is fixed by the dialog itself; outside calls are ignored.
	@Override
	public void setContentView(int layoutResID) {
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
	}

	@Override
	public void setContentView(View view) {
	}
	
	public int[] getDate(){
		// The array's layout is whatever DatePicker.getTime returns.
		return date_picker.getTime();
	}
	
	/**
	 * Nothing in this class dismisses the dialog on click, so the listener must do it if needed.
	 */
	public void setOnPositiveListener(View.OnClickListener listener) {
		positiveButton.setOnClickListener(listener);
	}

	public void setOnNegativeListener(View.OnClickListener listener) {
		negativeButton.setOnClickListener(listener);
	}
	
}
