/*
 * A checked exception, so callers must catch or declare it. The message joins the message and the
 * detail through PQSerializeException.makeMessage, and the string overload sets no cause.
 */
package com.bralador.pqcore.exception;

/** App Server 데이터 서비스가 돌려준 오류
 *  create(발생객체, 메시지, 상세) 로 만들며, 상세가 예외이면 원인(cause)으로 연결한다.
 */
public class PQDataServiceException extends Exception {

	private static final long serialVersionUID = 1L;

	public PQDataServiceException(String strMessage) {
		super(strMessage);
	}

	public PQDataServiceException(String strMessage, Throwable objCause) {
		super(strMessage, objCause);
	}

	public static PQDataServiceException create(Object objSource, String strMessage, String strDetail) {
		return new PQDataServiceException(PQSerializeException.makeMessage(strMessage, strDetail));
	}

	public static PQDataServiceException create(Object objSource, String strMessage, Throwable objCause) {
		// A null cause gives an empty detail and no cause. A cause whose getMessage is null gives
		// the detail "null" through String.valueOf.
		return new PQDataServiceException(PQSerializeException.makeMessage(strMessage, objCause == null ? "" : String.valueOf(objCause.getMessage())), objCause);
	}
}
