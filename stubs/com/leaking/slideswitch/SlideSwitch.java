// Stand-in for the SlideSwitch library (com.leaking.slideswitch, not served by any registry): a
// two-state switch drawn as a rounded track and a round knob (on: theme-colour track, knob right;
// off: grey track, knob left). A tap or a horizontal drag towards the other side flips it and
// calls the SlideListener. XML attributes read: isOpen (initial state) and themeColor (on colour).
package com.leaking.slideswitch;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.example.slideswitch.R;

public class SlideSwitch extends View {

    public interface SlideListener {
        void open();

        void close();
    }

    private static final int COLOR_ON = Color.rgb(76, 175, 80);
    private static final int COLOR_OFF = Color.rgb(204, 204, 204);

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mTrack = new RectF();
    private final int mTouchSlop;
    private int mThemeColor;
    private boolean mIsOpen;
    private float mDownX;
    private SlideListener mListener;

    public SlideSwitch(Context context) {
        this(context, null);
    }

    public SlideSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.slideswitch);
        mThemeColor = a.getColor(R.styleable.slideswitch_themeColor, COLOR_ON);
        mIsOpen = a.getBoolean(R.styleable.slideswitch_isOpen, false);
        a.recycle();
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    /** Sets the state without calling the listener. */
    public void setChecked(boolean checked) {
        mIsOpen = checked;
        invalidate();
    }

    public void setSlideListener(SlideListener listener) {
        mListener = listener;
    }

    /** Flips the state and calls open() or close(). */
    @Override
    public boolean performClick() {
        setChecked(!mIsOpen);
        if (mListener != null) {
            if (mIsOpen) {
                mListener.open();
            } else {
                mListener.close();
            }
        }
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - mDownX;
            // A tap, or a drag to the right while off or to the left while on.
            if (Math.abs(dx) < mTouchSlop || (dx > 0) != mIsOpen) {
                performClick();
            }
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        mTrack.set(0, 0, getWidth(), getHeight());
        mPaint.setColor(mIsOpen ? mThemeColor : COLOR_OFF);
        canvas.drawRoundRect(mTrack, radius, radius, mPaint);
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(mIsOpen ? getWidth() - radius : radius, radius, radius * 0.8f, mPaint);
    }
}
