/*
 * Builds the gauge chart's data as a JavaScript array literal in text: a 'Label','Value' header
 * row, then one row for each category holding its quoted name and its value in the data set's
 * first column.
 */
package com.bralador.pqbos.topatom.components.GoogleCharts;

import com.bralador.pqbos.chart.data.CategoryDataSet;

/**
 * A gauge chart: one gauge a category, showing the category's first value.
 */
public class GoogleGaugeChart extends GoogleChartBase {

	public GoogleGaugeChart(String strPackageValue, String strOption, String strChartClass) {
		super(strPackageValue, strOption, strChartClass);
	}

	@Override
	public String getDrawingData(CategoryDataSet objData) {
		StringBuilder sb = new StringBuilder("[['Label','Value']");
		for (String strCategory : categories(objData)) {
			// With no columns, the column name passed to valueOf is empty for every category.
			String strColumn = columns(objData).isEmpty() ? "" : columns(objData).get(0);
			sb.append(",\n[").append(quote(strCategory)).append(',').append(valueOf(objData, strCategory, strColumn)).append(']');
		}
		return sb.append(']').toString();
	}
}
