/*
 * Builds a text-only button from the item_click50 layout: a background panel with a label, plus a
 * pressed overlay and a disabled overlay. The constructor reads styled attributes for the start
 * state, text, background and text colours and width, then wires a touch listener and a click
 * listener. The clickable flag, set by setUnClick, setClicked and updateClickable, gates the touch
 * path: a press shows the pressed overlay, ACTION_UP clears it and reports click50 if the last
 * move stayed within the bounds taken at press time, and ACTION_CANCEL only clears it.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvanix.Alarm.R;

public class BtnBg50 extends RelativeLayout {

	/**
	 * When false, the touch listener skips every event; the click listener does not check it.
	 */
	private boolean clickable = true;

	private Context mContext;

	private ClickListener mClickListener;

	private LayoutInflater inflater;

	private RelativeLayout rela;

	/**
	 * Panel whose GradientDrawable background is tinted by setBgColor and resized by the bgwidth
	 * attribute.
	 */
	private RelativeLayout relativeLayout;

	private TextView mBgUnclick;

	private TextView mBgClicked;

	private TextView mTextView;

	public BtnBg50(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.rela = (RelativeLayout) this.inflater.inflate(
				R.layout.item_click50, this);
		this.relativeLayout = (RelativeLayout) this.rela
				.findViewById(R.id.item_click);

		this.mBgUnclick = (TextView) this.rela.findViewById(R.id.unclickable);
		this.mBgClicked = (TextView) this.rela.findViewById(R.id.clicked);
		this.mTextView = (TextView) this.rela.findViewById(R.id.click_txt);

		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.BtnBg50);

		// The click param picks the start state: 0 normal, 1 disabled, 2 pressed.
		int clickParam = array.getInteger(R.styleable.BtnBg50_btnbg50_click_param, 0);
		int textId;
		String text;
		int bgColor;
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

		// A literal string or an absent attribute gives resource id 0 and goes to setText; an
		// absent one sets null text.
		textId = array.getResourceId(R.styleable.BtnBg50_btnbg50_txt, 0);

		if (textId == 0) {
			// Res file text
			text = array.getString(R.styleable.BtnBg50_btnbg50_txt);
			this.setText(text);
		} else {
			// R.string.Id text
			this.setTextId(textId);
		}
		// 0 counts as unset, so an explicit fully transparent black is not applied.
		bgColor = array.getColor(R.styleable.BtnBg50_btnbg50_bgcolor, 0);

		if (bgColor != 0) {
			this.setBgColor(bgColor);
		}

		// Same rule as the background: a resource reference or a literal, and 0 means unset.
		int btnbg50_txtcolor = array.getColor(R.styleable.BtnBg50_btnbg50_txtcolor, 0);

		if (btnbg50_txtcolor != 0) {
			this.setTxtColor(btnbg50_txtcolor);
		}

		final float width;

		// Pixels as a float; the cast below truncates it, e.g. 88.9 becomes 88.
		width = array.getDimension(R.styleable.BtnBg50_btnbg50_bgwidth, 0);
		array.recycle();
		if (width != 0) {
			// Applied later from the handler queue; the new params keep the current height but
			// lose any RelativeLayout rules the panel had.
			new Handler().post(new Runnable() {
				public void run() {
					RelativeLayout.LayoutParams relaLP = (LayoutParams) BtnBg50.this.relativeLayout
							.getLayoutParams();
					int height = relaLP.height;
					BtnBg50.this.relativeLayout
							.setLayoutParams(new LayoutParams((int) width,
									height));
				}
			});
		}
		this.insideButton = true;
		this.rela.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (BtnBg50.this.clickable) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						Log.d("ROBIN", "ACTION_DOWN");
						insideButton = true;
						BtnBg50.this.setClicked();
						// Bounds in parent coordinates, recorded once per press and used by each
						// following move.
						rect = new Rect(v.getLeft(), v.getTop(), v.getRight(),
								v.getBottom());
						break;
					// ACTION_UP ends a press and may click; ACTION_CANCEL only clears the pressed
					// overlay.
					case MotionEvent.ACTION_UP:
						Log.d("ROBIN", "ACTION_UP");
						BtnBg50.this.setNormal();
						if (insideButton)
							if (BtnBg50.this.mClickListener != null) {
								Log.d("ROBIN", "click50");
								BtnBg50.this.mClickListener.click50();
							}
						break;
					case MotionEvent.ACTION_CANCEL:
						BtnBg50.this.setNormal();
						break;
					case MotionEvent.ACTION_MOVE:
						// The touch point is relative to the view, so it is shifted by getLeft and
						// getTop: left 40, top 20, touch (15, 5) is checked as (55, 25).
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

				// Every event is consumed, including while disabled.
				return true;
			}
		});
		// A second route to click50 that ignores both the clickable flag and the inside tracking.
		this.rela.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (BtnBg50.this.mClickListener != null) {
					BtnBg50.this.mClickListener.click50();
				}
			}
		});
	}

	public void setBgColor(int bgColor) {
		GradientDrawable myGrad = (GradientDrawable) this.relativeLayout
				.getBackground();
		if (myGrad != null) {
			// mutate keeps the tint from reaching other views that share the background resource.
			myGrad.mutate();
			myGrad.setColor(bgColor);
		}
	}

	public void setTxtColor(int txtColor) {
		this.mTextView.setTextColor(txtColor);
	}

	public void setTextId(int textId) {
		this.mTextView.setText(textId);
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
	 * Also sets clickable to true, so it re-enables a disabled button.
	 */
	public void setClicked() {
		this.clickable = true;
		this.mBgClicked.setVisibility(View.VISIBLE);
		this.mBgUnclick.setVisibility(View.INVISIBLE);
	}

	/**
	 * Clears both overlays without changing clickable.
	 */
	private void setNormal() {
		this.mBgClicked.setVisibility(View.INVISIBLE);
		this.mBgUnclick.setVisibility(View.INVISIBLE);
	}

	public interface ClickListener {
		void click50();
	}

	public void setListener(ClickListener clickListener) {
		this.mClickListener = clickListener;
	}

	private boolean insideButton;

	private Rect rect;

	/**
	 * true restores the normal look, even from the pressed state; false disables through
	 * setUnClick.
	 */
	public void updateClickable(boolean clickable) {
		this.clickable = clickable;
		if (this.clickable)
			setNormal();
		else
			setUnClick();

	}
}
