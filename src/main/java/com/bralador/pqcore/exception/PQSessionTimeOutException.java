/*
 * Checked exception for an expired App Server session. It is built exactly like
 * PQSerializeException and calls that class's package-private makeMessage, so both exceptions join
 * message and detail in the same way.
 */
package com.bralador.pqcore.exception;

/** App Server 세션이 만료되었을 때의 오류
 *  create(발생객체, 메시지, 상세) 로 만들며, 상세가 예외이면 원인(cause)으로 연결한다.
 */
public class PQSessionTimeOutException extends Exception {

	private static final long serialVersionUID = 1L;

	public PQSessionTimeOutException(String strMessage) {
		super(strMessage);
	}

	public PQSessionTimeOutException(String strMessage, Throwable objCause) {
		super(strMessage, objCause);
	}

	public static PQSessionTimeOutException create(Object objSource, String strMessage, String strDetail) {
		return new PQSessionTimeOutException(PQSerializeException.makeMessage(strMessage, strDetail));
	}

	public static PQSessionTimeOutException create(Object objSource, String strMessage, Throwable objCause) {
		// A null cause turns into an empty detail, so the text is just strMessage and the cause
		// stays null.
		return new PQSessionTimeOutException(PQSerializeException.makeMessage(strMessage, objCause == null ? "" : String.valueOf(objCause.getMessage())), objCause);
	}
}
