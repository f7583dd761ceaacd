/*
 * Converts between a two-level String table and a CObArrayX whose elements are CStringArray rows.
 * convert trims each string in place in the caller's array, skips null rows and keeps null cells.
 * toPlanarArray picks the output shape from the class of the first element.
 */
package com.bralador.pqcore.topapp.carrayx;

import java.lang.reflect.Array;

public class CObArrayX extends CObArray
{
	private static final long	serialVersionUID	= 1L;

	public CObArrayX()
	{
	}

	/* Planar Array => CObArrayX */
	public static CObArrayX convert(String[][] aaData)
	{
		if (null == aaData)
			return null;

		// A single row buffer is reused for every row; each row is stored as its clone and the
		// buffer is then cleared.
		CObArrayX aaRet = new CObArrayX();
		CStringArray aLine = new CStringArray();
		for (int ii = 0; ii < aaData.length; ++ii)
		{
			String[] aData = aaData[ii];
			if (null == aData)
				continue;

			for (int jj = 0; jj < aData.length; ++jj)
			{
				String tmp = aData[jj];
				if (null != tmp)
				{
					// Writes the trimmed value back into the input array, so the caller's data
					// changes too.
					aData[jj] = tmp.trim();
				}

				aLine.add(aData[jj]);
			}

			aaRet.add(aLine.clone());
			aLine.clear();

		}

		return aaRet;
	}

	/* CObArrayX => Planar Array */
	public String[][] toPlanarArray()
	{
		// An empty array gives null, not a zero-length table.
		if (1 > getSize())
			return null;

		Class aClass = get(0).getClass();
		String[][] aaRet = null;

		// 1-Dimentional array
		if (String.class == aClass)
		{
			aaRet = (String[][]) Array.newInstance(String.class, 1, getSize());

			for (int ii = 0; ii < getSize(); ++ii)
			{
				aaRet[0][ii] = (String) get(ii);
			}
		}
		// 2-Dimnestional array
		else
		{
			// Otherwise every element must be a CStringArray, or the cast throws
			// ClassCastException; each becomes one row of its own length.
			aaRet = new String[getSize()][];
			for (int ii = 0; ii < getSize(); ++ii)
			{
				CStringArray a = (CStringArray) get(ii);
				aaRet[ii] = new String[a.size()];
				for (int jj = 0; jj < a.size(); ++jj)
				{
					aaRet[ii][jj] = (String) a.get(jj);
				}
			}
		}

		return aaRet;
	}

}// End of class
