/*
 * Adds the value text of an UPDATE statement and a modified copy of it to what SQLMaster holds.
 * When loading, serialize reads both after the base fields, in that order, and the getters return
 * an empty string for null.
 */
package com.bralador.pqbos.topatom.dbmanager;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class UpdateSQL extends SQLMaster
{
	private String m_strValue;
	private String m_strModifyValue;

	public UpdateSQL()
	{
		m_strValue = "";
	}

	public String getValue() 
	{ 
		return m_strValue == null ? "" : m_strValue; 
	}
	
	public String getModifyValue() 
	{ 
		return m_strModifyValue == null ? "" : m_strModifyValue; 
	}
	
	public void setModifyValue(String strModifyValue)
	{
		m_strModifyValue = strModifyValue; 
	}

	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (ar.isStored())
		{
		}
		else
		{
			m_strValue = ar.toStringX();
			m_strModifyValue = ar.toStringX();
		}
	}
}
