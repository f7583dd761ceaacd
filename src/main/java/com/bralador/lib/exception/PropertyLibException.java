package com.bralador.lib.exception;

/** PropertyLib에서 속성 파일을 읽거나 쓰는 중 생긴 오류 (원래 예외를 원인으로 갖는다)
 */
public class PropertyLibException extends Exception {

	/**
	 * Kept at 1 so serialized exceptions of this class stay readable.
	 */
	private static final long serialVersionUID = 1L;

	public PropertyLibException(Throwable objCause) {
		super(objCause);
	}
}
