package com.bralador.pqbos.topwebatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Attributes of the inline frame atom: the HTML file or URL that the frame loads first.
 */
public class WebIFrameAttrib extends WebAttrib {
	private String m_strHtmlPath = "";

	public WebIFrameAttrib() {
		super();
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);

		if (!ar.isStored()) {
			// The version is read to move past it; the path follows directly. It is only loaded,
			// never stored.
			ar.getVersion("__IFrame");
			m_strHtmlPath = ar.toStringX();
		}
	}

	public String getHtmlPath() { return m_strHtmlPath; }
}
