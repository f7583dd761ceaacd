/*
 * Records a type name, a variable name and a left/top/width/height box, and stores or loads them
 * through the CArchiveX archive used by CObjectX.
 */
package com.bralador.pqcore.ntoa.atom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

public class AddedAtom extends CObjectX{

	private String		m_strType;
	private String		m_strVarName;
	private int			m_nLeft;
	private int			m_nTop;
	private int			m_nWidth;
	private int			m_nHeight;
	
	public AddedAtom()
	{
		m_strType = "";
		m_strVarName = "";
		m_nLeft = 0;
		m_nTop = 0;
		m_nWidth = 0;
		m_nHeight = 0;
	}
	
	public AddedAtom(String strType, String strVarName, int nLeft, int nTop, int nWidth, int nHeight)
	{
		m_strType = strType;
		m_strVarName = strVarName;
		m_nLeft = nLeft;
		m_nTop = nTop;
		m_nWidth = nWidth;
		m_nHeight = nHeight;
	}
	
	/**
	 * Writes the base-class fields first and then this class's fields in one fixed order, and
	 * loading reads them back in that same order. A new field must therefore go at the same
	 * position on both sides. The version tag is written only when storing.
	 */
	@Override
	public void serialize(CArchiveX archive) throws PQSerializeException 
	{
		super.serialize(archive);

		if(archive.isStored())
		{
			archive.setVersion("__AddedAtom", 100);

			archive.addValue(m_strType);
			archive.addValue(m_strVarName);
			archive.addValue(m_nLeft);
			archive.addValue(m_nTop);
			archive.addValue(m_nWidth);
			archive.addValue(m_nHeight);
		}
		else
		{
			m_strType = archive.toStringX();
			m_strVarName = archive.toStringX();
			m_nLeft = archive.toInt();
			m_nTop = archive.toInt();
			m_nWidth = archive.toInt();
			m_nHeight = archive.toInt();
		}
	}

	public String getType() 
	{
		return m_strType;
	}
	
	public String getVarName() 
	{
		return m_strVarName;
	}
	
	/**
	 * Returns a new array {left, top, width, height} on each call, so changing it does not change
	 * this object.
	 */
	public int[] getRect() 
	{
		return new int[] {m_nLeft, m_nTop, m_nWidth, m_nHeight};
	}
	
	/**
	 * Ignores null or any array whose length is not 4, leaving the box unchanged.
	 */
	public void setRect(int[] arrayRect) 
	{
		if(null == arrayRect) return;
		if(4 != arrayRect.length) return;
		
		m_nLeft = arrayRect[0];
		m_nTop = arrayRect[1];
		m_nWidth = arrayRect[2];
		m_nHeight = arrayRect[3];
	}
	
	public void setVarName(String strVarName) {
		m_strVarName = strVarName;
	}
}
