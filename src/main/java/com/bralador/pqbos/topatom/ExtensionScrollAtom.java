package com.bralador.pqbos.topatom;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.pqbos.topatom.control.ExtensionScrollofAtom;
import com.bralador.pqbos.topatom.extra.DataRow;
import com.bralador.pqcore.topapp.carrayx.CStringArray;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.exception.PQScriptException;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Extension scroll atom: a scroll whose rows come from a query result (setDataTable). The columns
 * of its data rows are the selected atoms of the query, so a bound atom's column is looked up by
 * name (getDataRowColIndex). Property changes made on a row's view are remembered per row so that
 * a rebuilt row gets them again.
 */
public class ExtensionScrollAtom extends Scrollable {

	private ArrayList<String> m_alColumnName = new ArrayList<String>();
	private HashMap<String, View> m_hmChangedPropertyView = new HashMap<String, View>();
	private HashMap<String, View> m_hmChangedEffectView = new HashMap<String, View>();
	private ArrayList<Integer[]> m_alImgUpdateRow = new ArrayList<Integer[]>();
	private boolean m_bChangedCondition = false;
	private JBinDataTable m_objDataTable = null;
	private ArrayList<HashMap<String, float[]>> m_alRangeSliderDatas = new ArrayList<HashMap<String, float[]>>();

	@Override
	public ExtensionScrollAttrib getAttrib() {
		return (ExtensionScrollAttrib) m_pAttrib;
	}

	@Override
	protected View createControl(Context context) {
		m_wndScroll = new ExtensionScrollofAtom(context, this);
		m_wndScroll.setRect(getRect());
		m_wndScroll.setLandStyle(getAttrib());
		return m_wndScroll;
	}

	@Override
	public ExtensionScrollofAtom getControl() {
		return (ExtensionScrollofAtom) m_wndScroll;
	}

	/**
	 * Loads a query result: with bCursor the rows are appended (next cursor page), else they
	 * replace the rows. arSelectAtoms names the atom of each result column.
	 */
	public void setDataTable(JCursorDBTable objTable, boolean bCursor, String[] arSelectAtoms) {
		if (objTable == null || objTable.TABLE == null)
			return;
		m_objDataTable = objTable.TABLE;
		// Column names are rebuilt on every load, appended pages included. A non-null selected
		// atom name wins over the table's name; for example, {"a", null} with 3 columns gives "a",
		// colName[1], colName[2].
		m_alColumnName.clear();
		int nCols = objTable.TABLE.colCount;
		for (int i = 0; i < nCols; i++) {
			if (arSelectAtoms != null && i < arSelectAtoms.length && arSelectAtoms[i] != null)
				m_alColumnName.add(arSelectAtoms[i]);
			else
				m_alColumnName.add(objTable.TABLE.colName[i]);
		}
		// A new (non-cursor) result drops the rows, the deleted rows and the remembered property
		// views, and selects row 0. Effect views, slider ranges and image update rows are not
		// cleared here.
		if (!bCursor) {
			m_alDataRow.clear();
			m_alDeleteRow.clear();
			m_hmChangedPropertyView.clear();
			m_nSelectedRow = 0;
		}
		// Row indexes continue after the rows already held: with 20 rows, the first row of the
		// next page gets index 20.
		int nStart = m_alDataRow.size();
		for (int nRow = 0; nRow < objTable.TABLE.rowCount; nRow++) {
			Object[] arRow = objTable.TABLE.rowData[nRow];
			String[] arValues = new String[nCols];
			for (int nCol = 0; nCol < nCols; nCol++)
				arValues[nCol] = (arRow == null || nCol >= arRow.length || arRow[nCol] == null) ? "" : arRow[nCol].toString();
			m_alDataRow.add(new DataRow(arValues, nStart + nRow));
		}
		// Loading a result always clears the changed-condition flag.
		m_bChangedCondition = false;
		if (getControl() != null)
			getControl().recyclerNotify();
	}

