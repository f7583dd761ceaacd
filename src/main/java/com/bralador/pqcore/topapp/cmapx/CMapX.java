package com.bralador.pqcore.topapp.cmapx;

import java.util.HashMap;

/** 정수 키로 객체를 찾는 Map (CArchiveX가 읽은 객체를 Schema 태그로 찾을 때 쓴다)
 */
public class CMapX extends HashMap<Integer, Object> {

	private static final long serialVersionUID = 1L;

	/** 없으면 null */
	public Object lookup(int nKey) {
		// Also null when the key maps to null; containsKey tells these apart.
		return get(nKey);
	}

	public void setAt(int nKey, Object objValue) {
		put(nKey, objValue);
	}
}
