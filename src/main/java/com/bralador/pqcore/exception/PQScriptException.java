/*
 * A checked exception whose message comes from PQSerializeException.makeMessage. The string create
 * overload leaves the cause unset, and the Throwable overload keeps it.
 */
package com.bralador.pqcore.exception;

/** 폼 스크립트 실행 중 생긴 오류
 *  create(발생객체, 메시지, 상세) 로 만들며, 상세가 예외이면 원인(cause)으로 연결한다.
 */
public class PQScriptException extends Exception {

	private static final long serialVersionUID = 1L;

	public PQScriptException(String strMessage) {
		super(strMessage);
	}

	public PQScriptException(String strMessage, Throwable objCause) {
		super(strMessage, objCause);
	}

	public static PQScriptException create(Object objSource, String strMessage, String strDetail) {
		return new PQScriptException(PQSerializeException.makeMessage(strMessage, strDetail));
	}

	public static PQScriptException create(Object objSource, String strMessage, Throwable objCause) {
		// A null cause gives an empty detail. A cause with a null message gives "null" through
		// String.valueOf.
		return new PQScriptException(PQSerializeException.makeMessage(strMessage, objCause == null ? "" : String.valueOf(objCause.getMessage())), objCause);
	}
}
