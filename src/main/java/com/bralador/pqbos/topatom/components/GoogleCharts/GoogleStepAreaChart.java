package com.bralador.pqbos.topatom.components.GoogleCharts;

import com.bralador.pqbos.chart.data.CategoryDataSet;

/**
 * A stepped area chart. One row a category, one column a series.
 */
public class GoogleStepAreaChart extends GoogleChartBase {

	public GoogleStepAreaChart(String strPackageValue, String strOption, String strChartClass) {
		super(strPackageValue, strOption, strChartClass);
	}

	@Override
	public String getDrawingData(CategoryDataSet objData) {
		// The header row comes first, then one row per category with 0 for missing values.
		return seriesTable(objData);
	}
}
