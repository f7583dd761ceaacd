/*
 * Reads the fade direction of a fade animation from an archive after the common fields; until one
 * is read it stays 0, and storing writes nothing.
 */
package com.bralador.pqbos.topanimation.animation;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Fade direction: 1 fades in, 2 fades out, 0 follows the major type.
 */
public class FadeInOutAnimationAttrib extends AnimationBaseAttrib
{
	private int m_nFadeInOut;

	@Override
	protected void InitDefaultSetting()
	{
		super.InitDefaultSetting();
		m_nFadeInOut = 0;
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
			m_nFadeInOut = ar.toInt();
	}

	public int getFadeInOut() { return m_nFadeInOut; }
}
