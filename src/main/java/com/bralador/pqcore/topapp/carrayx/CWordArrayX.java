package com.bralador.pqcore.topapp.carrayx;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/** WORD(부호 없는 16비트) 배열. 스크립트 항목 ID 목록에 쓴다.
 *  저장 형식: 개수(int), 그 다음 개수만큼 WORD(2바이트)
 */
public class CWordArrayX extends CArrayX
{
	private static final long	serialVersionUID	= 1L;

	public CWordArrayX()
	{
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		if (!ar.isStored())
		{
			// Cleared first because add appends; reading again would otherwise duplicate items.
			removeAll();
			int iSize = ar.toInt();
			for (int ii = 0; ii < iSize; ++ii)
			{
				add(ar.toUInt16());
			}
		}
	}
}
