package com.bralador.lib.rtfparserkit.parser;

import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Size correction of a font face the device has: a face whose lines run taller or shorter than
 * the default face's at the same point size is scaled so that a point size looks the same.
 * A face the device does not have has no entry.
 */
public class RtfFont
{
	private static final HashMap<String, RtfFont> s_mapFont = new HashMap<String, RtfFont>();

	private final String m_strName;
	private final float m_fFontScale;

	private RtfFont(String strName, float fFontScale)
	{
		m_strName = strName;
		m_fFontScale = fFontScale;
	}

	public static RtfFont getInstance(String strName)
	{
		// Blank names get null. Names are trimmed, so " Arial" and "Arial" share one entry.
		if (strName == null || strName.trim().length() == 0)
			return null;
		String strKey = strName.trim();
		synchronized (s_mapFont)
		{
			// containsKey is used because a missing face is stored as null and must not be created
			// again.
			if (!s_mapFont.containsKey(strKey))
			{
				Typeface typeface = Typeface.create(strKey, Typeface.NORMAL);
				RtfFont font = null;
				// A name that resolves to the default face is treated as missing.
				if (typeface != null && !typeface.equals(Typeface.DEFAULT))
					font = new RtfFont(strKey, getLineHeight(Typeface.DEFAULT) / getLineHeight(typeface));
				s_mapFont.put(strKey, font);
			}
			return s_mapFont.get(strKey);
		}
	}

	private static float getLineHeight(Typeface typeface)
	{
		Paint paint = new Paint();
		paint.setTypeface(typeface);
		// Measured at 100; only the ratio of two heights is used.
		paint.setTextSize(100f);
		Paint.FontMetrics fm = paint.getFontMetrics();
		float fHeight = fm.descent - fm.ascent;
		// Falls back to 100 so that the scale never divides by zero.
		return fHeight > 0 ? fHeight : 100f;
	}

	public String getName()
	{
		return m_strName;
	}

	public float getFontScale()
	{
		return m_fFontScale;
	}
}
