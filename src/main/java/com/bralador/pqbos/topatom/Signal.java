package com.bralador.pqbos.topatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.topatom.control.SignalofAtom;

/**
 * Signal (document approval) atom: shows the documents attached to the record named by its
 * reference atom (SignalofAtom).
 */
public class Signal extends Touch {

	protected SignalofAtom m_wndSignal = null;

	@Override
	protected View createControl(Context context) {
		m_wndSignal = new SignalofAtom(context, this);
		return m_wndSignal;
	}

	public SignalofAtom getView() {
		return m_wndSignal;
	}

	/** the record's document state ("S" per document kind that has documents) shows in the view */
	@Override
	public void setValue(String strValue) {
		super.setValue(strValue);
		if (m_wndSignal != null)
			m_wndSignal.setValue(strValue == null ? "" : strValue, "");
	}

	@Override
	public String getValue() {
		// Once the view exists, its value wins over the stored one.
		return m_wndSignal != null ? m_wndSignal.getValue() : super.getValue();
	}

	/** the value of the atom named by the reference variable: the key of the documents */
	public String getRefAtomValue() {
		// "" when there is no document or no atom with the reference name.
		if (m_objDoc == null)
			return "";
		Atom objRef = m_objDoc.getAtomByVarName(getRefVarName());
		return objRef != null ? objRef.getValue() : "";
	}

	@Override
	public void onDestroyProc() {
		super.onDestroyProc();
		// The atom is torn down first, then its view.
		if (m_wndSignal != null)
			m_wndSignal.onDestroyProc();
	}
}
