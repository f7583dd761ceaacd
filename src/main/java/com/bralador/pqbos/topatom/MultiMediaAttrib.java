package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Multimedia atom attributes: the field data of an input, whether the media may only be viewed,
 * and how a picture is scaled (the name of an ImageView.ScaleType, "FIT_CENTER" by default).
 */
public class MultiMediaAttrib extends InputScndAttrib {

	private boolean m_bReadOnly = false;
	private String  m_strScaleType = "FIT_CENTER";

	/** load order after the input data: read-only flag, scale type name */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		// Only loading reads these fields; storing writes nothing after the input data.
		if (!ar.isStored()) {
			m_bReadOnly = ar.toBoolean();
			String strScale = ar.toStringX();
			// A null or empty name keeps "FIT_CENTER", so the field never holds an empty name.
			if (strScale != null && strScale.length() > 0)
				m_strScaleType = strScale;
		}
	}

	public boolean isReadOnly() { return m_bReadOnly; }

	public String getScaleType() { return m_strScaleType; }
}
