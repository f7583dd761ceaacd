package com.bralador.pqcore.define;

/** Atom이 쓰는 전역 정보(Global Info) 키 이름
 */
public class ATOM_DEFINE {

	/** 입력 기준 주차 */
	public final String ENTRY_MMWR = "ENTRY_MMWR";
	/** 입력 기준 조직 코드 */
	public final String ENTRY_PRCODE = "ENTRY_PRCODE";
	/** 기준 연도 */
	public final String PR_SYEAR = "PR_SYEAR";
}
