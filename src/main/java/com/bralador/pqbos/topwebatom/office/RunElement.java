/*
 * Writes or reads a run through the archive, with the base class data first. The order is text,
 * font key, then colour as an RGB int, and loading must read the same order.
 */
package com.bralador.pqbos.topwebatom.office;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

/**
 * A run of text in one font (a key of the table's font table) and one colour.
 */
public class RunElement extends CObjectX {
	protected String	m_strText	= "";
	protected int		m_nFontKey;
	protected Color		m_color		= new Color(0, 0, 0);

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		if (ar.isStored()) {
			ar.addValue(m_strText);
			ar.addValue(m_nFontKey);
			ar.addValue(m_color.getRGB());
		} else {
			m_strText = ar.toStringX();
			m_nFontKey = ar.toInt();
			// The colour is rebuilt from the stored RGB int and replaces the black one set when
			// the run is made.
			m_color = new Color(ar.toInt());
		}
	}

	public String getText() { return m_strText; }
	public int getFontKey() { return m_nFontKey; }
	public Color getColor() { return m_color; }
}
