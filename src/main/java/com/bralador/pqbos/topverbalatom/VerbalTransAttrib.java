package com.bralador.pqbos.topverbalatom;

import com.bralador.pqbos.topatom.LookAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Attributes of the translation atom: source and target language, where the text comes from
 * (input method 0 an atom, 1 a text file, named by the input value) and where the translation
 * goes (output method 0 the input atom named by the output value, 2 also spoken by the TTS atom
 * named by the output TTS). Only loading is handled, in the archive's field order.
 */
public class VerbalTransAttrib extends LookAttrib {
	/**
	 * The defaults "ko" to "en" hold only until loading replaces them.
	 */
	private String	m_strSourceLanguage	= "ko";
	private String	m_strTargetLanguage	= "en";
	private int		m_nInputMethod		= 0;
	private String	m_strInputValue		= "";
	private int		m_nOutputMethod		= 0;
	private String	m_strOutputValue	= "";
	private String	m_strOutputTts		= "";

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);

		// Storing writes none of these fields.
		if (!ar.isStored()) {
			// The version tag must be read before the fields; its value is not used.
			ar.getVersion("__VerbalTrans");
			// The read order must match the archive; moving one read shifts every later field.
			m_strSourceLanguage	= ar.toStringX();
			m_strTargetLanguage	= ar.toStringX();
			m_nInputMethod		= ar.toInt();
			m_strInputValue		= ar.toStringX();
			m_nOutputMethod		= ar.toInt();
			m_strOutputValue	= ar.toStringX();
			m_strOutputTts		= ar.toStringX();
		}
	}

	public String getSourceLanguage() { return m_strSourceLanguage; }
	public String getTargetLanguage() { return m_strTargetLanguage; }
	public int getInputMethod() { return m_nInputMethod; }
	public String getInputValue() { return m_strInputValue; }
	public int getOutputMethod() { return m_nOutputMethod; }
	public String getOutputValue() { return m_strOutputValue; }
	public String getOutputTts() { return m_strOutputTts; }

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
