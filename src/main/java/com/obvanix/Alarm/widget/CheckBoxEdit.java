/*
 * Shows a label on a circle whose colour toggles between a normal and a selected colour each time
 * the content row is tapped. The constructor inflates checkbox_edit, reads both colours, the
 * initial state and the label from attributes, and wires the click listener. Each tap flips the
 * selected flag, recolours the circle through selectCheckBox or withdrawCheckBox, and then passes
 * the new state to the listener if one is set.
 */
package com.obvanix.Alarm.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvanix.Alarm.R;

public class CheckBoxEdit extends RelativeLayout {
	private LinearLayout mContent;
	private TextView bgCircle;
	private TextView txtCircle;
	private int normalColor;
	private int selectedColor;
	/**
	 * Only the constructor and the tap handler change this; selectCheckBox and withdrawCheckBox
	 * change colour alone, so direct calls to them leave the flag as it was.
	 */
	private boolean selected = false;
	private LayoutInflater layoutInflater;
	private CheckBoxEditListener mListener;



	public CheckBoxEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
		layoutInflater = LayoutInflater.from(context);
		layoutInflater.inflate(R.layout.checkbox_edit, this);

		this.bgCircle = (TextView) findViewById(R.id.circle_bg_edit);
		this.txtCircle = (TextView) findViewById(R.id.circle_txt_edit);

		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.checkboxedit);
		// The normal and the selected colour each fall back to their given hex value when absent.
		this.normalColor = array.getColor(R.styleable.checkboxedit_checkboxedit_normal_color,
				Color.parseColor("#ffffff"));
		this.selectedColor = array.getColor(R.styleable.checkboxedit_checkboxedit_click_color,
				Color.parseColor("#283CB8"));
		// default_check sets the initial state and the value attribute the label, which is applied
		// last. A missing label sets null text.
		this.selected = array.getBoolean(R.styleable.checkboxedit_default_check, false);

		if (this.selected) {
			// The colours must already be read here, because setColor uses them.
			this.selectCheckBox();
		} else {
			this.withdrawCheckBox();
		}

		this.mContent = (LinearLayout) findViewById(R.id.content);
		this.mContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selected) {
					selected = false;
					withdrawCheckBox();
				} else {
					selected = true;
					selectCheckBox();
				}
				// The listener gets the state after the flip, e.g. true after tapping an
				// unselected box.
				if(CheckBoxEdit.this.mListener!=null)
					CheckBoxEdit.this.mListener.checkBoxClick(selected);
			}
		});

		// Read before recycle, which must follow the last attribute read.
		String value = array.getString(R.styleable.checkboxedit_checkboxedit_value);
		array.recycle();
		this.setTxtValue(value);
	}

	public interface CheckBoxEditListener {
		void checkBoxClick(boolean selected);
	}

	public void setListener(CheckBoxEditListener mListener) {
		this.mListener = mListener;
	}

	public void setTxtValue(String value) {
		this.txtCircle.setText(value);

	}

	public void selectCheckBox() {
		this.setColor(this.selectedColor);
	}

	public void withdrawCheckBox() {
		this.setColor(this.normalColor);
	}

	/**
	 * The circle's background must be a GradientDrawable; mutate gives it its own state so other
	 * views using the same resource keep their colour.
	 */
	public void setColor(int mColor) {
		GradientDrawable myGrad = (GradientDrawable) this.bgCircle
				.getBackground();
		myGrad.mutate();
		myGrad.setColor(mColor);
	}

}
