package com.bralador.pqbos.chart.data;

import com.bralador.pqcore.topapp.carrayx.CObArray;

import java.util.ArrayList;

/**
 * The chart items of an attribute's item list: each record (a string) becomes a ChartItemAttrib.
 */
public class ChartItemAttribList
{
	private ArrayList<ChartItemAttrib> m_alItemAttrib = new ArrayList<ChartItemAttrib>();

	public ChartItemAttribList(CObArray arItems)
	{
		for (int i = 0; i < arItems.getCount(); i++)
		{
			Object objItem = arItems.getAt(i);
			// Items that are already ChartItemAttrib are kept as the same object. Anything else is
			// parsed from String.valueOf, where null becomes the record "null".
			if (objItem instanceof ChartItemAttrib)
				m_alItemAttrib.add((ChartItemAttrib) objItem);
			else
				m_alItemAttrib.add(new ChartItemAttrib(String.valueOf(objItem)));
		}
	}

	public ArrayList<ChartItemAttrib> getItemAttribList()
	{
		// This returns the internal list, so changes to it show here.
		return m_alItemAttrib;
	}
}
