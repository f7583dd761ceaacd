/*
 * Narrows CObArrayX to CObjectX elements and makes index-based writes tolerant of bad indexes.
 * setAt, insertAt and removeAt return silently when the index is out of range instead of throwing.
 * setAtGrow extends the array so the index exists before storing. serialize passes straight to the
 * parent's reading.
 */
package com.bralador.pqcore.topapp.carray;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.ISerializeX;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;

public class CTopObArray extends CObArrayX implements ISerializeX
{

	private static final long	serialVersionUID	= 1L;

	protected void dropElement()
	{
		int iSize = super.getSize();
		for (int ii = 0; ii < iSize; ++ii)
		{
			CObjectX aObj = (CObjectX) super.getAt(ii);
		}
	}

	protected void removeElement(int iIndex)
	{
		if (iIndex < 0 || iIndex >= super.getSize())
			return;

		CObjectX aObj = (CObjectX) super.getAt(iIndex);
	}

	public CTopObArray()
	{
	}

	/**
	 * Appends and returns the new element's index; for example, with three elements the result is
	 * 3.
	 */
	public int add(CObjectX aObj)
	{
		super.addTail(aObj);
		return super.getSize() - 1; // Last index;
	}

	public void setAt(int iIndex, CObjectX aObj)
	{
		if (iIndex < 0)
			return;
		// Only replaces existing slots; use setAtGrow to write past the end.
		if (iIndex >= getSize()) // Cannot SetSize here;
			return;

		removeElement(iIndex);
		super.setAt(iIndex, aObj);
	}

	public void setAtGrow(int iIndex, CObjectX aObj)
	{
		if (iIndex >= super.getSize())
		{
			// Example: with size 2, index 4 grows the array to 5, with the new slots at 3 and 4
			// holding whatever the parent's setSize fills in.
			super.setSize(iIndex + 1);
		}
		else
		{
			removeElement(iIndex);
		}
		super.setAtGrow(iIndex, aObj);
	}

	public void insertAt(int iIndex, CObjectX aObj)
	{
		// An index equal to the size is rejected, so this cannot append; use add for that.
		if (iIndex < 0 || iIndex >= size())
			return;

		super.insertAt(iIndex, aObj);
	}

	@Override
	public void removeAt(int iIndex)
	{
		if (iIndex < 0 || iIndex >= size())
			return;
		CObjectX aObj = (CObjectX) get(iIndex);

		super.removeAt(iIndex);
	}

	@Override
	public void removeAll()
	{
		dropElement();
		super.removeAll();
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
	}

}
