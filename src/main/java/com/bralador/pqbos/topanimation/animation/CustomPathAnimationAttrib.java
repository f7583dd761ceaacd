/*
 * Loads a custom path animation's settings from an archive after the common fields: a counted list
 * of points, then the turn flag, the size and both opacities, in that fixed order. Until an
 * archive is read the path is empty and the size and both opacities are 100; storing writes
 * nothing.
 */
package com.bralador.pqbos.topanimation.animation;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Point;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * The path (model points) an atom follows, whether it turns along the path, its size in percent
 * (perception) and its opacity in percent at the start and the end.
 */
public class CustomPathAnimationAttrib extends AnimationBaseAttrib
{
	private Point[] m_arPointCollection;
	private boolean m_bRotate;
	private int m_nPerception;
	private int m_nStartOpacity;
	private int m_nEndOpacity;

	@Override
	protected void InitDefaultSetting()
	{
		super.InitDefaultSetting();
		// An empty array, not null, so callers can loop over a path that was never loaded.
		m_arPointCollection = new Point[0];
		m_bRotate = false;
		m_nPerception = 100;
		m_nStartOpacity = 100;
		m_nEndOpacity = 100;
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
		{
			// The count comes first and each point is then two ints, x before y, so a count of 3
			// reads six ints.
			int nCount = ar.toInt();
			m_arPointCollection = new Point[nCount];
			for (int i = 0; i < nCount; i++)
			{
				int nX = ar.toInt();
				int nY = ar.toInt();
				m_arPointCollection[i] = new Point(nX, nY);
			}
			// These four follow the points, so any change to the point reading shifts every value
			// read here.
			m_bRotate = ar.toBoolean();
			m_nPerception = ar.toInt();
			m_nStartOpacity = ar.toInt();
			m_nEndOpacity = ar.toInt();
		}
	}

	public Point[] getPointCollection() { return m_arPointCollection; }
	public boolean getRotate() { return m_bRotate; }
	public int getPerception() { return m_nPerception; }
	public int getStartOpacity() { return m_nStartOpacity; }
	public int getEndOpacity() { return m_nEndOpacity; }
}
