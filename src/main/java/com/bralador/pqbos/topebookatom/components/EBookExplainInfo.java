package com.bralador.pqbos.topebookatom.components;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * The explanation shown for an e-book media atom: whether it shows and its text.
 */
public class EBookExplainInfo
{
	private boolean m_bShowExplain = false;
	private String m_strExplain = "";

	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		if (!ar.isStored())
		{
			// The flag comes before the text; this order is the stream format.
			m_bShowExplain = ar.toBoolean();
			m_strExplain = ar.toStringX();
		}
	}
}
