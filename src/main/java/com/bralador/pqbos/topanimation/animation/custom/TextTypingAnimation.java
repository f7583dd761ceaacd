/*
 * Turns the inherited SmartBookAnimation progress into a growing string prefix, which
 * playAnimation draws in the given rectangle through GraphicLib.
 */
package com.bralador.pqbos.topanimation.animation.custom;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.bralador.pqbos.library.GraphicLib;

/**
 * Types the atom's text: at progress p the first round(p * length) characters are drawn.
 */
public class TextTypingAnimation extends SmartBookAnimation
{
	public TextTypingAnimation(long lDuration)
	{
		super(lDuration);
	}

	public int getShowLength(String strText)
	{
		if (strText == null)
			return 0;
		// The min keeps the end index inside the string for substring; for example, progress 0.5
		// on 7 characters rounds 3.5 to 4.
		return Math.min(strText.length(), Math.round(getProgress() * strText.length()));
	}

	public void playAnimation(Paint paint, Canvas canvas, String strText, Rect rc, int nAlign, int nLineAlign)
	{
		if (strText == null)
			return;
		GraphicLib.drawMultiLineInputText(paint, canvas, strText.substring(0, getShowLength(strText)), rc, nAlign, nLineAlign);
	}
}
