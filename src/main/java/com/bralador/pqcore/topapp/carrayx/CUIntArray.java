package com.bralador.pqcore.topapp.carrayx;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/** 부호 없는 정수(UINT) 배열
 *  저장 형식: 개수(int), 그 다음 개수만큼 UINT(4바이트)
 */
public class CUIntArray extends CArrayX
{
	private static final long	serialVersionUID	= 1L;

	public CUIntArray()
	{
	}

	/** 범위 밖이면 0 */
	@Override
	public Integer getAt(int iIndex)
	{
		Object aObj = super.getAt(iIndex);
		// A missing index reads as 0, so 0 cannot tell absence from a stored zero.
		return (aObj == null) ? 0 : (Integer) aObj;
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		if (!ar.isStored())
		{
			// Cleared first because add appends.
			removeAll();
			int iSize = ar.toInt();
			for (int ii = 0; ii < iSize; ++ii)
			{
				add(ar.toUInt());
			}
		}
	}
}
