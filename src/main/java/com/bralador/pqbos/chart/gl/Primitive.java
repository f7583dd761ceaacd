package com.bralador.pqbos.chart.gl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * A shape of the 3D chart: triangles (or lines) in its own coordinates, placed at its position,
 * in one colour (0..255 components). The point index links it to its value label.
 */
public abstract class Primitive
{
	protected float m_fX, m_fY, m_fZ;
	protected int m_nR, m_nG, m_nB, m_nA;
	/**
	 * A value of -1 means no value label.
	 */
	protected int m_nPointIndex = -1;
	/**
	 * Vertices are built once, on first use. Geometry fields changed after that are not reflected.
	 */
	private final ArrayList<Float> m_alVertex = new ArrayList<Float>();
	private FloatBuffer m_buffer;

	protected Primitive(int nR, int nG, int nB, int nA)
	{
		m_nR = nR;
		m_nG = nG;
		m_nB = nB;
		m_nA = nA;
	}

	public void setPos(float fX, float fY, float fZ)
	{
		m_fX = fX;
		m_fY = fY;
		m_fZ = fZ;
	}

	/**
	 * A new array is returned each time, so changing it does not move the shape.
	 */
	public float[] getPos() { return new float[] { m_fX, m_fY, m_fZ }; }

	public void setPointIndex(int nIndex) { m_nPointIndex = nIndex; }


	public int[] getColor() { return new int[] { m_nR, m_nG, m_nB, m_nA }; }

	/**
	 * Fills the shape's vertices (own coordinates) with addTriangle / addQuad / addVertex.
	 */
	protected abstract void build();

	protected int getDrawMode() { return GL10.GL_TRIANGLES; }

	protected void addVertex(float x, float y, float z)
	{
		m_alVertex.add(x);
		m_alVertex.add(y);
		m_alVertex.add(z);
	}

	protected void addTriangle(float[] a, float[] b, float[] c)
	{
		addVertex(a[0], a[1], a[2]);
		addVertex(b[0], b[1], b[2]);
		addVertex(c[0], c[1], c[2]);
	}

	protected void addQuad(float[] a, float[] b, float[] c, float[] d)
	{
		// The quad is split along a-c, so a, b, c and d must go round the quad in order.
		addTriangle(a, b, c);
		addTriangle(a, c, d);
	}

	/**
	 * The vertices as x, y, z triples in the shape's own coordinates.
	 */
	public float[] getVertices()
	{
		// build runs only while the list is empty, so a shape that adds no vertices builds again
		// on every call.
		if (m_alVertex.isEmpty())
			build();
		float[] ar = new float[m_alVertex.size()];
		for (int i = 0; i < ar.length; i++)
			ar[i] = m_alVertex.get(i);
		return ar;
	}

	public void draw(GL10 gl)
	{
		draw(gl, m_nR, m_nG, m_nB, m_nA);
	}

	/**
	 * Draws the shape in another colour (a selected object).
	 */
	public void draw(GL10 gl, int nR, int nG, int nB, int nA)
	{
		if (m_buffer == null)
		{
			float[] ar = getVertices();
			// Each float takes 4 bytes. GL reads vertex data from a direct buffer in native byte
			// order.
			m_buffer = ByteBuffer.allocateDirect(ar.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
			m_buffer.put(ar).position(0);
		}
		// The push and pop keep this shape's translation out of the next primitive's drawing.
		gl.glPushMatrix();
		gl.glTranslatef(m_fX, m_fY, m_fZ);
		gl.glColor4f(nR / 255f, nG / 255f, nB / 255f, nA / 255f);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, m_buffer);
		// The vertex count is floats / 3. A box has 6 quads, which make 36 vertices from 108
		// floats.
		gl.glDrawArrays(getDrawMode(), 0, m_buffer.capacity() / 3);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glPopMatrix();
	}

	/**
	 * A box from (0,0,0) to (w,h,d).
	 */
	protected void addBox(float w, float h, float d)
	{
		// The box has six faces: front, back, left, right, top and bottom.
		float[] p000 = {0, 0, 0}, p100 = {w, 0, 0}, p110 = {w, h, 0}, p010 = {0, h, 0};
		float[] p001 = {0, 0, d}, p101 = {w, 0, d}, p111 = {w, h, d}, p011 = {0, h, d};
		addQuad(p000, p100, p110, p010);
		addQuad(p001, p101, p111, p011);
		addQuad(p000, p001, p011, p010);
		addQuad(p100, p101, p111, p110);
		addQuad(p010, p110, p111, p011);
		addQuad(p000, p100, p101, p001);
	}

	/**
	 * A ring sector between radii fInner (0 for a pie slice) and fOuter from fStart to fEnd degrees,
	 * fDepth thick.
	 */
	protected void addSector(float fInner, float fOuter, float fDepth, float fStart, float fEnd)
	{
		// Each segment covers at most 5 degrees. For example, 0..90 takes 18 segments, and equal
		// angles still take 1 empty segment.
		int nSteps = Math.max(1, (int) Math.ceil(Math.abs(fEnd - fStart) / 5f));
		for (int i = 0; i < nSteps; i++)
		{
			double a1 = Math.toRadians(fStart + (fEnd - fStart) * i / nSteps);
			double a2 = Math.toRadians(fStart + (fEnd - fStart) * (i + 1) / nSteps);
			float[] i1 = {(float) (fInner * Math.cos(a1)), (float) (fInner * Math.sin(a1)), 0};
			float[] i2 = {(float) (fInner * Math.cos(a2)), (float) (fInner * Math.sin(a2)), 0};
			float[] o1 = {(float) (fOuter * Math.cos(a1)), (float) (fOuter * Math.sin(a1)), 0};
			float[] o2 = {(float) (fOuter * Math.cos(a2)), (float) (fOuter * Math.sin(a2)), 0};
			float[] i1d = {i1[0], i1[1], fDepth}, i2d = {i2[0], i2[1], fDepth};
			float[] o1d = {o1[0], o1[1], fDepth}, o2d = {o2[0], o2[1], fDepth};
			// This builds the face at z 0, the face at fDepth, and the outer wall.
			addQuad(i1, o1, o2, i2);
			addQuad(i1d, o1d, o2d, i2d);
			addQuad(o1, o2, o2d, o1d);
			// Only a ring has an inner wall. For a pie slice the inner points all sit at the
			// centre.
			if (fInner > 0)
				addQuad(i1, i2, i2d, i1d);
		}
	}
}
