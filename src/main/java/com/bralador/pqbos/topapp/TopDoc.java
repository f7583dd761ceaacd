/*
 * Holds document-level metadata (path, extension, version, registration number, index-to-key list
 * and serial number) and reads part of it from a CArchiveX. setFilePath also updates the shared
 * static EbookInfo.s_nDrawingPage when the file name encodes a page number. serialize acts only
 * when loading and reads fields gated on the "__TDoc" schema number.
 */
package com.bralador.pqbos.topapp;

import com.bralador.pqandroid.EBook.EbookInfo;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

public class TopDoc implements ISerializeX
{
	private String m_strFilePath;
	public String getFilePath()
	{
		return	m_strFilePath; 
	}
	/**
	 * For a name ending in QEBP, takes the part before the first dot, drops its first four
	 * characters and parses the rest as the page: "/x/page12.QEBP" gives "page12" and then 12. A
	 * non-numeric remainder throws NumberFormatException, and a stem of four or fewer characters
	 * leaves the page unchanged.
	 */
	public void setFilePath(String strFilePath) {
		m_strFilePath = strFilePath;
		String[] t = m_strFilePath.split("/");
		if (t.length > 0) {
			String fileName = t[t.length -1];
			if (fileName.endsWith("QEBP")) {
				if (fileName.split("\\.").length > 0) {
					fileName = fileName.split("\\.")[0];
					if (fileName.length() > 4) {
						String pageNo = fileName.substring(4);
						EbookInfo.s_nDrawingPage = Integer.parseInt(pageNo);
					}

				}
			}
		}
	}

	private String m_strFileExtension;
	public String getFileExtension()
	{
		return m_strFileExtension;
	}
	public void	setFileExtension(String strFileExtension)
	{
		m_strFileExtension = strFileExtension;
	}
	
	protected int	m_dwVersion;
	public int getDwVersion()
	{
		return m_dwVersion;
	}
	public void	setDwVersion(int dwVersion)
	{
		m_dwVersion = dwVersion;
	}
	
	private String m_strDBRegNumber;
	public String getDBRegNumber()
	{
		return m_strDBRegNumber;
	}
	public void setDBRegNumber(String strDBRegNumber)
	{
		m_strDBRegNumber = strDBRegNumber;
	}

	protected CStringArray m_saDBIndexToKey;
	public CStringArray getDBIndexToKey()
	{
		return m_saDBIndexToKey;
	}
	public void setDBIndex(CStringArray saDBIndexToKey)
	{
		this.m_saDBIndexToKey = saDBIndexToKey;
	}
	
	protected String m_strOriginalDocumentSerialNumber;
	public String getSerialNumber()
	{
		return m_strOriginalDocumentSerialNumber;
	}
	public void setSerialNumber(String strSerialNumber)
	{
		m_strOriginalDocumentSerialNumber = strSerialNumber;
	}
	
	public TopDoc()
	{
		// Starts with an empty serial number and list so the getters return non-null values before
		// any load.
		m_strOriginalDocumentSerialNumber = "";
		m_saDBIndexToKey		= new CStringArray();
	}
    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException
    {
		// Nothing is written when storing; the read order (an int skipped from schema 100, the
		// serial number from 101) must match the archive.
		if (true != ar.isStored())
		{
			int t_nSchemaNumber;
			t_nSchemaNumber = ar.getVersion("__TDoc");
			if (100 <= t_nSchemaNumber)
			{
				// enterprise id, read and skipped
				ar.toInt();
			}
			if (101 <= t_nSchemaNumber)
			{
				m_strOriginalDocumentSerialNumber = ar.toStringX();
			}
		}
	}
	
	public Object GetEnterpriseService()
	{
		return null;
	}
	
	public Object MakeServiceParameter()
	{
		return null;
	}
}
