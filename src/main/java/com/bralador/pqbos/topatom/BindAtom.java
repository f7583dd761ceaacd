/*
 * Keeps a list of bound atoms and takes its field index from the first of them, returning
 * Integer.MAX_VALUE when the list is null or empty.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqbos.topatom.extra.MultiList;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class BindAtom extends RectX
{
	protected boolean m_bDelBindedatom;
	protected MultiList m_polBindedatom = new MultiList();

	public MultiList getBindedAtomList()
	{
		return m_polBindedatom;
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		// 바인드아톰의 직렬화.
		super.serialize(ar);
	}

	/**
	 * Calls RectX's serialize directly, so an override of serialize in a subclass does not
	 * intercept it.
	 */
	public void callBindAtomSerialize(CArchiveX ar) throws PQSerializeException
	{
		// 상위 클래스의 직렬화를 직접 호출
		super.serialize(ar);
	}

	public boolean dropBindatom()
	{
		if (null == m_polBindedatom)
		{
			return false;
		}

		m_polBindedatom.removeAll();
		// True when the list is empty after clearing; false only when no list exists.
		return (m_polBindedatom.getCount() == 0);
	}

	@Override
	public int getFieldIndex()
	{
		Atom pAtom = null;
		
		if(null == m_polBindedatom ||  0 == m_polBindedatom.getCount())
		{
			pAtom = null;
		}
		else
		{
			pAtom = ((Atom) m_polBindedatom.get(0));
		}

		if (null != pAtom)
		{
			return pAtom.getFieldIndex();
		}

		return Integer.MAX_VALUE;
	}
}
