/*
 * Holds a vertical progress atom's attributes, adding no fields or behaviour beyond
 * ProgressAttrib, whose serialize it calls.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/** 프로그레스의 속성을 나타낸다.
 */
public class VerticalProgressAttrib extends ProgressAttrib 
{
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
	}
}
