package com.bralador.pqbos.topwebatom.office;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;

/**
 * A paragraph of a table cell: its font (a key of the table's font table) and its runs of text.
 */
public class ParagraphData extends CObjectX {
	protected int			m_nFontKey;
	protected CObArrayX		m_oaRunElement = new CObArrayX();

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		// The font key comes before the runs in both directions; store and load must keep this
		// order.
		if (ar.isStored())
			ar.addValue(m_nFontKey);
		else
			m_nFontKey = ar.toInt();
		// The runs follow in the same pass; a mismatch here shifts every later value in the
		// archive.
		m_oaRunElement.serialize(ar);
	}

	public int getFontKey() { return m_nFontKey; }
	public CObArrayX getRunElementArray() { return m_oaRunElement; }
}
