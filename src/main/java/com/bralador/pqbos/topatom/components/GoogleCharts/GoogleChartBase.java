package com.bralador.pqbos.topatom.components.GoogleCharts;

import com.bralador.pqbos.chart.data.CategoryDataSet;

import java.util.ArrayList;

/**
 * A chart drawn by the Google Charts page: the package to load, the options object and the chart
 * class, and the data rows for arrayToDataTable made from a category data set.
 */
public abstract class GoogleChartBase {

	private final String m_strPackageValue;
	private final String m_strOption;
	private final String m_strChartClass;

	protected GoogleChartBase(String strPackageValue, String strOption, String strChartClass) {
		m_strPackageValue = strPackageValue;
		m_strOption = strOption;
		m_strChartClass = strChartClass;
	}

	public String getPackageValue() { return m_strPackageValue; }

	public String getOption() { return m_strOption; }

	public String getChartClass() { return m_strChartClass; }

	/** the data rows, as a JavaScript array of arrays (header row first) */
	public abstract String getDrawingData(CategoryDataSet objData);

	/** a text quoted for JavaScript */
	protected static String quote(String str) {
		// Backslashes are doubled first so the ones added before quotes are not doubled again.
		// it's gives 'it\'s', and null gives ''.
		return "'" + (str == null ? "" : str.replace("\\", "\\\\").replace("'", "\\'")) + "'";
	}

	/** the distinct categories in data order */
	protected static ArrayList<String> categories(CategoryDataSet objData) {
		// Keeps the order of first appearance; a repeated category is listed once.
		ArrayList<String> alCategory = new ArrayList<String>();
		for (int i = 0; i < objData.getSize(); i++)
			if (!alCategory.contains(objData.getCategory(i)))
				alCategory.add(objData.getCategory(i));
		return alCategory;
	}

	/** the distinct columns (series) in data order */
	protected static ArrayList<String> columns(CategoryDataSet objData) {
		ArrayList<String> alColumn = new ArrayList<String>();
		for (int i = 0; i < objData.getSize(); i++)
			if (!alColumn.contains(objData.getColumn(i)))
				alColumn.add(objData.getColumn(i));
		return alColumn;
	}

	/** the value of a category and column, 0 when there is none */
	protected static double valueOf(CategoryDataSet objData, String strCategory, String strColumn) {
		// The first matching row that has data wins. Rows with getIsData false are skipped, so a
		// category and column with none gives 0.
		for (int i = 0; i < objData.getSize(); i++)
			if (strCategory.equals(objData.getCategory(i)) && strColumn.equals(objData.getColumn(i)) && objData.getIsData(i))
				return objData.getData(i);
		return 0;
	}

	/** a table: header (category, each column), then one row a category */
	protected static String seriesTable(CategoryDataSet objData) {
		ArrayList<String> alColumn = columns(objData);
		// The header's first cell is empty text, above the category labels.
		StringBuilder sb = new StringBuilder("[[''");
		for (String strColumn : alColumn)
			sb.append(',').append(quote(strColumn));
		sb.append(']');
		for (String strCategory : categories(objData)) {
			sb.append(",\n[").append(quote(strCategory));
			for (String strColumn : alColumn)
				sb.append(',').append(valueOf(objData, strCategory, strColumn));
			sb.append(']');
		}
		return sb.append(']').toString();
	}
}
