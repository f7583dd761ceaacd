/*
 * Holds the on and off value strings of a toggle switch atom and reads them from an archive after
 * the inherited attributes.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class ToggleSwitchAttrib extends InputScndAttrib {

	protected String m_strOnValue;
	protected String m_strOffValue;

	@Override
	public void serialize(CArchiveX ar) throws  PQSerializeException {
		super.serialize(ar);

		// Only loading reads them: after the inherited fields a "__CAttrib" version entry is
		// consumed, then the on and off strings in that order; storing writes nothing extra.
		if (ar.isStored() == false) {
			ar.getVersion("__CAttrib");
			m_strOnValue = ar.toStringX();
			m_strOffValue = ar.toStringX();
		}
	}

	public String getOnValue() {
		return m_strOnValue;
	}

	public void setOnValue(String strOnValue) {
		m_strOnValue = strOnValue;
	}

	public String getOffValue() {
		return m_strOffValue;
	}

	public void setOffValue(String strOffValue) {
		m_strOffValue = strOffValue;
	}
	
}
