package com.bralador.pqbos.chart.data;

import com.bralador.pqbos.topatom.components.chartjs.ChartJSColorHelper;

/**
 * The chart colour palette: the chart.js charts' palette, and ten series colours for the 3D
 * chart, rotated by the redraw count so a redraw can show other colours.
 */
public class ColorManager extends ChartJSColorHelper
{
	private static final int[][] s_arColor = {
		{255, 99, 132}, {54, 162, 235}, {255, 206, 86}, {75, 192, 192}, {153, 102, 255},
		{255, 159, 64}, {46, 204, 113}, {231, 76, 60}, {52, 73, 94}, {201, 203, 207}
	};

	private int[] getArray(int nRedraw, int nComponent)
	{
		int[] ar = new int[s_arColor.length];
		// The double modulo makes negative counts wrap too. A count of -1 gives offset 9, and 12
		// gives 2, so the third colour comes first.
		int nOffset = ((nRedraw % ar.length) + ar.length) % ar.length;
		for (int i = 0; i < ar.length; i++)
			ar[i] = s_arColor[(i + nOffset) % ar.length][nComponent];
		return ar;
	}

	public int[] getRedArray(int nRedraw) { return getArray(nRedraw, 0); }

	public int[] getGreenArray(int nRedraw) { return getArray(nRedraw, 1); }

	public int[] getBlueArray(int nRedraw) { return getArray(nRedraw, 2); }
}
