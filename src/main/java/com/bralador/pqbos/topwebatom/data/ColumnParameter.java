package com.bralador.pqbos.topwebatom.data;

/**
 * The column of a web board that is selected for sorting or searching: its browse column index,
 * its field name and the sort direction.
 */
public class ColumnParameter {
	private int		m_nColumnIndex;
	private String	m_strFieldName;
	private boolean	m_bAscending;

	public ColumnParameter(int nColumnIndex, String strFieldName, boolean bAscending) {
		m_nColumnIndex = nColumnIndex;
		m_strFieldName = strFieldName;
		m_bAscending = bAscending;
	}

	public int getColumnIndex() { return m_nColumnIndex; }
	public String getFieldName() { return m_strFieldName; }
	public boolean isAscending() { return m_bAscending; }
}
