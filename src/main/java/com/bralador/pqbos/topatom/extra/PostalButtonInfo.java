/*
 * Holds the postal code, address and extra address of a postal button, loaded from a CArchiveX
 * stream. All three start as empty strings, so the getters return empty text until serialize or a
 * setter fills them.
 */
package com.bralador.pqbos.topatom.extra;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

public class PostalButtonInfo extends CObjectX 
{
	protected String 				m_strPostalCode;
	protected String 				m_strAddress;
	protected String 				m_strExtraAddress;
	
	public PostalButtonInfo() 
	{
		m_strPostalCode = "";
		m_strAddress = "";
		m_strExtraAddress = "";
	}
	
	@Override
	public void serialize(CArchiveX archive) throws PQSerializeException 
	{
		// Reads postal code, address and extra address in that fixed order, which must match the
		// archive layout; the storing direction writes nothing.
		if ( !archive.isStored() )
	    {
			m_strPostalCode = archive.toStringX();
			m_strAddress = archive.toStringX();
			m_strExtraAddress = archive.toStringX();			
	    }
	}

	public String getPostalCode() 
	{
		return m_strPostalCode;
	}

	public void setPostalCode(String mPostalCode) 
	{
		this.m_strPostalCode = mPostalCode;
	}

	public String getAddress() 
	{
		return m_strAddress;
	}

	public void setAddress(String strAddress) 
	{
		this.m_strAddress = strAddress;
	}

	public String getExtraAddress() 
	{
		return m_strExtraAddress;
	}

	public void setExtraAddress(String mExtraAddress) 
	{
		this.m_strExtraAddress = mExtraAddress;
	}
}
