/*
 * Holds the connection settings for one data source: department, login and module keys, list
 * position, database kind, server, database name, owner and credentials. After construction only
 * the list position can change, through setDBIndex, which DataSourceManager calls when it reorders
 * sources. The kind decides how getOwnerWithDBName qualifies the owner.
 */
package com.bralador.pqcore.state;

import java.io.Serializable;

public class DataSourceInfo implements Cloneable, Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * These are the positions in DataSourceManager's list that StateManager reads for the shared
	 * source (0) and the login source (1), not stored DB index values.
	 */
	public final static int s_TOP_COMM_DB_INDEX = 0;
	public final static int s_LOGIN_DB_INDEX = 1;
	
	private String m_strDepCode;
	private String m_strDepName;
	private String m_strLoginKey;	// LoginKey Value
	private String m_strModuleKey;	// ModuleKey Value
	private int	   m_nDBIndex;		// DBIndex
	private int m_nDBKind;
	private String m_strDBServerName;
	private String m_strDBName;
	private String m_strOwner;
	private String m_strDBUser;
	private String m_strDBPassword;

	public DataSourceInfo(String strDepCode, String strDepName, String strLoginKey, String strModuleKey, int nDBIndex, int nDBKind, 
								String strDBServerName, String strDBName, String strOwner, String strDBUser, String strDBPassword) {
		m_strDepCode = strDepCode;
		m_strDepName = strDepName;
		m_strLoginKey = strLoginKey;
		m_strModuleKey = strModuleKey;
		m_nDBIndex = nDBIndex;
		m_nDBKind = nDBKind;
		m_strDBServerName = strDBServerName;
		m_strDBName = strDBName;
		m_strOwner = strOwner;
		m_strDBUser = strDBUser;
		m_strDBPassword = strDBPassword;
	}
	
	/**
	 * Object.clone makes a shallow copy, so the copy shares the same String references.
	 */
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public int getDBIndex() {
		return m_nDBIndex;
	}
	
	public void setDBIndex(int nDBIndex) {
		m_nDBIndex = nDBIndex;
	}
	
	public int getDBKind() {
		return m_nDBKind;
	}
	
	public String getDBName() {
		return m_strDBName;
	}
	
	public String getDBPassword() {
		return m_strDBPassword;
	}
	
	public String getDBServerName() {
		return m_strDBServerName;
	}
	
	public String getDBUser() {
		return m_strDBUser;
	}

	public String getLoginKey() {
		return m_strLoginKey;
	}
	
	public String getModuleKey() {
		return m_strModuleKey;
	}
	
	public String getOwner() {
		return m_strOwner;
	}
	
	/**
	 * Joins the database name, user and password with semicolons, giving for example HR;app;pw.
	 */
	public String getConnectionString() {
		return m_strDBName + ";" + m_strDBUser + ";" + m_strDBPassword;
	}
	
	/**
	 * Kinds 1, 4, 5 and 9 give the owner alone, and kind 0 prefixes the database name, so database
	 * HR with owner own gives HR.own. Any other kind gives an empty string.
	 */
	public String getOwnerWithDBName() {
		String strReturn = "";
		switch (m_nDBKind) {
		case 1 :
		case 4 :
		case 5 :
		case 9 :
			strReturn = m_strOwner;
			break;
		case 0 :
			strReturn = m_strDBName + "." + m_strOwner;
			break;
		default :
			strReturn = "";
			break;
		}
		
		return strReturn;
	}
	
	public String getDepCode() {
		return m_strDepCode;
	}
	
	public String getDepName() {
		return m_strDepName;
	}
	
	
}