	/** 345 (refresh) fills the atom from its query */
	@Override
	public int action(int nID, CVariantX[] args, CVariantX ret) throws PQScriptException {
		if (345 == nID)
			return raw_LandAction(345, args, ret);
		return super.action(nID, args, ret);
	}

	/** the last query result loaded */
	public JBinDataTable getDataTable() {
		return m_objDataTable;
	}

	/** column of a name in the data rows: a selected atom of the query, or a bound atom's field */
	public int getDataRowColIndex(String strVarName) {
		// The lookup order is: the name among the columns, then the bound atom's field name, then,
		// only when there are no columns, the atom's scroll column. Otherwise the result is -1.
		int nIndex = m_alColumnName.indexOf(strVarName);
		if (nIndex > -1)
			return nIndex;
		Atom objAtom = getBindedAtom(strVarName);
		if (objAtom != null) {
			nIndex = m_alColumnName.indexOf(objAtom.getFieldName());
			if (nIndex > -1)
				return nIndex;
			if (m_alColumnName.isEmpty())
				return getColumnIndex(objAtom);
		}
		return -1;
	}

	@Override
	public String getValue(int nRow, String strVarName) {
		int nCol = getDataRowColIndex(strVarName);
		// A row out of range or an unknown name reads as "".
		if (nRow < 0 || nRow >= m_alDataRow.size() || nCol < 0)
			return "";
		return m_alDataRow.get(nRow).getColValue(nCol);
	}

	public void setValue(int nRow, String strVarName, byte[] arImage) {
		addImgUpdateRow(nRow);
		// The row is marked for image update first. The bytes are kept as a String decoded with
		// the platform default charset, and null is stored as "".
		setValue(nRow, strVarName, arImage == null ? "" : new String(arImage));
	}

	@Override
	public void setValue(int nRow, String strVarName, String strValue) {
		int nCol = getDataRowColIndex(strVarName);
		// An unknown name or a negative row writes nothing and adds no rows.
		if (nRow < 0 || nCol < 0)
			return;
		// Writing past the end adds rows flagged "I", each sized to the larger of the column count
		// and the bound atom count. For example, with 3 rows and nRow 5, rows 3, 4 and 5 are
		// added.
		while (m_alDataRow.size() <= nRow) {
			DataRow objRow = new DataRow(Math.max(m_alColumnName.size(), getBindedAtoms().size()), m_alDataRow.size());
			objRow.setFlag("I");
			m_alDataRow.add(objRow);
		}
		m_alDataRow.get(nRow).setColValue(nCol, strValue);
		if (getControl() != null)
			getControl().recyclerNotify();
	}

	@Override
	public ArrayList<Integer> getQueryBindIndex() {
		ArrayList<Integer> alIndex = new ArrayList<Integer>();
		ArrayList<Atom> alAtoms = getBindedAtoms();
		// There is one entry per column: the bound atom whose var name matches exactly, or whose
		// field name matches ignoring case, else -1. When several match, the last one wins.
		for (String strName : m_alColumnName) {
			int nBind = -1;
			for (int i = 0; i < alAtoms.size(); i++)
				if (alAtoms.get(i).getVarName().equals(strName) || strName.equalsIgnoreCase(alAtoms.get(i).getFieldName()))
					nBind = i;
			alIndex.add(nBind);
		}
		return alIndex;
	}

	/** the row shown by a view (or by a view inside it), -1 when none or not a view */
	public int getViewPosition(Object objView) {
		if (getControl() == null || !(objView instanceof View))
			return -1;
		return getControl().getRowOfView((View) objView);
	}

	public View getAtomView(Atom objAtom, int nRow, boolean bLogicallyDeletedRow) {
		return getAtomView(objAtom, nRow);
	}

	public void addChangedPropertyView(int nRow, String strVarName, View view) {
		// The key is "row:name", so a second view for the same row and name replaces the first.
		m_hmChangedPropertyView.put(nRow + ":" + strVarName, view);
	}

