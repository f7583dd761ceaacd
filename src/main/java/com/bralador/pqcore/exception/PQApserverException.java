package com.bralador.pqcore.exception;

/** App Server 트랜잭션 처리 중 생긴 오류
 *  create(발생객체, 메시지, 상세) 로 만들며, 상세가 예외이면 원인(cause)으로 연결한다.
 */
public class PQApserverException extends Exception {

	private static final long serialVersionUID = 1L;

	public PQApserverException(String strMessage) {
		super(strMessage);
	}

	public PQApserverException(String strMessage, Throwable objCause) {
		super(strMessage, objCause);
	}

	/**
	 * No cause is kept; the detail only joins the message, e.g. ("Commit", "busy") gives "Commit :
	 * busy".
	 */
	public static PQApserverException create(Object objSource, String strMessage, String strDetail) {
		return new PQApserverException(PQSerializeException.makeMessage(strMessage, strDetail));
	}

	/**
	 * A null cause leaves the message alone; a cause with a null message adds "null".
	 */
	public static PQApserverException create(Object objSource, String strMessage, Throwable objCause) {
		return new PQApserverException(PQSerializeException.makeMessage(strMessage, objCause == null ? "" : String.valueOf(objCause.getMessage())), objCause);
	}
}
