package com.bralador.pqbos.library;

/**
 * A point of an animation path and how it is reached: moved to, or along a line.
 */
public class PathPoint {

	public static final int MOVE = 0;
	public static final int LINE = 1;

	public float mX;
	public float mY;
	/**
	 * MOVE or LINE; PathEvaluator reads it from the end point of each step.
	 */
	public int mOperation;

	/**
	 * Private, so points are made only through moveTo and lineTo.
	 */
	private PathPoint(int nOperation, float fX, float fY) {
		mOperation = nOperation;
		mX = fX;
		mY = fY;
	}

	public static PathPoint moveTo(float fX, float fY) {
		return new PathPoint(MOVE, fX, fY);
	}

	public static PathPoint lineTo(float fX, float fY) {
		return new PathPoint(LINE, fX, fY);
	}
}
