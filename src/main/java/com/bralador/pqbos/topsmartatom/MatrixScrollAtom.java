package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.topatom.ScrollAttrib;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topsmartatom.control.MatrixScrollofAtom;

/**
 * Scroll atom whose rows are laid out as a matrix: the page row count gives the rows of the
 * matrix, and the records fill it column by column (MatrixScrollofAtom), so the columns are the
 * records divided by the rows, rounded up.
 */
public class MatrixScrollAtom extends Scrollable {

	@Override
	protected View createControl(Context context) {
		ScrollAttrib attrib = getAttrib();
		m_wndScroll = new MatrixScrollofAtom(context, m_alBindAtom, m_objDoc, m_nScrIndex, getMatrixColumn(), getMatrixRow());
		m_wndScroll.setRect(getRect());
		m_wndScroll.setLandStyle(attrib);
		return m_wndScroll;
	}

	private int getMatrixRow() {
		// There is at least one row, even without attributes or with a stored 0, so
		// getMatrixColumn never divides by zero.
		return (getAttrib() != null) ? Math.max(1, getAttrib().getMatrixPageRow()) : 1;
	}

	@Override
	public int getMatrixColumn() {
		int nRows = getMatrixRow();
		// This is ceiling division: 10 records in 3 rows give (10 + 2) / 3 = 4 columns. The result
		// is at least 1 even with no records.
		return Math.max(1, (getMaxRowSize() + nRows - 1) / nRows);
	}
}
