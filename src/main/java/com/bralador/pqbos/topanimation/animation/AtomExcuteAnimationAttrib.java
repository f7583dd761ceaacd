/*
 * Reads the one setting of an atom-execute animation from an archive after the common fields, and
 * writes nothing when storing.
 */
package com.bralador.pqbos.topanimation.animation;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * The atoms an atom-execute animation runs: their variable names, ',' separated.
 */
public class AtomExcuteAnimationAttrib extends AnimationBaseAttrib
{
	private String m_strAtomPropervar;

	@Override
	protected void InitDefaultSetting()
	{
		super.InitDefaultSetting();
		m_strAtomPropervar = "";
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
			m_strAtomPropervar = ar.toStringX();
	}

	/**
	 * A null field still gives callers an empty string.
	 */
	public String getStrAtomPropervar() { return m_strAtomPropervar == null ? "" : m_strAtomPropervar; }

}
