package com.bralador.lib.RangeSeekBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.RangeSliderAttrib;

/**
 * A horizontal bar with two thumbs (a range slider's attributes) or one thumb (any other slider):
 * the left thumb never passes the right one and both stay within [min, max]. The bar between the
 * thumbs (from the start, with one thumb) is drawn in the progress colour.
 */
public class RangeSeekBar extends View
{
	protected final boolean m_bRange;
	protected float m_fMin = 0f;
	protected float m_fMax = 100f;
	private SeekBar m_leftSeekBar;
	private SeekBar m_rightSeekBar;
	private SeekBar m_touchSeekBar = null;
	private int m_nProgressColor = Color.BLUE;
	private int m_nDefaultColor = Color.LTGRAY;
	private OnRangeChangedListener m_listener = null;
	private final Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RangeSeekBar(Context context, Attrib objAttrib)
	{
		super(context);
		// Only a range slider's attributes give two thumbs; with one thumb the left SeekBar is the
		// thumb.
		m_bRange = objAttrib instanceof RangeSliderAttrib;
		m_leftSeekBar = new SeekBar(this);
		m_rightSeekBar = new SeekBar(this);
		// The right thumb starts at the end and the left at the start.
		m_rightSeekBar.setCurrPercent(1f);
	}

	public SeekBar getLeftSeekBar() { return m_leftSeekBar; }

	public SeekBar getRightSeekBar() { return m_rightSeekBar; }

	public float getMinProgress() { return m_fMin; }

	public float getMaxProgress() { return m_fMax; }

	/**
	 * Changes the range only; the thumbs keep their fractions.
	 */
	public void setRange(float fMin, float fMax)
	{
		m_fMin = fMin;
		m_fMax = fMax;
		invalidate();
	}

	public void setProgressColor(int nColor)
	{
		m_nProgressColor = nColor;
		invalidate();
	}

	public void setOnRangeChangedListener(OnRangeChangedListener listener)
	{
		m_listener = listener;
	}

	/**
	 * Places the thumbs without telling the listener.
	 */
	public void initProgress(float fLeft, float fRight)
	{
		placeThumbs(fLeft, fRight);
		invalidate();
	}

	public void setProgress(float fValue)
	{
		// The right thumb keeps its current value.
		setProgress(fValue, m_rightSeekBar.getProgress());
	}

	/**
	 * Places the thumbs and tells the listener when a value changed (not from the user).
	 */
	public void setProgress(float fLeft, float fRight)
	{
		float fOldLeft = m_leftSeekBar.getProgress();
		float fOldRight = m_rightSeekBar.getProgress();
		placeThumbs(fLeft, fRight);
		invalidate();
		// Values are compared exactly, so any float change notifies the listener.
		if (m_listener != null && (fOldLeft != m_leftSeekBar.getProgress() || fOldRight != m_rightSeekBar.getProgress()))
			m_listener.onRangeChanged(this, m_leftSeekBar.getProgress(), m_rightSeekBar.getProgress(), false, false);
	}

	private void placeThumbs(float fLeft, float fRight)
	{
		float fRange = m_fMax - m_fMin;
		// With an empty range the thumbs stay where they are instead of dividing by zero.
		if (fRange == 0f)
			return;
		// The right thumb is placed first so the left can be clamped to it. For example, with
		// range 0..100, left 80 and right 50 both end at 0.5.
		m_rightSeekBar.setCurrPercent((fRight - m_fMin) / fRange);
		m_leftSeekBar.setCurrPercent((fLeft - m_fMin) / fRange);
		if (m_bRange && m_leftSeekBar.getCurrPercent() > m_rightSeekBar.getCurrPercent())
			m_leftSeekBar.setCurrPercent(m_rightSeekBar.getCurrPercent());
	}

	// length of the bar along its axis, and the thumb radius
	protected float getBarLength() { return getWidth(); }

	protected float getBarThickness() { return getHeight(); }

	/**
	 * The radius is half the thickness, at most an eighth of the length, and never below 4. For
	 * example, 400 x 40 gives 20.
	 */
	protected float getThumbRadius() { return Math.max(4f, Math.min(getBarThickness() / 2f, getBarLength() / 8f)); }

