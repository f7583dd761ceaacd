package com.bralador.pqbos.chart.gl;

/**
 * A horizontal bar: a box as long as its value to the right of its position, h high and d deep.
 */
public class HorzCube extends Cube
{
	public HorzCube(float fLength, float fHeight, float fDepth, int nR, int nG, int nB, int nA)
	{
		// The length becomes the box width, so the bar grows along x.
		super(fLength, fHeight, fDepth, nR, nG, nB, nA);
	}
}
