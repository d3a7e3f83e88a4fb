/*
 * A dialog for setting up a quick alarm, made of a time picker and two toggle tiles, one for voice
 * and one for vibration. The constructor inflates the layout, gives both tiles their icons,
 * backgrounds and listeners, calls selecteTime and selectColor on the voice tile, then installs
 * the view through the superclass so the empty setContentView overrides block later replacement.
 * Callers wire the save and close buttons with the two listener setters, then read the time from
 * getTimePicker and the alert mode from getAlarmType.
 */
package com.obvanix.Alarm.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.obvanix.Alarm.R;

public class SetFastClockDialog extends Dialog {

	private TimePicker time_picker_fast_clock;
	
	private ImageView btn_close;
	private Button btn_save_fast_clock;
	
	private SquareRepeatEdit voice;
	private SquareRepeatEdit vibration;
	
	public SetFastClockDialog(Context context) {
		super(context, R.style.custom_dialog);
		setCustomDialog();
	}

	private void setCustomDialog() {
		View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_fast_clock_set, null);
		
		btn_close = (ImageView)mView.findViewById(R.id.btn_close);
		btn_save_fast_clock = (Button)mView.findViewById(R.id.btn_save_fast_clock);
		voice = (SquareRepeatEdit)mView.findViewById(R.id.voice);
		vibration = (SquareRepeatEdit)mView.findViewById(R.id.vibration);
		time_picker_fast_clock = (TimePicker)mView.findViewById(R.id.time_picker_fast_clock);
		// The tiles are configured before the view is attached as content.
		initVibration();
		voice.selecteTime();
		voice.selectColor();
		// Goes to the superclass because this class's own setContentView overrides ignore their
		// arguments.
		super.setContentView(mView);
	}
	
	public TimePicker getTimePicker(){
		return this.time_picker_fast_clock;
	}
	
	// 0: none, 1: voice, 2: vibration, 3: voice and vibration
	public int getAlarmType(){
		// Voice adds 1 and vibration adds 2, so each of the four combinations yields a distinct
		// value.
		int type = 0;
		if(this.voice.getSelected()){
			type = type + 1;
		}
		if(this.vibration.getSelected()){
			type = type + 2;
		}
		return type;
	}
	
	private void initVibration(){
		voice.setValueImg(R.drawable.ic_add_clock_voice);
		vibration.setValueImg(R.drawable.ic_add_clock_vibration);
		// Both tiles start on the same gray background; only their icons tell them apart.
		voice.setBg(R.drawable.edit_repeat_square_vibration_gray);
		vibration.setBg(R.drawable.edit_repeat_square_vibration_gray);
		// The listener bodies are empty; selection is read later through getSelected instead of
		// being tracked here.
		voice.setListener(new SquareRepeatEdit.SquareRepeatListener() {
			@Override
			public void selecte(boolean selected) {
			}
		});
		
		vibration.setListener(new SquareRepeatEdit.SquareRepeatListener() {
			@Override
			public void selecte(boolean selected) {
			}
		});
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
	
	/**
	 * Nothing in this class dismisses the dialog on click, so the listener must do it if needed.
	 */
	public void setOnPositiveListener(View.OnClickListener listener) {
		btn_save_fast_clock.setOnClickListener(listener);
	}

	public void setOnNegativeListener(View.OnClickListener listener) {
		btn_close.setOnClickListener(listener);
	}
	
	
}
