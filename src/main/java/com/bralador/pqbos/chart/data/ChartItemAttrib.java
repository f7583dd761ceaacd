package com.bralador.pqbos.chart.data;

import com.bralador.pqcore.library.TypeX;

/**
 * One chart item, read from its ';' separated record: 0 table name, 1 field name, 2 database
 * index, 3 title, 4 item name, 5 category (axis), 6 function, 7 chart type, 8 show flag,
 * 10 field type, 11 low type, 12 low value, 13 range low, 14 range high. Missing fields keep
 * their defaults (the range, in percent of the plot height, is 0..100).
 */
public class ChartItemAttrib
{
	private String m_strTableName	= "";
	private String m_strFieldName	= "";
	private int m_nDBIndex			= 0;
	private String m_strItemTitle	= "";
	private String m_strItemName	= "";
	private String m_strChartCategory = "";
	private int m_nChartFunction	= 0;
	private int m_nChartType		= 0;
	private boolean m_bShow			= true;
	private String m_strFieldType	= "";
	private int m_nYLowType			= 0;
	private double m_dYLowValue		= 0.0;
	private int m_nYRangeLow		= 0;
	private int m_nYRangeHigh		= 100;

	/**
	 * All fields keep their declared defaults.
	 */
	public ChartItemAttrib()
	{
	}

	public ChartItemAttrib(String strRecord)
	{
		// A limit of -1 keeps trailing empty fields, so each field keeps its position. Field 9 is
		// never read.
		String[] ar = strRecord.split(";", -1);
		m_strTableName		= field(ar, 0);
		m_strFieldName		= field(ar, 1);
		m_nDBIndex			= TypeX.toInt(field(ar, 2), 0);
		m_strItemTitle		= field(ar, 3);
		m_strItemName		= field(ar, 4);
		m_strChartCategory	= field(ar, 5);
		m_nChartFunction	= TypeX.toInt(field(ar, 6), 0);
		m_nChartType		= TypeX.toInt(field(ar, 7), 0);
		// An item is shown unless field 8 is "false" in any case, so an empty or missing field
		// shows it.
		m_bShow				= !"False".equalsIgnoreCase(field(ar, 8));
		m_strFieldType		= field(ar, 10);
		m_nYLowType			= TypeX.toInt(field(ar, 11), 0);
		m_dYLowValue		= TypeX.toDouble(field(ar, 12));
		m_nYRangeLow		= TypeX.toInt(field(ar, 13), 0);
		// A missing high end gives 100. For example, fields 13 and 14 of "20" and "80" limit the
		// plot to 20..80 percent.
		m_nYRangeHigh		= TypeX.toInt(field(ar, 14), 100);
	}

	private static String field(String[] ar, int nIndex)
	{
		// A short record gives "" for its missing fields instead of throwing, and every field is
		// trimmed.
		return nIndex < ar.length ? ar[nIndex].trim() : "";
	}

	public String getTableName() { return m_strTableName; }
	public String getFieldName() { return m_strFieldName; }
	public int getDBIndex() { return m_nDBIndex; }
	public String getItemTitle() { return m_strItemTitle; }
	public String getItemName() { return m_strItemName; }
	public void setChartCategory(String strCategory) { m_strChartCategory = strCategory; }
	public int getChartFunction() { return m_nChartFunction; }
	public int getChartType() { return m_nChartType; }
	public void setChartType(int nType) { m_nChartType = nType; }
	public String getFieldType() { return m_strFieldType; }
	public int getYLowType() { return m_nYLowType; }
	public double getYLowValue() { return m_dYLowValue; }
	public int getYRangeLow() { return m_nYRangeLow; }
	public int getYRangeHigh() { return m_nYRangeHigh; }
}
