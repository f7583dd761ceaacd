package com.bralador.pqbos.topatom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqbos.topatom.control.ScrollofAtom;
import com.bralador.pqbos.topatom.extra.DataRow;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import java.util.ArrayList;

/**
 * Scroll atom (CScroll): repeats the atoms bound to it (by tab order) as rows of a scroll view.
 * Its data are rows (DataRow) with one column per bound atom; the row views show them. Rows keep
 * a change flag for saving; removed loaded rows are kept for the delete query.
 */
public class Scrollable extends Touch {

	protected ScrollofAtom m_wndScroll = null;
	protected ArrayList<Atom> m_alBindAtom = new ArrayList<Atom>();
	protected ArrayList<Integer> m_alBindOrder = new ArrayList<Integer>();
	protected ArrayList<DataRow> m_alDataRow = new ArrayList<DataRow>();
	protected ArrayList<DataRow> m_alDeleteRow = new ArrayList<DataRow>();
	/**
	 * Zero-based; setSelectedRow ignores negative rows.
	 */
	protected int m_nSelectedRow = 0;

	/**
	 * After the atom's own data: the SQL index (archives above 101), then the count and the tab
	 * orders of the bound atoms.
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		if (ar.isStored())
			return;
		// Archives of version 101 or lower carry no SQL index, so m_nSQLIndex keeps its value for
		// them.
		if (101 < ar.getVersion("__CAtom"))
			m_nSQLIndex = ar.toInt();
		int nCount = ar.toInt();
		for (int i = 0; i < nCount; i++)
			m_alBindOrder.add(ar.toInt());
	}

	@Override
	public ScrollAttrib getAttrib() {
		return (ScrollAttrib) m_pAttrib;
	}

	/** finds the bound atoms in the document by their tab orders and binds them to this scroll */
	public void bindAtoms() {
		// Binding runs once: after any atom is bound, later calls return at once. With no document
		// nothing is bound.
		if (m_objDoc == null || m_alBindAtom.size() > 0)
			return;
		for (int nOrder : m_alBindOrder) {
			Atom objAtom = m_objDoc.getAtomByOrder(nOrder);
			// An order that names no atom, or names this scroll, is skipped, so columns follow the
			// remaining orders in sequence.
			if (objAtom != null && objAtom != this) {
				objAtom.setScrollAtom(this);
				m_alBindAtom.add(objAtom);
			}
		}
	}

	@Override
	public void createWindowAtom(Context context, ViewGroup parent) {
		// Must run before super, because createControl hands m_alBindAtom to the scroll view.
		bindAtoms();
		super.createWindowAtom(context, parent);
		// At least one row is made, even when there is no attribute or the page row count is 0.
		int nRows = Math.max(getAttrib() != null ? getAttrib().getPageRow() : 1, 1);
		checkAndMakeRowViewSize(nRows);
		// the bound atoms already on the form show only in the rows
		if (m_wndScroll != null)
			m_wndScroll.hideScrollViewItem(m_alBindAtom);
	}

	@Override
	protected View createControl(Context context) {
		m_wndScroll = new ScrollofAtom(context, m_alBindAtom, m_objDoc, m_nScrIndex);
		m_wndScroll.setRect(getRect());
		m_wndScroll.setLandStyle(getAttrib());
		return m_wndScroll;
	}

	public ScrollofAtom getControl() {
		return m_wndScroll;
	}

	public ArrayList<Atom> getBindedAtoms() {
		bindAtoms();
		return m_alBindAtom;
	}

	/** a bound atom by its variable name, or else by its field name */
	public Atom getBindedAtom(String strName) {
		// The var name match is exact and checked first; the field name match ignores case. A null
		// name matches neither.
		for (Atom objAtom : getBindedAtoms())
			if (objAtom.getVarName().equals(strName))
				return objAtom;
		for (Atom objAtom : getBindedAtoms())
			if (strName != null && strName.equalsIgnoreCase(objAtom.getFieldName()))
				return objAtom;
		return null;
	}

	/** column of a bound atom in the rows, -1 when not bound */
	public int getColumnIndex(Atom objAtom) {
		return getBindedAtoms().indexOf(objAtom);
	}

