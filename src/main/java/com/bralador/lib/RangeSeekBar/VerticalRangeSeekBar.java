/*
 * Reuses the RangeSeekBar logic sideways-free: the bar length and thickness come from height and
 * width, touches are measured up from the bottom, and drawing is turned so the parent's x axis
 * runs from bottom to top.
 */
package com.bralador.lib.RangeSeekBar;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.bralador.pqbos.topatom.Attrib;

/**
 * A RangeSeekBar standing upright: the minimum is at the bottom.
 */
public class VerticalRangeSeekBar extends RangeSeekBar
{
	public VerticalRangeSeekBar(Context context, Attrib objAttrib)
	{
		super(context, objAttrib);
	}

	@Override
	protected float getBarLength() { return getHeight(); }

	@Override
	protected float getBarThickness() { return getWidth(); }

	/**
	 * Example: a 500-pixel-high bar touched at y = 100 is 400 pixels along the bar.
	 */
	@Override
	protected float getTouchPosition(MotionEvent event) { return getHeight() - event.getY(); }

	@Override
	protected void drawBar(Canvas canvas)
	{
		canvas.save();
		canvas.translate(0, getHeight());
		// After moving the origin to the bottom, turning by -90 degrees makes the parent's x axis
		// run upward and its y axis rightward.
		canvas.rotate(-90);
		super.drawBar(canvas);
		canvas.restore();
	}
}
