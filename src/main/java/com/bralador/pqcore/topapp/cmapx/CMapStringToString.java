package com.bralador.pqcore.topapp.cmapx;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

import java.util.LinkedHashMap;

/** 문자열 키로 문자열 값을 찾는 Map
 *  저장 형식: 개수(int), 그 다음 개수만큼 [키, 값] (toStringX 문자열)
 */
public class CMapStringToString extends LinkedHashMap<String, String> implements ISerializeX {

	private static final long serialVersionUID = 1L;

	/** 없으면 null */
	public String lookup(String strKey) {
		return get(strKey);
	}

	public void setAt(String strKey, String strValue) {
		put(strKey, strValue);
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		if (!ar.isStored()) {
			// Cleared first so entries from an earlier read do not survive.
			clear();
			int nCount = ar.toInt();
			for (int ii = 0; ii < nCount; ++ii) {
				String strKey = ar.toStringX();
				// A duplicate key keeps its first position but the last value read, since
				// LinkedHashMap order is by first insertion.
				setAt(strKey, ar.toStringX());
			}
		}
	}
}
