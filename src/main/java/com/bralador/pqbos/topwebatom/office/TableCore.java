package com.bralador.pqbos.topwebatom.office;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;

/**
 * A table: its font table and its cells (TableCell), which draw their text with its fonts.
 */
public class TableCore extends CObjectX {
	protected FontTable m_pFontTable = new FontTable();
	protected CObArrayX m_oaTableCell = new CObArrayX();

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		// The font table comes before the cells, so the keys their runs hold can be resolved once
		// loading ends.
		m_pFontTable.serialize(ar);
		m_oaTableCell.serialize(ar);
	}

	public FontTable getFontTable() { return m_pFontTable; }
}
