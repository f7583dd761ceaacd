/*
 * Places its child views at evenly spaced angles on a circle centred in the view. The constructor
 * reads the child size and the start and end angles from styled attributes, falling back to the
 * public fromDegrees and toDegrees values. onMeasure reserves a square large enough for the full
 * circle and measures each child as an exact mChildSize square. onLayout then steps along the arc
 * at radius min_Radius. setRaial and setChildSize request a layout when a value changes, while
 * setRadius and setMinRadius only store the value for the next pass.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.bralador.pqandroid.R;

public class RadialMenuCreate extends ViewGroup {

	/**
	 * Side length in pixels of every child; it never goes negative because the constructor clamps
	 * it and setChildSize ignores negative values.
	 */
	private int mChildSize;

	private int mChildPadding = 0;

	private int rc_x;
	private int rc_y;
	private int mLayoutPadding = 0;

	public float fromDegrees = 285.0f;
	public float toDegrees = 0f;

	private float mFromDegrees = fromDegrees;
	private float mToDegrees = toDegrees;

	private int min_Radius = 200;

	/**
	 * Read only by onMeasure, so a larger value enlarges the view without moving the children.
	 */
	private int mRadius;

	private boolean mExpanded = false;

	public RadialMenuCreate(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RadialLayout, 0, 0);
			// RadialLayout attribute indices: 0 child size, 1 from degrees, 2 to degrees
			mFromDegrees = a.getFloat(1, fromDegrees);
			mToDegrees = a.getFloat(2, toDegrees);
			mChildSize = Math.max(a.getDimensionPixelSize(0, 0), 0);
			a.recycle();
		}
	}

	/**
	 * Angles run clockwise from the positive x axis because screen y grows downward; e.g. centre
	 * (250,250), radius 200, 90 degrees and size 100 give a child centre of (250,450) and
	 * Rect(200,400,300,500). size / 2 is integer division, so an odd size loses one pixel.
	 */
	private Rect computeChildFrame(final int centerX, final int centerY, final int radius, final float degrees, final int size) {
		final double childCenterX = centerX + radius * Math.cos(Math.toRadians(degrees));
		final double childCenterY = centerY + radius * Math.sin(Math.toRadians(degrees));

		return new Rect((int) (childCenterX - size / 2), (int) (childCenterY - size / 2), (int) (childCenterX + size / 2), (int) (childCenterY + size / 2));
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		// Room for a full circle of the larger of mRadius and min_Radius plus one child; e.g.
		// radius 200, child 100, no padding gives 500. Layout uses min_Radius, so children fit.
		final int measureRadius = Math.max(mRadius, min_Radius);
		final int desiredWidth = measureRadius * 2 + mChildSize + mChildPadding + mLayoutPadding * 2;
		final int desiredHeight = measureRadius * 2 + mChildSize + mChildPadding + mLayoutPadding * 2;

		this.setMeasuredDimension(desiredWidth, desiredHeight);

		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(mChildSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(mChildSize, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
		final int width = getWidth();
		final int height = getHeight();

		final int centerX = width / 2;
		final int centerY = height / 2;
		// Children sit on min_Radius, not mRadius.
		final int radius = min_Radius;

		final int size = getChildCount();
		final float toDegrees = mToDegrees;
		float fromDegrees = mFromDegrees;
		// The span is divided by count minus one so the first child lands on the start angle and
		// the last on the end angle; e.g. four children from 315 to 585 give 90-degree steps. With
		// one child the divisor is zero and the step is infinite or NaN, but that child is placed
		// before the step is added.
		final float degrees = (toDegrees - fromDegrees) / (size - 1);

		for (int i = 0; i < size; i++) {
			final Rect frame = computeChildFrame(centerX, centerY, radius, fromDegrees, mChildSize);
			fromDegrees += degrees;

			final View child = getChildAt(i);
			child.layout(frame.left, frame.top, frame.right, frame.bottom);
		}

	}

	public boolean isExpanded() {
		return mExpanded;
	}

	public void setRaial(float FromDegreedrees, float ToDegreedrees) {
		if (mFromDegrees != FromDegreedrees || mToDegrees != ToDegreedrees) {
			mFromDegrees = FromDegreedrees;
			mToDegrees = ToDegreedrees;
			requestLayout();
		}
	}

	public void setChildSize(int nChildSize) {
		// Unchanged or negative sizes are ignored, and no layout is requested for them.
		if (mChildSize != nChildSize && nChildSize >= 0) {
			mChildSize = nChildSize;
			requestLayout();
		}
	}

	public int getChildSize() {
		return mChildSize;
	}

	/**
	 * Only flips the flag; with animate true no layout is requested and only a redraw is
	 * scheduled.
	 */
	public void switchState(final boolean animate) {
		mExpanded = !mExpanded;


		if (!animate) {
			requestLayout();
		}
		invalidate();
	}

	/**
	 * No layout is requested here; the value takes effect at the next measure and layout pass.
	 */
	public void setMinRadius(int in_radius) {
		min_Radius = in_radius;
	}

	public int getMinRadius() {
		return min_Radius;
	}

	public void setRadius(int in_radius) {
		mRadius = in_radius;
	}

}
