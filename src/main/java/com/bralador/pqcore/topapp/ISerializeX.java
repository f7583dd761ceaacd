package com.bralador.pqcore.topapp;

import com.bralador.pqcore.exception.PQSerializeException;

/** Archive(CArchiveX)에서 자신을 읽는(역직렬화) 객체
 *  ar.isStored()가 false이면 저장된 순서대로 값을 읽는다.
 */
public interface ISerializeX {

	/**
	 * One method both writes and reads; implementations branch on ar.isStored().
	 */
	void serialize(CArchiveX ar) throws PQSerializeException;
}
