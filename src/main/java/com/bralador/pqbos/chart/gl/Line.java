/*
 * Makes a two-vertex segment that Primitive draws as GL lines instead of triangles; draw sets the
 * line width, then Primitive translates, colours and draws the cached vertex buffer.
 */
package com.bralador.pqbos.chart.gl;

import javax.microedition.khronos.opengles.GL10;

/**
 * A line from (x1,y1,z1) to (x2,y2,z2), nWidth pixels wide.
 */
public class Line extends Primitive
{
	private final float[] m_p1, m_p2;
	private final int m_nWidth;

	public Line(float x1, float y1, float z1, float x2, float y2, float z2, int nWidth, int nR, int nG, int nB)
	{
		super(nR, nG, nB, 255);
		m_p1 = new float[] {x1, y1, z1};
		m_p2 = new float[] {x2, y2, z2};
		m_nWidth = nWidth;
	}

	@Override
	protected void build()
	{
		addVertex(m_p1[0], m_p1[1], m_p1[2]);
		addVertex(m_p2[0], m_p2[1], m_p2[2]);
	}

	@Override
	protected int getDrawMode() { return GL10.GL_LINES; }

	@Override
	public void draw(GL10 gl, int nR, int nG, int nB, int nA)
	{
		// The width stays in the GL state after this call.
		gl.glLineWidth(m_nWidth);
		super.draw(gl, nR, nG, nB, nA);
	}
}
