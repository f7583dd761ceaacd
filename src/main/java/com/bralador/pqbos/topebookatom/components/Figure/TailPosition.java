package com.bralador.pqbos.topebookatom.components.Figure;

/**
 * The corner a speech balloon's tail leaves from, and the side it leaves on.
 */
public enum TailPosition
{
	/**
	 * The first two words name the corner and the last word the side the tail leaves on.
	 */
	LeftTopLeft, LeftTopTop, RightTopTop, RightTopRight,
	LeftBottomLeft, LeftBottomBottom, RightBottomBottom, RightBottomRight
}
