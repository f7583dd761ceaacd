/*
 * Reads an array whose elements are all of one class, m_cClass, so the archive holds only a count
 * and then each element's data with no per-element class id. The class must be set through the
 * constructor or setSymbolClass before serialize is called. Each element is created through its
 * no-argument constructor, reads itself from the archive, and is stored at its index.
 */
package com.bralador.pqcore.topapp.carray;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.ISerializeX;

public class CSingleArray extends CTopObArray implements ISerializeX
{
	private static final long	serialVersionUID	= 1L;

	public Class				m_cClass			= null;

	public CSingleArray()
	{ // Brand new array
		m_cClass = null;
	}

	public CSingleArray(Class aClass)
	{
		m_cClass = aClass;
	}

	public void setSymbolClass(Class aClass)
	{
		m_cClass = aClass;
	}

	public Class getSymbolClass()
	{
		return m_cClass;
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		// Checked before anything is read, so a missing class leaves the archive position
		// unchanged.
		if (null == m_cClass)
		{
			PQSerializeException e = PQSerializeException.create(this, "", "");
			throw e;
		}

		int iSize = ar.toInt();
		setSize(iSize);
		for (int ii = 0; ii < iSize; ++ii)
		{
			try
			{
				// A fresh instance per slot; a class that is not a CObjectX throws an unchecked
				// ClassCastException that the catches below do not handle.
				CObjectX aPQ = (CObjectX) m_cClass.newInstance();
				if (null == aPQ)
				{
					PQSerializeException e = PQSerializeException.create(this, "", "");
					throw e;
				}
				aPQ.serialize(ar);
				// The element is stored only after it has read its data, so a failure partway
				// leaves the earlier slots filled.
				setAtGrow(ii, aPQ);
			}
			catch (InstantiationException e)
			{
				e.printStackTrace();
				PQSerializeException eNew = PQSerializeException.create(this, "", e);
				throw eNew;
			}
			catch (IllegalAccessException e)
			{
				e.printStackTrace();
				PQSerializeException eNew = PQSerializeException.create(this, "", e);
				throw eNew;
			}
		}
	}

}
