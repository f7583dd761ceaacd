package com.bralador.pqcore.define;

/** 폼 스크립트 이벤트 번호 (EVS_A_: Atom 이벤트, EVS_S_: 백그라운드 서비스 이벤트, 핸들러 이름은 "IM" + 번호)
 *  드래그 1540과 핀치 1541은 지도 웹 페이지가 보내는 번호와 같고, 나머지는 코드에 쓰인 다른 이벤트 번호와 겹치지 않게 정한 값이다.
 */
public class EVS_TYPE {

	public static final int EVS_A_PAGE_CHANGED = 1523;
	public static final int EVS_A_ADMOB_SUCESSED = 1524;
	public static final int EVS_A_ADMOB_FAILED = 1525;
	public static final int EVS_A_OAUTH_SUCESSED = 1526;
	public static final int EVS_A_OAUTH_FAILED = 1527;
	/**
	 * 1540 and 1541 must keep matching the map page's numbers, or its drag and pinch events go
	 * unhandled.
	 */
	public static final int EVS_A_DRAGDROP = 1540;
	public static final int EVS_A_PINCHEND = 1541;
	public static final int EVS_A_MARKER_CLICK = 1542;

	/**
	 * Handlers are looked up as "IM" plus the number, so renumbering breaks existing scripts.
	 */
	public static final int EVS_S_SERVICESTART = 1552;
	public static final int EVS_S_SERVICESTOP = 1553;
	public static final int EVS_S_SERVICETIMER = 1554;
	public static final int EVS_S_SERVICESTEP = 1555;
	public static final int EVS_S_SERVICELOCATION = 1556;
}
