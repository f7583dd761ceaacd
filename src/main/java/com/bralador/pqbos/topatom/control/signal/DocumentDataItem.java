package com.bralador.pqbos.topatom.control.signal;

/**
 * One document of a signal (approval) atom: the record key it belongs to (code), its serial, its
 * data kind, the document slot it is in, its subject, and the file or web address it comes from.
 * The operation type tells what saving must do: 0 loaded, 1 added, 2 changed, 3 deleted.
 */
public class DocumentDataItem {

	/**
	 * Code, serial and both types are fixed at construction. Only subject, paths and operation
	 * type change.
	 */
	private final String m_strCode;
	private final int    m_nSerial;
	private final int    m_nDataType;
	private final int    m_nDocType;
	private String m_strSubject;
	private String m_strFilePath = "";
	private String m_strWebUrl = "";
	private int    m_nOperationType;

	public DocumentDataItem(String strCode, int nSerial, int nDataType, int nDocType, String strSubject, int nOperationType) {
		m_strCode = strCode;
		m_nSerial = nSerial;
		m_nDataType = nDataType;
		m_nDocType = nDocType;
		// Subject, file path and web address are never null; "" stands for none.
		m_strSubject = strSubject == null ? "" : strSubject;
		m_nOperationType = nOperationType;
	}

	public String getCode() { return m_strCode; }

	public int getSerial() { return m_nSerial; }

	public int getDataType() { return m_nDataType; }

	public int getDocType() { return m_nDocType; }

	public String getSubject() { return m_strSubject; }

	public void setSubject(String strSubject) { m_strSubject = strSubject == null ? "" : strSubject; }

	public String getFilePath() { return m_strFilePath; }

	public void setFilePath(String strPath) { m_strFilePath = strPath == null ? "" : strPath; }

	public String getWebUrl() { return m_strWebUrl; }

	public void setWebUrl(String strUrl) { m_strWebUrl = strUrl == null ? "" : strUrl; }

	public int getOperationType() { return m_nOperationType; }

	/**
	 * Any int is accepted; nothing checks it against 0..3.
	 */
	public void setOperationType(int nType) { m_nOperationType = nType; }
}
