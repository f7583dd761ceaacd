/*
 * Builds a ball mesh from a grid of m_nSlices stacks by m_nSlices slices of surface points, each
 * grid cell added as a quad of two triangles.
 */
package com.bralador.pqbos.chart.gl;

/**
 * A ball of radius r around its position, made of nSlices slices and stacks.
 */
public class Sphere extends Primitive
{
	private final float m_fRadius;
	private final int m_nSlices;

	public Sphere(float fRadius, int nSlices, int nR, int nG, int nB, int nA)
	{
		super(nR, nG, nB, nA);
		m_fRadius = fRadius;
		// At least three slices are kept, so 1 or 2 becomes 3.
		m_nSlices = Math.max(3, nSlices);
	}

	private float[] point(int nStack, int nSlice)
	{
		// phi runs from 0 at +y to pi at -y; slice m_nSlices lands on slice 0, closing the ring.
		double phi = Math.PI * nStack / m_nSlices;
		double theta = 2 * Math.PI * nSlice / m_nSlices;
		return new float[] {(float) (m_fRadius * Math.sin(phi) * Math.cos(theta)),
				(float) (m_fRadius * Math.cos(phi)), (float) (m_fRadius * Math.sin(phi) * Math.sin(theta))};
	}

	@Override
	protected void build()
	{
		for (int i = 0; i < m_nSlices; i++)
			for (int j = 0; j < m_nSlices; j++)
				addQuad(point(i, j), point(i + 1, j), point(i + 1, j + 1), point(i, j + 1));
	}
}
