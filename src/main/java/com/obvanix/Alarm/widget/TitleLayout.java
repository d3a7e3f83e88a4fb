/*
 * A title bar view that inflates R.layout.title_layout into itself, with a back button, a right
 * menu and a left menu around a central title. The constructor reads the TitleLayout styleable
 * attributes and applies them through the same public setters callers use later. On the title and
 * the menus, the text setters and the background-resource setters clear each other, so whichever
 * runs last decides what shows. Click listeners are wrapped so the callback receives this
 * TitleLayout instead of the inner button, and the menu buttons become clickable only once a
 * non-null listener is set.
 */
package com.obvanix.Alarm.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvanix.Alarm.R;

public class TitleLayout extends RelativeLayout {
	private TextView mTitleView;
	private View mButtonBack;
	private View  mButtonMenu, mLeftButtonMenu;
	private TextView mTextBack;
	private TextView  mTextMenu, mLeftTextMenu;
	private OnClickListener mBackOnClickListener;
	private OnClickListener mMenuOnClickListener;
	
	private OnClickListener mLeftMenuOnClickListener;
	
	public TitleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.title_layout, this);
		mTitleView = (TextView) findViewById(R.id.title);
		mButtonBack = findViewById(R.id.btn_back);
		mButtonMenu = findViewById(R.id.btn_menu);
		// Both menu buttons start unclickable; setMenuClickListener and setLeftMenuClickListener
		// turn them on.
		mButtonMenu.setClickable(false);
		mLeftButtonMenu = findViewById(R.id.btn_menu_left);
		mLeftButtonMenu.setClickable(false);
		mTextBack = (TextView) findViewById(R.id.ic_back);
		mTextMenu = (TextView) findViewById(R.id.ic_menu);
		mLeftTextMenu = (TextView) findViewById(R.id.ic_menu_left);
		
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleLayout);
		// showBack defaults to true; false hides the back button and icon with INVISIBLE, so they
		// still take up layout space.
		boolean visiable = a.getBoolean(R.styleable.TitleLayout_showBack, true);
		mButtonBack.setVisibility(visiable ? View.VISIBLE : View.INVISIBLE);
		mTextBack.setVisibility(visiable ? View.VISIBLE : View.INVISIBLE);
		
		// getResourceId returns 0 when the attribute is absent, so each optional attribute is
		// applied only when it is non-zero.
		int resId = a.getResourceId(R.styleable.TitleLayout_menuBackground, 0);
		if (resId != 0) {
		    setMenuBackgroundResource(resId);
		}
		
		resId = a.getResourceId(R.styleable.TitleLayout_leftMenuBackground, 0);
        if (resId != 0) {
            setLeftMenuBackgroundResource(resId);
        }
		
		// menuText is applied after menuBackground, so when both are given the text wins and the
		// background is cleared.
		String text = a.getString(R.styleable.TitleLayout_menuText);
		if (text != null) {
		    setMenu(text);
		}
		
        // As with the menu, titleText is applied after titleImage, so when both are given the text
        // replaces the image.
        resId = a.getResourceId(R.styleable.TitleLayout_titleImage, 0);
        if (resId != 0) {
            setTitleBackgroundResource(resId);
        }
        
        text = a.getString(R.styleable.TitleLayout_titleText);
        if (text != null) {
            setTitle(text);
        }
        // A default of 0 stands for unset, so a fully transparent color (0x00000000) given here is
        // ignored.
        int id = a.getColor(R.styleable.TitleLayout_titleTextColor, 0);
        if (id != 0) {
            setTitleTextColor(id);
        }
        
        id = a.getColor(R.styleable.TitleLayout_menuTextColor, 0);
        if (id != 0) {
            setMenuTextColor(id);
        }
        
        // Without a Background attribute the bar falls back to R.color.title_bg.
        resId = a.getResourceId(R.styleable.TitleLayout_Background, 0);
        if (resId != 0) {
            setBackgroundResource(resId);
        } else {
	        setBackgroundResource(R.color.title_bg);
        }   
        // All attribute reads must finish before this point, because the TypedArray may not be
        // used after recycle.
        a.recycle();
	}
	
	/**
	 * The enabled state goes to both the icon text and its touch button, and the visibility
	 * setters below pair them the same way.
	 */
	public void setMenuEnabled(boolean enabled) {
		mTextMenu.setEnabled(enabled);
		mButtonMenu.setEnabled(enabled);
	}

	public void setMenuVisibility(int visibility) {
		mTextMenu.setVisibility(visibility);
		mButtonMenu.setVisibility(visibility);
	}
	
	public void setLeftMenuEnabled(boolean enabled) {
		mLeftTextMenu.setEnabled(enabled);
		mLeftButtonMenu.setEnabled(enabled);
	}
	
	public void setLeftMenuVisibility(int visibility) {
		mLeftTextMenu.setVisibility(visibility);
		mLeftButtonMenu.setVisibility(visibility);
	}

	public void setBackVisibility(int visibility) {
		mButtonBack.setVisibility(visibility);
		mTextBack.setVisibility(visibility);
	}

	/**
	 * Only the back icon's background changes; the surrounding button and its click area are
	 * untouched.
	 */
	public void setBackResource(int resid) {
		mTextBack.setBackgroundResource(resid);
	}

	/**
	 * Clears any background image so only the text shows; setMenuBackgroundResource does the
	 * reverse.
	 */
	public void setMenu(final String name) {
		mTextMenu.setBackgroundResource(0);
		mTextMenu.setText(name);
	}
	
	public void setMenu(int resid) {
		mTextMenu.setBackgroundResource(0);
		mTextMenu.setText(resid);
	}

	public void setMenuBackgroundResource(int resid) {
		mTextMenu.setBackgroundResource(resid);
		mTextMenu.setText("");
	}
	
	public void setLeftMenuBackgroundResource(int resid) {
        mLeftTextMenu.setBackgroundResource(resid);
        mLeftTextMenu.setText("");
    }

	public void setTitle(final String name) {
		mTitleView.setText(name);
		mTitleView.setBackgroundResource(0);
	}
	
	public void setTitle(int resid) {
		mTitleView.setText(resid);
		mTitleView.setBackgroundResource(0);
	}
	public void setTitleBackgroundResource(int resid) {
		mTitleView.setBackgroundResource(resid);
		mTitleView.setText("");
	}

	public void setTitleTextColor(ColorStateList colors) {
		mTitleView.setTextColor(colors);
	}
	public void setTitleTextColor(int color) {
		mTitleView.setTextColor(color);
	}
	public void setMenuTextColor(ColorStateList colors) {
	    mTextMenu.setTextColor(colors);
	}
	public void setMenuTextColor(int color) {
	    mTextMenu.setTextColor(color);
	}
	/**
	 * The wrapper reads the field at click time, so passing null later leaves the old wrapper
	 * attached but makes clicks do nothing.
	 */
	public void setBackClickListener(OnClickListener l) {
		mBackOnClickListener = l;
		if (mBackOnClickListener != null) {
			mButtonBack.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mBackOnClickListener != null) {
						mBackOnClickListener.onClick(TitleLayout.this);
					}
				}

			});
		}
	}

	public void setMenuClickListener(OnClickListener l) {
		mMenuOnClickListener = l;
		if (mMenuOnClickListener != null) {
			mButtonMenu.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mMenuOnClickListener != null) {
						mMenuOnClickListener.onClick(TitleLayout.this);
					}
				}

			});
			mButtonMenu.setClickable(true);
		}
	}
	
	/**
	 * Mirrors setMenuClickListener for the left menu button.
	 */
	public void setLeftMenuClickListener(OnClickListener l) {
	    mLeftMenuOnClickListener = l;
	    if (mLeftMenuOnClickListener != null) {
	        mLeftButtonMenu.setOnClickListener(new OnClickListener() {

	            @Override
	            public void onClick(View v) {
	                if (mLeftMenuOnClickListener != null) {
	                    mLeftMenuOnClickListener.onClick(TitleLayout.this);
	                }
	            }
	        });
	        mLeftButtonMenu.setClickable(true);
	    }
	}
	
	public View getLeftMenuButton() {
	    return mLeftButtonMenu;
	}
	
	/**
	 * Unlike getLeftMenuButton, this returns the menu's icon text view rather than its button.
	 */
	public View getMenuView() {
		return mTextMenu;
	}
}
