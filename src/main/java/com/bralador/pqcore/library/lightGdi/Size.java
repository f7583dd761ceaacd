/*
 * Mutable width and height pair. The setters change the object in place, so every holder of the
 * same Size sees the new values.
 */
package com.bralador.pqcore.library.lightGdi;

/** GDI+ Size 데이터 형식
 */
public class Size {

	private int m_nWidth;
	private int m_nHeight;

	public Size(int nWidth, int nHeight) {
		m_nWidth = nWidth;
		m_nHeight = nHeight;
	}

	public int getWidth() {
		return m_nWidth;
	}

	public void setWidth(int nWidth) {
		m_nWidth = nWidth;
	}

	public int getHeight() {
		return m_nHeight;
	}

	public void setHeight(int nHeight) {
		m_nHeight = nHeight;
	}
}
