/*
 * Holds one logged-in user's identity, credentials, department, work group, position and level
 * codes, plus the module key that names the user's login data source. All fields are set once in
 * the constructor and only read afterwards. StateManager wraps these getters and substitutes empty
 * strings when no user is set.
 */
package com.bralador.pqcore.state;

import java.io.Serializable;

public class UserInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String m_strUserLoginKey;
	private String m_strUserName;
	private String m_strUserID;
	private String m_strUserPassword;
	private String m_strDepCode;	// 소속부서
	private String m_strDepName;	// 소속부서명
	private String m_strWorkGroupCode; // 근태부서 코드 
	private String m_strGroupCode;	// 직위코드
	private String m_strGroupName;	// 직위이름
	private String m_strSanctionLevel;
	private String m_strDocLevel;
	/**
	 * StateManager.getExtendLevel reads this as two-character pairs, one per letter, with the
	 * level digit second.
	 */
	private String m_strJobLevel;
	/**
	 * StateManager uses this as the map key to find the login data source in DataSourceManager.
	 */
	private String m_strLoginModuleKey;
	
	/**
	 * The work-group code comes last in the parameter list, though it is stored right after the
	 * department name, so callers must pass it in that last slot.
	 */
	public UserInfo(String strUserLoginKey, String strUserName, String strUserID, String strUserPassword, String strDepCode, 
					String strDepName, String strGroupCode, String strGroupName, String strSanctionLevel, String strDocLevel, String strJobLevel, 
					String strLoginModuleKey, String strWorkGroupCode) {
		m_strUserLoginKey = strUserLoginKey;
		m_strUserName = strUserName;
		m_strUserID = strUserID;
		m_strUserPassword = strUserPassword;
		m_strDepCode = strDepCode;
		m_strDepName = strDepName;
		m_strWorkGroupCode = strWorkGroupCode;
		m_strGroupCode = strGroupCode;
		m_strGroupName = strGroupName;
		m_strSanctionLevel = strSanctionLevel;
		m_strDocLevel = strDocLevel;
		m_strJobLevel = strJobLevel;
		m_strLoginModuleKey = strLoginModuleKey;
	}
	
	public String getUserLoginKey() {
		return m_strUserLoginKey;
	}
	
	public String getUserName() {
		return m_strUserName;
	}
	
	public String getUserID() {
		return m_strUserID;
	}
	
	public String getUserPassword() {
		return m_strUserPassword;
	}
	
	public String getDepCode() {
		return m_strDepCode;
	}
	
	public String getDepName() {
		return m_strDepName;
	}
	
	public String getWorkGroupCode(){
		return m_strWorkGroupCode;
	}
	
	public String getGroupCode() {
		return m_strGroupCode;
	}
	
	public String getGroupName() {
		return m_strGroupName;
	}
	
	public String getSanctionLevel() {
		return m_strSanctionLevel;
	}
	
	public String getDocLevel() {
		return m_strDocLevel;
	}
	
	public String getJobLevel() {
		return m_strJobLevel;
	}

	public String getLoginModuleKey(){
		return m_strLoginModuleKey;
	}
}
