/*
 * Holds the inputs for a catalog request as a serializable value. The service type, database index
 * and module key are fixed when the object is built. The table name and the catalog table and
 * field objects are filled in later through setters. Nothing is validated or copied, and each
 * getter returns the stored reference.
 */
package com.bralador.pqcore.param;

import com.bralador.apserver.catalog.data.JCatalogDBTable;
import com.bralador.apserver.catalog.data.JCatalogTableField;

import java.io.Serializable;

public class CatalogServiceParameter implements Serializable {

	/**
	 * CatalogServieParameter 객체를 저장할 때의 버전
	 */
	private static final long serialVersionUID = 0L;

	public CatalogServiceParameter(String strServiceType, int nDbIndex, String strModuleKey) {
		this.m_strServiceType = strServiceType;
		this.m_nDbIndex = nDbIndex;
		this.m_strModuleKey = strModuleKey;
	}

	private String m_strServiceType;
	private int m_nDbIndex;
	private String m_strModuleKey;

	/**
	 * None of these three is set by the constructor, so each stays null until its setter runs.
	 * Serializing the object also writes the table and field objects, so each must be null or
	 * itself serializable.
	 */
	private String m_strTable;
	private JCatalogDBTable m_objCatalogTable;
	private JCatalogTableField m_objCatalogField;
	
	public String getType() {
		return m_strServiceType;
	}
	
	public int getDbIndex() {
		return m_nDbIndex;
	}
	
	public String getModuleKey() {
		return m_strModuleKey;
	}
	
	public String getTableName() {
		return m_strTable;
	}
	
	public void setTableName(String strTable) {
		m_strTable = strTable;
	}
	
	public JCatalogDBTable getCatalogTable() {
		return this.m_objCatalogTable;
	}
	
	public void setCatalogTable(JCatalogDBTable objCatalogTable) {
		this.m_objCatalogTable = objCatalogTable;
	}
	
	public JCatalogTableField getCatalogField() {
		return this.m_objCatalogField;
	}
	
	public void setCatalogField(JCatalogTableField objCatalogField) {
		this.m_objCatalogField = objCatalogField;
	}
	

}
