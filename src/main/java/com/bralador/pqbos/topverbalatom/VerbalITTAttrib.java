package com.bralador.pqbos.topverbalatom;

import com.bralador.pqbos.topatom.LookAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Attributes of the image-to-text atom: the detection type asked of the image recognition service
 * (e.g. TEXT_DETECTION), the picture atom the image comes from, the atom the recognized text goes
 * to, and the service URL with its key. Only loading is handled, in the archive's field order.
 */
public class VerbalITTAttrib extends LookAttrib {
	/**
	 * Defaults hold only until loading replaces them.
	 */
	private String m_strDetectionType	= "TEXT_DETECTION";
	private String m_strInputValue		= "";
	private String m_strOutputValue		= "";
	private String m_strServiceURL		= "";
	private String m_strServiceKey		= "";

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);

		// Storing writes none of these fields.
		if (!ar.isStored()) {
			// The version tag must be read before the fields; its value is not used.
			ar.getVersion("__VerbalITT");
			// The read order must match the archive; moving one read shifts every later field.
			m_strDetectionType	= ar.toStringX();
			m_strInputValue		= ar.toStringX();
			m_strOutputValue	= ar.toStringX();
			m_strServiceURL		= ar.toStringX();
			m_strServiceKey		= ar.toStringX();
		}
	}

	public String getDetectionType() { return m_strDetectionType; }
	public void setDetectionType(String strType) { m_strDetectionType = strType; }
	public String getInputValue() { return m_strInputValue; }
	public String getOutputValue() { return m_strOutputValue; }
	public String getServiceURL() { return m_strServiceURL; }
	public String getServiceKey() { return m_strServiceKey; }

	/**
	 * This attribute has no text style, so these report 0 and no title.
	 */
	@Override
	public int getAlign() { return 0; }

	@Override
	public int getFontKey() { return 0; }

	@Override
	public int getLineAlign() { return 0; }

	@Override
	public String getTitle() { return null; }
}
