package com.bralador.pqbos.topatom.extra;

import java.util.ArrayList;

/**
 * One data row of a scroll atom: the column values as they are now and as they were loaded, the
 * row's place now and when loaded, and its change flag ("" unchanged, "I" inserted, "U" updated,
 * "D" deleted).
 */
public class DataRow {

	private ArrayList<String> m_alValue = new ArrayList<String>();
	private ArrayList<String> m_alOrigin = new ArrayList<String>();
	private int    m_nCurIndex;
	private int    m_nOriginIndex;
	private String m_strFlag = "";

	/**
	 * Creates nColumnCount empty columns; both indexes start at nIndex and the flag starts ""
	 * (unchanged).
	 */
	public DataRow(int nColumnCount, int nIndex) {
		for (int i = 0; i < nColumnCount; i++) {
			m_alValue.add("");
			m_alOrigin.add("");
		}
		m_nCurIndex = nIndex;
		m_nOriginIndex = nIndex;
	}

	/** a row loaded from the database: the values are also the origins */
	public DataRow(String[] arValues, int nIndex) {
		// Starts with zero columns so that the columns come only from arValues; a null value
		// becomes "".
		this(0, nIndex);
		for (String strValue : arValues) {
			m_alValue.add(strValue == null ? "" : strValue);
			m_alOrigin.add(strValue == null ? "" : strValue);
		}
	}

	public String getColValue(int nCol) {
		// An out-of-range column reads as "" rather than throwing.
		return (nCol >= 0 && nCol < m_alValue.size()) ? m_alValue.get(nCol) : "";
	}

	public String getColOrigin(int nCol) {
		return (nCol >= 0 && nCol < m_alOrigin.size()) ? m_alOrigin.get(nCol) : "";
	}

	/** a changed value marks a loaded row as updated; an inserted row stays inserted */
	public void setColValue(int nCol, String strValue) {
		// Writing past the end grows both lists together, so value and origin keep the same
		// length.
		while (m_alValue.size() <= nCol) {
			m_alValue.add("");
			m_alOrigin.add("");
		}
		String strNew = strValue == null ? "" : strValue;
		// An equal value (null counts as "") changes nothing, not even the flag.
		if (strNew.equals(m_alValue.get(nCol)))
			return;
		m_alValue.set(nCol, strNew);
		// Only an empty flag becomes "U"; "D" is kept as well.
		if (m_strFlag.length() == 0)
			m_strFlag = "U";
	}

	public int getColumnCount() { return m_alValue.size(); }

	public int getCurIndex() { return m_nCurIndex; }

	public int getOriginIndex() { return m_nOriginIndex; }

	public String getFlag() { return m_strFlag; }

	public void setFlag(String strFlag) { m_strFlag = strFlag == null ? "" : strFlag; }
}
