package com.bralador.pqcore.topapp.carrayx;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/** 객체 배열
 *  저장 형식: 개수(int), 그 다음 개수만큼 객체 (CArchiveX.readObject: Schema 번호와 객체, 또는 형식 태그가 붙은 값)
 */
public class CObArray extends CArrayX
{
	private static final long	serialVersionUID	= 1L;

	public CObArray()
	{
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		serialize(ar, false);
	}

	/**
	 * bString이면 항목을 객체가 아닌 문자열(toStringX)로 읽는다.
	 */
	public void serialize(CArchiveX ar, boolean bString) throws PQSerializeException
	{
		if (!ar.isStored())
		{
			int iSize = ar.toInt();
			// Sizing first lets setAt fill indexes 0 to iSize-1 in read order.
			setSize(iSize);
			for (int ii = 0; ii < iSize; ++ii)
			{
				// bString must match how the items were stored, or later reads go out of step.
				Object aObj = bString ? ar.toStringX() : ar.readObject();
				setAt(ii, aObj);
			}
		}
	}
}