	/**
	 * The place of a touch along the bar, in pixels from the bar's start.
	 */
	protected float getTouchPosition(MotionEvent event) { return event.getX(); }

	/**
	 * Draws along the x axis; a subclass turns the canvas for another direction.
	 */
	protected void drawBar(Canvas canvas)
	{
		float fRadius = getThumbRadius();
		// Thumb centres stay one radius from either end of the bar.
		float fLength = getBarLength() - 2 * fRadius;
		float fCenter = getBarThickness() / 2f;
		float fLeft = fRadius + fLength * (m_bRange ? m_leftSeekBar.getCurrPercent() : 0f);
		// With one thumb the progress runs from the start to that thumb, and the right thumb is
		// not drawn.
		float fRight = fRadius + fLength * (m_bRange ? m_rightSeekBar.getCurrPercent() : m_leftSeekBar.getCurrPercent());

		m_paint.setStrokeWidth(Math.max(2f, fRadius / 2f));
		m_paint.setColor(m_nDefaultColor);
		canvas.drawLine(fRadius, fCenter, fRadius + fLength, fCenter, m_paint);
		m_paint.setColor(m_nProgressColor);
		canvas.drawLine(fLeft, fCenter, fRight, fCenter, m_paint);

		m_paint.setColor(m_leftSeekBar.getThumbColor());
		canvas.drawCircle(fRadius + fLength * m_leftSeekBar.getCurrPercent(), fCenter, fRadius, m_paint);
		if (m_bRange)
		{
			m_paint.setColor(m_rightSeekBar.getThumbColor());
			canvas.drawCircle(fRadius + fLength * m_rightSeekBar.getCurrPercent(), fCenter, fRadius, m_paint);
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		drawBar(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (!isEnabled())
			return false;
		float fRadius = getThumbRadius();
		float fLength = getBarLength() - 2 * fRadius;
		// For example, length 400, radius 20 and a touch at 120 give (120 - 20) / 360 ≈ 0.28.
		// Touches past the ends are clamped by setCurrPercent.
		float fPercent = fLength <= 0 ? 0f : (getTouchPosition(event) - fRadius) / fLength;
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				// the nearer thumb follows the finger
				m_touchSeekBar = m_leftSeekBar;
				// On a tie the left thumb is taken.
				if (m_bRange && Math.abs(fPercent - m_rightSeekBar.getCurrPercent()) < Math.abs(fPercent - m_leftSeekBar.getCurrPercent()))
					m_touchSeekBar = m_rightSeekBar;
				if (getParent() != null)
					getParent().requestDisallowInterceptTouchEvent(true);
				if (m_listener != null)
					m_listener.onStartTrackingTouch(this, m_touchSeekBar == m_leftSeekBar);
				moveThumb(fPercent, false);
				return true;
			case MotionEvent.ACTION_MOVE:
				moveThumb(fPercent, false);
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// An up or cancel with no thumb in hand (no down seen) is ignored.
				if (m_touchSeekBar == null)
					return true;
				// The last move reports isDone true before tracking stops.
				moveThumb(fPercent, true);
				if (m_listener != null)
					m_listener.onStopTrackingTouch(this, m_touchSeekBar == m_leftSeekBar);
				m_touchSeekBar = null;
				if (getParent() != null)
					getParent().requestDisallowInterceptTouchEvent(false);
				return true;
		}
		return super.onTouchEvent(event);
	}

	private void moveThumb(float fPercent, boolean bDone)
	{
		if (m_touchSeekBar == null)
			return;
		if (m_bRange)
		{
			if (m_touchSeekBar == m_leftSeekBar)
				fPercent = Math.min(fPercent, m_rightSeekBar.getCurrPercent());
			else
				fPercent = Math.max(fPercent, m_leftSeekBar.getCurrPercent());
		}
		m_touchSeekBar.setCurrPercent(fPercent);
		invalidate();
		if (m_listener != null)
			m_listener.onRangeChanged(this, m_leftSeekBar.getProgress(), m_rightSeekBar.getProgress(), true, bDone);
	}
}
