package com.bralador.pqbos.topebookatom;

import com.bralador.pqbos.topatom.LookAttrib;
import com.bralador.pqbos.topebookatom.components.EBookEmphasisInfo;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * The attributes every e-book atom adds to a look: its emphasis.
 */
public abstract class EBookAtomExAttCore extends LookAttrib
{
	/**
	 * This is never null; loading fills it in place.
	 */
	protected EBookEmphasisInfo m_EmphasisInfo = new EBookEmphasisInfo();

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		// The look attributes come first; below version 104 the emphasis keeps its defaults.
		super.serialize(ar);
		// the e-book attributes' own version (as a web media atom's): emphasis from 104
		if (!ar.isStored() && 104 <= ar.getVersion("__CEBookAttrib"))
			m_EmphasisInfo.serialize(ar);
	}

	@Override
	public EBookEmphasisInfo getEmphasisInfo()
	{
		return m_EmphasisInfo;
	}
}
