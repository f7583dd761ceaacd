/*
 * Describes one attachment: its file name, path and size, document metadata, and optionally the
 * file's bytes as an InputStream. The three constructors set the same defaults and then fill
 * either list-style fields (name, size text, index, modify time, link) or a path, a size and a
 * stream. serialize writes and reads the fields in one fixed order through a CArchiveX, and hands
 * a SerializeConverter to a second overload that passes the stream itself and leaves out the file
 * index. In each overload the load order must match the store order.
 */
package com.bralador.pqcore.ntoa.atom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.ntoa.serialize.SerializeConverter;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

public class AttachData implements ISerializeX, Serializable {

	private static final long serialVersionUID = 1L;
	
	private String				m_strFullPath;
	private String				m_strFileName;
	private String				m_strFileSize;
	private String				m_strAttachAttrib;
	private int					m_nFileIndex;
	private boolean				m_bDocumentFile;
	private boolean				m_bVersionCheck;
	private boolean				m_bFTPSave;
	private int					m_nDocVersion;
	private int					m_nLastVersion;
	private long				m_lFileSize;
	private int					m_nAttachStatus;
	private boolean				m_bChanged;
	private boolean				m_bExchangeData;
	private boolean				m_bUpdateMode;
	private String				m_strDocTitle;
	private String				m_strDocKey;
	private String				m_strDocVer;
	private String				m_strDocPK;
	private int					m_nDBIndex;
	private int					m_nSpecial;
	private String				m_strDocType;
	private boolean				m_bFromDB;
	/**
	 * Holds the attachment bytes. A store through the CArchiveX path reads this stream to its end.
	 */
	private InputStream			m_objMemData;
	/**
	 * Last-modified text and link are set only by the five-argument constructor and stay null
	 * otherwise.
	 */
	private String				m_strLastModify;
	private String				m_strLink;
	

	
	public AttachData() {
		super();
		m_strFullPath = "";
		m_strFileName = "" ;
		m_strFileSize = "";
		m_strAttachAttrib = "";
		m_nFileIndex = -1;
		m_bDocumentFile = false;
		m_bVersionCheck = false;
		m_bFTPSave = false;
		m_nDocVersion = 0;
		m_nLastVersion = 0;
		m_lFileSize = 0;
		m_nAttachStatus = 0;
		m_bChanged = false;
		m_bExchangeData = false;
		m_bUpdateMode = false;
		m_strDocTitle = "";
		m_strDocKey = "";
		m_strDocVer = "";
		m_strDocPK = "";
		m_nDBIndex = 1;
		m_nSpecial = 0;
		m_strDocType = "";
		m_bFromDB = false;
		m_objMemData = null;
	}
	
	/**
	 * m_nFileIndex is first reset to -1 and then replaced by nFileIndex. The numeric size is
	 * parsed from strFileSize by TypeX.toLong.
	 */
	public AttachData(String strFileName, String strFileSize,
			int nFileIndex, String strLastModify, String strLink) {
		super();
		m_strFullPath = "";
		m_strAttachAttrib = "";
		m_nFileIndex = -1;
		m_bDocumentFile = false;
		m_bVersionCheck = false;
		m_bFTPSave = false;
		m_nDocVersion = 0;
		m_nLastVersion = 0;
		m_lFileSize = 0;
		m_nAttachStatus = 0;
		m_bChanged = false;
		m_bExchangeData = false;
		m_bUpdateMode = false;
		m_strDocTitle = "";
		m_strDocKey = "";
		m_strDocVer = "";
		m_strDocPK = "";
		m_nDBIndex = 1;
		m_nSpecial = 0;
		m_strDocType = "";
		m_bFromDB = false;
		m_objMemData = null;
		
		
		m_strFileName = strFileName;
		m_strFileSize = strFileSize;
		m_lFileSize = TypeX.toLong(strFileSize);
		m_nFileIndex = nFileIndex;
		m_strLastModify = strLastModify;
		m_strLink = strLink;
	}
	
	/**
	 * The file name is the text after the last backslash, so "C:\docs\a.txt" gives "a.txt" and a
	 * path with no backslash is used whole. When StringLib.isEmpty reports the path empty, the
	 * name stays empty.
	 */
	public AttachData(String strFullPath, long lFileSize, InputStream objMemData) {
		super();
		m_strFullPath = "";
		m_strFileName = "";
		m_strFileSize = "";
		m_strAttachAttrib = "";
		m_nFileIndex = -1;
		m_bDocumentFile = false;
		m_bVersionCheck = false;
		m_bFTPSave = false;
		m_nDocVersion = 0;
		m_nLastVersion = 0;
		m_lFileSize = 0;
		m_nAttachStatus = 0;
		m_bChanged = false;
		m_bExchangeData = false;
		m_bUpdateMode = false;
		m_strDocTitle = "";
		m_strDocKey = "";
		m_strDocVer = "";
		m_strDocPK = "";
		m_nDBIndex = 1;
		m_nSpecial = 0;
		m_strDocType = "";
		m_bFromDB = false;
		m_objMemData = null;
		
		
		m_strFullPath = strFullPath;
		if(false == StringLib.isEmpty(strFullPath))
			m_strFileName = strFullPath.substring(strFullPath.lastIndexOf("\\") + 1);
		m_lFileSize = lFileSize;
		m_strFileSize = TypeX.toString(lFileSize);
		m_objMemData = objMemData;
	}
	
	
	
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		
		// A SerializeConverter archive is routed to the overload below, and nothing else is
		// written here.
		if(TypeX.isKindOf(ar, SerializeConverter.class))
		{
			serialize((SerializeConverter)ar);
			return;
		}
		
