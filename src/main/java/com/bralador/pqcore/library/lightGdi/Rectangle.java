/*
 * Stores an integer rectangle as x, y, width and height, and keeps right and bottom as derived
 * edges that calcBottomRight recomputes after each change to position or size. The edge-based
 * tests contains and insertsectWith read those derived fields, so a change to x, y, width or
 * height has to go through a method that recalculates. Rectangles also round-trip through a 64-bit
 * value of four 16-bit fields via getInt64Data and setInt64Data.
 */
package com.bralador.pqcore.library.lightGdi;

public class Rectangle {

	/**
	 * LEFT, TOP, RIGHT, BOTTOM 위치와 크기가 주어 졌을때 rectangle 생성 반환
	 */
	public static Rectangle fromLTRB(int x1, int y1, int x2, int y2) {
		return new Rectangle(x1, y1, x2 - x1, y2 - y1);
	}

	/**
	 * Derived edges: right is x + width and bottom is y + height.
	 */
	private int	m_nBottom;
	private int	m_nRight;
	private int	m_nHeight;
	private int	m_nWidth;
	private int	m_nX;

	private int	m_nY;

	/******************************
	 * Constructor
	 ******************************/
	public Rectangle() {
		
		this(0, 0, 0, 0);
	}

	public Rectangle(int x, int y, int width, int height) {
		
		m_nX = x; m_nY = y;
		m_nWidth  = width;
		m_nHeight = height;
		calcBottomRight();
	}
	

	public Rectangle(long int64Data) {
		setInt64Data(int64Data);
	}

	public Rectangle(Rectangle rect) {
		this(rect.m_nX, rect.m_nY, rect.m_nWidth, rect.m_nHeight);
	}

	@Override
	public Rectangle clone() {
		return new Rectangle(this);
	}

	/**
	 * Edges are compared inclusively, so a rectangle contains itself and any inner rectangle that
	 * shares an edge with it.
	 */
	public boolean contains(Rectangle rect) {
		
		return (m_nX <= rect.m_nX && m_nY <= rect.m_nY &&
				rect.m_nBottom <= m_nBottom && rect.m_nRight <= m_nRight);
	}
	 	
	/**
	 * obj must be a Rectangle because it is cast directly. Only x, y, width and height are
	 * compared.
	 */
	@Override
	public boolean equals(Object obj) {
		
		Rectangle rect =(Rectangle)obj;
		
		return (m_nX == rect.getX() && m_nY == rect.getY() && 
				m_nWidth == rect.getWidth() && m_nHeight == rect.getHeight());
	}
	
	/******************************
	 * getter / setter
	 ******************************/
	public int getBottom() {
		
		return m_nBottom;
	}
	/**
	 * Sets the bottom edge alone. Height is unchanged, and the next recalculation overwrites this
	 * value.
	 */
	public void setBottom(int bottom) {
		m_nBottom = bottom;
	}

	public int getHeight() {
		return m_nHeight;
	}

	
	/**
	 * A negative x or y is clamped to 0 on this object before packing, without recalculating right
	 * or bottom, so reading the data changes the rectangle. Right and bottom are not clamped, and
	 * a negative one is stored in its 16-bit two's-complement form, so -5 becomes 0xFFFB.
	 */
	public long getInt64Data() {
		
		if (m_nX < 0) m_nX = 0;
		if (m_nY < 0) m_nY = 0;
		
		// X, Y, 오른쪽, 아래쪽을 각각 16비트로 묶어서 반환 (setInt64Data가 읽는 순서)
		return ((long)(m_nX & 0xFFFF) << 48) | ((long)(m_nY & 0xFFFF) << 32)
				| ((long)(m_nRight & 0xFFFF) << 16) | ((long)(m_nBottom & 0xFFFF) << 0);
	}
	
	public int getRight() {
		return m_nRight;
	}
	/**
	 * Sets the right edge alone. Width is unchanged, and the next recalculation overwrites this
	 * value.
	 */
	public void setRight(int right) {
		m_nRight = right;
	}

