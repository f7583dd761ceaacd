package com.bralador.pqbos.chart.gl;

/**
 * A flat band from its position to (w, h) further, fDepth deep: an axis, a grid line or a step
 * of a line chart.
 */
public class RectPrim extends Primitive
{
	private final float m_fDepth, m_fHeight, m_fWidth;

	public RectPrim(float fDepth, float fHeight, float fWidth, int nR, int nG, int nB, int nA)
	{
		super(nR, nG, nB, nA);
		m_fDepth = fDepth;
		m_fHeight = fHeight;
		m_fWidth = fWidth;
	}

	@Override
	protected void build()
	{
		// The band runs from the origin to (w, h) in the xy plane and is stretched fDepth along z,
		// so zero depth gives a flat, empty quad.
		addQuad(new float[] {0, 0, 0}, new float[] {m_fWidth, m_fHeight, 0},
				new float[] {m_fWidth, m_fHeight, m_fDepth}, new float[] {0, 0, m_fDepth});
	}
}
