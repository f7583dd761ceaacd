package com.bralador.pqbos.topatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.topatom.control.DateofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date atom: a date field (DateofAtom) that opens a date picker. Its value is the date as
 * "yyyy-MM-dd"; the field shows it in the attribute's format. Picking a date fires the click
 * script (53).
 */
public class DateAtom extends Touch {

	protected DateofAtom m_wndDate = null;

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		// The default date is the date at load time. Locale.US keeps the digits and month names
		// independent of the device locale.
		if (getAttrib() != null && getAttrib().getUseDefaultDate())
			m_strValue = new SimpleDateFormat(DateofAtom.getValueFormat(getAttrib().isDateAtom()), Locale.US).format(new Date());
	}

	@Override
	public DateAttrib getAttrib() {
		return (DateAttrib) m_pAttrib;
	}

	@Override
	protected View createControl(Context context) {
		m_wndDate = createDate(context, -1, -1);
		return m_wndDate;
	}

	@Override
	protected View createControl(Context context, int nRow, int nCol) {
		return createDate(context, nRow, nCol);
	}

	private DateofAtom createDate(Context context, int nRow, int nCol) {
		DateofAtom wndDate = new DateofAtom(context, this);
		wndDate.setScrollPosition(nRow, nCol);
		wndDate.setLandStyle(getAttrib());
		// Every new view, row views included, starts from the atom's current value.
		wndDate.setValue(m_strValue);
		return wndDate;
	}

	/** the user picked a date in the view */
	public void onDateSelected(DateofAtom wndDate) {
		// Only the atom's own field updates m_strValue; a row field still runs the script for its
		// row.
		if (wndDate == m_wndDate)
			m_strValue = wndDate.getValue();
		onClickScript(wndDate.getScrollRowPos());
	}

	@Override
	public String getValue() {
		if (m_wndDate != null)
			m_strValue = m_wndDate.getValue();
		return m_strValue;
	}

	@Override
	public void setValue(String strValue) {
		m_strValue = strValue == null ? "" : strValue;
		if (m_wndDate != null)
			m_wndDate.setValue(m_strValue);
	}

	@Override
	public boolean refresh() {
		// A refresh clears the value to "" even when the attribute asks for today's date.
		setValue("");
		return true;
	}
}
