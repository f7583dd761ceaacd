/*
 * Holds a label's chart position, text, size and colour, kept as 0..1 floats and packed into an
 * Android colour only when asked.
 */
package com.bralador.pqbos.chart.gl.text;

/**
 * A text of the 3D chart at a chart position, in a colour (0..1 components) and size (sp).
 */
public class TextLabel
{
	private final float m_fX, m_fY, m_fZ;
	private final String m_strText;
	private final float m_fR, m_fG, m_fB;
	private int m_nTextSize = 12;

	public TextLabel(float fX, float fY, float fZ, String strText, float fR, float fG, float fB)
	{
		m_fX = fX;
		m_fY = fY;
		m_fZ = fZ;
		// Null text is stored as empty, so getText never returns null.
		m_strText = strText == null ? "" : strText;
		m_fR = fR;
		m_fG = fG;
		m_fB = fB;
	}

	public float getX() { return m_fX; }
	public float getY() { return m_fY; }
	public float getZ() { return m_fZ; }
	public String getText() { return m_strText; }

	public int getColor()
	{
		// Each 0..1 component is scaled and rounded, e.g. 0.5 gives 127.5, rounded to 128.
		return android.graphics.Color.rgb(Math.round(m_fR * 255), Math.round(m_fG * 255), Math.round(m_fB * 255));
	}

	public int getTextSize() { return m_nTextSize; }

	public void setTextSize(int nSize) { m_nTextSize = nSize; }
}
