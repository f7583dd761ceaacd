/*
 * Holds the chart attributes and colour helper that each chart builder shares, and maps raw field
 * names to display titles. A title mapping is kept only when the data type's item list has more
 * than one entry.
 */
package com.bralador.pqbos.topatom.components.chartjs;

import com.bralador.pqbos.chart.data.CategoryDataSet;
import com.bralador.pqbos.chart.data.ChartItemAttrib;
import com.bralador.pqbos.chart.data.ChartItemAttribList;
import com.bralador.pqbos.chart.data.XYZDataSet;
import com.bralador.pqbos.topatom.ChartJSAttrib;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import java.util.ArrayList;

public class JSChartBase
{
	ChartJSAttrib objAttrib;
	ChartJSColorHelper s_objColorMan = null;
	protected ArrayList<ChartItemAttrib> m_alChartItem;
	
	public JSChartBase(ChartJSAttrib pAttrib, ChartJSColorHelper pLib)
	{
		objAttrib = pAttrib;
		s_objColorMan = pLib;
		int nDataType = objAttrib.getnChartDataType();
		
		// The data type is used directly as an array index, so it must fall inside the item list
		// array.
		CObArray listAttrib = objAttrib.getplistChartItems()[nDataType];
		if(1 < listAttrib.getSize())
		{
			ChartItemAttribList itemlist = new ChartItemAttribList(listAttrib);
			m_alChartItem = itemlist.getItemAttribList();
		}
	}
	
	/**
	 * Returns the title of the first item whose field name equals the input exactly, or the input
	 * unchanged when there is no mapping or no match; "AMT" mapped to "Amount" returns "Amount".
	 */
	public String getRealColumnTitle(String pstrFieldName)
	{
		String strRealField = pstrFieldName;
		if(m_alChartItem == null)
			return strRealField;
		
		for(ChartItemAttrib objAttrib : m_alChartItem)
		{
			if(pstrFieldName.equals(objAttrib.getFieldName()))
			{
				strRealField = objAttrib.getItemTitle();
				break;
			}
		}
			
		return strRealField;
	}
	
	/**
	 * Subclasses override this; the base version returns an empty string.
	 */
	public String createData(ArrayList<CategoryDataSet> plistDataSet)
	{
		return "";
	}
	
	public String createData(XYZDataSet plistDataSet)
	{
		return "";
	}
}
