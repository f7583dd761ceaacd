package com.bralador.pqcore.topapp.cmapx;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

import java.util.LinkedHashMap;

/** 문자열 키로 WORD(부호 없는 16비트) 값을 찾는 Map. Archive의 객체별 Version Map으로 쓴다.
 *  저장 형식: 개수(int), 그 다음 개수만큼 [키(toStringX 문자열), 값(WORD)]
 *  읽은 순서대로 키를 돌려준다.
 */
public class CMapStringToWordX extends LinkedHashMap<String, Integer> implements ISerializeX {

	private static final long serialVersionUID = 1L;

	/** 없으면 -1 (Version이 없는 객체) */
	public int lookup(String strKey) {
		Integer nValue = get(strKey);
		return (nValue == null) ? -1 : nValue;
	}

	public void setAt(String strKey, int nValue) {
		put(strKey, nValue);
	}

	/**
	 * 저장할 때는 Archive의 저장 버퍼를 비우고 Map부터 쓴다. (CArchiveX.serializeVersionMap이 기존 내용을 그 뒤에 다시 붙인다)
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		if (ar.isStored()) {
			ar.getSaveBuffer().reset();
			// This count must equal the pairs written below; keySet gives insertion order, which
			// readers see again.
			ar.addValue(size());
			for (String strKey : keySet()) {
				ar.addValue(strKey);
				// The short cast keeps the low 16 bits, matching the 2-byte WORD that toUInt16
				// reads.
				ar.addValue((short) lookup(strKey));
			}
		} else {
			clear();
			int nCount = ar.toInt();
			for (int ii = 0; ii < nCount; ++ii) {
				String strKey = ar.toStringX();
				setAt(strKey, ar.toUInt16());
			}
		}
	}
}
