package com.bralador.pqcore.topapp.clistx;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CArrayX;

/** 객체 목록 (addTail로 뒤에 붙인다)
 *  저장 형식: 개수(int), 그 다음 개수만큼 객체 (CArchiveX.readObject)
 */
public class CObList extends CArrayX
{
	private static final long	serialVersionUID	= 1L;

	public CObList()
	{
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		if (!ar.isStored())
		{
			// Unlike CWordArrayX, existing items are not cleared, so reading into a used list
			// appends after them.
			int iSize = ar.toInt();
			for (int ii = 0; ii < iSize; ++ii)
			{
				addTail(ar.readObject());
			}
		}
	}
}