	/** a slider on row nRow moved: its (start, end) values are kept for the row */
	public void setRangeValue(float fStart, float fEnd, String strVarName, int nRow) {
		if (nRow < 0)
			return;
		// The list is padded with empty maps so that index nRow exists; a negative row is ignored.
		while (m_alRangeSliderDatas.size() <= nRow)
			m_alRangeSliderDatas.add(new HashMap<String, float[]>());
		m_alRangeSliderDatas.get(nRow).put(strVarName, new float[] { fStart, fEnd });
	}

	/** a view whose bounds effect (BoundsStatus) changed on row nRow */
	public void addChangedNEffectPropertyView(int nRow, String strVarName, View view) {
		m_hmChangedEffectView.put(nRow + ":" + strVarName, view);
	}

	/** the image of the image atom strVarName on row nRow, null when none */
	public byte[] getImgValue(int nRow, String strVarName) {
		// A row out of range, no view, or an entry that is not a byte array gives null.
		if (getControl() == null || nRow < 0 || nRow >= getControl().getAlImageDatas().size())
			return null;
		Object objImage = getControl().getAlImageDatas().get(nRow).get(strVarName);
		return objImage instanceof byte[] ? (byte[]) objImage : null;
	}

	public void addImgUpdateRow(int nRow) {
		// arRow[0] is unboxed against the int, so values are compared, and each row is listed only
		// once.
		for (Integer[] arRow : m_alImgUpdateRow)
			if (arRow[0] == nRow)
				return;
		m_alImgUpdateRow.add(new Integer[] { nRow });
	}

	public ArrayList<Integer[]> getImgUpdateRow() {
		return m_alImgUpdateRow;
	}

	/** rows whose sure-input columns are all filled */
	public int getCountSureInputRow_Prop() {
		return getCountSureInputRow(false);
	}

	public LinearLayout getInputRowLayout() {
		return getControl() != null ? getControl().getInputRowLayout() : null;
	}

	/** a scroll operation runs when a bound atom carries an operation */
	public boolean hasScrollOperation() {
		// The first bound atom with a non-empty operation is enough.
		for (Atom objAtom : getBindedAtoms())
			if (objAtom.getAttrib() != null && objAtom.getAttrib().getOperate() != null && objAtom.getAttrib().getOperate().length() > 0)
				return true;
		return false;
	}

	public boolean isChangedCondition() {
		return m_bChangedCondition;
	}

	/** the bound atoms that are also selected by the query take their row values as memory help */
	public void executeMemoryPopup(String[] arSelectAtoms) {
		if (arSelectAtoms == null)
			return;
		for (String strName : arSelectAtoms) {
			Atom objAtom = getBindedAtom(strName);
			// Only Combo atoms take memory help items; other bound atoms are skipped.
			if (!(objAtom instanceof Combo))
				continue;
			int nCol = getDataRowColIndex(strName);
			for (int nRow = 0; nRow < m_alDataRow.size(); nRow++)
				((Combo) objAtom).addMemoryHelpItem(nRow, m_alDataRow.get(nRow).getColValue(nCol));
		}
	}

	public void setPopupSelectResult(Object[] arRowData, int nRow, CStringArray saFieldNames) {
		if (arRowData == null || saFieldNames == null)
			return;
		// Field names and row cells are paired by position, stopping at the shorter of the two; a
		// null cell is written as "".
		for (int i = 0; i < saFieldNames.getSize() && i < arRowData.length; i++)
			setValue(nRow, (String) saFieldNames.getAt(i), arRowData[i] == null ? "" : arRowData[i].toString());
	}

	private boolean isBindOf(Class objClass) {
		// isInstance matches subclasses too, so a subclass of Check counts as a bound check.
		for (Atom objAtom : getBindedAtoms())
			if (objClass.isInstance(objAtom))
				return true;
		return false;
	}

	public boolean isBindCheck() { return isBindOf(Check.class); }

	public boolean isBindRadio() { return isBindOf(Radio.class); }

	public boolean isBindScan() { return isBindOf(Scan.class); }

	public boolean isBindRangeSlider() { return isBindOf(RangeSliderAtom.class); }
}
