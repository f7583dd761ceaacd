/*
 * Holds the five parts as given, with no checks and no setters, and each getter returns its part
 * unchanged. No code here builds or splits the "$" string.
 */
package com.bralador.pqcore.define;

import java.io.Serializable;

/** 로그인 사용자의 부서 정보 ("코드$이름$DB 이름$Module Key$DB 종류" 문자열로 저장된다)
 */
public class DeptInfo implements Serializable {

	/**
	 * A fixed serialVersionUID stops Java from deriving one from the class shape, so compatible
	 * field changes can still read old data.
	 */
	private static final long serialVersionUID = 1L;

	private String m_strDeptCode;
	private String m_strDepName;
	private String m_strDBName;
	private String m_strModuleKey;
	private int m_nDBKind;

	public DeptInfo(String strDeptCode, String strDepName, String strDBName, String strModuleKey, int nDBKind) {
		m_strDeptCode = strDeptCode;
		m_strDepName = strDepName;
		m_strDBName = strDBName;
		m_strModuleKey = strModuleKey;
		m_nDBKind = nDBKind;
	}

	public String getDeptCode() {
		return m_strDeptCode;
	}

	public String getDepName() {
		return m_strDepName;
	}

	public String getDBName() {
		return m_strDBName;
	}

	public String getModuleKey() {
		return m_strModuleKey;
	}

	public int getDBKind() {
		return m_nDBKind;
	}
}
