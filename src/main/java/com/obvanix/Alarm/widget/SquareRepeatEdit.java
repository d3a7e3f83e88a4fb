/*
 * Shows a time label over a background image that animates in or out each time the content layout
 * is tapped. A tap runs CloseAnim when selected and OpenAnim otherwise; each updates the selected
 * flag first, so the listener's selecte then receives the new state. OpenAnim also makes the image
 * visible, while CloseAnim only shrinks and fades it and leaves it visible. The colour helpers and
 * withdrawTime are not called by the tap handler.
 */
package com.obvanix.Alarm.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvanix.Alarm.R;

public class SquareRepeatEdit extends RelativeLayout {
	private static final String TAG = "SquareRepeatEdit";
	private RelativeLayout mRelativeLayout;
	/**
	 * Starts false; OpenAnim, OpenAnim2 and selecteTime set it true, and only CloseAnim sets it
	 * false.
	 */
	private boolean selected;
	private ImageView mBg;
	private TextView mTxtTime;
	private LayoutInflater layoutInflater;
	private SquareRepeatListener mListener;

	public interface SquareRepeatListener {
		void selecte(boolean is);
	}

	public void setListener(SquareRepeatListener mListener) {
		this.mListener = mListener;
	}

	public SquareRepeatEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
		layoutInflater = LayoutInflater.from(context);
		layoutInflater.inflate(R.layout.squarerepeat_edit, this);
		this.mRelativeLayout = (RelativeLayout) findViewById(R.id.content);
		this.mBg = (ImageView) findViewById(R.id.bg);
		this.mTxtTime = (TextView) findViewById(R.id.time);
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.squarerepeatedit);
		String value = array.getString(R.styleable.squarerepeatedit_squarerepeatedit_value);
		array.recycle();
		// Missing or whitespace-only text leaves the label from the layout.
		if (value != null && value.trim().length() > 0)
			this.setValue(value);
		mRelativeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (selected) {
					SquareRepeatEdit.this.CloseAnim();
				} else {
					SquareRepeatEdit.this.OpenAnim();
				}
				if (SquareRepeatEdit.this.mListener != null)
					SquareRepeatEdit.this.mListener.selecte(selected);

			}
		});


	}

	public void setValue(String value) {
		this.mTxtTime.setText(value);
	}

	public void OpenAnim() {
		Log.d(TAG, "OpenAnim");
		selecteTime();
		selected = true;
		// Scale is given only an end value, so it grows from the image's current scale, e.g. 0
		// after CloseAnim, to 1. Alpha runs explicitly from 0 to 1.
		ObjectAnimator scaleANi = ObjectAnimator.ofPropertyValuesHolder(mBg,
				PropertyValuesHolder.ofFloat("scaleX", 1f),
				PropertyValuesHolder.ofFloat("scaleY", 1f));
		ValueAnimator alphaAni = ObjectAnimator.ofPropertyValuesHolder(mBg,
				PropertyValuesHolder.ofFloat("alpha", 0f, 1f));
		AnimatorSet set = new AnimatorSet();
		set.playTogether(scaleANi, alphaAni);
		// Both animators share one 1000 ms duration and a bounce interpolator.
		set.setDuration(1000).setInterpolator(new BounceInterpolator());
		set.start();
	}

	/**
	 * Marks the item selected and restores full scale within 10 ms, without touching alpha or
	 * visibility, so an image faded to 0 by CloseAnim stays transparent.
	 */
	public void OpenAnim2() {
		Log.d(TAG, "OpenAnim2");
		selected = true;
		ObjectAnimator scaleANi = ObjectAnimator.ofPropertyValuesHolder(mBg,
				PropertyValuesHolder.ofFloat("scaleX", 1f),
				PropertyValuesHolder.ofFloat("scaleY", 1f));
		scaleANi.setDuration(10);
		scaleANi.start();
	}

	/**
	 * Alpha jumps to 1 before fading to 0, while scale shrinks to 0 from wherever it is.
	 * Visibility is unchanged; withdrawTime hides the image.
	 */
	public void CloseAnim() {
		Log.d(TAG, "CloseAnim");
		selected = false;
		ObjectAnimator scaleANi = ObjectAnimator.ofPropertyValuesHolder(mBg,
				PropertyValuesHolder.ofFloat("scaleX", 0f),
				PropertyValuesHolder.ofFloat("scaleY", 0f));
		ValueAnimator alphaAni = ObjectAnimator.ofPropertyValuesHolder(mBg,
				PropertyValuesHolder.ofFloat("alpha", 1f, 0f));
		AnimatorSet set = new AnimatorSet();
		set.playTogether(scaleANi, alphaAni);
		set.setDuration(1000).setInterpolator(new BounceInterpolator());
		set.start();

	}

	/**
	 * Sets selected and shows the image with no animation; OpenAnim calls it before animating.
	 */
	public void selecteTime() {
		Log.d(TAG, "selecteTime");
		selected = true;
		this.mBg.setVisibility(View.VISIBLE);
	}

	public void selectColor() {
		this.mTxtTime.setTextColor(Color.parseColor("#ffffff"));
	}

	public void withdrawColor() {
		this.mTxtTime.setTextColor(Color.parseColor("#bcbdc2"));
	}

	/**
	 * Hides the image without changing selected.
	 */
	public void withdrawTime() {
		Log.d(TAG, "withdrawTime");
		this.mBg.setVisibility(View.INVISIBLE);
	}
}
