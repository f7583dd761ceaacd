package com.bralador.pqbos.topwebatom.office;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

/**
 * Border widths of a table cell (left, top, right, bottom), stored in that order.
 */
public class TableCellBorders extends CObjectX {
	/**
	 * All four start at 0 until loaded.
	 */
	protected int m_nLeft, m_nTop, m_nRight, m_nBottom;

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		// Left, top, right, bottom in both directions; a new order would misread archives already
		// stored.
		if (ar.isStored()) {
			ar.addValue(m_nLeft);
			ar.addValue(m_nTop);
			ar.addValue(m_nRight);
			ar.addValue(m_nBottom);
		} else {
			m_nLeft = ar.toInt();
			m_nTop = ar.toInt();
			m_nRight = ar.toInt();
			m_nBottom = ar.toInt();
		}
	}
}
