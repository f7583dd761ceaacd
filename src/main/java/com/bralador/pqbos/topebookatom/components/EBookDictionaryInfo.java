/*
 * Loads word and meaning pairs from an archive and looks up a meaning by the exact word.
 */
package com.bralador.pqbos.topebookatom.components;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

import java.util.LinkedHashMap;

/**
 * The words of a text with their dictionary meanings.
 */
public class EBookDictionaryInfo
{
	private LinkedHashMap<String, String> m_mapWord = new LinkedHashMap<String, String>();

	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		if (!ar.isStored())
		{
			// Clearing makes a reload replace the old words rather than add to them.
			m_mapWord.clear();
			int nCount = ar.toInt();
			for (int i = 0; i < nCount; i++)
			{
				String strWord = ar.toStringX();
				// A repeated word keeps its first position, but the later meaning replaces the
				// earlier one.
				m_mapWord.put(strWord, ar.toStringX());
			}
		}
	}

	/**
	 * Returns null for a word that is not in the map.
	 */
	public String lookup(String strWord) { return m_mapWord.get(strWord); }

	public int getSize() { return m_mapWord.size(); }
}