	public int getWidth() {
		return m_nWidth;
	}

	public int getX() {
		return m_nX;
	}

	public int getY() {
		return m_nY;
	}

	public int getMarginTop(){
		return m_nY;
	}
	public int getMarginLeft(){
		return m_nX;
	}
	
	/******************************
	 * Public Method
	 ******************************/
	public void inflate(int xLessNum, int yLessNum) {
		
		m_nX -= xLessNum;
		m_nY -= yLessNum;
		
		m_nWidth += xLessNum*2;
		m_nHeight += yLessNum*2;
		calcBottomRight();
	}

	/**
	 * varRect replaces targetRect only when bUseVarRect is true and varRect is non-null. Overlap
	 * is strict on each axis, so rectangles that only touch do not intersect: x ranges 0–10 and
	 * 10–20 test 10 < 10, which is false.
	 */
	public boolean insertsectWith(Rectangle targetRect, boolean bUseVarRect, Rectangle varRect) {
		
		Rectangle			rectVar;
		
		rectVar = targetRect;
		if (bUseVarRect == true && varRect != null) rectVar = varRect;

		boolean bX = rectVar.m_nX < m_nX ? m_nX < rectVar.m_nRight : rectVar.m_nX < m_nRight;
		boolean bY = rectVar.m_nY < m_nY ? m_nY < rectVar.m_nBottom : rectVar.m_nY < m_nBottom;

		// 교차되는 영역이 있는지 검사
		return (bX == true && bY == true) ? true : false;
	}
	
	/**
	 * A rectangle is empty only when width and height are both zero; width 0 with height 5 is not
	 * empty.
	 */
	public boolean isEmpty() {
		
		return m_nHeight==0 && m_nWidth==0 ? true : false;
	}
	
	public void offset(int xLessNum, int yLessNum) {
		
		m_nX += xLessNum;
		m_nY += yLessNum;
		calcBottomRight();
	}

	/**
	 * Shifts the rectangle like offset(int, int), taking the amounts from the point.
	 */
	public void offset(Point p) {
		
		m_nX += p.getX();
		m_nY += p.getY();
		
		calcBottomRight();
	}

	public void setHeight(int height) {
		
		m_nHeight = height;
		calcBottomRight();
	}
	
	/**
	 * Unpacks four 16-bit fields as packed by getInt64Data: the low two are right and bottom, not
	 * width and height.
	 */
	public void setInt64Data(long nRValue) {

		m_nX = (int)((nRValue >> 48) & 0xFFFF);
		m_nY = (int)((nRValue >> 32) & 0xFFFF);
		
		int nR = (int)((nRValue >> 16) & 0xFFFF);
		int nB = (int)((nRValue >>  0) & 0xFFFF);

		// 60000을 넘는 값은 16비트 음수 값으로 간주
		if(60000 < m_nX) m_nX = (65536 - m_nX) * -1;
		// Example: 65531 becomes (65536 - 65531) × -1 = -5. Values from 32768 to 60000 stay
		// positive.
		if(60000 < m_nY) m_nY = (65536 - m_nY) * -1;
		if(60000 < nR)  nR = (65536 - nR)  * -1;
		if(60000 < nB)  nB = (65536 - nB)  * -1;
		
		// Width and height come from the unpacked edges: x 10, y 20, right 110 and bottom 70 give
		// width 100 and height 50.
		m_nHeight = nB - m_nY;
		m_nWidth = nR - m_nX;
		calcBottomRight();
	}

	public void setWidth(int width) {
		
		m_nWidth = width;
		calcBottomRight();
	}

	public void setX(int x) {
		
		m_nX = x;
		calcBottomRight();
	}

	public void setY(int y) {
		
		m_nY = y;
		calcBottomRight();
	}
	
	/******************************
	 * Private Method
	 ******************************/
	private void calcBottomRight() {
		
		m_nRight  = m_nX + m_nWidth;
		m_nBottom = m_nY + m_nHeight;
	}
}
