/*
 * Holds plain values without checks or defaults. Each setter stores its argument as given, so a
 * null colour, font or file name passes through. Until set, each object field is null and each int
 * is zero. Only the back colour, the font and the font colour can be read back.
 */
package com.bralador.pqbos.topwebatom.data;

import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.library.lightGdi.Font;

/**
 * Look of a menu item in one state (normal, selected, executing, selected item): colours, border,
 * font and the bar, head and arrow image files.
 */
public class MenuBrush {
	private Color	m_colorBack;
	private Color	m_colorBorder;
	/**
	 * Border style and width are kept as whole numbers. No range is checked, and both stay zero
	 * until their setters run.
	 */
	private int		m_nBorderStyle;
	private int		m_nBorderWidth;
	private Font	m_fontSelect;
	private Color	m_colorFont;
	/**
	 * The bar, head and arrow images are kept only as file names; nothing here opens a file or
	 * checks that it exists.
	 */
	private String	m_strMenuBarFile;
	private String	m_strMenuHeadFile;
	private String	m_strMenuArrowFile;

	public Color getBackColor() { return m_colorBack; }
	public void setBackColor(Color color) { m_colorBack = color; }
	public void setBorderColor(Color color) { m_colorBorder = color; }
	public void setBorderStyle(int nStyle) { m_nBorderStyle = nStyle; }
	public void setBorderWidth(int nWidth) { m_nBorderWidth = nWidth; }
	public Font getFontSelect() { return m_fontSelect; }
	public void setFontSelect(Font font) { m_fontSelect = font; }
	public Color getFontColor() { return m_colorFont; }
	public void setFontColor(Color color) { m_colorFont = color; }
	public void setMenuBarFile(String strFile) { m_strMenuBarFile = strFile; }
	public void setMenuHeadFile(String strFile) { m_strMenuHeadFile = strFile; }
	public void setMenuArrowFile(String strFile) { m_strMenuArrowFile = strFile; }
}
