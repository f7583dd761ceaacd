package com.bralador.pqbos.chart.gl;

/**
 * One piece of an area chart: from its position it fills w to the right, up to h1 at the left
 * and h2 at the right, fDepth deep.
 */
public class AreaPoly extends Primitive
{
	private final float m_fDepth, m_fWidth, m_fH1, m_fH2;

	public AreaPoly(float fDepth, float fWidth, float fH1, float fH2, int nR, int nG, int nB, int nA)
	{
		super(nR, nG, nB, nA);
		m_fDepth = fDepth;
		m_fWidth = fWidth;
		m_fH1 = fH1;
		m_fH2 = fH2;
	}

	@Override
	protected void build()
	{
		float[] a = {0, 0, 0}, b = {m_fWidth, 0, 0}, c = {m_fWidth, m_fH2, 0}, d = {0, m_fH1, 0};
		float[] ad = {0, 0, m_fDepth}, bd = {m_fWidth, 0, m_fDepth}, cd = {m_fWidth, m_fH2, m_fDepth}, dd = {0, m_fH1, m_fDepth};
		// The front face is at z 0 and the back face is at fDepth.
		addQuad(a, b, c, d);
		addQuad(ad, bd, cd, dd);
		// The top slants from h1 to h2 across the width. For example, with h1 2 and h2 5 it rises
		// from 2 to 5.
		addQuad(d, c, cd, dd);
	}
}
