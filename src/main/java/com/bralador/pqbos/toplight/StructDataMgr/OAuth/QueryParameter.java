package com.bralador.pqbos.toplight.StructDataMgr.OAuth;

/**
 * A name and value sent with an OAuth request.
 */
public class QueryParameter {

	private String m_strName;
	private String m_strValue;

	/**
	 * Null name or value become "", so the encoding and signing in OAuthConsumer never see null.
	 */
	public QueryParameter(String strName, String strValue) {
		m_strName = strName == null ? "" : strName;
		m_strValue = strValue == null ? "" : strValue;
	}

	public String getName() { return m_strName; }
	public String getValue() { return m_strValue; }
}
