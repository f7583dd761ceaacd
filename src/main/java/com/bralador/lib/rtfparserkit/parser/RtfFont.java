package com.bralador.lib.rtfparserkit.parser;

import java.util.HashMap;

/**
 * Size correction of a font face: fonts whose glyphs run larger or smaller than the engine's
 * default face are scaled so that a point size looks the same. Faces not listed have no entry.
 */
public class RtfFont
{
	private static HashMap<String, RtfFont> s_mapFont = null;

	private String m_strName;
	private float m_fFontScale;

	private RtfFont(String strName, float fFontScale)
	{
		m_strName = strName;
		m_fFontScale = fFontScale;
	}

	public static RtfFont getInstance(String strName)
	{
		if (strName == null)
			return null;
		if (s_mapFont == null)
		{
			s_mapFont = new HashMap<String, RtfFont>();
			put("Courier New", 0.9f);
			put("Consolas", 0.9f);
			put("Tahoma", 1.05f);
			put("Verdana", 1.05f);
		}
		return s_mapFont.get(strName.trim());
	}

	private static void put(String strName, float fScale)
	{
		s_mapFont.put(strName, new RtfFont(strName, fScale));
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
