package com.bralador.pqcore.exception.reason;

/** 예외의 원인을 설명하는 문구 (이름 뒤에 붙여 쓴다)
 */
public class PQExceptionReason {

	/**
	 * Starts with " : " so it can be appended directly after a name.
	 */
	public final String s_PQScript_FailCreateSymbol = " : failed to create the symbol";
}
