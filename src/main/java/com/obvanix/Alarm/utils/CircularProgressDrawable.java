/*
 * Draws a circular progress indicator inside its bounds. Each draw fits the circle to the shorter
 * side of the bounds less one ring width, strokes the outline and then the arc, and only then
 * switches the shared Paint to fill for the centre disc, so those steps depend on their order.
 * Each setter stores its value and calls invalidateSelf, which is what lets an animator drive a
 * redraw per frame. Instances come only from Builder.
 */
package com.obvanix.Alarm.utils;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * An outline circle, a ring arc of progress * 360 degrees over it, and a filled centre circle
 * scaled by circleScale. progress, circleScale and ringColor are animated by name through
 * ObjectAnimator. In indeterminate mode progress is the start angle of a quarter arc that spins.
 */
public class CircularProgressDrawable extends Drawable {

    /**
     * One Paint serves every shape; each step sets the style and colour it needs before drawing.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private final int ringWidth;
    private final int outlineColor;
    private final int centerColor;
    private int ringColor;
    /**
     * In determinate mode a fraction of a full turn, e.g. 0.5 for half a ring; in indeterminate
     * mode it is read as an angle in degrees.
     */
    private float progress;
    // The resting size the animations start from and return to.
    private float circleScale = .75f;
    private boolean indeterminate;

    private CircularProgressDrawable(int ringWidth, int outlineColor, int ringColor, int centerColor) {
        this.ringWidth = ringWidth;
        this.outlineColor = outlineColor;
        this.ringColor = ringColor;
        this.centerColor = centerColor;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The radius reaches the stroke's centre line, so taking off one ringWidth keeps half the
        // stroke inside on each side. Example: 200x160 bounds with ringWidth 20 give (160 - 20) /
        // 2 = 70, and the outer edge lands at 80, half of 160.
        float radius = (Math.min(bounds.width(), bounds.height()) - ringWidth) / 2f;
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        // arcBounds is reused on every draw rather than allocated per frame.
        arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        paint.setColor(outlineColor);
        canvas.drawCircle(cx, cy, radius, paint);

        paint.setColor(ringColor);
        if (indeterminate) {
            // A fixed 90-degree sweep starting at progress degrees; animating progress from 0 to
            // 360 spins the arc once around.
            canvas.drawArc(arcBounds, progress, 90, false, paint);
        } else {
            // Starts at -90 degrees, twelve o'clock in Canvas angles, and sweeps clockwise;
            // progress 0.25 draws the quarter from twelve to three o'clock.
            canvas.drawArc(arcBounds, -90, progress * 360, false, paint);
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(centerColor);
        // Measured from the inner edge of the ring: with radius 70 and ringWidth 20 the inner edge
        // is at 60, and the default scale .75 gives a disc of radius 45.
        canvas.drawCircle(cx, cy, (radius - ringWidth / 2f) * circleScale, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        // Declared translucent because the corners outside the circle are left undrawn.
        return PixelFormat.TRANSLUCENT;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidateSelf();
    }

    public float getCircleScale() {
        return circleScale;
    }

    public void setCircleScale(float circleScale) {
        this.circleScale = circleScale;
        invalidateSelf();
    }

    public int getRingColor() {
        return ringColor;
    }

    public void setRingColor(int ringColor) {
        this.ringColor = ringColor;
        invalidateSelf();
    }

    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
        invalidateSelf();
    }

    /**
     * Any field left unset stays 0: a ring width of 0, and colour 0, which is fully transparent.
     */
    public static class Builder {
        private int ringWidth;
        private int outlineColor;
        private int ringColor;
        private int centerColor;

        public Builder setRingWidth(int ringWidth) {
            this.ringWidth = ringWidth;
            return this;
        }

        public Builder setOutlineColor(int outlineColor) {
            this.outlineColor = outlineColor;
            return this;
        }

        public Builder setRingColor(int ringColor) {
            this.ringColor = ringColor;
            return this;
        }

        public Builder setCenterColor(int centerColor) {
            this.centerColor = centerColor;
            return this;
        }

        public CircularProgressDrawable create() {
            return new CircularProgressDrawable(ringWidth, outlineColor, ringColor, centerColor);
        }
    }
}
