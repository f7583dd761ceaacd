package com.bralador.pqbos.topatom.components.RadialMenu.Data;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * One item of a radial menu: its label text and font, its icon image, the colours of its pie
 * slice and slice edge, and of its arrow button and arrow border.
 */
public class RadialMenuItemInfo {

	private String m_strContentText = "";
	private int    m_nContentFontKey = -1;
	private int    m_nContentImageKey = -1;
	/**
	 * These ARGB defaults stay when nothing is loaded.
	 */
	private int    m_nMainPieShapeColor = 0xFFFFFFFF;
	private int    m_nEdgePieShapeColor = 0xFF808080;
	private int    m_nArrowButtonColor = 0xFF808080;
	private int    m_nArrowButtonBorderColor = 0xFF404040;

	/** load order: text, font key, image key, slice, edge, arrow and arrow border colours */
	public void serialize(CArchiveX ar) throws PQSerializeException {
		// Text is read as a string and then six ints follow; the order must match the stored data.
		if (!ar.isStored()) {
			m_strContentText = ar.toStringX();
			m_nContentFontKey = ar.toInt();
			m_nContentImageKey = ar.toInt();
			m_nMainPieShapeColor = ar.toInt();
			m_nEdgePieShapeColor = ar.toInt();
			m_nArrowButtonColor = ar.toInt();
			m_nArrowButtonBorderColor = ar.toInt();
		}
	}

	public String getContentText() { return m_strContentText; }

	public int getContentFontKey() { return m_nContentFontKey; }

	public int getContentImageKey() { return m_nContentImageKey; }

	public int getMainPieShapeColor() { return m_nMainPieShapeColor; }

	public int getEdgePieShapeColor() { return m_nEdgePieShapeColor; }

	public int getArrowButtonColor() { return m_nArrowButtonColor; }

	public int getArrowButtonBorderColor() { return m_nArrowButtonBorderColor; }
}
