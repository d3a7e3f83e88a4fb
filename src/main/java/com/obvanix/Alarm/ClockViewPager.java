/*
 * Shows clocks as horizontally swiped pages. setData supplies a list of EventItem, and the adapter
 * inflates one clock_list_item page per entry, showing the HH:mm time, the name, the repeat text,
 * an on/off switch and a ring drawable that animates when the page is created. The surrounding
 * RelativeLayout passes its touches to the ViewPager and is invalidated on every scroll step, so
 * the area around the pager also turns pages and redraws as they move. Until setData is called the
 * page count is zero.
 */
package com.obvanix.Alarm;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.leaking.slideswitch.SlideSwitch;
import com.obvanix.Alarm.database.AlarmClocks;
import com.obvanix.Alarm.utils.CircularProgressDrawable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ClockViewPager extends RelativeLayout {

	private ViewPager viewPager;
	private RelativeLayout viewPagerContainer;
	private MyPagerAdapter mMyPagerAdapter;
	/**
	 * Used as the offscreen page limit, so up to 10 pages on each side of the current one stay
	 * attached instead of being destroyed and inflated again.
	 */
	private static int TOTAL_COUNT = 10;
	/**
	 * Built once and formats in 24-hour form, so a clock at 7:05 pm shows as 19:05.
	 */
	private SimpleDateFormat mSdformat;

	/**
	 * Fifteen backgrounds that rise from bg_cir_0 to bg_cir_7 and fall back again, picked by page
	 * position in instantiateItem.
	 */
	public static int[] colors = new int[] { R.drawable.bg_cir_0,
			R.drawable.bg_cir_1, R.drawable.bg_cir_2, R.drawable.bg_cir_3,
			R.drawable.bg_cir_4, R.drawable.bg_cir_5, R.drawable.bg_cir_6,
			R.drawable.bg_cir_7, R.drawable.bg_cir_6, R.drawable.bg_cir_5,
			R.drawable.bg_cir_4, R.drawable.bg_cir_3, R.drawable.bg_cir_2,
			R.drawable.bg_cir_1, R.drawable.bg_cir_0 };

	public ClockViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ClockViewPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Inflates activity_clock_list straight into this layout, so the view_pager and pager_layout
	 * lookups only work after the inflate.
	 */
	private void initView(Context context) {

		mSdformat = new SimpleDateFormat("HH:mm");
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.activity_clock_list, this);

		viewPager = (ViewPager) findViewById(R.id.view_pager);
		viewPagerContainer = (RelativeLayout) findViewById(R.id.pager_layout);
		mMyPagerAdapter = new MyPagerAdapter();
		MyOnPageChangeListener myOnPageChangeListener = new MyOnPageChangeListener();

		viewPager.setAdapter(mMyPagerAdapter);
		viewPager.setOffscreenPageLimit(TOTAL_COUNT);
		// Puts a 20-pixel gap between neighbouring pages.
		viewPager.setPageMargin(20);

		// 新建一个PageChangeListener
		viewPager.setOnPageChangeListener(myOnPageChangeListener);
		// Touches on the container go to the pager, so a swipe that starts outside the pager's own
		// bounds still turns pages.
		viewPagerContainer.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 将触摸事件传递给ViewPager
				return viewPager.dispatchTouchEvent(event);
			}
		});

	}

	/**
	 * Stores the caller's list reference and asks the pager to read the count again and rebuild
	 * its pages.
	 */
	public void setData(ArrayList<EventItem> dataList) {
		mDataList = dataList;
		mMyPagerAdapter.notifyDataSetChanged();
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Redraws the container on every scroll step so what it shows outside the pager keeps
			// pace with the moving pages.
			if (viewPagerContainer != null) {
				viewPagerContainer.invalidate();
			}

		}

		@Override
		public void onPageSelected(int position) {

		}
	}

	/**
	 * Null until setData runs; getCount reports 0 in that case.
	 */
	private ArrayList<EventItem> mDataList;

	class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mDataList != null ? mDataList.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page acts as its own key, because instantiateItem returns the same view it
			// adds.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// Inflated without a parent, so the root's layout attributes are not applied; the view
			// is then added to the container by hand.
			View convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.clock_list_item, null);

			container.addView(convertView);

			TextView time = (TextView) convertView.findViewById(R.id.time);
			TextView name = (TextView) convertView.findViewById(R.id.name);
			TextView repeat = (TextView) convertView.findViewById(R.id.repeat);

			SlideSwitch toogleBtn = (SlideSwitch) convertView
					.findViewById(R.id.switch1);

			// The position indexes mDataList directly, so the list must not shrink without a new
			// setData call.
			EventItem mClock = mDataList.get(position);
			Date date = new Date();
			// The stored time is in epoch milliseconds, and only its hour and minute are shown.
			date.setTime(mClock.time);
			String LgTime = mSdformat.format(date);
			time.setText(LgTime);
			// Null names and repeat values are shown as empty text rather than leaving the
			// layout's default text.
			if (mClock.name != null)
				name.setText(mClock.name);
			else
				name.setText("");
			if (mClock.repeat != null)
				repeat.setText(MyActivity.getRepeatDesc(mClock.repeat));
			else
				repeat.setText("");
			// Only STATUS_ON shows as on; any other value shows off.
			toogleBtn.setChecked(mClock.status == AlarmClocks.STATUS_ON);
			toogleBtn.setSlideListener(new SlideSwitch.SlideListener() {

				@Override
				public void open() {
				}

				@Override
				public void close() {
				}
			});
			ImageView imageView = ((ImageView) convertView
					.findViewById(R.id.imageView));

			// Every page gets its own drawable, with its ring width taken from drawable_ring_size,
			// a grey outline, a light green ring and a dark blue centre.
			final CircularProgressDrawable drawable = new CircularProgressDrawable.Builder()
					.setRingWidth(
							
							getResources().getDimensionPixelSize(R.dimen.drawable_ring_size))
					.setOutlineColor(
							getResources().getColor(
									android.R.color.darker_gray))
					.setRingColor(
							getResources().getColor(
									android.R.color.holo_green_light))
					.setCenterColor(
							getResources().getColor(
									android.R.color.holo_blue_dark)).create();
			
			imageView.setImageDrawable(drawable);

			// A new animation starts each time a page is created, including when a page comes back
			// after being destroyed off screen.
			Animator currentAnimation = prepareStyle2Animation(drawable);
		
			currentAnimation.start();

			convertView.setBackgroundResource(colors[position
					% (colors.length - 1)]);

			return convertView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

	}

	/**
	 * Runs an indeterminate spin (progress 0 to 3600 over 3.6 s) together with circleScale growing
	 * from 0 to 0.75 over the same time.
	 */
	private Animator prepareStyle1Animation(final CircularProgressDrawable drawable) {
		AnimatorSet animation = new AnimatorSet();

		final ObjectAnimator indeterminateAnimation = ObjectAnimator
				.ofFloat(drawable, "progress", 0f, 3600f);
		indeterminateAnimation.setDuration(3600L);

	

		// showAnimation
		ObjectAnimator increaseAngleAnimation = ObjectAnimator.ofFloat(drawable,
				"circleScale", 0f, .75f);
		increaseAngleAnimation.setDuration(3600L);
		
		increaseAngleAnimation.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationStart(Animator animation) {
				drawable.setIndeterminate(true);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// end() jumps the spin to its final value of 3600, so progress has to be reset to
				// 0 after it.
				indeterminateAnimation.end();
				drawable.setIndeterminate(false);

				drawable.setProgress(0f);
			}

		});

		// join 'em up
		animation.playTogether(increaseAngleAnimation,
				indeterminateAnimation);

		return animation;
	}

	/**
	 * Fills the ring from 0 to 1 with ease-in-out over 3.6 s while its colour moves from dark red
	 * to light green.
	 */
	private Animator prepareStyle2Animation(
			final CircularProgressDrawable drawable) {
		AnimatorSet animation = new AnimatorSet();

		
		
		ObjectAnimator progressAnimation = ObjectAnimator.ofFloat(drawable,
				"progress", 0f, 1f);
		progressAnimation.setDuration(3600L);

		progressAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

		ObjectAnimator colorChangeAnimation = ObjectAnimator.ofInt(drawable,
				"ringColor", getResources().getColor(
						android.R.color.holo_red_dark),
				getResources().getColor(android.R.color.holo_green_light));
		// ArgbEvaluator blends each colour channel separately; a plain int blend would pass
		// through unrelated colours.
		colorChangeAnimation.setEvaluator(new ArgbEvaluator());
		colorChangeAnimation.setDuration(3600L);

		// join 'em up
		animation.playTogether(progressAnimation,
				colorChangeAnimation);

		return animation;
	}

	/**
	 * For the first 1.2 s progress drops from 0.75 to 0 and the circle shrinks with an anticipate
	 * curve. After a 3.2 s delay both grow back from 0 to 0.75 with overshoot and finish at 4.4 s,
	 * which leaves 2 s with the ring empty.
	 */
	private Animator prepareStyle3Animation(
			final CircularProgressDrawable drawable) {
		AnimatorSet animation = new AnimatorSet();

		ObjectAnimator dropAnimation = ObjectAnimator.ofFloat(drawable,
				"progress", .75f, 0f);
		dropAnimation.setDuration(1200L);
		dropAnimation.setInterpolator(new AnticipateInterpolator());

		ObjectAnimator decreaseAngleAnimation = ObjectAnimator.ofFloat(drawable,
				"circleScale", .75f, 0f);
		decreaseAngleAnimation.setDuration(1200L);
		decreaseAngleAnimation.setInterpolator(new AnticipateInterpolator());

		// showAnimation
		ObjectAnimator increaseAngleAnimation = ObjectAnimator.ofFloat(drawable,
				"circleScale", 0f, .75f);
		increaseAngleAnimation.setDuration(1200L);
		increaseAngleAnimation.setStartDelay(3200L);
		increaseAngleAnimation.setInterpolator(new OvershootInterpolator());

		ObjectAnimator showAnimation = ObjectAnimator.ofFloat(drawable,
				"progress", 0f, .75f);
		showAnimation.setDuration(1200L);
		showAnimation.setStartDelay(3200L);
		showAnimation.setInterpolator(new OvershootInterpolator());

		
		// join 'em up
		animation.playTogether(dropAnimation, decreaseAngleAnimation,
				showAnimation, increaseAngleAnimation);

		return animation;
	}

}
