package com.obvanix.Alarm.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * Full-screen door the user pulls up. Pulled past a third of its height it slides away and calls
 * OnFinished; a shorter pull springs back; a tap without a real move calls OnClicked.
 */
public class PullDoorView extends RelativeLayout {

	public interface OnFinishListener {
		void OnFinished();
		void OnClicked();
	}

	private OnFinishListener mFinishListener;
	private final int mTouchSlop;
	private float mDownY;
	private boolean mMoved;

	public PullDoorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void addFinishListener(OnFinishListener listener) {
		mFinishListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Raw coordinates, because the view itself moves with the finger.
		float dy = event.getRawY() - mDownY;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getRawY();
			mMoved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(dy) > mTouchSlop) {
				mMoved = true;
			}
			// Follows the finger upward only.
			setTranslationY(Math.min(dy, 0));
			break;
		case MotionEvent.ACTION_UP:
			if (!mMoved) {
				setTranslationY(0);
				if (mFinishListener != null) {
					mFinishListener.OnClicked();
				}
			} else if (-dy > getHeight() / 3) {
				slideTo(-getHeight(), true);
			} else {
				slideTo(0, false);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			slideTo(0, false);
			break;
		}
		return true;
	}

	private void slideTo(float y, final boolean finish) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY", getTranslationY(), y);
		animator.setDuration(300);
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (finish && mFinishListener != null) {
					mFinishListener.OnFinished();
				}
			}
		});
		animator.start();
	}
}
