/*
 * Keeps two lists at matching positions: m_alCode holds the codes and the adapter holds the shown
 * texts, so a selected position maps straight to its code. The constructor loads the memory list,
 * and setOptionList swaps in table rows while keeping the old code selected when it is still
 * offered. Selections made through setValue are kept from reaching the atom's onSelectOption,
 * while user picks do reach it.
 */
package com.bralador.pqbos.topatom.control;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.dialog.AlertSpinner;
import com.bralador.pqbos.topatom.Combo;
import com.bralador.pqbos.topatom.ComboAttrib;

import java.util.ArrayList;

/**
 * The drop-down of a combo atom. Each option has a code (the value) and a text (shown). Options
 * come from the attribute's memory list (one option a line, "code,text" or just a text) or from a
 * query table (first column code, second column text). Picking an option tells the atom.
 */
public class ComboofAtom extends AlertSpinner implements TouchControl, ShapeControl {

	private final Combo m_objAtom;
	private final ArrayList<String> m_alCode = new ArrayList<String>();
	private final ArrayAdapter<String> m_objAdapter;
	private int m_nRow = -1;
	private int m_nCol = -1;
	/**
	 * Set only while setValue runs; the listener skips any selection event it sees during that
	 * time.
	 */
	private boolean m_bSetting = false;
	/**
	 * The position setValue picked; the listener skips a selection equal to it once, then clears
	 * it, which also covers an event that arrives after setValue returns.
	 */
	private int m_nSetIndex = -1;

	public ComboofAtom(Context context, Combo objAtom) {
		// The Activity is passed only when the context is one; otherwise it is null until
		// setOwnerActivity sets it.
		super(context, context instanceof Activity ? (Activity) context : null);
		m_objAtom = objAtom;
		m_objAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, new ArrayList<String>());
		m_objAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		setAdapter(m_objAdapter);
		ComboAttrib pAttrib = objAtom.getAttrib();
		if (pAttrib != null && pAttrib.getMemory() != null) {
			// Lines may end in LF or CRLF; empty lines make no option.
			for (String strLine : pAttrib.getMemory().split("\r?\n")) {
				if (strLine.length() == 0)
					continue;
				// Only the first comma splits, so "A,B,C" gives code "A" with text "B,C"; a line
				// without a comma uses itself as both code and text.
				int nComma = strLine.indexOf(',');
				if (nComma > -1)
					addOption(strLine.substring(0, nComma), strLine.substring(nComma + 1));
				else
					addOption(strLine, strLine);
			}
		}
		setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (!m_bSetting && position != m_nSetIndex)
					m_objAtom.onSelectOption(ComboofAtom.this);
				m_nSetIndex = -1;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	public void setOwnerActivity(Activity activity) {
		m_objActivity = activity;
	}

	public void addOption(String strCode, String strText) {
		// A repeated code is ignored, so the first one wins and the two lists stay aligned.
		if (m_alCode.contains(strCode))
			return;
		m_alCode.add(strCode);
		m_objAdapter.add(strText);
	}

	/** replaces the options with the rows of objTable */
	public void setOptionList(JBinDataTable objTable, ComboofAtom wndCombo) {
		String strValue = getValue();
		m_alCode.clear();
		m_objAdapter.clear();
		if (objTable != null && objTable.rowData != null) {
			for (Object[] arRow : objTable.rowData) {
				if (arRow == null || arRow.length == 0)
					continue;
				String strCode = arRow[0] == null ? "" : arRow[0].toString();
				// A missing or null second column shows the code as text; a null code becomes "".
				String strText = arRow.length > 1 && arRow[1] != null ? arRow[1].toString() : strCode;
				addOption(strCode, strText);
			}
		}
		// If the old code is no longer offered, setValue selects nothing.
		setValue(strValue);
	}

	public void setValue(String strValue) {
		int nIndex = m_alCode.indexOf(strValue);
		m_bSetting = true;
		if (nIndex > -1) {
			m_nSetIndex = nIndex;
			setSelection(nIndex);
		}
		m_bSetting = false;
	}

	public String getValue() {
		int nIndex = getSelectedItemPosition();
		// Returns "" when nothing is selected or the position falls outside the code list.
		return (nIndex > -1 && nIndex < m_alCode.size()) ? m_alCode.get(nIndex) : "";
	}

	public String getDisplayValue() {
		Object objItem = getSelectedItem();
		return objItem == null ? "" : objItem.toString();
	}

	public void setScrollPosition(int nRow, int nCol) {
		m_nRow = nRow;
		m_nCol = nCol;
	}

	public int getScrollRowPos() { return m_nRow; }

	public int getScrollColPos() { return m_nCol; }

	public void hideSoftInputWindow() {
		clearFocus();
	}

	public void onDrawReport(Paint paint, Canvas canvas, Rect rc) {
		GraphicLib.drawTextRect(paint, canvas, getDisplayValue(), rc, 0, 1);
	}

	public void setScrollRect(Rect rc) {
		// Before the view has layout params, the size is not applied.
		if (getLayoutParams() != null) {
			getLayoutParams().width = rc.width();
			getLayoutParams().height = rc.height();
			requestLayout();
		}
	}

	public void resetBackgroundResource(Rect rcRender) {
		invalidate();
	}
}
