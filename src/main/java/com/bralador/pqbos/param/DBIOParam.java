/*
 * Serializable holder for one database call: the caller sets a query string, a two-level string
 * parameter table and two flags, and the result grid with its column names and types is also
 * stored here. No checks or copies are made, and all fields start empty, false or null.
 */
package com.bralador.pqbos.param;

import java.io.Serializable;

public class DBIOParam implements Serializable {

	private static final long serialVersionUID = 0L;
	
	/**
	 * Defaults to 1. Only the int constructor changes it, and there is no setter, so it stays
	 * fixed after construction.
	 */
	private int		m_nDbIndex			 = 1;

    private String	m_strQuery			 = "";           
    
    private boolean	m_bOutputParameter	 = false;
    
    private boolean m_bLoadData			 = false;
    
    private Object[][] m_arResult		 = null;
    
    private String[] m_arColumnName		 = null;
    
    private String[] m_arColumnType		 = null;
        
    private String[][] m_arParam		 = null;

	public DBIOParam() {
		super();
	}

	public DBIOParam(int nDbIndex) {
		super();
		m_nDbIndex = nDbIndex;
	}

	public String getQuery() {
		return m_strQuery;
	}
	

	public void setQuery(String strQuery) {
		m_strQuery = strQuery;
	}
	
	public boolean isOuputParameter() {
		return m_bOutputParameter;
	}

	public void setOutputParameter(boolean bOutputParameter) {
		m_bOutputParameter = bOutputParameter;
	}

	public boolean isLoadData() {
		return m_bLoadData;
	}

	public void setLoadData(boolean bLoadData) {
		m_bLoadData = bLoadData;
	}

	public Object[][] getResult() {
		return m_arResult;
	}

	/**
	 * Stores the caller's array reference itself, so later changes to that array show through
	 * getResult.
	 */
	public void setResult(Object[][] arResult) {
		m_arResult = arResult;
	}

	public String[] getColumnName() {
		return m_arColumnName;
	}

	public void setColumnName(String[] arColumnName) {
		m_arColumnName = arColumnName;
	}
	
	public String[] getColumnType() {
		return m_arColumnType;
	}

	public void setColumnType(String[] arColumnType) {
		m_arColumnType = arColumnType;
	}

	/**
	 * Keeps the array reference as given; a null or empty table is accepted without checks.
	 */
	public void setParam(String[][] arParam){
		m_arParam = arParam;
	}
	
	public String[][] getParam(){
		return m_arParam;
	}

	public int getDbIndex() {
		return m_nDbIndex;
	}
	
}
