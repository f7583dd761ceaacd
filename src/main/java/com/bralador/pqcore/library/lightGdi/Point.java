/*
 * Immutable integer x and y pair; its fields are set only in the constructor.
 */
package com.bralador.pqcore.library.lightGdi;

/** GDI+ Point 데이터 형식
 */
public class Point {

	private int m_nX;
	private int m_nY;

	public Point(int nX, int nY) {
		m_nX = nX;
		m_nY = nY;
	}

	public int getX() {
		return m_nX;
	}

	public int getY() {
		return m_nY;
	}
}
