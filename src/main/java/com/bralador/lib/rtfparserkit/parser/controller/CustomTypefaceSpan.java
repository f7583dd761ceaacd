package com.bralador.lib.rtfparserkit.parser.controller;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Span that draws its text with a given typeface, keeping the bold and italic the paint asks for.
 */
public class CustomTypefaceSpan extends MetricAffectingSpan
{
	private final Typeface m_typeface;

	public CustomTypefaceSpan(Typeface typeface)
	{
		m_typeface = typeface;
	}

	@Override
	public void updateDrawState(TextPaint paint)
	{
		// Drawing and measuring apply the same face, so measured widths match what is drawn.
		apply(paint);
	}

	@Override
	public void updateMeasureState(TextPaint paint)
	{
		apply(paint);
	}

	private void apply(Paint paint)
	{
		Typeface old = paint.getTypeface();
		int nStyle = (old == null) ? 0 : old.getStyle();
		// Styles the paint asks for but the face lacks are faked. For example, a bold paint with a
		// regular face gets fake bold.
		int nFake = nStyle & ~m_typeface.getStyle();
		if ((nFake & Typeface.BOLD) != 0)
			paint.setFakeBoldText(true);
		if ((nFake & Typeface.ITALIC) != 0)
			paint.setTextSkewX(-0.25f);
		paint.setTypeface(m_typeface);
	}
}