	protected int getColumnIndex(String strVarName) {
		ArrayList<Atom> alAtoms = getBindedAtoms();
		for (int i = 0; i < alAtoms.size(); i++)
			if (alAtoms.get(i).getVarName().equals(strVarName))
				return i;
		return -1;
	}

	/** for each data column the bound atom that it fills (-1 for an atom without a field) */
	public ArrayList<Integer> getQueryBindIndex() {
		ArrayList<Integer> alIndex = new ArrayList<Integer>();
		ArrayList<Atom> alAtoms = getBindedAtoms();
		for (int i = 0; i < alAtoms.size(); i++)
			alIndex.add(alAtoms.get(i).isDBIO() ? i : -1);
		return alIndex;
	}

	public CObArray getRelationFieldAtomList() {
		CObArray alList = new CObArray();
		for (Atom objAtom : getBindedAtoms())
			if (objAtom.isDBIO())
				alList.add(objAtom);
		return alList;
	}

	/******************************
	 * rows
	 ******************************/
	public int getSelectedRow() { return m_nSelectedRow; }

	public void setSelectedRow(int nRow) {
		if (nRow >= 0)
			m_nSelectedRow = nRow;
	}

	public void setHitTestRow(int nRow) { setSelectedRow(nRow); }

	public int getDataRowCount() { return m_alDataRow.size(); }

	public ArrayList<DataRow> getAlDataRow() { return m_alDataRow; }

	public int getAllRow() {
		int nRows = m_alDataRow.size();
		if (m_wndScroll != null)
			nRows = Math.max(nRows, m_wndScroll.getControlRowCount());
		return nRows;
	}

	public int getMaxRowSize() {
		// 0 means no limit; checkInsertRow applies a limit only when it is above 0.
		return getAttrib() != null ? getAttrib().getAllRow() : 0;
	}

	/** a plain scroll shows one column of rows */
	public int getMatrixColumn() { return 1; }

	/** makes data rows (and row views) up to nRows */
	public void checkAndMakeRowViewSize(int nRows) {
		int nCols = getBindedAtoms().size();
		// Rows only grow here and are never removed.
		while (m_alDataRow.size() < nRows) {
			DataRow objRow = new DataRow(nCols, m_alDataRow.size());
			m_alDataRow.add(objRow);
		}
		if (m_wndScroll != null) {
			while (m_wndScroll.getControlRowCount() < nRows)
				m_wndScroll.addScrollViewItem(m_alBindAtom, m_wndScroll.getControlRowCount());
		}
	}

	/** row views exist for every data row */
	public void checkColtrolRow() {
		checkAndMakeRowViewSize(m_alDataRow.size());
	}

	/** on the last row a scroll that may add rows gets a new inserted row */
	public void checkInsertRow() {
		if (getAttrib() == null || !getAttrib().getIsAddRow())
			return;
		// Only the last row inserts: with 3 rows, a new one is added only while row 2 is selected.
		if (m_nSelectedRow < getAllRow() - 1)
			return;
		// With a limit of 5 and 5 rows shown, no row is added.
		if (getMaxRowSize() > 0 && getAllRow() >= getMaxRowSize())
			return;
		checkAndMakeRowViewSize(getAllRow() + 1);
		// "I" marks the new row as inserted; after growing, the last data row is always the new
		// one.
		m_alDataRow.get(m_alDataRow.size() - 1).setFlag("I");
	}

	public ArrayList<DataRow> getDataRowByFlag(String strFlag) {
		ArrayList<DataRow> alRows = new ArrayList<DataRow>();
		for (DataRow objRow : m_alDataRow)
			if (objRow.getFlag().equals(strFlag))
				alRows.add(objRow);
		return alRows;
	}

	public ArrayList<DataRow> getAllDeleteRow() {
		// A copy, so callers cannot change the kept delete rows.
		return new ArrayList<DataRow>(m_alDeleteRow);
	}

