package com.bralador.pqbos.topatom.components.GoogleCharts;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * The scale of a gauge chart: minimum and maximum, the red, yellow and green bands, the number
 * of minor ticks and of major tick steps.
 */
public class GaugeChartInfo {

	public int MinValue = 0;
	public int MaxValue = 100;
	public int RedFrom = 90;
	public int RedTo = 100;
	public int YellowFrom = 75;
	public int YellowTo = 90;
	public int GreenFrom = 0;
	public int GreenTo = 0;
	public int MinorTicks = 5;
	public int MajorTickCount = 5;

	/** load order: min, max, red from/to, yellow from/to, green from/to, minor ticks, major ticks */
	public void serialize(CArchiveX ar) throws PQSerializeException {
		// Only loading reads these fields; storing writes nothing.
		if (!ar.isStored()) {
			MinValue = ar.toInt();
			MaxValue = ar.toInt();
			RedFrom = ar.toInt();
			RedTo = ar.toInt();
			YellowFrom = ar.toInt();
			YellowTo = ar.toInt();
			GreenFrom = ar.toInt();
			GreenTo = ar.toInt();
			MinorTicks = ar.toInt();
			MajorTickCount = ar.toInt();
		}
	}

	/** the major tick labels from min to max in equal steps, as a JavaScript array */
	public String createMajorTick() {
		// 5 major ticks give 4 steps. Over 0..100 that yields '0','25','50','75','100'. A count of
		// 0 or 1 still gives one step: min and max.
		int nSteps = Math.max(1, MajorTickCount - 1);
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i <= nSteps; i++) {
			if (i > 0)
				sb.append(',');
			// Multiplying before dividing makes the last label exactly the maximum. Over 0..10
			// with 3 steps the labels are 0,3,6,10 in integer division.
			sb.append('\'').append(MinValue + (MaxValue - MinValue) * i / nSteps).append('\'');
		}
		return sb.append(']').toString();
	}
}
