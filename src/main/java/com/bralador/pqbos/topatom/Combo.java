package com.bralador.pqbos.topatom;

import android.content.Context;
import android.view.View;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqbos.topatom.control.ComboofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.exception.PQScriptException;

import java.util.ArrayList;

/**
 * Combo atom: a drop-down list (ComboofAtom) whose options come from the attribute's memory
 * list or from a query (setOptionList). Its value is the code of the selected option; the
 * display value is the option's text.
 */
public class Combo extends Touch {

	protected ComboofAtom m_wndCombo = null;
	private ArrayList<String> m_alMemoryHelp = new ArrayList<String>();

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		// The SQL index follows the parent's fields only in archives whose __CAtom version is
		// above 101; older archives leave m_nSQLIndex unchanged.
		if (!ar.isStored() && 101 < ar.getVersion("__CAtom"))
			m_nSQLIndex = ar.toInt();
		// The default value applies only when its flag is set; otherwise the value stays as the
		// parent's load left it.
		if (m_pAttrib instanceof ComboAttrib && ((ComboAttrib) m_pAttrib).getIsDefaultValue())
			m_strValue = ((ComboAttrib) m_pAttrib).getDefaultValue();
	}

	@Override
	public ComboAttrib getAttrib() {
		return (ComboAttrib) m_pAttrib;
	}

	@Override
	protected View createControl(Context context) {
		m_wndCombo = createCombo(context, -1, -1);
		return m_wndCombo;
	}

	@Override
	protected View createControl(Context context, int nRow, int nCol) {
		return createCombo(context, nRow, nCol);
	}

	private ComboofAtom createCombo(Context context, int nRow, int nCol) {
		ComboofAtom wndCombo = new ComboofAtom(context, this);
		wndCombo.setScrollPosition(nRow, nCol);
		// Options stored in the attribute are loaded when the view is built; later query results
		// arrive through setOptionList.
		if (getAttrib() != null && getAttrib().getDBMemory() != null)
			wndCombo.setOptionList(getAttrib().getDBMemory(), wndCombo);
		wndCombo.setValue(m_strValue);
		return wndCombo;
	}

	/** 345 (refresh) fills the atom from its query */
	@Override
	public int action(int nID, CVariantX[] args, CVariantX ret) throws PQScriptException {
		if (345 == nID)
			return raw_LandAction(345, args, ret);
		return super.action(nID, args, ret);
	}

	/** options from a query result: first column code, second column text */
	public void setOptionList(JBinDataTable objTable) {
		// The table is kept in the attribute too, so a drop-down created later (createCombo) gets
		// the same options.
		if (getAttrib() != null)
			getAttrib().setDBMemory(objTable);
		if (m_wndCombo != null)
			m_wndCombo.setOptionList(objTable, m_wndCombo);
	}

	/** remembers the value of row nRow as a help item of the list */
	public void addMemoryHelpItem(int nRow, String strValue) {
		// The list is padded with "" so that index nRow exists. For example, with size 2 and nRow
		// 4, three entries are added and then index 4 is set.
		while (m_alMemoryHelp.size() <= nRow)
			m_alMemoryHelp.add("");
		m_alMemoryHelp.set(nRow, strValue == null ? "" : strValue);
		// An empty or null value is kept in the list but not offered; a new option uses the value
		// as both its code and its text.
		if (m_wndCombo != null && strValue != null && strValue.length() > 0)
			m_wndCombo.addOption(strValue, strValue);
	}

	/** the user picked an option: the value changes and the click script runs */
	public void onSelectOption(ComboofAtom wndCombo) {
		// Only the atom's own drop-down updates m_strValue; a row drop-down still runs the script
		// for its row.
		if (wndCombo == m_wndCombo)
			m_strValue = wndCombo.getValue();
		onClickScript(wndCombo.getScrollRowPos());
	}

	@Override
	public String getValue() {
		if (m_wndCombo != null)
			m_strValue = m_wndCombo.getValue();
		return m_strValue;
	}

	@Override
	public void setValue(String strValue) {
		m_strValue = strValue == null ? "" : strValue;
		if (m_wndCombo != null)
			m_wndCombo.setValue(m_strValue);
	}

	public String getDisplayValue() {
		if (m_wndCombo != null)
			return m_wndCombo.getDisplayValue();
		// Without a view the display value falls back to the code value.
		return getValue();
	}

	@Override
	public boolean refresh() {
		// A refresh clears the value to "" and does not restore the attribute's default.
		setValue("");
		return true;
	}
}
