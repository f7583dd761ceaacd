package com.bralador.pqbos.topebookatom.components;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * A link of one image of an image atom: its type (0 none, 1 page, 2 url) and target.
 */
public class EBookImageHyperLinkInfo
{
	private int m_nLinkType = 0;
	private String m_strLinkTarget = "";

	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		if (!ar.isStored())
		{
			m_nLinkType = ar.toInt();
			m_strLinkTarget = ar.toStringX();
		}
	}

	public int getLinkType() { return m_nLinkType; }

	public String getLinkTarget() { return m_strLinkTarget; }
}
