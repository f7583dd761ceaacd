package com.bralador.pqcore.exception;

/** App Server 원격 호출 중 생긴 오류
 *  create(발생객체, 메시지, 상세) 로 만들며, 상세가 예외이면 원인(cause)으로 연결한다.
 */
public class PQRemoteException extends Exception {

	private static final long serialVersionUID = 1L;

	/** 예외를 발생시킨 객체의 클래스 이름 */
	private String m_strSource = "";

	public PQRemoteException(String strMessage) {
		super(strMessage);
	}

	public PQRemoteException(String strMessage, Throwable objCause) {
		super(strMessage, objCause);
	}

	public static PQRemoteException create(Object objSource, String strMessage, String strDetail) {
		PQRemoteException e = new PQRemoteException(makeMessage(strMessage, strDetail));
		e.m_strSource = getSourceName(objSource);
		return e;
	}

	public static PQRemoteException create(Object objSource, String strMessage, Throwable objCause) {
		PQRemoteException e = new PQRemoteException(makeMessage(strMessage, objCause == null ? "" : String.valueOf(objCause.getMessage())), objCause);
		e.m_strSource = getSourceName(objSource);
		return e;
	}

	public String getSource() {
		return m_strSource;
	}

	static String makeMessage(String strMessage, String strDetail) {
		if (strMessage == null) strMessage = "";
		if (strDetail == null || strDetail.length() == 0) return strMessage;
		if (strMessage.length() == 0) return strDetail;
		return strMessage + " : " + strDetail;
	}

	static String getSourceName(Object objSource) {
		if (objSource == null) return "";
		if (objSource instanceof Class) return ((Class<?>) objSource).getSimpleName();
		return objSource.getClass().getSimpleName();
	}
}
