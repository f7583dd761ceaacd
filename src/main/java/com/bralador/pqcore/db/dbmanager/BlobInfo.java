/*
 * Serializable carrier for a binary value together with the table, column and WHERE text that
 * locate the row it belongs to.
 */
package com.bralador.pqcore.db.dbmanager;

import java.io.Serializable;

public class BlobInfo implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	private byte[] m_arBlobData;
	private String m_strField;
	private String m_strTable;
	private String m_strWhere;
	
	/**
	 * All fields start null. The other constructor and the setters store the given array by
	 * reference without copying, so later changes to the caller's array show here.
	 */
	public BlobInfo()
	{
		m_arBlobData = null;
		m_strField = null;
		m_strTable = null;
		m_strWhere = null;
	}

	public BlobInfo(byte[] arrBlobData, String strTable, String strField, String strWhere)
	{
		m_arBlobData = arrBlobData;
		m_strTable = strTable;
		m_strField = strField;
		m_strWhere = strWhere;
	}

	public byte[] getBlobData()
	{
		return m_arBlobData;
	}

	public void setBlobData(byte[] arrBlobData)
	{
		m_arBlobData = arrBlobData;
	}

	public String getField()
	{
		return m_strField;
	}

	public void setField(String strField)
	{
		m_strField = strField;
	}

	public String getTable()
	{
		return m_strTable;
	}

	public void setTable(String strTable)
	{
		m_strTable = strTable;
	}

	public String getWhere()
	{
		return m_strWhere;
	}

	public void setWhere(String strWhere)
	{
		m_strWhere = strWhere;
	}
}
