package com.bralador.pqbos.topatom.extra;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * The link of a URL-link button (action type 40): the address and its title.
 */
public class URLLinkInfo
{
	private String m_strURL = "";
	private String m_strTitle = "";

	/**
	 * Loading only: the address is read before the title, and storing writes nothing.
	 */
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		if ( !ar.isStored() )
		{
			m_strURL = ar.toStringX();
			m_strTitle = ar.toStringX();
		}
	}
}
