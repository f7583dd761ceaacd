package com.bralador.pqbos.toplight.StructDataMgr.structdata;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

import java.util.ArrayList;

/**
 * How a feed is reached: request type (0 POST, 1 GET; negative = direct, not through the relay),
 * whether it is an open API ("true"), character set, content type, extra headers, the request
 * text (SOAP action or URL), the kind of the sent body (2 form, 5 OAuth) and the service address
 * (URL, or host:port of a socket service).
 */
public class ExternalEnv {

	private int m_nRequestType = 0;
	private String m_strOpenAPI = "";
	private String m_strEncoding = "UTF-8";
	private String m_strContentType = "";
	private ArrayList<HeaderItem> m_alHeaders = new ArrayList<HeaderItem>();
	private String m_strRequestString = "";
	private int m_nSendStructType = 0;
	private String m_strServiceAddress = "";

	/**
	 * Reads the fields in the order the archive holds them; only loading is handled. Moving any
	 * read shifts every later field, so the order must match the archive.
	 */
	public void serialize(CArchiveX ar) throws PQSerializeException {
		if (ar.isStored()) return;
		m_nRequestType = ar.toInt();
		m_strOpenAPI = ar.toStringX();
		m_strEncoding = ar.toStringX();
		m_strContentType = ar.toStringX();
		int nCount = ar.toInt();
		// The header count comes first, then each header. Java evaluates constructor arguments
		// left to right, so the name is read before the value.
		for (int i = 0; i < nCount; i++)
			m_alHeaders.add(new HeaderItem(ar.toStringX(), ar.toStringX()));
		m_strRequestString = ar.toStringX();
		m_nSendStructType = ar.toInt();
		m_strServiceAddress = ar.toStringX();
	}

	public int getRequestType() { return m_nRequestType; }
	public String getOpenAPI() { return m_strOpenAPI; }

	/**
	 * An empty character set means UTF-8.
	 */
	public String getEncoding() { return m_strEncoding.length() == 0 ? "UTF-8" : m_strEncoding; }
	public String getContentType() { return m_strContentType; }
	public ArrayList<HeaderItem> getHeaders() { return m_alHeaders; }
	public String getReqeustString() { return m_strRequestString; }
	public int getSendStructType() { return m_nSendStructType; }
	public String getServiceAddress() { return m_strServiceAddress; }
}
