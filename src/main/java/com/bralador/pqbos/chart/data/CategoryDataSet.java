package com.bralador.pqbos.chart.data;

import java.util.ArrayList;

/**
 * One chart series: values in row order, each with its column (series) name and its category
 * (the key of its row). A value may be null (an empty cell), which the arrays give as 0.
 */
public class CategoryDataSet
{
	/**
	 * The three lists run in parallel: index i in each describes one value. add and DeleteData
	 * keep them the same length.
	 */
	private ArrayList<Double> m_alData = new ArrayList<Double>();
	private ArrayList<String> m_alColumn = new ArrayList<String>();
	private ArrayList<String> m_alCategory = new ArrayList<String>();
	/**
	 * This is a cached count, refreshed only by add and setSize.
	 */
	private int m_nSize = 0;

	public void addValue(double dValue, String strColumn, String strCategory)
	{
		add(dValue, strColumn, strCategory);
	}

	public void addNull(String strColumn, String strCategory)
	{
		add(null, strColumn, strCategory);
	}

	private void add(Double dValue, String strColumn, String strCategory)
	{
		m_alData.add(dValue);
		m_alColumn.add(strColumn);
		m_alCategory.add(strCategory);
		m_nSize = m_alData.size();
	}

	/**
	 * The count of values as of the last add or setSize; DeleteData leaves it until setSize.
	 */
	public int getSize()
	{
		return m_nSize;
	}

	public void setSize()
	{
		m_nSize = m_alData.size();
	}

	/**
	 * Later values shift down one index. For example, after deleting one of 5 values getSize still
	 * gives 5 until setSize makes it 4.
	 */
	public void DeleteData(int nIndex)
	{
		m_alData.remove(nIndex);
		m_alColumn.remove(nIndex);
		m_alCategory.remove(nIndex);
	}

	public double getData(int nIndex)
	{
		Double dValue = m_alData.get(nIndex);
		return dValue == null ? 0.0 : dValue;
	}

	public void setData(int nIndex, double dValue)
	{
		// Setting a value on a null cell makes it a real value.
		m_alData.set(nIndex, dValue);
	}

	/**
	 * False for a null value and for an index past the last value (the point after the last one).
	 */
	public boolean getIsData(int nIndex)
	{
		return nIndex < m_alData.size() && m_alData.get(nIndex) != null;
	}

	public String getColumn(int nIndex)
	{
		return m_alColumn.get(nIndex);
	}

	public String getCategory(int nIndex)
	{
		return m_alCategory.get(nIndex);
	}

	public boolean isContainCategory(String strCategory)
	{
		return m_alCategory.contains(strCategory);
	}

	public double[] getDatas()
	{
		// Empty cells become 0 here. Use getIsData to tell them from real zeros.
		double[] arData = new double[m_alData.size()];
		for (int i = 0; i < arData.length; i++)
			arData[i] = getData(i);
		return arData;
	}

	public String[] getColumns()
	{
		return m_alColumn.toArray(new String[0]);
	}

	public String[] getCategorys()
	{
		return m_alCategory.toArray(new String[0]);
	}
}
