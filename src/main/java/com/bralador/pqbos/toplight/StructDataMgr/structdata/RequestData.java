package com.bralador.pqbos.toplight.StructDataMgr.structdata;

/**
 * A request parameter of a feed; a value with a leading '#' names the form variable that gives
 * the value.
 */
public class RequestData {

	private String m_strName;
	private String m_strValue;

	/**
	 * A null name or value is kept as "", so a value can be tested for a leading '#' without a
	 * null check.
	 */
	public RequestData(String strName, String strValue) {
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
