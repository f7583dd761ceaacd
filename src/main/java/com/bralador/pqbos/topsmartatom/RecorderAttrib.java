/*
 * Loads the recorder quality after the base input attributes, reading the "__Recorder" version tag
 * first.
 */
package com.bralador.pqbos.topsmartatom;

import com.bralador.pqbos.topatom.InputScndAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Attributes of the recorder atom: the recording quality (0 low, 1 middle, 2 high).
 */
public class RecorderAttrib extends InputScndAttrib {
	private int m_nRecordQuality = 0;

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		// Only a load reads the quality; storing writes just the base attributes.
		if (!ar.isStored()) {
			ar.getVersion("__Recorder");
			m_nRecordQuality = ar.toInt();
		}
	}

	public int getRecordQuality() {
		return m_nRecordQuality;
	}
}
