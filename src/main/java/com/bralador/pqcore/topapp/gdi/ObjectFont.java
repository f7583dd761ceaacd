/*
 * Pairs a font with its text colour for the document's font table, read as font then colour.
 * equals treats two entries as the same when the colours match by RGB and either both fonts are
 * null or they match by name, size and style. hashCode uses only the font size, so equal entries
 * always hash the same.
 */
package com.bralador.pqcore.topapp.gdi;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.library.lightGdi.Font;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

/** GDI 글꼴 (글꼴과 글자색)
 *  저장 형식: 글꼴(toFont), 글자색(int)
 */
public class ObjectFont implements ISerializeX {

	private Font m_objFont;
	private Color m_objColor = new Color(0xFF000000);

	public ObjectFont() {
	}

	public ObjectFont(Font objFont, Color objColor) {
		m_objFont = objFont;
		m_objColor = objColor;
	}

	public Font getFont() {
		return m_objFont;
	}

	public void setFont(Font objFont) {
		m_objFont = objFont;
	}

	public Color getColor() {
		return m_objColor;
	}

	public void setColor(Color objColor) {
		m_objColor = objColor;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ObjectFont))
			return false;
		ObjectFont other = (ObjectFont) obj;
		return ObjectPen.sameColor(m_objColor, other.m_objColor)
				&& (m_objFont == null ? other.m_objFont == null
						: other.m_objFont != null && String.valueOf(m_objFont.getName()).equals(other.m_objFont.getName())
								&& m_objFont.getSize() == other.m_objFont.getSize() && m_objFont.getStyle() == other.m_objFont.getStyle());
	}

	@Override
	public int hashCode() {
		return (m_objFont == null) ? 0 : m_objFont.getSize();
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		if (!ar.isStored()) {
			m_objFont = ar.toFont();
			m_objColor = new Color(ar.toInt());
		}
	}
}
