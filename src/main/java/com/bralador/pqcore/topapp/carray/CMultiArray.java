/*
 * Reads an array whose elements may each be of a different class: the archive holds a count, then
 * for each slot an int class id and, unless the id is -1, that object's own data. The id is an
 * index into the list returned by getClasses, so the class list and the archive must use the same
 * order. getClassID maps an object back to such an index, and getRuntimeClassX maps an index to
 * its class. Each object is created through its no-argument constructor, fills itself from the
 * archive, and is stored at its slot.
 */
package com.bralador.pqcore.topapp.carray;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.ISerializeX;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;

public class CMultiArray extends CTopObArray implements ISerializeX
{
	private static final long	serialVersionUID	= 1L;

	public CMultiArray()
	{
	}								// End of constructor

	// Overridden by subclasses to supply the element classes
	public CObArrayX getClasses()
	{
		return null;
	}

	public Class getRuntimeClassX(int iId)
	{
		CObArrayX aClasses = getClasses();
		// Any id outside the class list yields null, and serialize turns that null into an
		// exception.
		return (iId >= 0 && iId < aClasses.getSize()) ? (Class) aClasses.getAt(iId) : null;
	}

	public int getClassID(Object aObj)
	{
		CObArrayX aClasses = getClasses();

		Class cClass = aObj.getClass();
		int iSize = aClasses.getSize();
		for (int ii = 0; ii < iSize; ++ii)
		{
			// Returns the first listed class that is the object's own class or a subtype of it, so
			// list order decides ties; -1 if none matches.
			if (cClass.isAssignableFrom((Class) aClasses.getAt(ii)))
				return ii;
		}

		return -1;
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		// The count comes first; setSize sizes the array before any element is read.
		int iSize = ar.toInt();
		setSize(iSize);

		for (int ii = 0; ii < iSize; ++ii)
		{
			/**
			 * Class Info 저장/읽기 순서는 runtime class이다. **
			 */
			int iId = ar.toInt();
			// An id of -1 marks an empty slot with no data behind it, so nothing is read and the
			// slot keeps whatever setSize left there.
			if (-1 == iId)
				continue;

			Class cClass = getRuntimeClassX(iId);

			try
			{
				if (null == cClass)
					throw PQSerializeException.create(this, "", "");

				// Needs an accessible no-argument constructor; a class that is not a CObjectX
				// fails with an unchecked ClassCastException here, which neither catch handles.
				CObjectX aObj = (CObjectX) cClass.newInstance();
				if (null == aObj)
					throw PQSerializeException.create(this, "", "");

				aObj.serialize(ar);
				setAtGrow(ii, aObj);

			}
			catch (InstantiationException e)
			{
				e.printStackTrace();
				throw PQSerializeException.create(this, "", e);
			}
			catch (IllegalAccessException e)
			{
				e.printStackTrace();
				throw PQSerializeException.create(this, "", e);
			}
		}
	}
}// End of class
