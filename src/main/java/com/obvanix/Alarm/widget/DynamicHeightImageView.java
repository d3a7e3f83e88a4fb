package com.obvanix.Alarm.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Image whose height follows its width: height = width x ratio once a ratio above 0 is set. A
 * SimpleDraweeView, so setImageURI loads a network picture through Fresco.
 */
public class DynamicHeightImageView extends SimpleDraweeView {

	private float mHeightRatio;

	public DynamicHeightImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHeightRatio(float ratio) {
		if (ratio != mHeightRatio) {
			mHeightRatio = ratio;
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeightRatio > 0) {
			int width = getMeasuredWidth();
			setMeasuredDimension(width, (int) (width * mHeightRatio));
		}
	}
}
