/*
 * Per-session state that combines the logged-in user's details, the data sources and a string map
 * of global values. Most getters read the source at list position 1 (login) or 0 (shared) through
 * DataSourceManager. They turn a missing source or user into an empty string or -1, so the user
 * and sources should be set up before these values are used. getLoginInfo exposes many of the same
 * values through one numeric selector.
 */
package com.bralador.pqcore.state;

import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class StateManager implements Serializable {
	private static final long serialVersionUID = 1L;

	private UserInfo m_objUserInfo = null;
	private DataSourceManager m_objDataSourceManager = new DataSourceManager();
	private HashMap<String, String> m_hmGlobalInfo = new HashMap<String, String>();	// 전역 변수 hash map
	
	public StateManager() {
		
	}
	
	public void addGlobalInfo(String strKey, String strValue) {
		m_hmGlobalInfo.put(strKey, strValue);
	}
	
	public DataSourceInfo getDataSourceInfo(int nDBIndex) {
		return m_objDataSourceManager.getDataSourceInfo(nDBIndex);
	}
	
	public DataSourceInfo getDataSourceInfo(String strLoginKey) {
		return m_objDataSourceManager.getDataSourceInfo(strLoginKey);
	}

	public DataSourceManager getDataSourceManager() {
		return m_objDataSourceManager;
	}
	
	/**
	 * Entry i is the module key at list position i, so the array follows the current list order.
	 */
	public String[] getDBIndexToKeyArray() {
		int nDSSize = m_objDataSourceManager.getDataSourceLength();
		String[] arrDBKey = new String[nDSSize];
		for (int i = 0; i < nDSSize ; i++) {
			arrDBKey[i] = m_objDataSourceManager.getModuleKey(i);
		}
		return arrDBKey;
	}
	
	/**
	 * Returns -1 when no source sits at the login position.
	 */
	public int getDBKind() {
		int nDBKind = -1;
		DataSourceInfo objDataSourceInfo = getLoginDataSourceInfo();
		if (objDataSourceInfo != null)
			nDBKind = objDataSourceInfo.getDBKind();
		return nDBKind;
	}
	
	public String getDBName() {
		DataSourceInfo objDataSourceInfo = getDataSourceInfo(DataSourceInfo.s_LOGIN_DB_INDEX);
		return objDataSourceInfo != null ? objDataSourceInfo.getDBName() : "";
	}
	
	public String[] getDBNameList() {
		return m_objDataSourceManager.getDBNameList();
	}
	
	public String[] getDBNameOwnerList() {
		return m_objDataSourceManager.getDBNameOwnerList();
	}
	
	public String getDepCode() {
		return m_objUserInfo != null ? m_objUserInfo.getDepCode() : "";
	}
	
	public String getWorkGroupCode(){
		return m_objUserInfo != null ? m_objUserInfo.getWorkGroupCode() : "";
	}
	
	/**
	 * Returns the live map, so changes made by the caller alter this state.
	 */
	public HashMap<String, String> getGlobalInfo() {
		return m_hmGlobalInfo;
	}
	
	public String getGroupCode() {
		return m_objUserInfo != null ? m_objUserInfo.getGroupCode() : "";
	}
	
	public String getGroupName() {
		return m_objUserInfo != null ? m_objUserInfo.getGroupName() : "";
	}

	public String getJobLevel() {
		return m_objUserInfo != null ? m_objUserInfo.getJobLevel() : "";
	}
	
	public String getDocLevel() {
		return m_objUserInfo != null ? m_objUserInfo.getDocLevel() : "";
	}
	
	/**
	 * Letter A maps to pair 1, B to pair 2 and so on, and the level is the second character of
	 * that pair in the job-level string. With job level A3B0, code A reads 3, while code B reads
	 * 0, which becomes 8. An 8 also comes back when the letter is before A or its pair lies beyond
	 * the string. An empty code gives 1, and an empty job level falls back to a default that gives
	 * 1 for A through T.
	 */
	public int getExtendLevel(String strExtendCode) {
		if (StringLib.isEmpty(strExtendCode))
			return 1;
		
		String strJobLevel = getJobLevel();
		if (StringLib.isEmpty(strJobLevel))
			strJobLevel = "A1B1C1D1E1F1G1H1I1J1K1L1M1N1O1P1Q1R1S1T1";
		
		char cExtendCode = strExtendCode.charAt(0);
		int nExtendLevelIndex = cExtendCode - 'A' + 1;
		
		return nExtendLevelIndex > 0 && nExtendLevelIndex * 2 <= strJobLevel.length() ? 
				TypeX.toInt(strJobLevel.substring(nExtendLevelIndex * 2 - 1, nExtendLevelIndex * 2)) != 0 ? 
						TypeX.toInt(strJobLevel.substring(nExtendLevelIndex * 2 - 1, nExtendLevelIndex * 2)) : 8:  8;
	}
	
	public String getSanctionLevel() {
		return m_objUserInfo != null ? m_objUserInfo.getSanctionLevel() : "";
	}
	
	public DataSourceInfo getTopCommDataSourceInfo() {
		return getDataSourceInfo(DataSourceInfo.s_TOP_COMM_DB_INDEX);
	}
	
	public DataSourceInfo getLoginDataSourceInfo() {
		return getDataSourceInfo(DataSourceInfo.s_LOGIN_DB_INDEX);
	}
	
	/**
	 * Looks up by the user's login module key in the map rather than by position, so user info
	 * must be set first.
	 */
	public DataSourceInfo getLoginDataSource(){
		return getDataSourceInfo(m_objUserInfo.getLoginModuleKey());
	}
	
	/**
	 * Selectors 2 and 3 both give the user ID, 5 and 6 the password, and 7 and 20 the group code.
	 * Selectors 9 and 10 give the database-qualified owner with and without a trailing dot, and 11
	 * to 15 describe the login-position source. Unknown selectors give an empty string, and the
	 * user-based cases need user info set.
	 */
	public String getLoginInfo(int nInfoKind) {
		switch (nInfoKind) {
		case 0 :
			return m_objUserInfo.getDepCode();
		case 1 :
			return m_objUserInfo.getDepName();
		case 2 :
			return m_objUserInfo.getUserID();
		case 3 :
			return m_objUserInfo.getUserID();
		case 4 :
			return m_objUserInfo.getUserName();
		case 5 :
			return m_objUserInfo.getUserPassword();			
		case 6 :
			return m_objUserInfo.getUserPassword();
		case 7 :
			return m_objUserInfo.getGroupCode();
		case 8 :
			return m_objUserInfo.getGroupName();
		case 9 :
			return getOwner(true);
		case 10 :
			return getOwner(false);
		case 11 :
			return String.valueOf(getDBKind());
		case 12 :
			return String.valueOf(getDBIndex());
		case 13 :
			return getDBName();
		case 14 :
			return getDBServerName();
		case 15 :
			return getModuleKey();
		case 20 :
			return m_objUserInfo.getGroupCode();
		default :
			return "";
		}
	}
	
	public Map<String, String> getModuleKeyMap(){
		return m_objDataSourceManager.getModulekeyMap();
	}
	
	public String[] getModuleKeys() {
		return m_objDataSourceManager.getModuleKeys();
	}
	/**
	 * Gives the bare owner of the login-position source, unlike getOwner(boolean), which uses the
	 * database-qualified form.
	 */
	public String getOwner() {
		return getOwner(DataSourceInfo.s_LOGIN_DB_INDEX);
	}
	
	public String getOwnerWithDBName() {
		return getOwnerWithDBName(DataSourceInfo.s_LOGIN_DB_INDEX);
	}
	
	public String getLoginOwner(){
		return getOwnerWithDBName(m_objUserInfo.getLoginModuleKey());
	}
	
	public String getOwnerWithDBName(int nDBIndex) {
		DataSourceInfo objDataSourceInfo =  getDataSourceInfo(nDBIndex);
		return objDataSourceInfo != null ? objDataSourceInfo.getOwnerWithDBName() : "";
	}
	
	public String getOwnerWithDBName(String strKey) {
		DataSourceInfo objDataSourceInfo =  getDataSourceManager().getDataSourceInfo(strKey);
		return objDataSourceInfo != null ? objDataSourceInfo.getOwnerWithDBName() : "";
	}
	
	public String getUserId() {
		return m_objUserInfo != null ? m_objUserInfo.getUserID() : "";
	}

	
	public UserInfo getUserInfo() {
		return m_objUserInfo;
	}
	
	public String getUserLoginKey() {
		return m_objUserInfo != null ? m_objUserInfo.getUserLoginKey() : "";
	}
	
	public String getUserName() {
		return m_objUserInfo != null ? m_objUserInfo.getUserName() : "";
	}
	
	public String getUserPassword() {
		return m_objUserInfo != null ? m_objUserInfo.getUserPassword() : "";
	}
	
	/**
	 * Counts as logged in only when user info is set and its login key is non-empty according to
	 * StringLib.isEmpty.
	 */
	public boolean isLogin() {
		return !StringLib.isEmpty(m_objUserInfo != null ? m_objUserInfo.getUserLoginKey() : "");
	}
	
	/**
	 * A missing key gives an empty string, not null.
	 */
	public String lookupGlobalInfo(String strKey) {
		String result = m_hmGlobalInfo.get(strKey);
		return result == null ? "" : result;
	}
	
	public void setUserInfo(UserInfo objUserInfo) {
		m_objUserInfo = objUserInfo;
	}
	
	/**
	 * Gives the stored DB index of the login-position source, which can differ from its position,
	 * or -1 when there is no such source.
	 */
	private int getDBIndex() { 
		return getDataSourceInfo(DataSourceInfo.s_LOGIN_DB_INDEX) != null ? getDataSourceInfo(DataSourceInfo.s_LOGIN_DB_INDEX).getDBIndex() : -1;
	}
	
	private String getDBServerName() {
		DataSourceInfo objDataSourceInfo = getDataSourceInfo(DataSourceInfo.s_LOGIN_DB_INDEX);
		return objDataSourceInfo != null ? objDataSourceInfo.getDBServerName() : "";
	}
	
	private String getModuleKey() {
		DataSourceInfo objDataSourceInfo = getDataSourceInfo(DataSourceInfo.s_LOGIN_DB_INDEX);
		return objDataSourceInfo != null ? objDataSourceInfo.getModuleKey() : "";
	}
	
	/**
	 * Appends the dot only to a non-empty owner, so a kind with no qualified owner stays empty
	 * rather than becoming a lone dot.
	 */
	private String getOwner(boolean bDot) {
		String strOwner = getOwnerWithDBName();
		if (bDot && (strOwner.length() > 0))
			strOwner += ".";
		return strOwner;
	}
	
	private String getOwner(int nDBIndex) {
		DataSourceInfo objDataSourceInfo =  getDataSourceInfo(nDBIndex);
		return objDataSourceInfo != null ? objDataSourceInfo.getOwner() : "";
	}
}
