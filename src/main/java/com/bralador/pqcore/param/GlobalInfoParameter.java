/*
 * Serializable request and response for the global-info service. The caller sets the service kind,
 * and after the exchange the getters read the values the App Server filled in. The map, user id
 * and password start empty, and the DB kind starts at 0. The StateManager stays null until it is
 * set.
 */
package com.bralador.pqcore.param;

import com.bralador.pqcore.define.service.SERVICE_DEFINE;
import com.bralador.pqcore.state.StateManager;

import java.io.Serializable;
import java.util.HashMap;

/**
 * GlobalInfoService.do로 보내는 요청과 그 응답: 서비스 종류를 보내면 App Server가 로그인 사용자의 상태(StateManager),
 * 전역 정보, 사용자 ID/비밀번호, DB 종류를 채워 돌려준다.
 */
public class GlobalInfoParameter implements Serializable {

	/**
	 * Java serialization compares this value on both ends; if they differ, reading the object
	 * fails with InvalidClassException.
	 */
	private static final long serialVersionUID = 0L;

	private SERVICE_DEFINE m_eService;
	private StateManager m_objStateManager;
	private HashMap<String, String> m_mapGlobalInfo = new HashMap<String, String>();
	private String m_strUserId = "";
	private String m_strUserPassword = "";
	private int m_nDBKind = 0;

	public void setService(SERVICE_DEFINE eService) {
		m_eService = eService;
	}

	public StateManager getStateManager() {
		return m_objStateManager;
	}

	public void setStateManager(StateManager objStateManager) {
		m_objStateManager = objStateManager;
	}

	public HashMap<String, String> getGlobalInfo() {
		return m_mapGlobalInfo;
	}

	/**
	 * Stores the given map itself; passing null replaces the default empty map, and getGlobalInfo
	 * then returns null.
	 */
	public void setGlobalInfo(HashMap<String, String> mapGlobalInfo) {
		m_mapGlobalInfo = mapGlobalInfo;
	}

	public String getUserId() {
		return m_strUserId;
	}

	public void setUserId(String strUserId) {
		m_strUserId = strUserId;
	}

	public String getUserPassword() {
		return m_strUserPassword;
	}

	public void setUserPassword(String strUserPassword) {
		m_strUserPassword = strUserPassword;
	}

	public int getDBKind() {
		return m_nDBKind;
	}

	public void setDBKind(int nDBKind) {
		m_nDBKind = nDBKind;
	}
}
