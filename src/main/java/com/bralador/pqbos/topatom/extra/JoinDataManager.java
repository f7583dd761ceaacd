package com.bralador.pqbos.topatom.extra;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

import java.util.ArrayList;

/**
 * The joins of an input field: for each, the joined table, its key field and the field shown.
 * Stored as a count followed by three strings a join.
 */
public class JoinDataManager
{
	private final ArrayList<String[]> m_alJoin = new ArrayList<String[]>();

	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		if ( !ar.isStored() )
		{
			// Loading replaces earlier joins. Each entry holds table, key field and shown field in
			// read order, and a count of 0 or less leaves the list empty.
			m_alJoin.clear();
			int nCount = ar.toInt();
			for (int i = 0; i < nCount; i++)
				m_alJoin.add(new String[] { ar.toStringX(), ar.toStringX(), ar.toStringX() });
		}
	}
}
