/*
 * Holds share button settings: title, message and image path, read from a CArchiveX together with
 * three more strings that have no accessors. All six start as empty strings.
 */
package com.bralador.pqbos.topatom.extra;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class ShareButtonInfo
{
	private String 				m_strTitle;
	private String 				m_strMessage;
	private String 				m_strImagePath;
	private String 				m_strDummy1;				
	private String 				m_strDummy2;				
	private String 				m_strDummy3;
	
	public ShareButtonInfo() 
	{
		m_strTitle = "";
		m_strMessage = "";
		m_strImagePath = "";
		m_strDummy1 = "";
		m_strDummy2 = "";
		m_strDummy3 = "";
	}
	
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		// The six strings are read in a fixed order, including the three m_strDummy values that
		// nothing exposes, which leaves the archive positioned past this record.
		if ( !ar.isStored() )
	    {
			m_strTitle = ar.toStringX();
			m_strMessage = ar.toStringX();
			m_strImagePath = ar.toStringX();
			m_strDummy1 = ar.toStringX();
			m_strDummy2 = ar.toStringX();
			m_strDummy3 = ar.toStringX();
	    }
	}

	public String getM_strTitle()
	{
		return m_strTitle;
	}

	public void setM_strTitle(String strTitle)
	{
		this.m_strTitle = strTitle;
	}

	public String getM_strMessage()
	{
		return m_strMessage;
	}

	public void setM_strMessage(String strMessage)
	{
		this.m_strMessage = strMessage;
	}

	public String getM_strImagePath()
	{
		return m_strImagePath;
	}

	public void setM_strImagePath(String strImgPath)
	{
		this.m_strImagePath = strImgPath;
	}
}
