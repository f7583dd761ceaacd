package com.bralador.pqbos.chart.gl;

/**
 * A pie slice of radius r from the start angle to the end angle (degrees), fDepth thick.
 */
public class Pie extends Primitive
{
	private final float m_fRadius, m_fDepth;
	private final int m_nStart, m_nEnd;

	public Pie(float fRadius, float fDepth, int nStart, int nEnd, int nR, int nG, int nB, int nA)
	{
		super(nR, nG, nB, nA);
		m_fRadius = fRadius;
		m_fDepth = fDepth;
		m_nStart = nStart;
		m_nEnd = nEnd;
	}

	@Override
	protected void build()
	{
		addSector(0, m_fRadius, m_fDepth, m_nStart, m_nEnd);
	}
}
