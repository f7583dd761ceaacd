/*
 * Keeps one angle that touches set and drawing reads. onSizeChanged fixes the centre and radius;
 * onDraw places the thumb from the angle and stores where it drew it; a touch that lands near that
 * stored place starts a drag, and each move turns the finger's place into a new angle and tells
 * the listener. setPosition and getPosition convert between the angle and a 0..1 fraction of a
 * turn.
 */
package com.bralador.lib.CircleSeekBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A round slider with one thumb, the one-thumb form of RangeCircularSlider. Its angle is in
 * radians counterclockwise from three o'clock and starts at twelve o'clock; a position p (0..1)
 * puts the thumb at start + p turns, and the listener hears (angle - start) / one turn.
 */
public class CircularSlider extends View
{
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mCircleCenterX;
	private int mCircleCenterY;
	private int mCircleRadius;
	private int mThumbX;
	private int mThumbY;
	private boolean mIsThumbSelected = false;
	private int mPadding;
	private OnSliderMovedListener mListener;
	/**
	 * π/2 is twelve o'clock; the angle is kept from here to one turn past it.
	 */
	private double mStartAngle = Math.PI / 2;
	private double mAngle = Math.PI / 2;
	private int mThumbSize = 50;
	private int mBorderThickness = 20;
	private int mBorderColor = Color.RED;
	private int mThumbColor = Color.GRAY;

	public CircularSlider(Context context)
	{
		super(context);
	}

	public void setThumbSize(int thumbSize) { mThumbSize = thumbSize; invalidate(); }

	public void setBorderThickness(int borderThickness) { mBorderThickness = borderThickness; invalidate(); }

	public void setBorderColor(int borderColor) { mBorderColor = borderColor; invalidate(); }

	public void setThumbColor(int thumbColor) { mThumbColor = thumbColor; invalidate(); }

	/**
	 * A one-argument form separate from View's padding; it counts only when onSizeChanged next
	 * works out the radius.
	 */
	public void setPadding(int padding) { mPadding = padding; }

	public void setOnSliderMovedListener(OnSliderMovedListener l) { mListener = l; }

	/**
	 * Set position in range 0.0 - 1.0; another value leaves the thumb where it is.
	 */
	public void setPosition(double position)
	{
		if (position >= 0 && position <= 1)
			mAngle = mStartAngle + position * (2 * Math.PI);
		invalidate();
	}

	public double getPosition()
	{
		return (mAngle - mStartAngle) / (2 * Math.PI);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		int width = Math.min(w, h);
		mCircleCenterX = w / 2;
		mCircleCenterY = h / 2;
		// Leaves room for half the ring stroke and the padding: a 300x400 view with thickness 20
		// and no padding gets centre 150, 200 and radius 140.
		mCircleRadius = width / 2 - (mBorderThickness / 2 + mPadding);
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		mPaint.setColor(mBorderColor);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mBorderThickness);
		canvas.drawCircle(mCircleCenterX, mCircleCenterY, mCircleRadius, mPaint);

		mThumbX = (int) (mCircleCenterX + mCircleRadius * Math.cos(mAngle));
		// Screen y grows downward, so the sine is subtracted to keep angles counterclockwise.
		mThumbY = (int) (mCircleCenterY - mCircleRadius * Math.sin(mAngle));
		mPaint.setColor(mThumbColor);
		mPaint.setStyle(Paint.Style.FILL);
		canvas.drawCircle(mThumbX, mThumbY, mThumbSize, mPaint);
	}

	private void updateSliderState(int x, int y)
	{
		int dx = x - mCircleCenterX;
		int dy = mCircleCenterY - y;
		if (dx == 0 && dy == 0)
			return;
		// acos gives 0..π; a touch below the centre is negated, and an angle below the start gains
		// a turn, so a touch straight left gives π and position 0.25, straight right 2π and 0.75.
		mAngle = Math.acos(dx / Math.sqrt(dx * dx + dy * dy));
		if (dy < 0)
			mAngle = -mAngle;
		if (mAngle < mStartAngle)
			mAngle += 2 * Math.PI;
		if (mListener != null)
			mListener.onSliderMoved(getPosition());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				// The hit box is a square reaching mThumbSize from the thumb centre drawn last,
				// the same reach as the thumb's drawn radius.
				if (Math.abs(x - mThumbX) < mThumbSize && Math.abs(y - mThumbY) < mThumbSize)
				{
					if (getParent() != null)
						getParent().requestDisallowInterceptTouchEvent(true);
					mIsThumbSelected = true;
					updateSliderState(x, y);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mIsThumbSelected)
					updateSliderState(x, y);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (getParent() != null)
					getParent().requestDisallowInterceptTouchEvent(false);
				mIsThumbSelected = false;
				break;
		}
		invalidate();
		// Every event is consumed and redrawn, even one that misses the thumb.
		return true;
	}

	/**
	 * Told when the user moves the thumb, with (angle - start) / one turn.
	 */
	public interface OnSliderMovedListener
	{
		void onSliderMoved(double position);
	}
}
