/*
 * Reads a metronome swing's four ints from an archive after the common fields: start angle, end
 * angle, direction, clock direction. Until one is read the swing is 0 to 30 with direction and
 * clock direction 0; storing writes nothing.
 */
package com.bralador.pqbos.topanimation.animation;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * A metronome swing: start angle and swing angle (degrees), the pivot side (direction) and
 * whether it swings counterclockwise (clock direction not 0).
 */
public class MetromoneAnimationAttrib extends AnimationBaseAttrib
{
	private int m_nStartAngle;
	private int m_nEndAngle;
	private int m_nDirection;
	private int m_nClockDirection;

	@Override
	protected void InitDefaultSetting()
	{
		super.InitDefaultSetting();
		m_nStartAngle = 0;
		m_nEndAngle = 30;
		m_nDirection = 0;
		m_nClockDirection = 0;
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
		{
			// The four ints come in this fixed order, so reading them in another order would swap
			// angles and direction.
			m_nStartAngle = ar.toInt();
			m_nEndAngle = ar.toInt();
			m_nDirection = ar.toInt();
			m_nClockDirection = ar.toInt();
		}
	}

	public int getStartAngle() { return m_nStartAngle; }
	public int getEndAngle() { return m_nEndAngle; }
	public int getDirection() { return m_nDirection; }
	public int getClockDirection() { return m_nClockDirection; }
}
