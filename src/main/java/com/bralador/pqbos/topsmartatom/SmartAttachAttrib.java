package com.bralador.pqbos.topsmartatom;

import com.bralador.pqbos.topatom.InputScndAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Attributes of the file attachment atom: the project folder that attached and downloaded files
 * are saved in.
 */
public class SmartAttachAttrib extends InputScndAttrib {
	private String m_strSaveDirectory = "";

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		// Fields are read only on load. The folder follows the base attributes and the section
		// tag, so these reads must keep the stream's order.
		if (!ar.isStored()) {
			ar.getVersion("__SmartAttach");
			m_strSaveDirectory = ar.toStringX();
		}
	}

	public String getSaveDirectory() {
		return m_strSaveDirectory;
	}
}
