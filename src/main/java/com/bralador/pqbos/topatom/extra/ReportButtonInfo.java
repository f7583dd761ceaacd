/*
 * Holds report button settings: a file name and a preview flag, which default to an empty string
 * and true and are filled from an archive by serialize.
 */
package com.bralador.pqbos.topatom.extra;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class ReportButtonInfo 

{
	private String 	m_strFileName;
	private boolean m_IsPreView;
	
	public ReportButtonInfo()
	{
		m_strFileName = "";
		m_IsPreView = true;
	}
		
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		// Reads the file name, then the preview flag, in that order; the storing direction writes
		// nothing.
		if ( !ar.isStored() )
	    {
		    m_strFileName = ar.toStringX();
		    m_IsPreView = ar.toBoolean();		    
	    }
		
	}

	public String getFileName()
	{
		return m_strFileName;
	}

	public void setFileName(String mFileName)
	{
		this.m_strFileName = mFileName;
	}

	public boolean isPreView()
	{
		return m_IsPreView;
	}

	public void setPreView(boolean mIsPreView)
	{
		this.m_IsPreView = mIsPreView;
	}
}
