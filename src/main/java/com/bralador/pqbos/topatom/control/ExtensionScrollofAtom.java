package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The rows of an extension scroll atom. A row view is kept for each data row of the atom;
 * recyclerNotify makes the row views match the data (count and values). Image columns are kept
 * per row (getAlImageDatas). While a range slider in a row is dragged the rows don't scroll.
 */
public class ExtensionScrollofAtom extends ScrollofAtom {

	/** the row count that the views show, as a list adapter reports it */
	public class RowAdapter {
		public int getItemCount() {
			// The count comes from the atom's data, not from the row views made so far.
			return m_objAtom.getDataRowCount();
		}
	}

	private final ExtensionScrollAtom m_objAtom;
	private final RowAdapter m_objAdapter = new RowAdapter();
	private final ArrayList<HashMap<String, Object>> m_alImageDatas = new ArrayList<HashMap<String, Object>>();
	private final ArrayList<HashMap<String, String>> m_alRadioDatas = new ArrayList<HashMap<String, String>>();
	private final ArrayList<HashMap<String, Boolean>> m_alCheckDatas = new ArrayList<HashMap<String, Boolean>>();
	private LinearLayout m_layInputRow = null;
	private boolean m_bCanRangeScroll = false;

	public ExtensionScrollofAtom(Context context, ExtensionScrollAtom objAtom) {
		super(context, objAtom.getBindedAtoms(), objAtom.getDocument(), objAtom.getScriptIndex());
		m_objAtom = objAtom;
	}

	public RowAdapter get_RecyclerAdapter() {
		return m_objAdapter;
	}

	/** one row view for each data row (no more), each showing its row's values */
	public void recyclerNotify() {
		int nRows = m_objAtom.getDataRowCount();
		ArrayList<Atom> alAtoms = m_objAtom.getBindedAtoms();
		// Missing rows are added at the end, each with the next index, so the rows stay in order.
		while (getControlRowCount() < nRows)
			addScrollViewItem(alAtoms, getControlRowCount());
		// Extra rows are deleted from the last one down; the count never goes below 0.
		while (getControlRowCount() > nRows && getControlRowCount() > 0)
			deleteRow(getControlRowCount() - 1);
		// The per-row maps are trimmed and then padded to nRows, and the rows that remain keep
		// their maps. For example, going from 5 rows to 3 drops the maps of rows 3 and 4.
		while (m_alImageDatas.size() > nRows)
			m_alImageDatas.remove(m_alImageDatas.size() - 1);
		while (m_alRadioDatas.size() > nRows)
			m_alRadioDatas.remove(m_alRadioDatas.size() - 1);
		while (m_alCheckDatas.size() > nRows)
			m_alCheckDatas.remove(m_alCheckDatas.size() - 1);
		while (m_alImageDatas.size() < nRows)
			m_alImageDatas.add(new HashMap<String, Object>());
		while (m_alRadioDatas.size() < nRows)
			m_alRadioDatas.add(new HashMap<String, String>());
		while (m_alCheckDatas.size() < nRows)
			m_alCheckDatas.add(new HashMap<String, Boolean>());
		// Once the counts match, every value is set again, so the rows that were kept show the
		// current data.
		for (int nRow = 0; nRow < nRows; nRow++) {
			for (int nCol = 0; nCol < alAtoms.size(); nCol++) {
				String strValue = m_objAtom.getValue(nRow, alAtoms.get(nCol).getVarName());
				// A column index is the atom's position in the bound atoms.
				setControlValue(nRow, nCol, nCol, strValue);
			}
		}
	}

	public int getControlRowCount(boolean bData) {
		// true gives the data row count and false the row view count; they can differ until
		// recyclerNotify runs.
		return bData ? m_objAtom.getDataRowCount() : getControlRowCount();
	}

	/** the control of a bound atom (by name) on a row; bMake makes the row views first */
	public View getItemControl(int nRow, String strVarName, boolean bMake) {
		// With bMake the atom makes row views up to nRow + 1 rows, so the row exists.
		if (bMake && nRow >= getControlRowCount())
			m_objAtom.checkAndMakeRowViewSize(nRow + 1);
		Atom objAtom = m_objAtom.getBindedAtom(strVarName);
		// A name that is not bound gives null.
		if (objAtom == null)
			return null;
		return getItemControl(nRow, m_objAtom.getColumnIndex(objAtom));
	}

	/** the row that shows view, or a view inside it; -1 when none */
	public int getRowOfView(View view) {
		View objCur = view;
		// This walks up the parents until one is a row item, and stops at the first parent that is
		// not a View.
		while (objCur != null) {
			int nRow = getItemControlRowIndex(objCur);
			if (nRow > -1)
				return nRow;
			ViewParent objParent = objCur.getParent();
			objCur = (objParent instanceof View) ? (View) objParent : null;
		}
		return -1;
	}

	public ArrayList<HashMap<String, Object>> getAlImageDatas() {
		return m_alImageDatas;
	}

	/** per row: the selected radio of each radio group (by group variable) */
	public ArrayList<HashMap<String, String>> getRadioDatas() {
		return m_alRadioDatas;
	}

	/** per row: the state of each check (by variable) */
	public ArrayList<HashMap<String, Boolean>> getCheckDatas() {
		return m_alCheckDatas;
	}

	public void setImageTable(byte[] arImage, int nRow, String strVarName) {
		// The list is padded so row nRow exists: nRow 4 with 2 maps adds 3 empty maps. The next
		// recyclerNotify trims it back to the data rows.
		while (m_alImageDatas.size() <= nRow)
			m_alImageDatas.add(new HashMap<String, Object>());
		m_alImageDatas.get(nRow).put(strVarName, arImage);
		// The atom is told that this row's image changed.
		m_objAtom.addImgUpdateRow(nRow);
	}

	public void setImageTable(byte[] arImage, Integer nRow, String strVarName) {
		// The Integer is unboxed, so a null row throws NullPointerException.
		setImageTable(arImage, nRow.intValue(), strVarName);
	}

	public LinearLayout getInputRowLayout() {
		// The layout is made once, on first use; later calls return the same layout.
		if (m_layInputRow == null) {
			m_layInputRow = new LinearLayout(getContext());
			m_layInputRow.setOrientation(LinearLayout.HORIZONTAL);
		}
		return m_layInputRow;
	}

	public void setCanRangeScroll(boolean bCan) {
		m_bCanRangeScroll = bCan;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While range scrolling is on, this view never takes the touch, so a slider in a row gets
		// the drag.
		if (m_bCanRangeScroll)
			return false;
		return super.onInterceptTouchEvent(ev);
	}
}
