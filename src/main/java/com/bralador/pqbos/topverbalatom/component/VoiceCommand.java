package com.bralador.pqbos.topverbalatom.component;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

/**
 * One row of the speech atom's voice command table: when recognized speech holds the verb, the
 * animation event named by the command is played (subject and target describe the row).
 */
public class VoiceCommand extends CObjectX {
	private String m_strSubjectText	= "";
	private String m_strVerbText	= "";
	private String m_strTargetText	= "";
	private String m_strCommandText	= "";

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		// Storing writes none of these fields.
		if (!ar.isStored()) {
			// Four strings in this fixed order; unlike the attributes, no version tag is read.
			m_strSubjectText	= ar.toStringX();
			m_strVerbText		= ar.toStringX();
			m_strTargetText		= ar.toStringX();
			m_strCommandText	= ar.toStringX();
		}
	}

	public String getSubjectText() { return m_strSubjectText; }
	public String getVerbText() { return m_strVerbText; }
	public String getTargetText() { return m_strTargetText; }
	public String getCommandText() { return m_strCommandText; }
}
