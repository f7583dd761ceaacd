package com.bralador.pqcore.exception;

/** 단말기 로컬 DB(SQLite) 처리 중 생긴 오류
 *  원인(reason), DB 오류 메시지, 실행한 Query를 함께 갖는다.
 */
public class PQLocalDBException extends Exception {

	private static final long serialVersionUID = 1L;

	private String m_strReason;
	private String m_strQuery;

	public PQLocalDBException(String strReason, String strMessage, String strQuery) {
		// Null reason, message or query become "", so the getters and getMessage never return
		// null.
		super(strMessage == null ? "" : strMessage);
		m_strReason = (strReason == null) ? "" : strReason;
		m_strQuery = (strQuery == null) ? "" : strQuery;
	}

	/**
	 * Passes straight to the constructor, with the same null handling.
	 */
	public static PQLocalDBException create(Object objSource, String strReason, String strMessage, String strQuery) {
		return new PQLocalDBException(strReason, strMessage, strQuery);
	}

	public String getReason() {
		return m_strReason;
	}

	public String getQuery() {
		return m_strQuery;
	}
}
