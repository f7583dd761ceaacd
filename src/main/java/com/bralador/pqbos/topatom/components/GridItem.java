package com.bralador.pqbos.topatom.components;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * The place of one cell of a table grid: its row and column, how many rows and columns it spans,
 * and its width and height. Stored in that order before the cell's own data.
 */
public class GridItem {

	protected int    m_nRow = 0;
	protected int    m_nColumn = 0;
	/**
	 * A span of 1 is a single cell.
	 */
	protected int    m_nRowSpan = 1;
	protected int    m_nColumnSpan = 1;
	protected double m_dWidth = 0;
	protected double m_dHeight = 0;

	/**
	 * Store and load use the same order, four ints then two doubles. Changing one side alone
	 * misreads every field after it.
	 */
	public void serialize(CArchiveX ar) throws PQSerializeException {
		if (ar.isStored()) {
			ar.addValue(m_nRow);
			ar.addValue(m_nColumn);
			ar.addValue(m_nRowSpan);
			ar.addValue(m_nColumnSpan);
			ar.addValue(m_dWidth);
			ar.addValue(m_dHeight);
		} else {
			m_nRow = ar.toInt();
			m_nColumn = ar.toInt();
			m_nRowSpan = ar.toInt();
			m_nColumnSpan = ar.toInt();
			m_dWidth = ar.toDouble();
			m_dHeight = ar.toDouble();
		}
	}

	public int getRow() { return m_nRow; }

	public int getColumn() { return m_nColumn; }

	public int getRowSpan() { return m_nRowSpan; }

	public int getColumnSpan() { return m_nColumnSpan; }

	public double getWidth() { return m_dWidth; }

	public double getHeight() { return m_dHeight; }
}
