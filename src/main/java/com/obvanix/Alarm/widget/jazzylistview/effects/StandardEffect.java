/*
 * A JazzyEffect that leaves list items untouched: it neither prepares the view nor adds anything
 * to the row's animator, so items appear without an effect.
 */
package com.obvanix.Alarm.widget.jazzylistview.effects;

import android.view.View;
import android.view.ViewPropertyAnimator;

import com.obvanix.Alarm.widget.jazzylistview.JazzyEffect;

public class StandardEffect implements JazzyEffect{

	@Override
	public void initView(View view, int position, int lastScrollDirection) {
		//do nothing!
	}

	@Override
	public void setupAnimation(View view, int position, int lastScrollDirection, ViewPropertyAnimator interpolationsForRow) {
		//do nothing!
	}

}
