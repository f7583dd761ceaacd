package com.bralador.pqbos.toplight.StructDataMgr.structdata;

/**
 * A key and a value, e.g. a cookie that a feed sends or takes back; the value may name a form
 * variable with a leading '#'.
 */
public class MapEntry {

	private String m_strKey;
	private String m_strValue;

	/**
	 * A null key or value is kept as "", so a value can be tested for a leading '#' without a null
	 * check.
	 */
	public MapEntry(String strKey, String strValue) {
		m_strKey = strKey == null ? "" : strKey;
		m_strValue = strValue == null ? "" : strValue;
	}

	public String getKey() {
		return m_strKey;
	}

	public String getValue() {
		return m_strValue;
	}
}
