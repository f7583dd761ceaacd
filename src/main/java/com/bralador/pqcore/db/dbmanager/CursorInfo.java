/*
 * Serializable set of paging settings carried along with a query: the module, data source and
 * database kind it belongs to, the query text, the page size, the cursor position and whether rows
 * remain. String fields default to empty and numbers to zero, so an instance from the no-argument
 * constructor can be read without null checks on those fields.
 */
package com.bralador.pqcore.db.dbmanager;

import java.io.Serializable;

public class CursorInfo implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	private String m_strModuleKey = "";
	private int m_nDBKind = 0;
	private String m_strQuery = "";
	private int m_nPageSize = 0;
	private int m_nCursorPosition = 0;
	private boolean m_bCursorRemain = false;
	/**
	 * Spelled m_nCusorAction but exposed through getCursorAction and setCursorAction.
	 */
	private int m_nCusorAction = 0;
	private int m_nDbIndex = 0;
	private String m_strModelUID = "";

	public CursorInfo()
	{
	}
	
	/**
	 * Sets only the action, page size and data source index; the query, module key, DB kind,
	 * position and model UID keep their defaults until set.
	 */
	public CursorInfo(int nCusorAction, int nPageSize, int nDbIndex)
	{
		m_nCusorAction = nCusorAction;
		m_nPageSize = nPageSize;
		m_nDbIndex = nDbIndex;
	}

	public String getModuleKey()
	{
		return m_strModuleKey;
	}

	public void setModuleKey(String strModuleKey)
	{
		m_strModuleKey = strModuleKey;
	}

	public int getDBKind()
	{
		return m_nDBKind;
	}

	public void setDBKind(int nDBKind)
	{
		m_nDBKind = nDBKind;
	}

	public String getQuery()
	{
		return m_strQuery;
	}

	public void setQuery(String strQuery)
	{
		m_strQuery = strQuery;
	}

	public int getPageSize()
	{
		return m_nPageSize;
	}

	public void setPageSize(int nPageSize)
	{
		m_nPageSize = nPageSize;
	}

	public int getCursorPosition()
	{
		return m_nCursorPosition;
	}

	public void setCursorPosition(int nCursorPosition)
	{
		m_nCursorPosition = nCursorPosition;
	}

	public boolean getCursorRemain()
	{
		return m_bCursorRemain;
	}

	public void setCursorRemain(boolean bCursorRemain)
	{
		m_bCursorRemain = bCursorRemain;
	}

	public int getCursorAction()
	{
		return m_nCusorAction;
	}

	public void setCursorAction(int nCusorAction)
	{
		m_nCusorAction = nCusorAction;
	}

	public int getDBIndex()
	{
		return m_nDbIndex;
	}

	public void setDBIndex(int nDbIndex)
	{
		m_nDbIndex = nDbIndex;
	}

	public String getModelUID()
	{
		return m_strModelUID;
	}

	public void setModelUID(String strModelUID)
	{
		m_strModelUID = strModelUID;
	}
}
