package com.bralador.pqbos.topatom.extra;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * The contact of a contact button (action type 46): name, phone number and mail address.
 */
public class ContactButtonInfo
{
	private String m_strName = "";
	private String m_strPhone = "";
	private String m_strMail = "";

	/**
	 * Loading only: name, phone and mail are read in that order, and storing writes nothing.
	 */
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		if ( !ar.isStored() )
		{
			m_strName = ar.toStringX();
			m_strPhone = ar.toStringX();
			m_strMail = ar.toStringX();
		}
	}
}
