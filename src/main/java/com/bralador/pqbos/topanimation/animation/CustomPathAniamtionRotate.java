package com.bralador.pqbos.topanimation.animation;

/**
 * The heading (degrees) an atom takes when a custom path passes the point (left, top).
 */
public class CustomPathAniamtionRotate
{
	private int m_nLeft;
	private int m_nTop;
	private float m_fAngle;

	/**
	 * The angle is kept as given, with no wrapping into 0..360.
	 */
	public CustomPathAniamtionRotate(int nLeft, int nTop, float fAngle)
	{
		m_nLeft = nLeft;
		m_nTop = nTop;
		m_fAngle = fAngle;
	}

	public int getLeft() { return m_nLeft; }

	public int getTop() { return m_nTop; }

	public float getAngle() { return m_fAngle; }
}
