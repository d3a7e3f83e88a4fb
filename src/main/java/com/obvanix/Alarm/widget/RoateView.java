/*
 * An image view that draws its bitmap rotated about the view's centre by an angle set from
 * outside. setImageResource keeps a decoded copy of the bitmap, and both onMeasure and onDraw use
 * it to fit the image to the view's full width, with height following the bitmap's aspect ratio.
 * setAngle stores the angle and invalidates, so onDraw runs again with the new rotation.
 */
package com.obvanix.Alarm.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoateView extends ImageView {
	public RoateView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Degrees, as taken by Canvas.rotate; positive values turn clockwise.
	 */
	private float mAngle = 0;
	private Bitmap image;

	@Override
	protected void onDraw(Canvas canvas) {
		// onDraw never calls the superclass, so nothing is drawn until setImageResource has
		// supplied a bitmap.
		if (image != null) {
			Paint p = new Paint();
			p.setAntiAlias(true);// 设置画笔的锯齿效果
			// The whole canvas is turned around the view's centre before drawing, so the bitmap
			// spins in place.
			canvas.rotate(mAngle, this.getWidth() / 2, this.getHeight() / 2);
			Rect src = new Rect();
			 src.left = 0;
			 src.top = 0;
			 src.right = image.getWidth();
			 src.bottom = image.getHeight();
			 Rect dst = new Rect();
			// src——需要显示的位图区域，如果为null，则显示整张位图。
			// dst——在屏幕上显示的位置和大小
			 dst.left = 0;
			 dst.top = 0;
			 dst.right = this.getWidth();
			 // A 200x100 bitmap in a 400-pixel-wide view gives 400 * 100 / 200 = 200.
			 dst.bottom = this.getWidth() * image.getHeight() / image.getWidth();
			 canvas.drawBitmap(image, src, dst, p);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (image != null) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// 高度按图片宽高比由宽度算出
			int height = image.getHeight() * width / image.getWidth();
			setMeasuredDimension(width, height);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		// The raw bitmap's dimensions are what onMeasure and onDraw scale by.
		image = BitmapFactory.decodeResource(getResources(), resId);
	}

	public void setAngle(float angle) {
		mAngle = angle;
		invalidate();
	}
}
