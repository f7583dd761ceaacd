package com.bralador.pqbos.chart.gl;

/**
 * A donut slice between the inner and outer radius from the start angle to the end angle
 * (degrees), fDepth thick.
 */
public class Donut extends Primitive
{
	private final float m_fOuter, m_fInner, m_fDepth;
	private final int m_nStart, m_nEnd;

	public Donut(float fOuter, float fInner, float fDepth, int nStart, int nEnd, int nR, int nG, int nB, int nA)
	{
		super(nR, nG, nB, nA);
		m_fOuter = fOuter;
		m_fInner = fInner;
		m_fDepth = fDepth;
		m_nStart = nStart;
		m_nEnd = nEnd;
	}

	@Override
	protected void build()
	{
		// The inner radius comes first. Because it is above 0 for a donut, addSector also builds
		// the inner wall.
		addSector(m_fInner, m_fOuter, m_fDepth, m_nStart, m_nEnd);
	}
}
