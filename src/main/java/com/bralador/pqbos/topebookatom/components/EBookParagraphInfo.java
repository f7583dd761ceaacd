package com.bralador.pqbos.topebookatom.components;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Paragraph layout of a text: the bounds style and the line spacing.
 */
public class EBookParagraphInfo
{
	private int m_nBoundsStyle = 0;
	private int m_nLineSpacing = 0;

	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		if (!ar.isStored())
		{
			// The bounds style comes before the line spacing in the archive; swapping these reads
			// would swap the two values.
			m_nBoundsStyle = ar.toInt();
			m_nLineSpacing = ar.toInt();
		}
	}

	public int getBoundsStyle() { return m_nBoundsStyle; }
}
