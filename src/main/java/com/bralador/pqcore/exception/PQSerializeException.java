/*
 * Checked exception for failures while reading objects back from an archive. Both create factories
 * merge a message and a detail into one text through makeMessage. The Throwable form also keeps
 * the cause so the original stack trace stays reachable.
 */
package com.bralador.pqcore.exception;

/** Archive(CArchiveX)에서 객체를 역직렬화하는 중 생긴 오류
 *  create(발생객체, 메시지, 상세) 로 만들며, 상세가 예외이면 원인(cause)으로 연결한다.
 */
public class PQSerializeException extends Exception {

	private static final long serialVersionUID = 1L;

	public PQSerializeException(String strMessage) {
		super(strMessage);
	}

	public PQSerializeException(String strMessage, Throwable objCause) {
		super(strMessage, objCause);
	}

	public static PQSerializeException create(Object objSource, String strMessage, String strDetail) {
		return new PQSerializeException(makeMessage(strMessage, strDetail));
	}

	public static PQSerializeException create(Object objSource, String strMessage, Throwable objCause) {
		// The detail comes from the cause's getMessage, and String.valueOf turns a null message
		// into the text "null"; a null cause gives an empty detail, so only the message remains.
		return new PQSerializeException(makeMessage(strMessage, objCause == null ? "" : String.valueOf(objCause.getMessage())), objCause);
	}

	/**
	 * Package-private and reused by PQSessionTimeOutException. A null message counts as empty, and
	 * an empty detail returns the message alone; for example ("Read failed", "EOF") gives "Read
	 * failed : EOF", and ("", "EOF") gives "EOF".
	 */
	static String makeMessage(String strMessage, String strDetail) {
		if (strMessage == null) strMessage = "";
		if (strDetail == null || strDetail.length() == 0) return strMessage;
		if (strMessage.length() == 0) return strDetail;
		return strMessage + " : " + strDetail;
	}
}
