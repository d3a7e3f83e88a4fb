/*
 * Builds a button from the item_click43 layout: a background panel holding an image and a label,
 * plus two overlay views, one for the pressed state and one for the disabled state. The
 * constructor reads styled attributes for the start state, image, text, background colour and
 * width, then installs a touch listener that switches the overlays. The clickable flag, changed by
 * setUnClick, setClicked and updateClickable, gates every touch. A press shows the pressed
 * overlay, a release clears it, and an ACTION_UP reports click43 to the registered ClickListener
 * if the last move stayed inside the bounds taken at press time.
 */
package com.obvanix.Alarm.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvanix.Alarm.R;

public class BtnBg43 extends RelativeLayout {

	/**
	 * When false, the touch listener ignores every event, so no overlay changes and no click is
	 * reported.
	 */
	private boolean clickable = true;

	private Context mContext;

	private ClickListener mClickListener;

	private LayoutInflater inflater;

	private RelativeLayout rela;

	/**
	 * Panel whose GradientDrawable background setBgColor tints and whose width the bgwidth
	 * attribute overrides.
	 */
	private RelativeLayout relativeLayout;

	private TextView mBgUnclick;

	private TextView mBgClicked;

	private TextView mTextView;

	private ImageView mImageView;

	public BtnBg43(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With this view as root and attached, inflate returns the root, so rela is this button
		// itself and the touch listener set on it is the button's own.
		this.rela = (RelativeLayout) this.inflater.inflate(
				R.layout.item_click43, this);
		this.relativeLayout = (RelativeLayout) this.rela
				.findViewById(R.id.item_click);

		this.mBgUnclick = (TextView) this.rela.findViewById(R.id.unclickable);
		this.mBgClicked = (TextView) this.rela.findViewById(R.id.clicked);
		this.mImageView = (ImageView) this.rela.findViewById(R.id.click_img);
		this.mTextView = (TextView) this.rela.findViewById(R.id.click_txt);

		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.BtnBg43);

		// The click param picks the start state: 0 normal, 1 disabled, 2 pressed. Other values leave
		// both overlays as inflated.
		int clickParam = array.getInteger(R.styleable.BtnBg43_btnbg43_click_param, 0);

		int image;
		String text;
		int bgColor;
		int textId;
		final float width;

		switch (clickParam) {
		case 0:
			this.setNormal();
			break;
		case 1:
			this.setUnClick();
			break;
		case 2:
			this.setClicked();
			break;
		}

		// Set image
		image = array.getResourceId(R.styleable.BtnBg43_btnbg43_img, R.drawable.ic_launcher);
		this.setImage(image);

		// getResourceId gives 0 when the attribute is a literal string or absent, so 0 takes the
		// plain-string path; an absent attribute sets null text.
		textId = array.getResourceId(R.styleable.BtnBg43_btnbg43_txt, 0);

		if (textId == 0) {
			// Res file text
			text = array.getString(R.styleable.BtnBg43_btnbg43_txt);
			this.setText(text);
		} else {
			// R.string.Id text
			this.setTextId(textId);
		}

		// A colour of 0 counts as unset, so an explicit fully transparent black is not applied
		// either.
		bgColor = array.getColor(R.styleable.BtnBg43_btnbg43_bgcolor, 0);

		if (bgColor != 0) {
			this.setBgColor(bgColor);
		}

		// getDimension returns pixels as a float, and the cast below truncates it, e.g. 120.7
		// becomes 120.
		width = array.getDimension(R.styleable.BtnBg43_btnbg43_bgwidth, 0);
		array.recycle();
		if (width != 0) {
			// The resize runs later from the handler queue, after the constructor returns. It
			// keeps the panel's current height but replaces its params with fresh ones, so any
			// rules set on the old RelativeLayout params are dropped.
			new Handler().post(new Runnable() {
				public void run() {
					RelativeLayout.LayoutParams relaLP = (LayoutParams) BtnBg43.this.relativeLayout
							.getLayoutParams();
					int height = relaLP.height;
					BtnBg43.this.relativeLayout
							.setLayoutParams(new LayoutParams((int) width,
									height));
				}
			});
		}

		this.insideButton = true;
		this.rela.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (BtnBg43.this.clickable) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						Log.d("ROBIN", "ACTION_DOWN");
						insideButton = true;
						BtnBg43.this.setClicked();
						// Bounds are in parent coordinates, captured once per press; moves are
						// checked against them until the next ACTION_DOWN.
						rect = new Rect(v.getLeft(), v.getTop(), v.getRight(),
								v.getBottom());
						break;
					case MotionEvent.ACTION_UP:
					// CANCEL is handled like UP for the overlay, which resets, but only UP fires
					// click43, and only if the last MOVE left insideButton true.
					case MotionEvent.ACTION_CANCEL:

						Log.d("ROBIN", "ACTION_UP");
						BtnBg43.this.setNormal();
						if (insideButton && event.getAction() == MotionEvent.ACTION_UP)
							if (BtnBg43.this.mClickListener != null) {
								Log.d("ROBIN", "click43");
								BtnBg43.this.mClickListener.click43();
							}
						break;
					case MotionEvent.ACTION_MOVE:
						Log.d("ROBIN", "ACTION_MOVE");
						// Touch coordinates are relative to the view, so adding getLeft and getTop
						// puts them in the same space as rect: a view at left 100, top 50, touched
						// at (30, 10), gives (130, 60), inside 100..200 by 50..100.
						if (!rect.contains(
								v.getLeft() + (int) event.getX(),
								v.getTop() + (int) event.getY())) {
							insideButton = false;
						} else {
							insideButton = true;
						}
						break;
					}
				}

				// Returning true consumes every event, even while disabled, so the view's default
				// touch handling never runs.
				return true;
			}
		});
	}

	public void setTextColor(int color) {
		this.mTextView.setTextColor(color);
	}

	public void setBgColor(int bgColor) {
		GradientDrawable myGrad = (GradientDrawable) this.relativeLayout
				.getBackground();
		if (myGrad != null) {
			// mutate gives this drawable its own state so the tint does not spread to other views
			// sharing the same background resource.
			myGrad.mutate();
			myGrad.setColor(bgColor);
		}
	}

	public void setTextId(int textId) {
		this.mTextView.setText(textId);
	}

	public void setImage(int img) {
		this.mImageView.setImageResource(img);
	}

	public void setText(String txt) {
		this.mTextView.setText(txt);
	}

	public void setUnClick() {
		this.clickable = false;
		this.mBgClicked.setVisibility(View.INVISIBLE);
		this.mBgUnclick.setVisibility(View.VISIBLE);
	}

	/**
	 * Also sets clickable to true, so it re-enables a disabled button as well as showing the
	 * pressed overlay.
	 */
	public void setClicked() {
		this.clickable = true;
		this.mBgClicked.setVisibility(View.VISIBLE);
		this.mBgUnclick.setVisibility(View.INVISIBLE);
	}

	/**
	 * Hides both overlays but leaves clickable unchanged.
	 */
	private void setNormal() {
		this.mBgClicked.setVisibility(View.INVISIBLE);
		this.mBgUnclick.setVisibility(View.INVISIBLE);
	}
	public interface ClickListener {
		void click43();
	}

	public void setListener(ClickListener clickListener) {
		this.mClickListener = clickListener;
	}

	private boolean insideButton;

	private Rect rect;
	
	/**
	 * Passing true returns to the normal look even from the pressed state; false goes through
	 * setUnClick.
	 */
	public void updateClickable(boolean clickable) {
		this.clickable=clickable;
		if (this.clickable)
			setNormal();
		else
			setUnClick();
		
	}
}
