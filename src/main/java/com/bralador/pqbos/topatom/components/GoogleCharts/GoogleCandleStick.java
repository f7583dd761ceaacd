/*
 * Builds the candlestick rows, one row for each category in data order, each with exactly four
 * values.
 */
package com.bralador.pqbos.topatom.components.GoogleCharts;

import com.bralador.pqbos.chart.data.CategoryDataSet;

import java.util.ArrayList;

/**
 * A candlestick chart: for each category the first four series are its low, open, close and high
 * values.
 */
public class GoogleCandleStick extends GoogleChartBase {

	public GoogleCandleStick(String strPackageValue, String strOption, String strChartClass) {
		super(strPackageValue, strOption, strChartClass);
	}

	@Override
	public String getDrawingData(CategoryDataSet objData) {
		ArrayList<String> alColumn = columns(objData);
		StringBuilder sb = new StringBuilder("[");
		boolean bFirst = true;
		for (String strCategory : categories(objData)) {
			if (!bFirst)
				sb.append(",\n");
			bFirst = false;
			sb.append('[').append(quote(strCategory));
			// The first four series in data order give low, open, close and high. Later series are
			// dropped, and a missing series gives 0. With two series the row is
			// ['Mon',low,open,0,0].
			for (int i = 0; i < 4; i++)
				sb.append(',').append(i < alColumn.size() ? valueOf(objData, strCategory, alColumn.get(i)) : 0);
			sb.append(']');
		}
		return sb.append(']').toString();
	}
}
