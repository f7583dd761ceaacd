package com.bralador.pqcore.define.service;

/** App Server에 요청하는 서비스 종류
 */
public enum SERVICE_DEFINE {
	/** 전역 정보(Global Info)와 로그인 사용자 상태 */
	GLOBALINFO
}
