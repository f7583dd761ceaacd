/*
 * Holds a document's descriptive record (a type, URL, number, table and field strings, database
 * and kind integers, module and form names, a subject and a file extension) and reads or writes it
 * through a CArchiveX. Setters fill the fields, either in two groups or one by one.
 * calculateReadSize totals their encoded size. serialize stores that size first, then a version
 * map, then the fields in a fixed order that loading reads back in the same order.
 */
package com.bralador.pqcore.ntoa.atom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

public class DocInfo implements ISerializeX
{
	/**
	 * Key under which serialize records version 100; loading looks it up to decide whether the
	 * file-format string is present in the stream.
	 */
	protected String        __VersionKey = new String("__DocInfo2");
	static final private long serialVersionUID = 1L;

   	/**
   	 * Stays -1 until calculateReadSize runs or a load reads it. Storing writes whatever it holds,
   	 * so compute it after the last setter and before storing.
   	 */
   	protected int 	m_nReadSize			= -1;
   	protected int	m_nDocInfoType		= -1;
    
    protected int 	m_nDBIndex			= -1;
    protected int 	m_nSeri				= -1;
    protected int 	m_nDataKind			= -1;
    protected int   m_nDocKind			= -1;
    protected String	m_strMainDLL 		= new String("");
    protected String	m_strFrmName		= new String("");
    protected String	m_strDLL 			= new String("");
    protected String	m_strSubject 		= new String("");
    protected String    m_strFileFormat     = new String("");    

	protected byte[]			m_arByteData	    = null;
	
    protected String		m_strURL 			= new String("");
    protected String		m_strDocNum 		= new String("");
    protected String		m_strTable 			= new String("");
    protected String		m_strField 			= new String("");
    protected String		m_strDocInfoField 	= new String("");
	
	public void setDocNum(String szDocNum)				{ m_strDocNum = szDocNum; }
	
	public void setDocInfoField(String szDocInfoField)	{ m_strDocInfoField = szDocInfoField; }
	public String getDocInfoField()						{ return m_strDocInfoField; }
    

	public void setDocInfo1Value(int nDocInfoType, String szURL, String szDocNum, String szTable, String szField, String szDocInfoField)
	{
		m_nDocInfoType		= nDocInfoType;
		m_strURL			= szURL;
		m_strDocNum			= szDocNum;
		m_strTable			= szTable;
		m_strField			= szField;
		m_strDocInfoField	= szDocInfoField;		
	}	
	

	public void setDocInfo2Value(int nDBIndex, int nSeri, int nDataKind, int nDocKind, String szMainDLL, String szFrmName, String szDLL, String szSubject)		
	{
		m_nDBIndex		= nDBIndex;
		m_nSeri			= nSeri;
	    m_nDataKind		= nDataKind;	    
	    m_nDocKind		= nDocKind;
	    
	    m_strMainDLL	= szMainDLL;
	    m_strFrmName	= szFrmName;
	    m_strDLL		= szDLL;
	    m_strSubject	= szSubject;		
	}
	
	public void setBinaryData(byte[] a_arByteData)		{ m_arByteData = a_arByteData; }
	/**
	 * Keeps the text after the last dot: "report.pdf" gives "pdf". A name with no dot gives
	 * lastIndexOf -1, so substring(0) keeps the whole name, and a null name throws.
	 */
	public void setFileName(String a_strFileName)		{ m_strFileFormat = a_strFileName.substring(a_strFileName.lastIndexOf(".")+1);}
	/**
	 * Counts each int as four bytes, the leading two-byte term as two, and each string as two
	 * bytes plus its length in the platform default charset. With every string empty the total is
	 * 26 + 10 + 16 + 10 = 62. m_arByteData is not part of the sum.
	 */
	public void calculateReadSize() 
	{
		m_nReadSize = 4+2+4+4+4+4 + 4
				   			+ 2 + m_strURL.getBytes().length 
				   			+ 2 + m_strDocNum.getBytes().length 
				   			+ 2 + m_strTable.getBytes().length 
				   			+ 2 + m_strField.getBytes().length 
				   			+ 2 + m_strDocInfoField.getBytes().length
				   			
				   	+ 4 + 4 + 4 + 4
				   	+ 2 + m_strMainDLL.getBytes().length
				   	+ 2 + m_strFrmName.getBytes().length
				   	+ 2 + m_strDLL.getBytes().length
				   	+ 2 + m_strSubject.getBytes().length
				   	+ 2 + m_strFileFormat.getBytes().length;
	}
    public String getSubject(){ return m_strSubject;}

    public String getFileFormat(){ return m_strFileFormat;}
    
    public int getDataKind(){ return m_nDataKind;}
    
    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException 
    {
    	int nVersion;
		if (ar.isStored()) 
		{
			// Written ahead of the version map, matching the load branch, which reads the size
			// first.
			ar.addValue(m_nReadSize);
			
			{
				// Version 100 has to be set before the map is written so that the map carries it
				// and a reader then reads the file-format string.
				ar.setVersion(__VersionKey, 100);
				ar.serializeVersionMapPlain();
		
				ar.addValue(m_nDocInfoType);
			
				ar.addValue(m_strURL);
				ar.addValue(m_strDocNum);
				ar.addValue(m_strTable);
				ar.addValue(m_strField);
				ar.addValue(m_strDocInfoField);
				
				ar.addValue(m_nDBIndex);
				ar.addValue(m_nSeri);
				ar.addValue(m_nDataKind);
				ar.addValue(m_nDocKind);
				
				ar.addValue(m_strMainDLL);
				ar.addValue(m_strFrmName);
				ar.addValue(m_strDLL);
				ar.addValue(m_strSubject);
				ar.addValue(m_strFileFormat);
				// The file's bytes, when there are any, follow the record; load leaves them to the caller.
				if (m_arByteData != null)
					ar.addValue(m_arByteData);
			}
		} 
		else 
		{
			m_nReadSize = ar.toInt();
			
			ar.serializeVersionMapPlain();
			
			m_nDocInfoType = ar.toInt();
			
			// For a version below 100 the file-format string is not read, and m_strFileFormat
			// keeps its current value.
			nVersion = ar.getVersion(__VersionKey);

			{				
				m_strURL = ar.toStringX();
				m_strDocNum = ar.toStringX();
				m_strTable = ar.toStringX();
				m_strField = ar.toStringX();
				m_strDocInfoField = ar.toStringX();
				
				m_nDBIndex = ar.toInt();
			    m_nSeri = ar.toInt();
			    m_nDataKind = ar.toInt();
			    m_nDocKind = ar.toInt();
			    		    
		    	m_strMainDLL = ar.toStringX();
		    	m_strFrmName = ar.toStringX();		    	
		    	m_strDLL = ar.toStringX();
		    	m_strSubject = ar.toStringX();	
			    if (100 <= nVersion)	    
			    	m_strFileFormat     = ar.toStringX();
			}
		}    
    }
}
