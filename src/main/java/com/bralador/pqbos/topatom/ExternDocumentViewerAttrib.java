package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Attributes of an external document viewer: a label that opens the document at its file path.
 */
public class ExternDocumentViewerAttrib extends LabelAttrib {

	private String m_strFilePath = "";

	/** load order after the label data: the document's file path */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		// The path is read only on load, after the label fields; an attribute that is never loaded
		// keeps "".
		if (!ar.isStored())
			m_strFilePath = ar.toStringX();
	}

	public String getFilePath() { return m_strFilePath; }
}
