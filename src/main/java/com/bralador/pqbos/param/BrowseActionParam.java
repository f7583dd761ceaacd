package com.bralador.pqbos.param;

import java.util.ArrayList;

/**
 * What a browse search asks for: the extra conditions ({field, operator, value} rows), whether
 * rows are fetched through a server cursor, and the sort column with its direction.
 */
public class BrowseActionParam {

	/**
	 * Null until set, so callers must check before reading the conditions.
	 */
	private ArrayList<String[]> m_alConditionWhere = null;
	private boolean m_bCursor = false;
	private String m_strOrderBy = "";
	private boolean m_bAscending = true;

	public ArrayList<String[]> getConditionWhere() {
		return m_alConditionWhere;
	}

	public void setConditionWhere(ArrayList<String[]> alConditionWhere) {
		m_alConditionWhere = alConditionWhere;
	}

	public boolean isCursor() {
		return m_bCursor;
	}

	public void setCursor(boolean bCursor) {
		m_bCursor = bCursor;
	}

	public void setOrderBy(String strOrderBy) {
		// Null becomes empty, so isOrderBy and getOrderByStatement never meet null.
		m_strOrderBy = strOrderBy == null ? "" : strOrderBy;
	}

	public void setAscending(boolean bAscending) {
		m_bAscending = bAscending;
	}

	public boolean isOrderBy() {
		return m_strOrderBy.length() > 0;
	}

	/**
	 * The sort column with its direction, e.g. "NAME DESC"; empty without a sort column.
	 */
	public String getOrderByStatement() {
		if (!isOrderBy()) return "";
		// Ascending is the default, so setOrderBy("NAME") alone gives "NAME ASC".
		return m_strOrderBy + (m_bAscending ? " ASC" : " DESC");
	}
}
