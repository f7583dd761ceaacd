package com.bralador.pqbos.topverbalatom;

import com.bralador.pqbos.topatom.LookAttrib;
import com.bralador.pqbos.topverbalatom.component.VoiceCommandTable;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Attributes of the speech recognition atom: the language, the input method (0 microphone),
 * whether recognition repeats, where the text goes (output method 0 or 1 the atom named by the
 * output value, 2 also the translation atom named by the output trans) and the voice command
 * table. Only loading is handled, in the archive's field order.
 */
public class VerbalSTTAttrib extends LookAttrib {
	/**
	 * Defaults hold only until loading replaces them.
	 */
	private String	m_strLanguageCode	= "ko";
	private int		m_nInputMethod		= 0;
	private boolean	m_bRepeatRecognize	= false;
	private int		m_nOutputMethod		= 0;
	private String	m_strOutputValue	= "";
	private String	m_strOutputTrans	= "";
	private VoiceCommandTable m_objVoiceCommandTable = new VoiceCommandTable();

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);

		// Storing writes none of these fields.
		if (!ar.isStored()) {
			// The version tag must be read before the fields; its value is not used.
			ar.getVersion("__VerbalSTT");
			// The read order must match the archive; moving one read shifts every later field.
			m_strLanguageCode	= ar.toStringX();
			m_nInputMethod		= ar.toInt();
			m_bRepeatRecognize	= ar.toBoolean();
			m_nOutputMethod		= ar.toInt();
			m_strOutputValue	= ar.toStringX();
			m_strOutputTrans	= ar.toStringX();
			// The command table is read last. It clears itself before reading, so loading again
			// does not duplicate rows.
			m_objVoiceCommandTable.serialize(ar);
		}
	}

	public String getLanguageCode() { return m_strLanguageCode; }
	public int getInputMethod() { return m_nInputMethod; }
	public boolean isRepeatRecognize() { return m_bRepeatRecognize; }
	public int getOutputMethod() { return m_nOutputMethod; }
	public String getOutputValue() { return m_strOutputValue; }
	public String getOutputTrans() { return m_strOutputTrans; }
	public VoiceCommandTable getVoiceCommandTable() { return m_objVoiceCommandTable; }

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
