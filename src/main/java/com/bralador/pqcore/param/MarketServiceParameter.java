/*
 * Holds the inputs for a market request as strings: service type, condition, product and license
 * IDs, launch, cursor, ordering and price. It also holds a data table for the result. Only the
 * condition, product ID and result table can change after construction, and the product ID is
 * changed through setModelUID. The result table starts null and is written only through
 * setResultDataTable.
 */
package com.bralador.pqcore.param;

import com.bralador.apserver.common.db.data.JBinDataTable;

import java.io.Serializable;

public class MarketServiceParameter implements Serializable {

	/**
	 * MarketServieParameter 객체를 저장할 때의 버전
	 */
	private static final long serialVersionUID = 0L;

	private String m_strServiceType;
	private String m_strCondition;
	private String m_strProductID;
	private String m_strLicenseID;
	private String m_strLaunch;
	private String m_strCursor;
	private String m_strOrderBy;
	private String m_strPrice;
	private JBinDataTable m_objResultTable;

	/**
	 * The seven-argument form sets the price to an empty string, so getPrice does not return null
	 * for objects built this way.
	 */
	public MarketServiceParameter(String strServiceType, String strCondition, String strProductID, String strLicenseID, String strLaunch, String strCursor,
			String strOrderBy) {
		this.m_objResultTable = null;
		this.m_strPrice = "";
		this.m_strServiceType = strServiceType;
		this.m_strCondition = strCondition;
		this.m_strProductID = strProductID;
		this.m_strLicenseID = strLicenseID;
		this.m_strLaunch = strLaunch;
		this.m_strCursor = strCursor;
		this.m_strOrderBy = strOrderBy;
	}

	/**
	 * The eight-argument form stores the given price as is, so getPrice can return null if null
	 * was passed.
	 */
	public MarketServiceParameter(String strServiceType, String strCondition, String strProductID, String strLicenseID, String strLaunch, String strCursor,
			String strOrderBy, String strPrice) {
		this.m_objResultTable = null;
		this.m_strServiceType = strServiceType;
		this.m_strCondition = strCondition;
		this.m_strProductID = strProductID;
		this.m_strLicenseID = strLicenseID;
		this.m_strLaunch = strLaunch;
		this.m_strCursor = strCursor;
		this.m_strOrderBy = strOrderBy;
		this.m_strPrice = strPrice;
	}

	public String getServiceType() {
		return this.m_strServiceType;
	}

	public void setCondition(String strCondition) {
		this.m_strCondition = strCondition;
	}

	public String getCondition() {
		return this.m_strCondition;
	}

	public String getProductID() {
		return this.m_strProductID;
	}

	public String getLicenseID() {
		return this.m_strLicenseID;
	}

	public String getLaunch() {
		return this.m_strLaunch;
	}

	public String getCursor() {
		return this.m_strCursor;
	}

	public String getOrderBy() {
		return this.m_strOrderBy;
	}

	public String getPrice() {
		return this.m_strPrice;
	}

	/**
	 * Writes the product ID field, so getProductID returns this value afterwards.
	 */
	public void setModelUID(String strProductID) {
		this.m_strProductID = strProductID;
	}

	public void setResultDataTable(JBinDataTable dtResultTable) {
		this.m_objResultTable = dtResultTable;
	}

	public JBinDataTable getResultDataTable() {
		return this.m_objResultTable;
	}

	
}
