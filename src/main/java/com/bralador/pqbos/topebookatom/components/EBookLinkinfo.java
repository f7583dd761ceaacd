package com.bralador.pqbos.topebookatom.components;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Where an e-book atom links to: a link type (0 none, 1 page, 2 url) and its target.
 */
public class EBookLinkinfo
{
	private int m_nLinkType = 0;
	private String m_strLinkTarget = "";

	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		// Only loading reads anything. The link type comes before the target in the archive, so
		// they must be read in this order.
		if (!ar.isStored())
		{
			m_nLinkType = ar.toInt();
			m_strLinkTarget = ar.toStringX();
		}
	}
}
