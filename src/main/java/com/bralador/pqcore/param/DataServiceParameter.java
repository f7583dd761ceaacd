/*
 * Carries one database request and its outcome in a single serializable object. The caller sets
 * the event name, unique ID, a single query string or a query array, the database index and module
 * key, and any blob, cursor or procedure-parameter details. The executing side then writes back a
 * scalar, blob, row, data table or cursor table, or sets the exception flag and message. Every
 * constructor starts the service name at "DataService", the exception message at an empty string
 * and every result slot at null. Accessors store and return references without copying or checks.
 */
package com.bralador.pqcore.param;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.pqcore.db.dbmanager.BlobInfo;
import com.bralador.pqcore.db.dbmanager.CursorInfo;
import com.bralador.pqcore.db.dbmanager.ProcedureParamInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class DataServiceParameter implements Serializable {

	/**
	 * DataServieParameter 객체를 저장할 때의 버전
	 */
	private static final long serialVersionUID = 0L;

	/**
	 * Default request with database index 1 and empty strings for the ID, event, module key and
	 * query, so these getters return non-null values until a setter passes null.
	 */
	public DataServiceParameter() {
		this.m_strUniqueID = "";
		this.m_strServiceName = "DataService";
		this.m_strEventName = "";
		this.m_nDbIndex = 1;
		this.m_strModuleKey = "";
		this.m_strQuery = "";
		this.m_arQuery = null;
		this.m_objBlobInfo = null;
		this.m_objCursor = null;
		this.m_bCanTransaction = false;
		this.m_arProcedureParams = null;
		this.m_alProcedureParamInfo = null;
		this.m_strResultScalar = null;
		this.m_objResultBlob = null;
		this.m_alResultDataRow = null;
		this.m_dtResultDataTable = null;
		this.m_dtResultCursorTable = null;
		this.m_bOccurException = false;
		this.m_strExceptionMessage = "";
		this.m_bContinueTransaction = false;
	}

	private String m_strUniqueID;
	private String m_strServiceName;
	private String m_strEventName;

	private int m_nDbIndex;
	private String m_strModuleKey;
	private String m_strQuery;
	private String[] m_arQuery;
	private BlobInfo m_objBlobInfo;
	private CursorInfo m_objCursor;
	private boolean m_bCanTransaction;
	private String[][] m_arProcedureParams;
	private ArrayList<ProcedureParamInfo> m_alProcedureParamInfo;
	
	/**
	 * Each result slot starts null in every constructor and is written only by its own setter, so
	 * several slots can be filled on one object at once.
	 */
	private String m_strResultScalar;
	private Object m_objResultBlob;
	private Object[] m_alResultDataRow;
	private JBinDataTable m_dtResultDataTable;
	private JCursorDBTable m_dtResultCursorTable;
	
	private boolean m_bOccurException;
	private String m_strExceptionMessage;
	private boolean m_bContinueTransaction;
	
	/*realValue*/
	private String m_strRealValue;

	/**
	 * Single-query form: the statement goes to m_strQuery and m_arQuery stays null. The ID, event
	 * and query are stored as given, including null.
	 */
	public DataServiceParameter(String strEventName, String strQuery, String strUniqueID) {
		this.m_strServiceName = "DataService";
		this.m_nDbIndex = 1;
		this.m_strModuleKey = "";
		this.m_arQuery = null;
		this.m_objBlobInfo = null;
		this.m_objCursor = null;
		this.m_bCanTransaction = false;
		this.m_arProcedureParams = null;
		this.m_alProcedureParamInfo = null;
		this.m_strResultScalar = null;
		this.m_objResultBlob = null;
		this.m_alResultDataRow = null;
		this.m_dtResultDataTable = null;
		this.m_dtResultCursorTable = null;
		this.m_bOccurException = false;
		this.m_strExceptionMessage = "";
		this.m_bContinueTransaction = false;
		this.m_strEventName = strEventName;
		this.m_strQuery = strQuery;
		this.m_strUniqueID = strUniqueID;
	}

	/**
	 * Batch form: the array reference is kept as passed, and m_strQuery is set to an empty string,
	 * so getQuery returns "" for objects built this way. Unlike the single-query chain, this form
	 * sets the database index and module key directly.
	 */
	public DataServiceParameter(String strEventName, String[] arQuery, String strUniqueID, int nDbIndex, String strModuleKey) {
		this.m_strServiceName = "DataService";
		this.m_strQuery = "";
		this.m_objBlobInfo = null;
		this.m_objCursor = null;
		this.m_bCanTransaction = false;
		this.m_arProcedureParams = null;
		this.m_alProcedureParamInfo = null;
		this.m_strResultScalar = null;
		this.m_objResultBlob = null;
		this.m_alResultDataRow = null;
		this.m_dtResultDataTable = null;
		this.m_dtResultCursorTable = null;
		this.m_bOccurException = false;
		this.m_strExceptionMessage = "";
		this.m_bContinueTransaction = false;
		this.m_strEventName = strEventName;
		this.m_arQuery = arQuery;
		this.m_strUniqueID = strUniqueID;
		this.m_nDbIndex = nDbIndex;
		this.m_strModuleKey = strModuleKey;
	}

	/**
	 * Runs the three-argument constructor first, which sets index 1, and then overwrites it with
	 * the given index.
	 */
	public DataServiceParameter(String strEventName, String strQuery, String strUniqueID, int nDbIndex) {
		this(strEventName, strQuery, strUniqueID);
		this.m_nDbIndex = nDbIndex;
	}

	/**
	 * Chains through the four- and three-argument constructors. For example, ("e", "q", "u", 2,
	 * "m") passes through index 1 and an empty key, then ends with index 2 and module key "m".
	 */
	public DataServiceParameter(String strEventName, String strQuery, String strUniqueID, int nDbIndex, String strModuleKey) {
		this(strEventName, strQuery, strUniqueID, nDbIndex);
		this.m_strModuleKey = strModuleKey;
	}

	public String getUniqueID() {
		return this.m_strUniqueID;
	}

	public void setUniqueID(String strUniqueID) {
		this.m_strUniqueID = strUniqueID;
	}

	public String getServiceName() {
		return this.m_strServiceName;
	}

	public void setServiceName(String strServiceName) {
		this.m_strServiceName = strServiceName;
	}
	
	public String getEventName() {
		return this.m_strEventName;
	}

	public void setEventName(String strEventName) {
		this.m_strEventName = strEventName;
	}
	
	public String getQuery() {
		return this.m_strQuery;
	}
	
	public void setQuery(String strQuery) {
		this.m_strQuery = strQuery;
	}
	
	/**
	 * There is no setter for the array; only the batch constructor assigns it, so it is null for
	 * objects built any other way.
	 */
	public String[] getQueryArray() {
		return this.m_arQuery;
	}
	
	public BlobInfo getBlobInfo() {
		return this.m_objBlobInfo;
	}
	
	public void setBlobInfo(BlobInfo objBlobInfo) {
		this.m_objBlobInfo = objBlobInfo;
	}
	
	public String getResultScalar() {
		return this.m_strResultScalar;
	}
	
	public void setResultScalar(String strResultScalar) {
		this.m_strResultScalar = strResultScalar;
	}
	
	public Object getResultBlob() {
		return this.m_objResultBlob;
	}
	
	public void setResultBlob(Object objResultBlob) {
		this.m_objResultBlob = objResultBlob;
	}
	
	public Object[] getResultDataRow() {
		return this.m_alResultDataRow;
	}
	
	public void setResultDataRow(Object[] alResultDataRow) {
		this.m_alResultDataRow = alResultDataRow;
	}
	
	public JBinDataTable getResultDataTable() {
		return this.m_dtResultDataTable;
	}
	
	public void setResultDataTable(JBinDataTable dtResultDataTable) {
		this.m_dtResultDataTable = dtResultDataTable;
	}

	public JCursorDBTable getResultCursorTable() {
		return this.m_dtResultCursorTable;
	}

	public void setResultCursorTable(JCursorDBTable dtResultCursorTable) {
		this.m_dtResultCursorTable = dtResultCursorTable;
	}

	public CursorInfo getCursorInfo() {
		return this.m_objCursor;
	}
	
	public void setCursor(CursorInfo objCursor) {
		this.m_objCursor = objCursor;
	}
	
	public boolean getCanTransaction() {
		return this.m_bCanTransaction;
	}
	
	public void setCanTransaction(boolean bCanTransaction) {
		this.m_bCanTransaction = bCanTransaction;
	}
	
	public String[][] getProcedureParams() {
		return this.m_arProcedureParams;
	}
	
	public void setProcedureParams(String[][] arProcedureParams) {
		this.m_arProcedureParams = arProcedureParams;
	}

	public ArrayList<ProcedureParamInfo> getProcedureParamInfo() {
		return this.m_alProcedureParamInfo;
	}

	public void setProcedureParamInfo(ArrayList<ProcedureParamInfo> alProcedureParamInfo) {
		this.m_alProcedureParamInfo = alProcedureParamInfo;
	}

	public boolean getIsOccurException() {
		return this.m_bOccurException;
	}

	public void setIsOccurException(boolean bOccurException) {
		this.m_bOccurException = bOccurException;
	}

	public String getExceptionMessage() {
		return m_strExceptionMessage;
	}

	public void setExceptionMessage(String strExceptionMessage) {
		this.m_strExceptionMessage = strExceptionMessage;
	}
	
	/**
	 * No constructor assigns this field, so getRealValue returns null until this method runs.
	 */
	public void setRealValue(String strRealValue){
		this.m_strRealValue = strRealValue;
	}
	public String getRealValue(){
		return this.m_strRealValue;
	}
	
	public void setContinueTransaction(boolean bContinue) {
		this.m_bContinueTransaction = bContinue;
	}
	
	public boolean isContiueTransaction() {
		return this.m_bContinueTransaction;
	}
	
	/**
	 * The index has no setter. It stays 1 unless the object was built with a constructor that
	 * takes an index.
	 */
	public int getDbIndex() {
		return this.m_nDbIndex;
	}
	
	public String getModuleKey() {
		return this.m_strModuleKey;
	}
	
	public void setModuleKey(String strModuleKey) {
		this.m_strModuleKey = strModuleKey;
	}
	
	
}
