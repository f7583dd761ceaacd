/*
 * Describes a line pen by colour, width and dash style, read in that order. sameColor is also used
 * by ObjectBrush and ObjectFont, so colours compare by RGB value across the GDI tables. equals and
 * hashCode let GDIMgr's key lookup reuse an equal pen.
 */
package com.bralador.pqcore.topapp.gdi;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

/** GDI 펜 (색, 굵기, 선 모양: GDI+ DashStyle 0 = Solid, 1 = Dash, 2 = Dot, 3 = DashDot, 4 = DashDotDot)
 *  저장 형식: 색(int), 굵기(int), 선 모양(int)
 */
public class ObjectPen implements ISerializeX {

	private Color m_objColor = new Color(0xFF000000);
	/**
	 * Defaults are an opaque black solid line one unit wide.
	 */
	private int m_nWidth = 1;
	private int m_nDashStyle = 0;

	public ObjectPen() {
	}

	public ObjectPen(Color objColor, int nWidth, int nDashStyle) {
		m_objColor = objColor;
		m_nWidth = nWidth;
		m_nDashStyle = nDashStyle;
	}

	public Color getColor() {
		return m_objColor;
	}

	public int getPenColorRGB() {
		return m_objColor.getRGB();
	}

	public int getWidth() {
		return m_nWidth;
	}

	public int getDashStyle() {
		return m_nDashStyle;
	}

	public void setDashStyle(int nDashStyle) {
		m_nDashStyle = nDashStyle;
	}

	static boolean sameColor(Color color1, Color color2) {
		// Two nulls match, a null never matches a colour, and otherwise only the getRGB values are
		// compared.
		return (color1 == null) ? color2 == null : color2 != null && color1.getRGB() == color2.getRGB();
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ObjectPen))
			return false;
		ObjectPen other = (ObjectPen) obj;
		return sameColor(m_objColor, other.m_objColor) && m_nWidth == other.m_nWidth && m_nDashStyle == other.m_nDashStyle;
	}

	@Override
	public int hashCode() {
		// Built from width and dash style only, so equal pens hash alike; the colour is left out.
		return m_nWidth * 31 + m_nDashStyle;
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		if (!ar.isStored()) {
			m_objColor = new Color(ar.toInt());
			m_nWidth = ar.toInt();
			m_nDashStyle = ar.toInt();
		}
	}
}
