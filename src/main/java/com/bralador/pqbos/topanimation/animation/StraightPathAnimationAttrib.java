/*
 * Reads the x and y distances of a straight move from an archive after the common fields, x first;
 * there are no defaults of its own, so both stay 0 until loaded.
 */
package com.bralador.pqbos.topanimation.animation;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * The distance (model units) a straight path moves the atom.
 */
public class StraightPathAnimationAttrib extends AnimationBaseAttrib
{
	private int m_nMoveX;
	private int m_nMoveY;

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
		{
			m_nMoveX = ar.toInt();
			m_nMoveY = ar.toInt();
		}
	}

	public int getMoveX() { return m_nMoveX; }
	public int getMoveY() { return m_nMoveY; }
}