	/** rows whose sure-input atoms are all filled (bCurrent: only the selected row) */
	public int getCountSureInputRow(boolean bCurrent) {
		int nCount = 0;
		ArrayList<Atom> alAtoms = getBindedAtoms();
		for (int nRow = 0; nRow < m_alDataRow.size(); nRow++) {
			// With bCurrent the result is 0 or 1, for the selected row alone.
			if (bCurrent && nRow != m_nSelectedRow)
				continue;
			boolean bFilled = true;
			for (int nCol = 0; nCol < alAtoms.size(); nCol++) {
				Attrib pAttrib = alAtoms.get(nCol).getAttrib();
				// A row with no sure-input column counts as filled.
				if (pAttrib instanceof InputScndAttrib && ((InputScndAttrib) pAttrib).getIsSureInputScroll()
						&& StringLib.isEmpty(m_alDataRow.get(nRow).getColValue(nCol)))
					bFilled = false;
			}
			if (bFilled)
				nCount++;
		}
		return nCount;
	}

	/** the rows as a table for a chart: one column per bound atom, named by its field or var name */
	public JBinDataTable getDataTableforChart() {
		ArrayList<Atom> alAtoms = getBindedAtoms();
		JBinDataTable objTable = new JBinDataTable();
		objTable.tableName = getVarName();
		objTable.colCount = alAtoms.size();
		objTable.colName = new String[alAtoms.size()];
		objTable.colType = new String[alAtoms.size()];
		objTable.colNullable = new boolean[alAtoms.size()];
		for (int i = 0; i < alAtoms.size(); i++) {
			String strField = alAtoms.get(i).getFieldName();
			// An atom without a field name names its column by its var name.
			objTable.colName[i] = (strField == null || strField.length() == 0) ? alAtoms.get(i).getVarName() : strField;
			// Columns get a blank type and allow null.
			objTable.colType[i] = "";
			objTable.colNullable[i] = true;
		}
		objTable.rowCount = m_alDataRow.size();
		objTable.rowData = new Object[m_alDataRow.size()][];
		for (int nRow = 0; nRow < m_alDataRow.size(); nRow++) {
			Object[] arRow = new Object[alAtoms.size()];
			for (int nCol = 0; nCol < alAtoms.size(); nCol++)
				arRow[nCol] = getValue(nRow, alAtoms.get(nCol).getVarName());
			objTable.rowData[nRow] = arRow;
		}
		return objTable;
	}

	/******************************
	 * values
	 ******************************/
	public String getValue(int nRow, String strVarName) {
		int nCol = getColumnIndex(strVarName);
		if (nCol < 0 || nRow < 0)
			return "";
		if (m_wndScroll != null && nRow < m_wndScroll.getControlRowCount()) {
			// A value in the row view wins and is copied into the data row; a null one falls back
			// to the data row.
			String strValue = m_wndScroll.getControlValue(nRow, nCol);
			if (strValue != null && nRow < m_alDataRow.size())
				m_alDataRow.get(nRow).setColValue(nCol, strValue);
			if (strValue != null)
				return strValue;
		}
		return nRow < m_alDataRow.size() ? m_alDataRow.get(nRow).getColValue(nCol) : "";
	}

	public void setValue(int nRow, String strVarName, String strValue) {
		int nCol = getColumnIndex(strVarName);
		if (nCol < 0 || nRow < 0)
			return;
		// Writing past the end grows rows and views first: setValue(5, ...) on 3 rows makes rows 3
		// to 5.
		checkAndMakeRowViewSize(nRow + 1);
		m_alDataRow.get(nRow).setColValue(nCol, strValue);
		if (m_wndScroll != null)
			m_wndScroll.setControlValue(nRow, nCol, nCol, strValue);
	}

	public String getSeletedAtomValue(String strVarName) {
		return getValue(m_nSelectedRow, strVarName);
	}

	/** a popup's selected row goes into the columns arCols of row nRow */
	public void setPopupSelectResult(Object[] arRowData, int nRow, int[] arCols) {
		if (arRowData == null || arCols == null)
			return;
		ArrayList<Atom> alAtoms = getBindedAtoms();
		// Pairs up only as far as the shorter array goes; columns outside the bound atoms are
		// skipped, and null data becomes "".
		for (int i = 0; i < arCols.length && i < arRowData.length; i++) {
			int nCol = arCols[i];
			if (nCol >= 0 && nCol < alAtoms.size())
				setValue(nRow, alAtoms.get(nCol).getVarName(), arRowData[i] == null ? "" : arRowData[i].toString());
		}
	}

