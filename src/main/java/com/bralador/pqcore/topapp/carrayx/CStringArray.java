/*
 * Keeps strings in a CObArrayX and treats missing values as empty strings: setSize pads with ""
 * rather than null, and getAt returns "" for null or out-of-range slots. find and getRange search
 * and slice through those accessors, and toStringArray exports to a plain array only when every
 * element is a String.
 */
package com.bralador.pqcore.topapp.carrayx;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

import java.util.ArrayList;

public class CStringArray extends CObArrayX
{

	private static final long	serialVersionUID	= 1L;

	String						str					= null;

	@Override
	public void setSize(int iNewSize)
	{
		int iSize = super.getSize();

		try
		{
			// Zero clears the list; a smaller size removes from the end, and any other size
			// appends "" until it is reached.
			if (0 == iNewSize)
			{
				// zero legth
				super.removeAll();
			}
			else if (iNewSize < iSize)
			{
				// remove from the end so the remaining indexes stay valid
				for (int ii = iSize - 1; ii >= iNewSize; --ii)
				{
					super.removeAt(ii);
				}
			}
			else
			{
				for (int ii = iSize; ii < iNewSize; ++ii)
				{
					add("");
				}
			}
		}
		catch (ArrayIndexOutOfBoundsException ae)
		{
			ae.printStackTrace();
		}

	}

	public CStringArray()
	{
	}

	/**
	 * Returns the new element's index, which is the size after the add minus one.
	 */
	public int add(String aObj)
	{
		super.add(aObj);
		return super.size() - 1;
	}

	@Override
	public Object getAt(int iIndex)
	{
		// null elements are returned as empty strings
		Object aRet = super.getAt(iIndex);
		return (aRet == null) ? "" : aRet;

	}

	public void setAt(int iIndex, String aString)
	{
		super.setAt(iIndex, aString);
	}

	public void setAtGrow(int iIndex, String aString)
	{
		super.setAtGrow(iIndex, aString);
	}

	public void insertAt(int iIndex, String aString)
	{
		super.insertAt(iIndex, aString);
	}

	public void copy(ArrayList array)
	{
		if (null != array)
		{
			int iSize = array.size();
		}
	}

	/**
	 * Compares through getAt, so null elements match as ""; a null aStr throws
	 * NullPointerException once the list is not empty.
	 */
	public int find(String aStr, boolean bIgnoreCase)
	{
		int iSize = super.getSize();

		if (bIgnoreCase)
		{
			for (int ii = 0; ii < iSize; ++ii)
				if (aStr.equalsIgnoreCase(getAt(ii).toString()))
					return ii;
		}
		else
		{
			for (int ii = 0; ii < iSize; ++ii)
				if (aStr.equals(getAt(ii).toString()))
					return ii;
		}

		return -1;
	}

	/**
	 * Null elements are skipped, so the result can hold fewer than iCount strings; get throws if
	 * iStart + ii passes the end.
	 */
	public ArrayList<String> getRange(int iStart, int iCount)
	{
		ArrayList<String> arrRet = new ArrayList<String>();
		Object aObj = null;

		for (int ii = 0; ii < iCount; ++ii)
		{
			aObj = get(iStart + ii);

			if (null != aObj)
			{
				arrRet.add((String) aObj);
			}
		}

		return arrRet;
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar, true);
	}

	/**
	 * @return the elements as String[], or null if an element is not a String
	 */
	public String[] toStringArray()
	{
		int size = this.size();
		String[] ret = new String[size];
		for (int i = 0 ; i < size ; i++)
		{
			// All-or-nothing: one non-String element makes the whole result null rather than a
			// partial array.
			Object data = this.get(i);
			// A null element is not a String, so null is returned.
			if(data == null || data.getClass() != String.class)
				return null;
			
			ret[i] = (String)data;
		}
		return ret;
	}

}// End of class
