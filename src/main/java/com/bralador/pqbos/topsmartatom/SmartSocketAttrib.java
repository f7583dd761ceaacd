/*
 * Socket settings read from the archive after the base look attributes: an int type, then address,
 * port, input value and output value strings. Read-only getters expose them. SmartSocketAtom uses
 * the input value as the variable name of the atom whose value it sends.
 */
package com.bralador.pqbos.topsmartatom;

import com.bralador.pqbos.topatom.LookAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class SmartSocketAttrib extends LookAttrib {

	/**
	 * There is no constructor, so these stay 0 and null until serialize loads them.
	 */
	protected int m_nSocketType;

	protected String m_strIPAddress;
	protected String m_strPortNumber;
	protected String m_strInputValue;
	protected String m_strOutputValue;

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);

		// Reads happen only on load, in the fixed order the archive was written.
		if (!ar.isStored())
		{
			m_nSocketType = ar.toInt();
			m_strIPAddress = ar.toStringX();
			m_strPortNumber = ar.toStringX();
			m_strInputValue = ar.toStringX();
			m_strOutputValue = ar.toStringX();
		}
	}

	public int getSocketType() {return m_nSocketType;}
	public String getIPAddress() {return m_strIPAddress;}
	public String getPortNumber() {return m_strPortNumber;}
	public String getInputValue() {return m_strInputValue;}
	public String getOutputValue() {return m_strOutputValue;}

	/**
	 * These look overrides report no title and zero for alignment and font.
	 */
	@Override public String getTitle() {
		return null;
	}

	@Override public int getLineAlign() {
		return 0;
	}

	@Override public int getFontKey() {
		return 0;
	}

	@Override public int getAlign() {
		return 0;
	}

}
