package com.bralador.lib.exception;

/** ZipLib/ZipLibEx에서 압축을 푸는 중 생긴 오류 (원래 예외를 원인으로 갖는다)
 */
public class ZibLibException extends Exception {

	/**
	 * Kept at 1 so serialized exceptions of this class stay readable.
	 */
	private static final long serialVersionUID = 1L;

	public ZibLibException(Throwable objCause) {
		super(objCause);
	}
}
