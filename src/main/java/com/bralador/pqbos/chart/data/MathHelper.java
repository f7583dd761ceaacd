package com.bralador.pqbos.chart.data;

import java.util.ArrayList;

/**
 * Axis scale: "nice" round labels (steps of 1, 2, 5 or 10 times a power of ten) covering a range.
 */
public class MathHelper
{
	/**
	 * Labels from a round value at or below dLow to one at or above dHigh, at most about nMaxTicks
	 * of them; with bZero the scale also takes in 0.
	 */
	public static ArrayList<Double> getLabels(double dLow, double dHigh, int nMaxTicks, boolean bZero)
	{
		ArrayList<Double> alLabels = new ArrayList<Double>();
		if (dLow > dHigh)
		{
			// The ends are swapped so reversed arguments still work.
			double d = dLow; dLow = dHigh; dHigh = d;
		}
		if (bZero)
		{
			dLow = Math.min(0.0, dLow);
			dHigh = Math.max(0.0, dHigh);
		}
		// A zero-width range is widened: 0..0 becomes 0..1, 5..5 becomes 0..5, and -3..-3 becomes
		// -6..-3.
		if (dLow == dHigh)
		{
			if (dHigh == 0.0)
				dHigh = 1.0;
			else
				dLow = dLow > 0 ? 0.0 : dLow * 2;
			if (dLow > dHigh) { double d = dLow; dLow = dHigh; dHigh = d; }
		}
		// For example, 0..87 with 5 ticks gives a range of 100, a step of niceNum(25) = 50, and
		// the labels 0, 50 and 100.
		double dRange = niceNum(dHigh - dLow);
		// With nMaxTicks at 1 or less the step is the whole range.
		double dStep = niceNum(dRange / Math.max(1, nMaxTicks - 1));
		double dStart = Math.floor(dLow / dStep) * dStep;
		double dEnd = Math.ceil(dHigh / dStep) * dStep;
		// Half a step of slack keeps rounding error from dropping the last label.
		for (double d = dStart; d <= dEnd + dStep / 2; d += dStep)
			alLabels.add(Math.round(d / dStep) * dStep);
		return alLabels;
	}

	/**
	 * The smallest 1, 2, 5 or 10 times a power of ten not below dRange.
	 */
	private static double niceNum(double dRange)
	{
		// dRange must be positive, or log10 gives a non-finite exponent. For example, 87 has
		// exponent 1 and fraction 8.7, which rounds up to 10, giving 100.
		double dExp = Math.floor(Math.log10(dRange));
		double dFraction = dRange / Math.pow(10, dExp);
		double dNice = dFraction <= 1 ? 1 : dFraction <= 2 ? 2 : dFraction <= 5 ? 5 : 10;
		return dNice * Math.pow(10, dExp);
	}
}
