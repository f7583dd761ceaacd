/*
 * Wraps ArrayList with index-based accessors that tolerate bad indexes: getAt returns null, and
 * setAt and removeAt do nothing when the index is out of range. setSize and setAtGrow grow the
 * list by padding it with nulls and shrink it from the end. serialize only reads: when the archive
 * is loading it takes a count and then that many objects, and when storing it writes nothing.
 */
package com.bralador.pqcore.topapp.carrayx;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

import java.util.ArrayList;

public class CArrayX extends ArrayList implements ISerializeX
{

	private static final long	serialVersionUID	= 1L;

	public CArrayX()
	{
	}

	public CArrayX(int iInitSize)
	{
		super(iInitSize);
	}

	// Attributes
	public boolean isKindOf(Class cClass)
	{
		return TypeX.isKindOf(this, cClass);
	}

	/**
	 * Example: size 3 to 5 appends two nulls, size 3 to 1 removes index 2 and then index 1, and 0
	 * clears the list.
	 */
	public void setSize(int iNewSize)
	{
		int iSize = getSize();

		if (0 == iNewSize)
		{
			// zero legth
			super.clear();
		}
		else if (iNewSize < iSize)
		{
			// remove from the end so the remaining indexes stay valid
			for (int ii = iSize - 1; ii >= iNewSize; --ii)
			{
				// Calls the overridable removeAt, so a subclass's removal logic runs for each
				// dropped element.
				removeAt(ii);
			}
		}
		else if (iNewSize > iSize)
		{
			for (int ii = iSize; ii < iNewSize; ++ii)
			{
				add(null);
			}
		}
	}

	public void removeAll()
	{
		super.clear();
	}

	public void removeAt(int i)
	{
		if (i < 0 || i >= getSize())
		{
			return;
		}

		super.remove(i);
	}

	@Override
	public boolean isEmpty()
	{
		return 0 == getSize();
	}

	public int getCount()
	{
		return super.size();
	}

	public int getSize()
	{
		return super.size();
	}

	public Object getAt(int iIndex)
	{
		// Returns null for an out-of-range index as well as for a stored null, so callers cannot
		// tell the two apart.
		return (0 <= iIndex && iIndex < getSize()) ? get(iIndex) : null;

	}

	public void setAt(int iIndex, Object aObj)
	{
		if (0 <= iIndex && iIndex < getSize())
		{
			set(iIndex, aObj);
		}
	}

	public void setAtGrow(int iIndex, Object aObj)
	{
		// Pads with nulls up to iIndex + 1 so the setAt below always finds the slot; a negative
		// index is ignored by setAt.
		if (getSize() <= iIndex)
		{
			setSize(iIndex + 1);
		}

		setAt(iIndex, aObj);
	}

	public void insertAt(int iIndex, Object aElement)
	{
		// No bounds check here: ArrayList throws IndexOutOfBoundsException for an index below 0 or
		// above the size.
		add(iIndex, aElement);
	}

	// ArrayList has following method 'public int indexOf(Object o)'.
	public Object lookupIndex(Object aObj)
	{
		// Matching uses equals, and the first match wins.
		int iIndex = CArrayX.this.indexOf(aObj);
		if (-1 < iIndex)
		{
			// The index is boxed so that "not found" can be returned as null instead of -1.
			return Integer.valueOf(iIndex);
		}
		return null;
	}

	/**
	 * Replaces this list's contents with the elements of aObArray, read from a shallow ArrayList
	 * clone, so the element objects are shared and not copied; a null argument or this list itself
	 * is ignored.
	 */
	public void cloneTo(ArrayList aObArray)
	{
		if (aObArray != null && this != aObArray)
		{
			ArrayList aTmpAry = (ArrayList) aObArray.clone();
			if (null != aTmpAry)
			{
				int iSize = aTmpAry.size();

				removeAll();
				setSize(iSize);

				for (int ii = 0; ii < iSize; ++ii)
				{
					setAtGrow(ii, aTmpAry.get(ii));
				}
			}
		}
	}

	public int addHead(Object aObj)
	{
		insertAt(0, aObj);
		// Existing elements shift up by one, so every previous index grows by 1.
		return 0;
	};

	public int addTail(Object aObj)
	{
		add(aObj);
		return getSize() - 1;
	}

	public static void cloneX(ArrayList aSource, ArrayList array)
	{
		((ArrayList) aSource.clone()).size();
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		// Reading path only: count first, then one object per slot in index order.
		if (!ar.isStored())
		{
			int iSize = ar.toInt();
			setSize(iSize);
			for (int ii = 0; ii < iSize; ++ii)
			{
				Object aObj = ar.toObject();
				setAtGrow(ii, aObj);
			}
		}
	}
}
