package com.bralador.pqbos.param;

public class ExtensionScrollActionParam {

	private boolean m_bCursor = false;
	
	private boolean m_bOrder = false;
	
	private boolean m_bAsc = false;
	
	private String m_strOrderBy;
	
	private String m_strQuery;
	
	/**
	 * @return the bCursor
	 */
	public boolean isCursor() {
		return m_bCursor;
	}

	/**
	 * @param cursor the bCursor to set
	 */
	public void setCursor(boolean cursor) {
		m_bCursor = cursor;
	}

	/**
	 * @return the bOrderBy
	 */
	public boolean isOrderBy() {
		return m_bOrder;
	}

	/**
	 * @param strOrderBy the strOrderBy to set
	 */
	public void setOrderBy(String strOrderBy) {
		// Setting any order column, even null, turns ordering on; there is no way to switch it
		// off.
		this.m_bOrder = true;
		this.m_strOrderBy = strOrderBy;
	}
	
	public String getOrderByStatement() {
		// Ascending defaults to false, so without setAscending this yields "col DESC"; a null
		// column gives "null DESC".
		return m_strOrderBy + (m_bAsc ? " ASC" : " DESC");
	}
	
	public void setAscending(boolean asc) {
		m_bAsc = asc;
	}
	
	public void setQuery(String query) {
		m_strQuery = query;
	}
	
	public String getQuery() {
		return m_strQuery;
	}

	
}
