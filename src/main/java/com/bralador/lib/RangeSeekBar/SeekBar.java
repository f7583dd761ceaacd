package com.bralador.lib.RangeSeekBar;

import android.graphics.Color;

/**
 * One thumb of a RangeSeekBar: its place on the bar as a fraction 0..1 and its colour. Its value
 * is that fraction of the bar's range.
 */
public class SeekBar
{
	private final RangeSeekBar m_objBar;
	private float m_fCurrPercent = 0f;
	private int m_nThumbColor = Color.GRAY;

	/**
	 * Package-private, so only RangeSeekBar creates thumbs.
	 */
	SeekBar(RangeSeekBar objBar)
	{
		m_objBar = objBar;
	}

	public float getCurrPercent()
	{
		return m_fCurrPercent;
	}

	/**
	 * A fraction outside 0..1 (or NaN, from an empty range) is kept within it.
	 */
	public void setCurrPercent(float fPercent)
	{
		if (Float.isNaN(fPercent) || fPercent < 0f) fPercent = 0f;
		if (fPercent > 1f) fPercent = 1f;
		m_fCurrPercent = fPercent;
	}

	public float getProgress()
	{
		// For example, range 10..50 at fraction 0.25 gives 20.
		return m_objBar.getMinProgress() + m_fCurrPercent * (m_objBar.getMaxProgress() - m_objBar.getMinProgress());
	}

	public int getThumbColor()
	{
		return m_nThumbColor;
	}

	public void setThumbColor(int nColor)
	{
		m_nThumbColor = nColor;
		// The bar redraws because it draws every thumb.
		m_objBar.invalidate();
	}
}
