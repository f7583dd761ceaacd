package com.bralador.pqbos.chart.data;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqcore.library.TypeX;

import java.util.ArrayList;

/**
 * Aggregates a value item over the rows that share a category key (the first item's column):
 * function 1 sum, 2 average, 3 count, 4 maximum, 5 minimum.
 */
public class ChartFunction
{
	public static final int FUNC_SUM		= 1;
	public static final int FUNC_AVERAGE	= 2;
	public static final int FUNC_COUNT		= 3;
	public static final int FUNC_MAX		= 4;
	public static final int FUNC_MIN		= 5;

	private JBinDataTable m_objData;
	private ArrayList<ChartItemAttrib> m_alItemAttrib;
	private ArrayList<Integer> m_alDataItem;

	public ChartFunction(JBinDataTable objData, ArrayList<ChartItemAttrib> alItemAttrib, ArrayList<Integer> alDataItem)
	{
		m_objData = objData;
		m_alItemAttrib = alItemAttrib;
		m_alDataItem = alDataItem;
	}

	/**
	 * The aggregate of item nItem over the rows whose key is strKey, by that item's function (the
	 * first value item's when the item has none). 0 when no row has the key.
	 */
	public double getFunctionResult(String strKey, int nItem)
	{
		int nFunction = m_alItemAttrib.get(nItem).getChartFunction();
		// An item without a function uses item 1's. Item 0 is the key.
		if (nFunction == 0 && m_alItemAttrib.size() > 1)
			nFunction = m_alItemAttrib.get(1).getChartFunction();
		// m_alDataItem maps each item to a column. Item 0's column holds the category key.
		int nKeyColumn = m_alDataItem.get(0);
		int nColumn = m_alDataItem.get(nItem);
		// Max and min start at the extremes so the first matching row sets them.
		double dSum = 0.0, dMax = -Double.MAX_VALUE, dMin = Double.MAX_VALUE;
		int nCount = 0;
		for (int i = 0; i < m_objData.rowCount; i++)
		{
			Object[] row = m_objData.rowData[i];
			// Null rows are skipped. Keys are compared after trimming and are case-sensitive.
			if (row == null || !strKey.equals(TypeX.toString(row[nKeyColumn]).trim()))
				continue;
			double dValue = TypeX.toDouble(TypeX.toString(row[nColumn]).trim());
			dSum += dValue;
			dMax = Math.max(dMax, dValue);
			dMin = Math.min(dMin, dValue);
			nCount++;
		}
		// When no row matches, every function gives 0, never the starting extremes.
		if (nCount == 0)
			return 0.0;
		switch (nFunction)
		{
			case FUNC_SUM:		return dSum;
			case FUNC_AVERAGE:	return dSum / nCount;
			case FUNC_COUNT:	return nCount;
			case FUNC_MAX:		return dMax;
			case FUNC_MIN:		return dMin;
		}
		// An unknown function falls back to the sum. For values 2, 4 and 9: sum 15, average 5,
		// count 3, maximum 9, minimum 2.
		return dSum;
	}
}
