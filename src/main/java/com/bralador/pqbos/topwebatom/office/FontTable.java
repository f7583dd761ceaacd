package com.bralador.pqbos.topwebatom.office;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Font;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

import java.util.HashMap;

/**
 * The fonts of a table by key: a count, then for each font its key and the font.
 */
public class FontTable extends CObjectX {
	private final HashMap<Integer, Font> m_mapFont = new HashMap<Integer, Font>();

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		if (!ar.isStored()) {
			m_mapFont.clear();
			int nCount = ar.toInt();
			for (int i = 0; i < nCount; i++) {
				int nKey = ar.toInt();
				m_mapFont.put(nKey, ar.toFont());
			}
		} else {
			ar.addValue(m_mapFont.size());
			for (Integer nKey : m_mapFont.keySet()) {
				ar.addValue(nKey.intValue());
				ar.addValue(m_mapFont.get(nKey));
			}
		}
	}

	/**
	 * The font of the key; an unknown key gives the default font (12 point, plain).
	 */
	public Font getFont(int nKey) {
		Font font = m_mapFont.get(nKey);
		return (font != null) ? font : new Font("", 0, 12);
	}
}
