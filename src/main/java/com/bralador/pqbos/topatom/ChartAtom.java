package com.bralador.pqbos.topatom;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqbos.chart.ChartMaker;
import com.bralador.pqbos.chart.data.ChartItemAttrib;
import com.bralador.pqbos.chart.data.ChartItemAttribList;
import com.bralador.pqbos.chart.data.ColorManager;
import com.bralador.pqbos.topatom.control.ChartofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import java.util.ArrayList;

/**
 * Chart atom: draws a chart of a query result (makeChart) in its GL chart view. The chart items
 * of the attribute's data type name the category and value columns; ChartMaker turns the table
 * into primitives.
 */
public class ChartAtom extends Browse {

	/** the colours of the chart series, shared by all charts */
	public static ColorManager s_objColorMan = new ColorManager();

	protected ChartofAtom m_wndChart = null;

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
	}

	@Override
	public ChartAttrib getAttrib() {
		return (ChartAttrib) m_pAttrib;
	}

	@Override
	protected View createControl(Context context) {
		// The activity is null when there is no document or its context is not an Activity, and
		// ChartofAtom is then built without one.
		Activity objActivity = (m_objDoc != null && m_objDoc.getActivityCtx() instanceof Activity) ? (Activity) m_objDoc.getActivityCtx() : null;
		m_wndChart = new ChartofAtom(context, objActivity, this);
		m_wndChart.setLandStyle(getAttrib());
		return m_wndChart;
	}

	private ArrayList<ChartItemAttrib> getChartItemList() {
		CObArray[] arItems = getAttrib().getChartItems();
		int nType = getAttrib().getChartDataType();
		// A missing item table, or a data type outside it or with no entry, gives an empty item
		// list rather than an exception.
		if (arItems == null || nType < 0 || nType >= arItems.length || arItems[nType] == null)
			return new ArrayList<ChartItemAttrib>();
		return new ChartItemAttribList(arItems[nType]).getItemAttribList();
	}

	/**
	 * Draws objTable. arFields (may be null) are the selected columns; bBrowsed tells that the
	 * table came from a browse. Returns false when there is nothing to draw.
	 */
	public boolean makeChart(JBinDataTable objTable, String[] arFields, boolean bBrowsed) {
		if (objTable == null || getAttrib() == null)
			return false;
		ChartMaker objMaker = new ChartMaker(m_objDoc, getAttrib(), getChartItemList());
		// The view's size is used once it is laid out; before that the atom's rect is used, raised
		// to at least 1. For example, a view width of 0 and a rect width of 0 give 1.
		int nWidth = m_wndChart != null && m_wndChart.getWidth() > 0 ? m_wndChart.getWidth() : Math.max(1, getRect().getWidth());
		int nHeight = m_wndChart != null && m_wndChart.getHeight() > 0 ? m_wndChart.getHeight() : Math.max(1, getRect().getHeight());
		objMaker.setScreenSize(nWidth, nHeight);
		// When execute fails nothing is handed to the view, so it keeps its earlier primitives.
		if (!objMaker.execute(objTable))
			return false;
		objMaker.initMaking(0);
		// Without a view the chart is still computed and true is returned, but nothing is kept.
		if (m_wndChart != null)
			m_wndChart.setPrimitives(objMaker.makePrimitiveDirect(getAttrib().is3D()), objMaker.getTextLabels(),
					objMaker.getPointLabels(), false, null, -1, false, 2);
		return true;
	}
}
