package com.bralador.pqcore.exception.message;

/** 예외에 쓰는 메시지 문구
 */
public class PQExceptionMessage {

	/**
	 * An instance field, not static, so it is read through an object of this class.
	 */
	public final String s_PQScript_FailExecuteScript = "Failed to execute the script";
}
