package com.bralador.pqbos.define;

/** ERP 기준 정보의 전역 정보(Global Info) 키 이름
 */
public class ERP_INFO {

	/** 부서 코드 */
	public final String DP_SCODE = "DP_SCODE";
	/** 회계 기준 연도 */
	public final String AB_SYEAR = "AB_SYEAR";
	/** 기준 연도 */
	public final String PR_SYEAR = "PR_SYEAR";
	/** 입력 기준 주차 */
	public final String ENTRY_MMWR = "ENTRY_MMWR";
	/** 입력 기준 조직 코드 */
	public final String ENTRY_PRCODE = "ENTRY_PRCODE";
}
