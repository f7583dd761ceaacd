package com.bralador.pqbos.topebookatom.components;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

import java.util.ArrayList;

/**
 * A course of study driven by an action atom: the atoms (variable names) of its steps, in order.
 */
public class EBookCourseStudyInfo
{
	private ArrayList<String> m_listStepAtom = new ArrayList<String>();

	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		if (!ar.isStored())
		{
			// Clearing first makes a reload replace the steps instead of appending to them.
			m_listStepAtom.clear();
			// A count comes first, then that many names; zero or a negative count reads none.
			int nCount = ar.toInt();
			for (int i = 0; i < nCount; i++)
				m_listStepAtom.add(ar.toStringX());
		}
	}

	public int getSize() { return m_listStepAtom.size(); }

	/**
	 * The index must be between 0 and getSize() - 1.
	 */
	public String getAt(int nIndex) { return m_listStepAtom.get(nIndex); }
}
