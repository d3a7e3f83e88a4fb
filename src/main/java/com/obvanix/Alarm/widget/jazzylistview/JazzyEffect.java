package com.obvanix.Alarm.widget.jazzylistview;

import android.view.View;
import android.view.ViewPropertyAnimator;

/**
 * Per-item list animation. initView prepares the view first, then setupAnimation adds animations
 * to the animator for that same view.
 */
public interface JazzyEffect {

	/**
	 * Lets the effect prepare a view before it is animated.
	 * 
	 * @param view
	 *            The view to bind effect to.
	 * @param position
	 *            The position of the view in the list
	 * @param lastScrollDirection
	 *            The last scroll direction
	 */
	public void initView(View view, int position, int lastScrollDirection);

	/**
	 * Adds the effect's animations for the views received in initView.
	 * 
	 * @param view
	 *            The view to animate.
	 * @param position
	 *            the position of the view in the list
	 * @param lastScrollDirection
	 *            The last scroll direction
	 * @param interpolationsForRow
	 *            The animator to set up
	 */
	public void setupAnimation(View view, int position, int lastScrollDirection, ViewPropertyAnimator interpolationsForRow);
}
