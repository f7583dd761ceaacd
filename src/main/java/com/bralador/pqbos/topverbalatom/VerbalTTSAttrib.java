package com.bralador.pqbos.topverbalatom;

import com.bralador.pqbos.topatom.LookAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Attributes of the text-to-speech atom: the language and voice (type, rate, pitch, volume), where
 * the text comes from (input method 0 an atom, 1 a text file, named by the input value) and where
 * the speech goes (output method 0 speaker, 1 audio file, 2 both, the file named by the output
 * value). Only loading is handled, in the archive's field order.
 */
public class VerbalTTSAttrib extends LookAttrib {
	/**
	 * Defaults hold only until loading replaces them.
	 */
	private String	m_strLanguageCode	= "ko";
	private int		m_nVoiceType		= 0;
	private int		m_nVoiceRate		= 100;
	private int		m_nVoicePitch		= 0;
	private int		m_nSoundVolume		= 100;	// percent
	private int		m_nInputMethod		= 0;
	private String	m_strInputValue		= "";
	private int		m_nOutputMethod		= 0;
	private String	m_strOutputValue	= "";

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);

		// Storing writes none of these fields.
		if (!ar.isStored()) {
			// The version tag must be read before the fields; its value is not used.
			ar.getVersion("__VerbalTTS");
			// The read order must match the archive; moving one read shifts every later field.
			m_strLanguageCode	= ar.toStringX();
			m_nVoiceType		= ar.toInt();
			m_nVoiceRate		= ar.toInt();
			m_nVoicePitch		= ar.toInt();
			m_nSoundVolume		= ar.toInt();
			m_nInputMethod		= ar.toInt();
			m_strInputValue		= ar.toStringX();
			m_nOutputMethod		= ar.toInt();
			m_strOutputValue	= ar.toStringX();
		}
	}

	public String getLanguageCode() { return m_strLanguageCode; }
	public int getVoiceType() { return m_nVoiceType; }
	public int getVoiceRate() { return m_nVoiceRate; }
	public int getVoicePitch() { return m_nVoicePitch; }
	public int getSoundVolume() { return m_nSoundVolume; }
	public int getInputMethod() { return m_nInputMethod; }
	public String getInputValue() { return m_strInputValue; }
	public int getOutputMethod() { return m_nOutputMethod; }
	public String getOutputValue() { return m_strOutputValue; }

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
