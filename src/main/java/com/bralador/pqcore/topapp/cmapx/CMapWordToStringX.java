package com.bralador.pqcore.topapp.cmapx;

import java.util.HashMap;

/** WORD 키(이벤트 번호 등)로 문자열(스크립트 이름 등)을 찾는 Map
 */
public class CMapWordToStringX extends HashMap<Integer, String> {

	/**
	 * Plain HashMap: iteration order is unspecified, unlike the LinkedHashMap-based maps.
	 */
	private static final long serialVersionUID = 1L;
}
