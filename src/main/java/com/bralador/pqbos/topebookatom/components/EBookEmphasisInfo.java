package com.bralador.pqbos.topebookatom.components;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Emphasis of an e-book atom: whether it is emphasized, the effect, its delay (s), speed (ms) and
 * repeat count (0 = endless).
 */
public class EBookEmphasisInfo
{
	/**
	 * These defaults remain when the emphasis is not read from the stream.
	 */
	public boolean m_bEmphasis		= false;
	public int m_nEmphasisType		= 0;
	public float m_fEmphasisDelay	= 0f;
	public int m_nEmphasisSpeed		= 1000;
	public int m_nEmphasisRepeat	= 1;

	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		if (!ar.isStored())
		{
			// This is read in field order; the stream has no count or tag.
			m_bEmphasis = ar.toBoolean();
			m_nEmphasisType = ar.toInt();
			m_fEmphasisDelay = ar.toFloat();
			m_nEmphasisSpeed = ar.toInt();
			m_nEmphasisRepeat = ar.toInt();
		}
	}
}
