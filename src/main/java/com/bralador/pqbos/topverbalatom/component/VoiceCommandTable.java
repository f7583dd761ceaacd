/*
 * Reads the table from an archive on load: an int count, then that many VoiceCommand records one
 * after another. When storing, only the superclass part runs.
 */
package com.bralador.pqbos.topverbalatom.component;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

import java.util.ArrayList;

/**
 * The voice command table of the speech atom: a count followed by that many voice commands.
 */
public class VoiceCommandTable extends CObjectX {
	private ArrayList<VoiceCommand> m_lstVoiceCommand = new ArrayList<VoiceCommand>();

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		if (!ar.isStored()) {
			// The list is cleared first, so a second load replaces the commands instead of
			// appending to them.
			m_lstVoiceCommand.clear();
			int nCount = ar.toInt();
			for (int i = 0; i < nCount; i++) {
				VoiceCommand objCommand = new VoiceCommand();
				objCommand.serialize(ar);
				m_lstVoiceCommand.add(objCommand);
			}
		}
	}

	public ArrayList<VoiceCommand> getVoiceCommandList() {
		// Returns the live list, so changes made by callers alter the table.
		return m_lstVoiceCommand;
	}
}
