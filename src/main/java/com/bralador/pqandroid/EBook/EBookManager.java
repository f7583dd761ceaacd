package com.bralador.pqandroid.EBook;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

import java.util.ArrayList;

/**
 * The book's manager file (EBookManager): the list of its page names, in page order.
 */
public class EBookManager
{
	private ArrayList<String> m_listPageName = new ArrayList<String>();

	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		// Only loading reads anything; storing writes nothing.
		if (!ar.isStored())
		{
			// Cleared first, so loading twice does not append the pages again.
			m_listPageName.clear();
			int nCount = ar.toInt();
			for (int i = 0; i < nCount; i++)
				m_listPageName.add(ar.toStringX());
			// The page count is also published in EbookInfo.s_nAllPage.
			EbookInfo.s_nAllPage = nCount;
		}
	}

	public int getSize()
	{
		return m_listPageName.size();
	}

	public String getAt(int nIndex)
	{
		return m_listPageName.get(nIndex);
	}
}
