/*
 * A checked exception whose text is built by PQSerializeException.makeMessage from the message and
 * the detail. Only the Throwable overload and the two-argument constructor set a cause.
 */
package com.bralador.pqcore.exception;

/** 사용자에게 알려야 하는 오류
 *  create(발생객체, 메시지, 상세) 로 만들며, 상세가 예외이면 원인(cause)으로 연결한다.
 */
public class PQErrorReportException extends Exception {

	private static final long serialVersionUID = 1L;

	public PQErrorReportException(String strMessage) {
		super(strMessage);
	}

	public PQErrorReportException(String strMessage, Throwable objCause) {
		super(strMessage, objCause);
	}

	public static PQErrorReportException create(Object objSource, String strMessage, String strDetail) {
		return new PQErrorReportException(PQSerializeException.makeMessage(strMessage, strDetail));
	}

	public static PQErrorReportException create(Object objSource, String strMessage, Throwable objCause) {
		// With a null cause the detail is empty. If the cause's getMessage returns null,
		// String.valueOf turns it into the text "null".
		return new PQErrorReportException(PQSerializeException.makeMessage(strMessage, objCause == null ? "" : String.valueOf(objCause.getMessage())), objCause);
	}
}
