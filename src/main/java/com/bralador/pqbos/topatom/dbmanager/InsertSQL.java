/*
 * Holds five SQL text pieces read from an archive: the field, value, modify-field, modify-value
 * and select strings. The getters turn null into "", except getSelect, which stays null unless it
 * was loaded.
 */
package com.bralador.pqbos.topatom.dbmanager;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class InsertSQL extends SQLMaster
{
    private String m_strField = "" ;
    private String m_strSelect;
    private String m_strValue = "";
    private String m_strModifyField = "";
    private String m_strModifyValue = "";
            
    public String getField()
    {
    	if(m_strField == null) return "";
    	return m_strField;
    }
    
    public String getValue()
    {
    	if(m_strValue == null) return "";
    	return m_strValue;
    }
    
    public String getSelect()
    {
    	return m_strSelect;
    }
    
    public String getModifyField()
    {
    	if(m_strModifyField == null) 
    		return "";
    	return m_strModifyField;
    }
    
    public void setModifyField(String str)
    {
    	m_strModifyField = str;
    }
    
    public String getModifyValue()
    {
    	if(m_strModifyValue == null) 
    		return "";
    	return m_strModifyValue;
    }
    
    public void setModifyValue(String str)
    {
    	m_strModifyValue = str;
    }
    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException
    {
    	super.serialize(ar);
        if (!ar.isStored())
        {
        	int ver = ar.getVersion("__DM");
        	m_strField = ar.toStringX(); 
        	m_strValue = ar.toStringX(); 		
        	m_strModifyField = ar.toStringX(); 
        	m_strModifyValue = ar.toStringX();   
        	
        	// The four strings must be read in this order after the parent's data; the select text
        	// exists only in "__DM" versions above 103.
        	if (103 < ver)
        	{
        		m_strSelect = ar.toStringX();
        	}
        }  
    }
}
