/*
 * Draws a progress ring from a RadiaProgressAttrib, falling back to grey, blue and black for
 * colours it lacks. setProgress clamps into 0..max and invalidates; onDraw fits a ring to the
 * smaller side of the view and draws the back ring, the progress arc and the rounded percentage.
 */
package com.bralador.lib.CircleProgressBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import com.bralador.pqbos.topatom.RadiaProgressAttrib;

/**
 * A ring that fills clockwise from twelve o'clock by progress / max, in the attribute's bar colour
 * over its back colour, with the percentage in the middle in its fore colour.
 */
public class CircleProgressBar extends View
{
	private final ViewGroup m_objParent;
	private final RadiaProgressAttrib m_objAttrib;
	private final Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int m_nMax = 100;
	private int m_nProgress = 0;

	public CircleProgressBar(Context context, ViewGroup objParent, RadiaProgressAttrib objAttrib)
	{
		super(context);
		m_objParent = objParent;
		m_objAttrib = objAttrib;
	}

	public void setMax(int nMax)
	{
		m_nMax = nMax;
		invalidate();
	}

	public int getProgress()
	{
		return m_nProgress;
	}

	/**
	 * The progress is kept within 0..max.
	 */
	public void setProgress(int nProgress)
	{
		m_nProgress = Math.max(0, Math.min(nProgress, m_nMax));
		invalidate();
	}

	/**
	 * The filled fraction of the ring, 0 when max is not positive.
	 */
	public float getRate()
	{
		return m_nMax <= 0 ? 0f : (float) m_nProgress / m_nMax;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// Before the view is laid out its own size is 0, so the parent's size is used.
		int nWidth = getWidth() > 0 ? getWidth() : m_objParent.getWidth();
		int nHeight = getHeight() > 0 ? getHeight() : m_objParent.getHeight();
		float fSize = Math.min(nWidth, nHeight);
		float fStroke = Math.max(2f, fSize / 10f);
		// The square is centred and inset by half the stroke so the stroke stays inside: a 200x100
		// view gives size 100, stroke 10 and the box 55, 5, 145, 95.
		RectF rect = new RectF((nWidth - fSize) / 2 + fStroke / 2, (nHeight - fSize) / 2 + fStroke / 2,
				(nWidth + fSize) / 2 - fStroke / 2, (nHeight + fSize) / 2 - fStroke / 2);

		m_paint.setStyle(Paint.Style.STROKE);
		m_paint.setStrokeWidth(fStroke);
		m_paint.setColor(m_objAttrib.getBackColor() != null ? m_objAttrib.getBackColor().getRGB() : Color.LTGRAY);
		canvas.drawArc(rect, 0, 360, false, m_paint);
		m_paint.setColor(m_objAttrib.getBarColor() != null ? m_objAttrib.getBarColor().getRGB() : Color.BLUE);
		// Starts at -90 degrees, twelve o'clock, and sweeps clockwise: progress 37 of 50 gives
		// rate 0.74 and a sweep of 266.4 degrees.
		canvas.drawArc(rect, -90, 360 * getRate(), false, m_paint);

		m_paint.setStyle(Paint.Style.FILL);
		m_paint.setColor(m_objAttrib.getForeColor() != null ? m_objAttrib.getForeColor().getRGB() : Color.BLACK);
		m_paint.setTextSize(fSize / 5f);
		m_paint.setTextAlign(Paint.Align.CENTER);
		// Subtracting half of ascent plus descent centres the text vertically; the rate 0.74 shows
		// as 74%.
		canvas.drawText(Math.round(getRate() * 100) + "%", nWidth / 2f, nHeight / 2f - (m_paint.ascent() + m_paint.descent()) / 2, m_paint);
	}
}