		if(ar.isStored())
		{
			ar.addValue(m_nAttachStatus);
			ar.addValue(m_nDBIndex);
			ar.addValue(m_strDocKey);
			ar.addValue(m_strDocPK);
			ar.addValue(m_strDocTitle);
			ar.addValue(m_strDocType);
			ar.addValue(m_bDocumentFile);
			ar.addValue(m_strDocVer);
			ar.addValue(m_nDocVersion);
			ar.addValue(m_bExchangeData);
			ar.addValue(m_strFileName);

			// The stream is copied into memory in 2048-byte chunks, and then its length and bytes
			// are written. With no stream, a single 0 is written in their place.
			if(m_objMemData != null)
			{
				try {
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					int byteSize = 2048;
					byte[] b = new byte[byteSize];

					for (int x = m_objMemData.read(b, 0, byteSize); x != -1; x = m_objMemData.read(b, 0, byteSize)) {
				        bos.write(b, 0, x);
				    }
					byte[] memData = bos.toByteArray();

					ar.addValue(memData.length);
					ar.addValue(memData);
				} catch (IOException e) {
					// Read failures are wrapped in a PQSerializeException built from the
					// IOException.
					throw PQSerializeException.create(this, "", e);
				}
			}
			else
			{
				ar.addValue(0);
			}
			
			ar.addValue(m_strFullPath);
			ar.addValue(m_lFileSize);
			ar.addValue(m_nSpecial);
			ar.addValue(m_strFileSize);
			ar.addValue(m_nFileIndex);
		}
		else
		{
			m_nAttachStatus = ar.toInt();
			m_nDBIndex = ar.toInt();
			m_strDocKey = ar.toStringX();
			m_strDocPK = ar.toStringX();
			m_strDocTitle = ar.toStringX();
			m_strDocType = ar.toStringX();
			m_bDocumentFile = ar.toBoolean();
			m_strDocVer = ar.toStringX();
			m_nDocVersion = ar.toInt();
			m_bExchangeData = ar.toBoolean(); 
			m_strFileName = ar.toStringX();
			byte[] memData = ar.toByteArray();
			// The loaded bytes are wrapped in a new ByteArrayInputStream, so the attachment data
			// can be read from its start after loading.
			m_objMemData = new ByteArrayInputStream(memData);
			m_strFullPath = ar.toStringX();
			m_lFileSize = ar.toInt64();
			m_nSpecial = ar.toInt();
			m_strFileSize = ar.toStringX();
			m_nFileIndex = ar.toInt();
		}
		
	}

	/**
	 * Uses the same field order as the CArchiveX path, but the stream object goes to the converter
	 * as it is. m_nFileIndex is neither written nor read, so a load through a converter leaves it
	 * at its constructed value.
	 */
	public void serialize(SerializeConverter ar) throws PQSerializeException {
		if(ar.isStored())
		{
			ar.addValue(m_nAttachStatus);
			ar.addValue(m_nDBIndex);
			ar.addValue(m_strDocKey);
			ar.addValue(m_strDocPK);
			ar.addValue(m_strDocTitle);
			ar.addValue(m_strDocType);
			ar.addValue(m_bDocumentFile);
			ar.addValue(m_strDocVer);
			ar.addValue(m_nDocVersion);
			ar.addValue(m_bExchangeData);
			ar.addValue(m_strFileName);
			ar.addValue(m_objMemData);
			ar.addValue(m_strFullPath);
			ar.addValue(m_lFileSize);
			ar.addValue(m_nSpecial);
			ar.addValue(m_strFileSize);
		}
		else
		{
			m_nAttachStatus = ar.toInt();
			m_nDBIndex = ar.toInt();
			m_strDocKey = ar.toStringX();
			m_strDocPK = ar.toStringX();
			m_strDocTitle = ar.toStringX();
			m_strDocType = ar.toStringX();
			m_bDocumentFile = ar.toBoolean();
			m_strDocVer = ar.toStringX();
			m_nDocVersion = ar.toInt();
			m_bExchangeData = ar.toBoolean(); 
			m_strFileName = ar.toStringX();
			m_objMemData = ar.toStream();
			m_strFullPath = ar.toStringX();
			m_lFileSize = ar.toInt64();
			m_nSpecial = ar.toInt();
			m_strFileSize = ar.toStringX();
		}
	}
	
	public int getFileIndex() {
		return m_nFileIndex;
	}
	
	public String getFileName() {
		return m_strFileName;
	}
	public String getFileFullPath() {
		return m_strFullPath;
	}
	public void setFullPath(String path){
		m_strFullPath = path;
	}
	
	public String getFileSize() {
		return m_strFileSize;
	}
	
	public String getLink() {
		return m_strLink;
	}
	
	public String getLastModify() {
		return m_strLastModify;
	}
	
	/**
	 * Returns the stream itself, so reading from it moves the position that a later store starts
	 * from.
	 */
	public InputStream getMemData() {
		return m_objMemData;
	}

	public void setMemData(InputStream objMemData) {
		m_objMemData = objMemData;
	}

	public boolean isKindOf(Class<?> cls) {
		return false;
	}



	
}