	/******************************
	 * row views of bound atoms
	 ******************************/
	public View getAtomView(Atom objAtom, int nRow) {
		if (m_wndScroll == null || nRow < 0)
			return null;
		return m_wndScroll.getItemControl(nRow, getColumnIndex(objAtom));
	}

	/** the row view of the bound atom named strVarName */
	public View getView(int nRow, String strVarName) {
		Atom objAtom = getBindedAtom(strVarName);
		return objAtom == null ? null : getAtomView(objAtom, nRow);
	}

	public View getAlterView(Atom objAtom, int nRow) {
		if (m_wndScroll == null || nRow < 0)
			return null;
		return m_wndScroll.getAlterView(nRow, getColumnIndex(objAtom));
	}

	public Attrib getLookAtomAttrib(Atom objAtom, int nRow) {
		if (m_wndScroll == null || nRow < 0)
			return objAtom.getAttrib();
		Attrib pAttrib = m_wndScroll.getLookAtomAttrib(nRow, getColumnIndex(objAtom));
		// With no row-specific attribute, the atom's own attribute is used.
		return pAttrib != null ? pAttrib : objAtom.getAttrib();
	}

	public View getFocusControl(Atom objAtom) {
		return getAtomView(objAtom, m_nSelectedRow);
	}

	public void setFocusControl(Touch objAtom) {
		View view = getFocusControl(objAtom);
		if (view != null) {
			view.setFocusableInTouchMode(true);
			view.requestFocus();
		}
	}

	public void setFocusable(int nRow, String strVarName) {
		setSelectedRow(nRow);
		View view = getAtomView(getBindedAtom(strVarName), nRow);
		if (view != null)
			view.setFocusableInTouchMode(true);
	}

	/** the first bound input of the next row, the row becoming the selected one */
	public Atom getNextRowFocusAtom(boolean bMoveRow) {
		// The returned atom is the first visible, enabled Input in bind order, or null when there
		// is none.
		if (bMoveRow)
			m_nSelectedRow++;
		for (Atom objAtom : getBindedAtoms()) {
			Attrib pAttrib = objAtom.getAttrib();
			if (objAtom instanceof Input && pAttrib != null && !pAttrib.isHidden() && !pAttrib.isDisable())
				return objAtom;
		}
		return null;
	}

	public void insertDualView(Atom objAtom, View view) {
		if (m_wndScroll != null)
			m_wndScroll.insertDualView(view, m_nSelectedRow, getColumnIndex(objAtom));
	}

	public void removeDualView(Atom objAtom) {
		if (m_wndScroll != null)
			m_wndScroll.removeDualView(m_nSelectedRow, getColumnIndex(objAtom));
	}

	public void resetRemovedRow() {
		if (m_wndScroll != null)
			m_wndScroll.resetRemovedRow();
	}

	/******************************
	 * script events of the rows
	 ******************************/
	public int scrollClickScript(int nRow, String strVarName) {
		return fireRowScript(53, nRow, strVarName);
	}

	public void scrollDoubleClickScript(int nRow, String strVarName) {
		fireRowScript(54, nRow, strVarName);
	}

	private int fireRowScript(int nEvent, int nRow, String strVarName) {
		setSelectedRow(nRow);
		// The row is selected even with no document; -1 is then returned.
		if (m_objDoc == null)
			return -1;
		// Scripts get the row one-based: row 0 is passed as "1".
		String[] arParam = new String[] { String.valueOf(nRow + 1), strVarName };
		int nResult = m_objDoc.executeScriptAction(m_nScrIndex, nEvent, arParam, true);
		// The after-action runs only when the action did not return -1.
		if (-1 != nResult)
			m_objDoc.executeScriptAfterAction(m_nScrIndex, nEvent, arParam);
		return nResult;
	}
}
