/*
 * Holds a range slider's settings: title, bar colour, min, max, start and end, which are all zero
 * or null after construction. Loading fills every field except the title from the archive, after
 * the base class has read its part.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class RangeSliderAttrib extends LandAttrib
{
	
    private String m_pstrTitle;
    private int    m_clrBarColor;
    private int    m_nMinValue;
    private int    m_nMaxValue;
    
    private int    m_nStartValue;
    private int    m_nEndValue;
	
	public RangeSliderAttrib()
	{
		m_pstrTitle = null;
		m_clrBarColor = 0;
		m_nMinValue = 0;
		m_nMaxValue = 0;
		m_nStartValue = 0;
		m_nEndValue = 0;
	}

	@Override
	public void serialize(CArchiveX pArchive) throws PQSerializeException 
	{
		super.serialize(pArchive);
		
		// Only loading reads anything. The five ints are read in a fixed order (colour, min, max,
		// start, end) that must match the archive, and storing writes nothing beyond the base
		// class.
		if (pArchive.isStored() == false)
		{
			m_clrBarColor = pArchive.toInt();
			m_nMinValue = pArchive.toInt();
			m_nMaxValue = pArchive.toInt();
			
			m_nStartValue = pArchive.toInt();
			m_nEndValue = pArchive.toInt();
		}
	}
	
    public String getTitle()
    {
	    return m_pstrTitle;
    }
    public void setTitle(String str)
    {
		m_pstrTitle = str;
    }
    public int getClrBarColor()
    {
        return m_clrBarColor;
    }
    public void setClrBarColor(int nColor)
    {
		m_clrBarColor = nColor;
    }
	public int getMinValue()
	{
		return m_nMinValue;
	}
	public void setMinValue(int nMinValue)
	{
		m_nMinValue = nMinValue;
	}
	public int getMaxValue()
	{
		return m_nMaxValue;
	}
	public void setMaxValue(int nMaxValue)
	{
		m_nMaxValue = nMaxValue;
	}
	public int getStartValue()
	{
		return m_nStartValue;
	}
	public void setStartValue(int nValue)
	{
		m_nStartValue = nValue;
	}
	public int getEndValue()
	{
		return m_nEndValue;
	}
	public void setEndValue(int nValue)
	{
		m_nEndValue = nValue;
	}
}
