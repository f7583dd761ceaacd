/*
 * Describes a fill brush by colour and hatch style, read from an archive in that order. equals
 * compares colours by RGB value through ObjectPen.sameColor, plus the hatch style, so GDIMgr's key
 * lookup can reuse an equal brush. hashCode uses only the hatch style, so equal brushes hash
 * alike.
 */
package com.bralador.pqcore.topapp.gdi;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

/** GDI 브러시 (색, 빗금 모양: GDI+ HatchStyle, 빗금이 없으면 -1)
 *  저장 형식: 색(int), 빗금 모양(int)
 */
public class ObjectBrush implements ISerializeX {

	/**
	 * Defaults are opaque white with no hatch (-1) until a constructor or serialize replaces them.
	 */
	private Color m_objColor = new Color(0xFFFFFFFF);
	private int m_nHatchStyle = -1;

	public ObjectBrush() {
	}

	public ObjectBrush(Color objColor, int nHatchStyle) {
		m_objColor = objColor;
		m_nHatchStyle = nHatchStyle;
	}

	public Color getColor() {
		return m_objColor;
	}

	public void setColor(Color objColor) {
		m_objColor = objColor;
	}

	/** "#rrggbb" */
	public String getColorHexaString() {
		return m_objColor.toHexString();
	}

	public int getHatchStyle() {
		return m_nHatchStyle;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ObjectBrush))
			return false;
		ObjectBrush other = (ObjectBrush) obj;
		return ObjectPen.sameColor(m_objColor, other.m_objColor) && m_nHatchStyle == other.m_nHatchStyle;
	}

	@Override
	public int hashCode() {
		return m_nHatchStyle;
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		if (!ar.isStored()) {
			m_objColor = new Color(ar.toInt());
			m_nHatchStyle = ar.toInt();
		}
	}
}
