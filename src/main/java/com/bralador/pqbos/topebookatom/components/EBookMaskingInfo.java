/*
 * Loads the words to mask in a text and the mask colour from an archive, reading the word count,
 * the words, and then the colour.
 */
package com.bralador.pqbos.topebookatom.components;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

import java.util.ArrayList;

/**
 * Masking of a text: the words masked and the mask colour (0 = the default).
 */
public class EBookMaskingInfo
{
	private ArrayList<String> m_listMaskingWord = new ArrayList<String>();
	private int m_nMaskColor = 0;

	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		if (!ar.isStored())
		{
			// Clearing makes a reload replace the earlier words instead of adding to them.
			m_listMaskingWord.clear();
			int nCount = ar.toInt();
			for (int i = 0; i < nCount; i++)
				m_listMaskingWord.add(ar.toStringX());
			// The colour follows the words in the stream, so it is read only after all nCount
			// words.
			m_nMaskColor = ar.toInt();
		}
	}

	/**
	 * Returns the list itself, so changes made by the caller change this object.
	 */
	public ArrayList<String> getListMaskingWord() { return m_listMaskingWord; }

	public int getMaskColor() { return m_nMaskColor; }
}
