package com.bralador.pqbos.toplight.StructDataMgr.structdata;

/**
 * An HTTP header a feed sends with its request.
 */
public class HeaderItem {

	private String m_strName;
	private String m_strValue;

	/**
	 * A null name or value is kept as "", so callers can use both strings without a null check.
	 */
	public HeaderItem(String strName, String strValue) {
		m_strName = strName == null ? "" : strName;
		m_strValue = strValue == null ? "" : strValue;
	}

	public String getName() {
		return m_strName;
	}

	public String getValue() {
		return m_strValue;
	}
}
