package com.bralador.pqbos.chart.gl;

/**
 * A bar: a box w wide, h high and d deep standing on its position. A legend box knows the range
 * of the points it stands for.
 */
public class Cube extends Primitive
{
	protected float m_fWidth, m_fHeight, m_fDepth;
	/**
	 * A value of -1 means the box is not a legend box.
	 */
	private int m_nLegendStart = -1;
	private int m_nLegendEnd = -1;

	public Cube(float fWidth, float fHeight, float fDepth, int nR, int nG, int nB, int nA)
	{
		super(nR, nG, nB, nA);
		m_fWidth = fWidth;
		m_fHeight = fHeight;
		m_fDepth = fDepth;
	}

	@Override
	protected void build()
	{
		// The position is the bar's lower-left-front corner. The box reaches to position + (w, h,
		// d).
		addBox(m_fWidth, m_fHeight, m_fDepth);
	}

	public void setLegendStart(int nStart) { m_nLegendStart = nStart; }
	public void setLegendEnd(int nEnd) { m_nLegendEnd = nEnd; }
}
