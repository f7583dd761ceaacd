/*
 * Keeps an integer status flag on a table row and hands out its child views cast to a given grid
 * cell type. The constructor sets the starting flag, the three mark methods move it, and getFlag
 * reads it back.
 */
package com.bralador.pqbos.topatom.control.grid;

import android.content.Context;
import android.widget.TableRow;

public class GridTableRow extends TableRow {
	protected int m_nFlag;
	
	public GridTableRow(Context context, int nFlag) {
		super(context);
		m_nFlag = nFlag;
	}
	
	public void insetCell() {
		m_nFlag = 1;
	}
	
	/**
	 * The flag moves to 2 only from 0, so a row already marked 1 or 3 keeps that value through
	 * later edits.
	 */
	public void changedCell() {
		if (m_nFlag == 0)
			m_nFlag = 2;
	}
	
	public void removedCell() {
		m_nFlag = 3;
	}
	
	public int getFlag() {
		return m_nFlag;
	}
	
	/**
	 * Returns null when nIndex is at or past the child count, or when the child there is not a
	 * GridEditCell, because the cast failure is swallowed. The four getters below work the same
	 * way for their own cell types.
	 */
	public GridEditCell getEditCell(int nIndex) {
		GridEditCell objCell = null;
		if (nIndex < getChildCount()) {
			try {
				objCell = (GridEditCell) getChildAt(nIndex);
			} catch (Exception ex) {
			}
		}
		return objCell;
	}
	
	public GridDateCell getDateCell(int nIndex) {
		GridDateCell objCell = null;
		if (nIndex < getChildCount()) {
			try {
				objCell = (GridDateCell) getChildAt(nIndex);
			} catch (Exception ex) {
			}
		}
		return objCell;
	}
	
	public GridCheckCell getCheckCell(int nIndex) {
		GridCheckCell objCell = null;
		if (nIndex < getChildCount()) {
			try {
				objCell = (GridCheckCell) getChildAt(nIndex);
			} catch (Exception ex) {
			}
		}
		return objCell;
	}
	
	public GridComboCell getComboCell(int nIndex) {
		GridComboCell objCell = null;
		if (nIndex < getChildCount()) {
			try {
				objCell = (GridComboCell) getChildAt(nIndex);
			} catch (Exception ex) {
			}
		}
		return objCell;
	}
	
	public GridFixedCell getFixedCell(int nIndex) {
		GridFixedCell objCell = null;
		if (nIndex < getChildCount()) {
			try {
				objCell = (GridFixedCell) getChildAt(nIndex);
			} catch (Exception ex) {
			}
		}
		return objCell;
	}
}
