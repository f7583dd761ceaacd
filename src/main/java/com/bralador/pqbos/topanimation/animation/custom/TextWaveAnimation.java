package com.bralador.pqbos.topanimation.animation.custom;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topebookatom.EBookText;
import com.bralador.pqbos.topebookatom.EBookTextAttrib;
import com.bralador.pqcore.library.lightGdi.Rectangle;

/**
 * A wave runs through the text: character i is lifted by a sine of the progress, so a crest
 * passes from the first character to the last; the text lies flat again at the end.
 */
public class TextWaveAnimation extends SmartBookAnimation
{
	// height of the crest as a part of the text size
	private static final float WAVE_HEIGHT = 0.5f;

	public TextWaveAnimation(long lDuration)
	{
		super(lDuration);
	}

	/**
	 * The lift (pixels, up is negative) of character nIndex of nLength at the current progress.
	 */
	public float getOffset(int nIndex, int nLength, float fTextSize)
	{
		if (nLength <= 0 || isDone())
			return 0f;
		// the crest travels from before the first character to after the last one
		float fCrest = getProgress() * (nLength + 2) - 1;
		float fDistance = Math.abs(nIndex - fCrest);
		if (fDistance >= 1.5f)
			return 0f;
		return (float) (-Math.cos(fDistance / 1.5f * Math.PI / 2) * fTextSize * WAVE_HEIGHT);
	}

	public void playAnimation(Paint paint, Canvas canvas, String strText, Rect rc, int nAlign, int nLineAlign)
	{
		if (strText == null)
			return;
		float fTotal = paint.measureText(strText);
		float fX = rc.left;
		if (nAlign == 1)
			fX = rc.left + (rc.width() - fTotal) / 2;
		else if (nAlign == 2)
			fX = rc.right - fTotal;
		Paint.FontMetrics fm = paint.getFontMetrics();
		float fY = rc.top + (rc.height() - (fm.descent - fm.ascent)) / 2 - fm.ascent;
		for (int i = 0; i < strText.length(); i++)
		{
			String strChar = strText.substring(i, i + 1);
			canvas.drawText(strChar, fX, fY + getOffset(i, strText.length(), paint.getTextSize()), paint);
			fX += paint.measureText(strChar);
		}
	}

	/**
	 * The e-book text atom's rich text, drawn in its own colour and size.
	 */
	public void playAnimation(Canvas canvas, CharSequence text, Rectangle rect, EBookTextAttrib objAttrib, EBookText objAtom)
	{
		if (text == null || rect == null)
			return;
		TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(Math.max(1f, rect.getHeight() * GraphicLib.s_fScaleY / 2f));
		// the colour and size of the text's first run, as the atom shows it
		if (text instanceof Spanned)
		{
			ForegroundColorSpan[] arColor = ((Spanned) text).getSpans(0, 1, ForegroundColorSpan.class);
			AbsoluteSizeSpan[] arSize = ((Spanned) text).getSpans(0, 1, AbsoluteSizeSpan.class);
			if (arColor.length > 0)
				arColor[0].updateDrawState(paint);
			if (arSize.length > 0)
				arSize[0].updateDrawState(paint);
		}
		Rect rc = new Rect(0, 0, (int) (rect.getWidth() * GraphicLib.s_fScale), (int) (rect.getHeight() * GraphicLib.s_fScaleY));
		playAnimation(paint, canvas, text.toString(), rc, 0, 0);
	}
}
