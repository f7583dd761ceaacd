/*
 * Turns a data table and a list of chart item settings into OpenGL primitives and text labels for
 * bar, line, area, stair, cube, pie, donut, bubble, scatter, stacked, horizontal and high-low
 * charts. execute builds a category data set, or an XYZ set for bubbles, whose values are
 * interleaved by layer: entry row*layers + layer, with item 0 of the item list not counted as a
 * layer. setScreenSize fixes a coordinate frame of about ±10 units on the short side and derives
 * the plot rectangle from it. initMaking loads the colour tables and creates the primitive and
 * label lists, so it must run before any make or draw method, and those need execute and
 * setScreenSize first. One make method per chart draws the axes, scale labels and shapes, and
 * makeFixLabel and makeLegend add titles and the legend to the same lists.
 */
package com.bralador.pqbos.chart;

import android.util.Log;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.chart.data.CategoryDataSet;
import com.bralador.pqbos.chart.data.ChartItemAttrib;
import com.bralador.pqbos.chart.data.Defaultset;
import com.bralador.pqbos.chart.data.MathHelper;
import com.bralador.pqbos.chart.data.XYZDataSet;
import com.bralador.pqbos.chart.gl.AreaPoly;
import com.bralador.pqbos.chart.gl.Cube;
import com.bralador.pqbos.chart.gl.Donut;
import com.bralador.pqbos.chart.gl.HorzCube;
import com.bralador.pqbos.chart.gl.Line;
import com.bralador.pqbos.chart.gl.Pie;
import com.bralador.pqbos.chart.gl.Primitive;
import com.bralador.pqbos.chart.gl.RectPrim;
import com.bralador.pqbos.chart.gl.Sphere;
import com.bralador.pqbos.chart.gl.text.TextLabel;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.BrowseAtom;
import com.bralador.pqbos.topatom.ChartAtom;
import com.bralador.pqbos.topatom.ChartAttrib;
import com.bralador.pqbos.topatom.ReportBrowse;
import com.bralador.pqbos.topatom.ReportBrowseAttrib;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import java.util.ArrayList;
import java.util.Collections;

/** Gl Chart Maker
 *  
 */
public class ChartMaker
{
	/**
	 * Half-extents of the visible frame in world units; the short side is always 10 and the long
	 * side is 10 times the aspect ratio.
	 */
	protected float m_fHeightRatio;
	protected float m_fWidthRatio;
	
	/**
	 * Parallel red, green and blue tables from the shared colour manager; a colour index selects
	 * the same position in all three.
	 */
	protected int[] m_arR;    protected int[] m_arG;    protected int[] m_arB;
	protected int m_nColorSize;
	protected int m_nCurChartType = 0;
	/**
	 * Flips on every staggered X label so that every second label is drawn one unit lower; it is
	 * not reset between charts.
	 */
	private boolean m_bStaggered = false;
	
	/**
	 * Plot rectangle: its width and height, and its lower-left corner (m_fXBase, m_fYBase), all
	 * set by setScreenSize.
	 */
	protected float m_fWidthArea;
	protected float m_fHeightArea;
	protected float m_fXBase;
	protected float m_fYBase;
	/**
	 * Category values interleaved by layer; stays null for bubble charts and before execute, which
	 * is why each make method checks it first.
	 */
	private CategoryDataSet m_objDataSet;
	/**
	 * X, Y and Z triples, filled only when item 1 is a bubble chart.
	 */
	protected XYZDataSet m_objXYZDataSet;
	
	private LightJDoc m_objDoc;
	private ChartAttrib m_objAttr;
	/**
	 * Item 0 is skipped by every layer loop; items 1 to size-1 are the data layers, so most
	 * methods need at least two items.
	 */
	private ArrayList<ChartItemAttrib> m_alChartItem;
	protected ArrayList<Primitive> m_alPrimitive;
	/**
	 * Axis, title, category and legend text.
	 */
	protected ArrayList<TextLabel> m_alTextLabels;
	/**
	 * Per-point value and category labels; primitives refer to them by list position through
	 * setPointIndex.
	 */
	protected ArrayList<TextLabel> m_alPointLabels;
	
	/**
	 * Only keeps the references; the primitive and label lists stay null until initMaking.
	 */
	public ChartMaker(LightJDoc pDoc, ChartAttrib pAttr, ArrayList<ChartItemAttrib> pList) 
	{
		m_objDoc   		 = pDoc;
		m_objAttr 		 = pAttr;
		m_alChartItem 	 = pList;
	}

	/**
	 * Example: 1600 x 1000 gives ratio 1.6, width half-extent 16 and height half-extent 10; the
	 * plot then runs from x = -10 to 13 and from y = -6 to 6.
	 */
	public void setScreenSize(int nWidth, int nHeight) 
	{
		float ratio = (float)nWidth / nHeight;
		
		if(1.0f <= ratio) {
			m_fHeightRatio = 10.0f;			
			m_fWidthRatio =  10.0f * ratio;			
		} else {
			m_fWidthRatio =  10.0f;
			// In portrait the ratio is below 1, so the height half-extent comes out above 10 here.
			m_fHeightRatio = 10.0f / ratio;
		}
		
		// Leaves 4 units below the plot for category labels, 6 on the left for scale labels, and 3
		// on the right and 4 on top.
		m_fYBase	  = -m_fHeightRatio + 4;
		m_fXBase      = -m_fWidthRatio + 6; 
		m_fWidthArea  = (m_fWidthRatio *2) - 9; 
		m_fHeightArea = (m_fHeightRatio*2) - 8;
	}

	/**
	 * Chooses a draw routine code from item 1's type and the item count: 1 for bars, 2 for
	 * horizontal bars, 3 for bubbles, 4 for scatter, 5 or 6 for high-low, and 0 otherwise.
	 */
	public int getChartDrawType() 
	{		
		// Throws IndexOutOfBoundsException when fewer than two items exist.
		int baseType = m_alChartItem.get(1).getChartType();
		
		if(baseType == PrimDefine.HORZBAR_CHART) {
			return 2;
		}
		
		int nSize = m_alChartItem.size();
		
		// With three or more items, two bar layers give 1, bubbles need exactly three items, and
		// high-low splits on whether there are exactly three.
		if(2 < nSize) {
			int nTopType = m_alChartItem.get(2).getChartType();
			
			if(baseType == PrimDefine.BAR_CHART   && nTopType == PrimDefine.BAR_CHART) {
				return 1;
			} else if(baseType == PrimDefine.BUBBLE_CHART  && 3 == nSize) {
				return 3;
			} else if(baseType == PrimDefine.SCATTER_CHART  && 2 < nSize) {
				return 4;
			} else if(baseType == PrimDefine.HIGHLOW_CHART  && 3 == nSize) {
				return 5;
			} else if(baseType == PrimDefine.HIGHLOW_CHART  && 3 != nSize) {
				return 6;
			}
			
			return 0;
			
		} else {
			
			// With only one data layer, just a bar chart is told apart; every other type falls
			// through to 0.
			if(baseType == PrimDefine.BAR_CHART) {
				return 1;
			}
		}
		
		return 0;
	}

	/**
	 * Returns false, leaving both data sets untouched, when there is no data layer after item 0.
	 */
	public boolean execute(JBinDataTable pDataTable)
	{
		int nLayerSize = m_alChartItem.size();
		if(nLayerSize <= 1) return false;
		
		int rangeType = m_alChartItem.get(1).getChartFunction();
		Defaultset objDataset = new Defaultset();
		// Column positions found for each item, in item order, so the data set builder can pick
		// each item's column.
		ArrayList<Integer> arIndex = makeChartItemIndex(pDataTable.colName, m_alChartItem);
		
		if(m_alChartItem.get(1).getChartType() == PrimDefine.BUBBLE_CHART) {
			m_objXYZDataSet = objDataset.getXYZDataset(pDataTable, m_alChartItem, rangeType, arIndex);
		} else {
			m_objDataSet = objDataset.getChartDataset(
										pDataTable, m_alChartItem, rangeType, arIndex, m_objAttr);

			// Multi mode 2 turns each row into percentages of its row total before drawing.
			if(2 == m_objAttr.getMulti()) {
				makeMultiRangeDataSet();
			}
		}
		
		return true;
	}
	
	/**
	 * Finds a column position for each chart item, including item 0, by its field name, or by its
	 * title or item name when those are empty. Items that match nothing are skipped, so the list
	 * can be shorter than the item list and later entries shift forward.
	 */
	private ArrayList<Integer> makeChartItemIndex(String[] arColname, ArrayList<ChartItemAttrib> pAlList)
	{
		int i, j;
		ArrayList<Integer> arIndex = new ArrayList<Integer>();

		// Aggregated names lose their wrapper: "SUM(AMT)" compares as "AMT". A "(" at position 0
		// or a missing ")" keeps the name as it is.
		String []arAdjColname = new String[arColname.length];
		for(i=0; i < arColname.length; i++) {
			String szTemp = arAdjColname[i] = arColname[i];
			
			int a = szTemp.indexOf("(");
			if(a > 0) {
				int b = szTemp.indexOf(")", a);
				if(a < b){
					arAdjColname[i] = szTemp.substring(a+1, b);
				}
			}
		}

		// A direct column match wins and takes the first matching column; only unmatched items
		// fall back to the chart's reference atom.
		for(i=0; i < pAlList.size(); i++) {
			ChartItemAttrib objAttrib = pAlList.get(i);
			
			String szName = objAttrib.getFieldName();
			if(StringLib.isEmpty(szName)) {
				szName = objAttrib.getItemTitle();
				if(StringLib.isEmpty(szName)) {
					szName = objAttrib.getItemName();
				}
			}
			
			boolean bFlag = false;
			for(j=0; j < arAdjColname.length; j++) {
				if(arAdjColname[j].equals(szName)) {
					arIndex.add(j);
					bFlag = true;
					break;
				}
			}
			
			if(bFlag) continue;

			// The reference atom is looked up again for each unmatched item.
			Atom objRefAtom = m_objDoc.getAtomByVarName(m_objAttr.getRefChartVar());
			
			if ( objRefAtom instanceof ReportBrowse ) {
				ReportBrowseAttrib objReportAttrib = (ReportBrowseAttrib)objRefAtom.getAttrib();
				CObArray arBindedAry = objReportAttrib.getBrowseAtoms();
				
				// Here the index added is the position in the browse atom list, not in the column
				// array; only the first browse atom whose variable name equals the item name is
				// used.
				for(j=0; j < arBindedAry.size(); j++) {
					BrowseAtom objBrowse = (BrowseAtom)arBindedAry.get(j);
					
					if((objBrowse != null) &&
							(objBrowse.getBrowseVar() != null) &&
							(!objBrowse.getBrowseVar().equals("")) &&
							 szName.equals(objBrowse.getBrowseVar())) {
						arIndex.add(j);
						break;
					}
				}
				
			} else if ( objRefAtom instanceof Scrollable ) {
				Scrollable objScrollable = (Scrollable)objRefAtom;
				
				// For a scrollable atom the item name must equal a bound atom's variable name, and
				// that atom's field must equal a raw, unstripped column name.
				for (Atom atom : objScrollable.getBindedAtoms()) {
					if (atom.getAttrib() == null) continue;
					
					 String szField = atom.getFieldName();
					 String szVarname = atom.getVarName();
					 
					 boolean bAdded = false;
					 for (j = 0; j < arColname.length;  j++) {
					 	if(arColname[j].equals(szField)) {
					 		if(szName.equals(szVarname)) {
					 			arIndex.add(j);
					 			bAdded = true;
					 			break;
					 		}
					 	}
					 }
					 
					 if (bAdded) break;
				}
			}
		}
		
		// Empty when no item matched anything.
		return arIndex;
	}

	public int getChartType() 
	{
		// Throws when there are fewer than two items.
		return m_alChartItem.get(1).getChartType(); 
	}
	
	/**
	 * Must run before any make, draw or label method; it discards primitives and labels from an
	 * earlier pass.
	 */
	public void initMaking(int nredraw) 
	{
		initColorMan(nredraw);
		
		m_alPrimitive    = new ArrayList<Primitive>();
		m_alTextLabels   = new ArrayList<TextLabel>();
		m_alPointLabels  = new ArrayList<TextLabel>();
	}

	private void initColorMan(int nredraw) 
	{
		m_arR = ChartAtom.s_objColorMan.getRedArray(nredraw);
		m_arG = ChartAtom.s_objColorMan.getGreenArray(nredraw);
		m_arB = ChartAtom.s_objColorMan.getBlueArray(nredraw);
		
		// The table size is taken from the red array alone; the bubble chart cycles colours with
		// this size.
		m_nColorSize = m_arR.length;
	}

	/**
	 * @return the m_alTextLabels
	 */
	public ArrayList<TextLabel> getTextLabels() 
	{
		return m_alTextLabels;
	}

	/**
	 * @return the m_alPointLabels
	 */
	public ArrayList<TextLabel> getPointLabels() 
	{
		return m_alPointLabels;
	}
	
	/**
	 * Maps a menu position 0-9 to a chart type constant; any other value sets type 0 on every
	 * layer.
	 */
	public void changeChartDrawType(int ntype) 
	{
		int ndrawtype = 0;
		
		switch (ntype) {
			case 0:	ndrawtype = PrimDefine.BAR_CHART;		break;
			case 1:	ndrawtype = PrimDefine.HORZBAR_CHART;	break;
			case 2:	ndrawtype = PrimDefine.LINE_CHART;		break;
			case 3:	ndrawtype = PrimDefine.AREA_CHART;		break;
			case 4:	ndrawtype = PrimDefine.STAIR_CHART;		break;
			case 5:	ndrawtype = PrimDefine.CUBE_CHART;		break;
			case 6:	ndrawtype = PrimDefine.SCATTER_CHART;	break;
			case 7:	ndrawtype = PrimDefine.BUBBLE_CHART;	break;
			case 8:	ndrawtype = PrimDefine.PIE_CHART;		break;
			case 9:	ndrawtype = PrimDefine.DONUT_CHART;		break;
		}
		
		// Item 0 keeps its type; only the data layers change.
		for(int i=1; i < m_alChartItem.size(); i++){
			m_alChartItem.get(i).setChartType(ndrawtype);
		}
	}
	
	public void setChartDrawType(int ntype) 
	{
		for(int i=1; i < m_alChartItem.size(); i++){
			m_alChartItem.get(i).setChartType(ntype);
		}
	}
	
	/**
	 * Tells whether the first two layers can share one Y scale: 0 means shared from zero, 2 shared
	 * from the same fixed low value, and 1 separate scales. With fewer than three items it returns
	 * 0.
	 */
	public int getChartRangeType()
	{
		int rangetype = 0;
		
		if(2 < m_alChartItem.size()) {
			int yRangeLow = m_alChartItem.get(1).getYRangeLow();
			int yRangeHigh = m_alChartItem.get(1).getYRangeHigh();
			
			int yRangeLow2 = m_alChartItem.get(2).getYRangeLow();
			int yRangeHigh2 = m_alChartItem.get(2).getYRangeHigh();
			
			// Different vertical range percentages always need separate scales.
			if(yRangeLow != yRangeLow2) return 1;
			if(yRangeHigh != yRangeHigh2) return 1;
			
			int yLowType = m_alChartItem.get(1).getYLowType();
			int lowType2 = m_alChartItem.get(2).getYLowType();
			
			// A low type of 1 on either layer means each layer starts at its own minimum, so the
			// scales differ.
			if(yLowType == 0 && lowType2 == 0){
				return 0;
			}
			else if(1 == yLowType || 1 == lowType2){
				return 1;
			}
			else if(2 == yLowType && 2 == lowType2){
				double yLowValue = m_alChartItem.get(1).getYLowValue();
				double yLowValue2 = m_alChartItem.get(2).getYLowValue();
				
				if(yLowValue == yLowValue2) return 2;
			}
			
			return 1;
		}
		
		return rangetype;
	}

	/**
	 * Draws line, area, stair, bar, cube, pie and donut layers. It computes the Y scale either
	 * over all values at once or per layer, then draws the axes, scale labels and shapes.
	 */
	public ArrayList<Primitive> makePrimitiveDirect(boolean bX3D) 
	{
		if(m_objDataSet == null) return m_alPrimitive;
		
		int rangetype = getChartRangeType();
		int DataLayer = m_alChartItem.size() - 1;
		int nTotlen = m_objDataSet.getSize();
		
		int yRangeLow[]  = new int[DataLayer];
		int yRangeHigh[] = new int[DataLayer];
		
		// A shared range needs one scale over every value; otherwise each layer gets its own
		// scale.
		int nkind = (rangetype == 0) ? 1 : DataLayer;
		
		double dLowest[]  = new double[nkind];
		double dHighest[] = new double[nkind];
		double dRatio[]   = new double[nkind];
		double dUnit[]    = new double[nkind];
		double dGap[]     = new double[nkind];
		
		// Only runs when one scale is shared; layers without their own scale take item 1's range
		// percentages.
		for(int i=nkind; i < DataLayer; i++) {
			yRangeLow[i]   = m_alChartItem.get(1).getYRangeLow();
			yRangeHigh[i]  = m_alChartItem.get(1).getYRangeHigh();
		}
		
		for(int i=0; i < nkind; i++) {
			yRangeLow[i]   = m_alChartItem.get(i+1).getYRangeLow();
			yRangeHigh[i]  = m_alChartItem.get(i+1).getYRangeHigh();
			// Share of the plot height given to the layer: a 0-100 range gives 1.0, and a 50-100
			// range gives 0.5.
			dRatio[i] 	   = (yRangeHigh[i] - yRangeLow[i]) * 0.01;
			
			// Start values are reversed on purpose: after the loop, lowest holds the largest value
			// and highest the smallest. With one scale the stride is 1 and every value counts;
			// otherwise the stride is the layer count.
			double lowest = -999999999; 
			double highest = 9999999999.0;
			
			for(int j=i; j < nTotlen; j = j + nkind) {
				double value = m_objDataSet.getData(j);
				if(value < highest) highest = value;
				if(lowest < value)  lowest  = value;
			}
			
			// The names cross here, so dHighest gets the maximum and dLowest the minimum.
			dHighest[i] = lowest;
			dLowest[i]  = highest;
			
			int nlowtype = m_alChartItem.get(i+1).getYLowType();
			
			// Span mapped onto the layer height. Low type 0 starts at zero unless values go
			// negative (values 20..80 give 80), type 1 starts at the minimum (60), and type 2
			// starts at the item's fixed low value, which also replaces the minimum.
			if (nlowtype < 1) {
				if (highest < 0) dGap[i] = lowest - highest;
				else             dGap[i] = lowest;
			} else if(1 == nlowtype) {
				dGap[i] = lowest - highest;
			}else if(2 == nlowtype) {
				double ylowvalue = m_alChartItem.get(i+1).getYLowValue();
				dGap[i] = lowest - ylowvalue;
				highest = ylowvalue;
			}
			
			// Baseline subtracted from every value before scaling, so the baseline sits on the X
			// axis.
			dUnit[i] = getRealCalcLowValue(i+1, highest);
		}
		
		int charttype = m_alChartItem.get(1).getChartType();

		// Pie and donut charts have no axes or scale labels.
		if(PrimDefine.PIE_CHART == charttype || PrimDefine.DONUT_CHART == charttype) {
			this.drawPieChart(bX3D, nTotlen, DataLayer, dGap, charttype);
		}
		else {
			this.addXYGridLine(bX3D);
			
			// One scale gives a single label column; several scales go through the two-layer
			// variant, which reads only entries 0 and 1.
			if(1 == nkind) {
				getMinMaxLabel(dLowest[0], dHighest[0], dGap[0], m_fXBase - 3, dUnit[0]);
			} else {
				getMinMaxLabelEx(dLowest, dHighest, dGap, m_fXBase - 3, yRangeLow, yRangeHigh, dRatio, dUnit);
			}
			
			drawLineType(bX3D, nTotlen, DataLayer, dGap, dRatio, yRangeLow, dUnit);
		}
		
		return m_alPrimitive;
	}

	/**
	 * Same as makePrimitiveDirect, but always builds one scale per layer. Scales are filled for
	 * every layer, each walking its own values with stride DataLayer.
	 */
	public ArrayList<Primitive> makePrimitiveDirect2(boolean bX3D) 
	{
		if(m_objDataSet == null) return m_alPrimitive;
		
		this.getChartRangeType();
		int DataLayer = m_alChartItem.size() - 1;
		int nTotlen = m_objDataSet.getSize();
		
		int yRangeLow[]  = new int[DataLayer];
		int yRangeHigh[] = new int[DataLayer];
		
		double dLowest[]  = new double[DataLayer];
		double dHighest[] = new double[DataLayer];
		double dRatio[]   = new double[DataLayer];
		double dUnit[]    = new double[DataLayer];
		double dGap[]     = new double[DataLayer];
		
		for(int i=0; i < DataLayer; i++) {
			yRangeLow[i]  = m_alChartItem.get(i+1).getYRangeLow();
			yRangeHigh[i] = m_alChartItem.get(i+1).getYRangeHigh();
			dRatio[i] 	  = (yRangeHigh[i] - yRangeLow[i]) * 0.01;
			
			double lowest = -999999999; 
			double highest = 9999999999.0;
			
			// Each layer reads only its own entries: layer i takes i, i+DataLayer, i+2*DataLayer
			// and so on.
			for(int j=i; j < nTotlen; j = j + DataLayer) {
				double value = m_objDataSet.getData(j);
				if(value < highest) highest = value;
				if(lowest < value)  lowest  = value;
			}
			
			dHighest[i] = lowest;
			dLowest[i]  = highest;
			
			int nlowtype = m_alChartItem.get(i+1).getYLowType();
			
			if (nlowtype < 1) {
				if (highest < 0) {
					dGap[i] = lowest - highest;
				} else {
					dGap[i] = lowest;
				}
			} else if(1 == nlowtype) {
				dGap[i] = lowest - highest;
			}else if(2 == nlowtype) {
				double ylowvalue = m_alChartItem.get(i+1).getYLowValue();
				dGap[i] = lowest - ylowvalue;
				highest = ylowvalue;
			}
			
			dUnit[i] = getRealCalcLowValue(i+1, highest);
		}
		
		int charttype = m_alChartItem.get(1).getChartType();
		
		if(PrimDefine.PIE_CHART == charttype || PrimDefine.DONUT_CHART == charttype) {
			drawPieChart(bX3D, nTotlen, DataLayer, dGap, charttype);
		}
		else {
			addXYGridLine(bX3D);
			
			// A single layer uses the single-scale labels; two or more use getMinMaxLabelEx, which
			// looks at the first two layers only.
			if(1 == DataLayer) {
				getMinMaxLabel(dLowest[0], dHighest[0], dGap[0], m_fXBase - 3, dUnit[0]);
			} else {
				getMinMaxLabelEx(dLowest, dHighest, dGap, m_fXBase - 3, yRangeLow, yRangeHigh, dRatio, dUnit);
			}
			
			drawLineType(bX3D, nTotlen, DataLayer, dGap, dRatio, yRangeLow, dUnit);
		}
		
		return m_alPrimitive;
	}

	/**
	 * Returns the baseline for item i: the minimum when it is negative under low type 0 (-15 gives
	 * -15, 5 gives 0), the minimum under type 1, the fixed low value under type 2, and 0 for any
	 * other type.
	 */
	private double getRealCalcLowValue(int i, double dLowest) 
	{
		double dUnit = 0;
		int nLowtype = m_alChartItem.get(i).getYLowType();

		if (nLowtype < 1) {
			if (dLowest < 0) dUnit = dLowest;
		} else if(1 == nLowtype) {
			dUnit = dLowest;
		}else if(2 == nLowtype) {
			dUnit = m_alChartItem.get(i).getYLowValue();
		}
		
		return dUnit;
	}
	
	/**
	 * Draws each layer in turn, walking its interleaved values left to right. Line, area and stair
	 * layers connect each value to the next one, and bar and cube layers draw one shape per value.
	 * Each point gets a value label and a category label, and layer 0 also writes the category
	 * axis labels.
	 */
	private void drawLineType(boolean bX3D, int nTotlen, int nDataLayer, double[] dGap, double[] dRatio, int[] yRangeLow, double[] dUnit) 
	{
		float fX = m_fXBase + 0.2f;
		float fwidth  = 0.0f;
		float fgap	  = 0.0f;
		String szPrevStr = "";
		
		// Z offset for 3D layers, so they stand one behind another; it drops 0.6 per layer, giving
		// 0.6, 0.0 and -0.6 for three layers.
		if(1 < nDataLayer) fgap = (nDataLayer-1) * 0.3f;
		float fXR = m_objAttr.m_colorFontXAxis.getfRed();
		float fXG = m_objAttr.m_colorFontXAxis.getfGreen();
		float fXB = m_objAttr.m_colorFontXAxis.getfBlue();
		
		for(int i=0; i < nDataLayer; i++) {
			// Horizontal step per row: 23 units of width, 2 layers and 10 values give 23*2/10 =
			// 4.6.
			fwidth = (m_fWidthArea * nDataLayer)/nTotlen;
			
			// Layer colours cycle through the first ten table entries, matching the colour order
			// used by makeLegend.
			int j = i % 10;
			
			float fgaph = 0.0f;
			// A layer whose range starts above 0% is lifted by that share of the height: low 50 on
			// a height of 12 lifts it by 6.
			if(yRangeLow[i] > 0) fgaph = (float)((m_fHeightArea * yRangeLow[i]) * 0.01);
			
			// layers beyond the computed ranges reuse the last one
			double dmingap = dGap[dGap.length - 1];
			if(i < dGap.length) {
				dmingap = dGap[i];
			}
			
			double dunit = dUnit[dUnit.length - 1];
			if(i < dUnit.length) {
				dunit = dUnit[i];
			}
			
			double dratio = dRatio[dRatio.length - 1];
			if(i < dRatio.length) {
				dratio = dRatio[i];
			}
			
			int charttype = m_alChartItem.get(i+1).getChartType();
			// For connected types this marks the start of the last row; bars and cubes use the
			// full size.
			int nend = m_objDataSet.getSize() - nDataLayer;
			if(PrimDefine.BAR_CHART == charttype || PrimDefine.CUBE_CHART == charttype) {
				nend = m_objDataSet.getSize();
			}
			
			int nstart = -1;
			int nlast  = -1;
			
			// Rows whose value is flagged as missing are skipped for connected types and do not
			// advance fX, so the line closes over the gap.
			for(int k=i; k < m_objDataSet.getSize(); k+=nDataLayer) {
				if(PrimDefine.LINE_CHART == charttype || PrimDefine.AREA_CHART == charttype ||
					PrimDefine.STAIR_CHART == charttype) {
					if(m_objDataSet.getIsData(k)) {

						boolean bHasNext = m_objDataSet.getIsData(k+nDataLayer);
						// A point with no next row gets zero width, so its segment collapses to
						// the point and fX stays put.
						fwidth = bHasNext ? (m_fWidthArea * nDataLayer)/nTotlen : 0;
						
						double dcurvalue = m_objDataSet.getData(k);
						dcurvalue -= dunit;
						double dnextvalue = dcurvalue;
						
						// Value 80, baseline 0, span 80, ratio 1 and height 12 give 12 + (-6) = 6,
						// the top of the plot.
						float fY1 = (float)((dcurvalue/dmingap) * (m_fHeightArea * dratio)) + m_fYBase;
						if(bHasNext) {
							dnextvalue = m_objDataSet.getData(k + nDataLayer);
							dnextvalue -= dunit;
						}
						float fY2 = (float)((dnextvalue/dmingap) * (m_fHeightArea * dratio)) + m_fYBase;
						
						String szLabel = m_objDataSet.getCategory(k);
						float fd = 0.08f;
						if(!bX3D) fd = 0.08f;
						else      fd = 0.3f;
						
						if(PrimDefine.LINE_CHART == charttype) {
							if(yRangeLow[i] != 0) {
								fY1 += fgaph;
								fY2 += fgaph;
							}
							
							// The value label shows the value minus the baseline; its list
							// position links the primitive to its labels.
							int npos = createPointValueLabel(fX, fY1 + 1, dcurvalue, fXR, fXG, fXB);
							createPointValueLabel(fX, fY1 + 2.5f, szLabel, fXR, fXG, fXB);
							
							// nstart keeps the first point label of this line layer and nlast the
							// most recent one.
							if(nstart == -1) nstart = npos;
							else             nlast  = npos;
							
							// In 3D a segment is a thin rectangle spanning fY1 to fY2 over the
							// step width; in 2D it is a plain line of width 2.
							if(bX3D) {
								RectPrim objLine = new RectPrim(fd, fY2 - fY1, fwidth, 
										   m_arR[j], m_arG[j], m_arB[j], 255);
								objLine.setPos(fX, fY1, fgap);
								objLine.setPointIndex(npos);
								m_alPrimitive.add(objLine);
							}
							else {
								Line objLine = new Line(fX, fY1, 0, fX + fwidth, fY2, 0, 2,
									   m_arR[j], m_arG[j], m_arB[j]);
								objLine.setPointIndex(npos);
								m_alPrimitive.add(objLine);
							}

						}
						else if(PrimDefine.AREA_CHART == charttype) {
							int npos = createPointValueLabel(fX, fY1 + 1, dcurvalue, fXR, fXG, fXB);
							createPointValueLabel(fX, fY1 + 2.5f, szLabel, fXR, fXG, fXB);
							
							// Each area slice is filled from the axis up to both end heights,
							// lifted by the layer's range offset and pushed back by the layer's Z
							// offset.
							AreaPoly areaPoly = new AreaPoly(fd, fwidth, fY1 - m_fYBase, 
									fY2 - m_fYBase, m_arR[j], m_arG[j],	m_arB[j], 255);	
							areaPoly.setPos(fX, m_fYBase + fgaph, fgap);
							areaPoly.setPointIndex(npos);
							m_alPrimitive.add(areaPoly);
						}
						else if(PrimDefine.STAIR_CHART == charttype) {
							if(yRangeLow[i] != 0) {
								fY1 += fgaph;
								fY2 += fgaph;
							}
							
							// Stair labels sit at the middle of the step rather than at its start.
							int npos = createPointValueLabel(fX + (fwidth / 2), fY1 + 1, 	
									 dcurvalue, fXR, fXG, fXB);
							createPointValueLabel(fX + (fwidth / 2), fY1 + 2.5f, szLabel, fXR, fXG, fXB);
							
							if(bX3D) {
								RectPrim objLine = new RectPrim(fd, 0, fwidth, 
											 m_arR[j], m_arG[j], m_arB[j], 255);
								objLine.setPos(fX, fY1, 0);
								objLine.setPointIndex(npos);
								m_alPrimitive.add(objLine);
								
								objLine = new RectPrim(fd, fY2 - fY1, 0, 
										m_arR[j], m_arG[j], m_arB[j], 255);
								objLine.setPos(fX + fwidth, fY1, 0);
								m_alPrimitive.add(objLine);
								
								// While k is within the last two rows, a final flat segment
								// carries the last value one step further to the right.
								if(nend - nDataLayer <= k) {
									objLine = new RectPrim(fd, 0, fwidth, 
											m_arR[j], m_arG[j], m_arB[j], 255);
									objLine.setPos(fX + fwidth, fY2, 0);
									objLine.setPointIndex(npos);
									m_alPrimitive.add(objLine);	
								}
							}
							else {
								Line objLine = new Line(fX, fY1, 0, fX + fwidth, fY1, 0, 2,
										   m_arR[j], m_arG[j], m_arB[j]);
								objLine.setPointIndex(npos);
								m_alPrimitive.add(objLine);
								
								objLine = new Line(fX + fwidth, fY1, 0, fX + fwidth, fY2, 0, 2,
										m_arR[j], m_arG[j], m_arB[j]);
								m_alPrimitive.add(objLine);
								
								if(nend - nDataLayer <= k) {
									objLine = new Line(fX + fwidth, fY2, 0, fX + fwidth*2, fY2, 0, 2,
											m_arR[j], m_arG[j], m_arB[j]);
									objLine.setPointIndex(npos);
									m_alPrimitive.add(objLine);
								}
							}
						}
						
						// Category axis labels come only from layer 0, and only when the category
						// differs from the previous row's.
						if(i == 0 && !szLabel.equals(szPrevStr)) {
							if(PrimDefine.STAIR_CHART == charttype) {
								TextLabel objLabel = new TextLabel(fX + (fwidth / 2), 
												   m_fYBase - 1.0f, 0, szLabel, fXR, fXG, fXB);
								m_alTextLabels.add(objLabel);	
							}
							else {
								TextLabel objLabel = new TextLabel(fX - 0.1f, m_fYBase - 1.0f, 0, szLabel, fXR, fXG, fXB);
								m_alTextLabels.add(objLabel);
							}
						}
						
						// Only rows that were drawn advance the position.
						fX += fwidth;
						szPrevStr = szLabel;
					}
				}
				else if(PrimDefine.BAR_CHART == charttype || PrimDefine.CUBE_CHART == charttype) {
					// Bars and cubes draw every row, even rows flagged as missing; their value
					// label shows the raw value, not the value minus the baseline.
					double dvalue = m_objDataSet.getData(k);
					double dcurvalue = dvalue - dunit;
					
					float fHeight = (float)((dcurvalue/dmingap) * (m_fHeightArea * dratio));
					// A bar is 35% of the step wide and starts 35% into it; the 80% width only
					// decides the depth.
					float fwidth2 = (float)(fwidth * 0.35);
					float fwidth3 = (float)(fwidth * 0.8);
					
					float fthickness = 0.5f;
					if(fwidth3 < 0.5f) fthickness = 0.4f;
					String szLabel = m_objDataSet.getCategory(k);
					
					int npos = this.createPointValueLabel(fX + fwidth2, m_fYBase + fHeight + 1, 
								dvalue, fXR, fXG, fXB);
					this.createPointValueLabel(fX + fwidth2, m_fYBase + fHeight + 2.5f, 
								szLabel, fXR, fXG, fXB);
					
					// A cube chart places a fixed 0.4 x 0.8 marker at the value's height instead
					// of a full bar; 2D uses a nearly flat depth.
					if(PrimDefine.CUBE_CHART == charttype) {
						fthickness = 0.4f;
						if(!bX3D) fthickness = 0.005f;
						
						Cube objCube = new Cube(0.4f, 0.8f, fthickness, 
											   		m_arR[j], m_arG[j],m_arB[j],255);
						m_alPrimitive.add(objCube);
						
						float final_Y = m_fYBase;
						if(yRangeLow[i] != 0) final_Y += fgaph;
						
						objCube.setPos(fX + 0.4f, final_Y + fHeight - 0.4f, 	
								0);
						objCube.setPointIndex(npos);
						
						fwidth2 = 0.4f;
					}
					else {
						if(!bX3D) fthickness = 0.005f;
						
						Cube objCube = new Cube(fwidth2, fHeight, fthickness, 
										m_arR[j], m_arG[j],m_arB[j],255);
										
						m_alPrimitive.add(objCube);
						
						float final_Y = m_fYBase;
						if(yRangeLow[i] != 0) final_Y += fgaph;
						
						objCube.setPos(fX + fwidth2, final_Y, 0);
						objCube.setPointIndex(npos);
					}
					
					if(i == 0 && !szLabel.equals(szPrevStr)) {
						TextLabel objLabel = new TextLabel(fX + fwidth2 - 0.1f, m_fYBase - 1.0f, 0, 
												szLabel, fXR, fXG, fXB);
						m_alTextLabels.add(objLabel);	
					}
					
					fX += fwidth;
					szPrevStr = szLabel;
				}
			}
			
			// Looks at the primitive at list position i, the same number as the layer, and if it
			// is a Cube gives it this layer's first and last point-label positions.
			if(m_alPrimitive.get(i).getClass() == Cube.class) {
				Cube objCube = (Cube)m_alPrimitive.get(i);
				if(objCube != null) {
					objCube.setLegendStart(nstart);
					objCube.setLegendEnd(nlast);
				}
			}
			
			// 2D line and stair layers end with a zero-size rectangle at the origin, tied to point
			// label 0.
			if(PrimDefine.LINE_CHART == charttype || PrimDefine.STAIR_CHART == charttype) {
				if(!bX3D) {
					RectPrim objLine = new RectPrim(0, 0, fwidth, 
										m_arR[j], m_arG[j], m_arB[j], 255);
					objLine.setPos(0, 0, 0);
					objLine.setPointIndex(0);
					m_alPrimitive.add(objLine);
				}
			}

			// Later layers restart slightly left of the first layer's start.
			fX = m_fXBase - 0.15f;
			fgap -= 0.6f;
		}
	}
	
	/**
	 * Adds a category label, dropping every second one by a unit when staggering is on; the toggle
	 * is shared across calls.
	 */
	protected void createChartXLabel(float x, float y, float z, String szlabel, 
										float fXR, float fXG, float fXB)
	{
		if(m_objAttr.isXaxisLabelStaggered()) {
			if(m_bStaggered) {
				y -= 1;
			}
			
			m_bStaggered = !m_bStaggered;
		}
		
		TextLabel objLabel = new TextLabel(x, y, z, szlabel, fXR, fXG, fXB);
		m_alTextLabels.add(objLabel);
	}
	
	/**
	 * Draws one pie or donut per layer, spread evenly across the width, with slices in data order.
	 * Layer 0 also draws a legend of category names when the legend is enabled.
	 */
	private void drawPieChart(boolean bX3D, int nTotlen, int nDataLayer, double[] dGap, int nChartType) 
	{
		int nLegendType = m_objAttr.getLegendPosition();
		float fStartX = -m_fWidthRatio + 0.6f, fStartY = -m_fHeightRatio + 0.5f;
		float nwgap = 0.5f, lradius = 7.0f;
		
		// Rough character width for legend text, narrower on wide screens.
		if(16 < m_fWidthRatio) nwgap = 0.3f;
		if(10 > m_fWidthRatio) nwgap = 0.6f;
		
		// Legend anchor: 0 is the top-left, 2 is left of the frame at y = 3, 3 is the top-right,
		// and any other value stays at the bottom-left.
		if(nLegendType == 0)  {
			fStartX = -m_fWidthRatio + 0.6f;
			fStartY = m_fHeightRatio - 0.5f;
		}
		else if(nLegendType == 2)  {
			fStartX = -m_fWidthRatio - 4.0f;
			fStartY = 3.0f;
		}
		else if(nLegendType == 3)  {
			fStartX = m_fWidthRatio  - 5.0f;
			fStartY = m_fHeightRatio - 1.0f;
		}
		
		// Per-layer totals count only positive values, so zero and negative values get no angle.
		double[] dSum = new double[nDataLayer];
		for(int i=0; i < dSum.length; i++) dSum[i] = 0;
		
		for(int i=0; i < nTotlen; i++) {
			int j = i % nDataLayer;
			double value = m_objDataSet.getData(i);
			if(0 < value) dSum[j] += value;
		}
		
		float fXR = m_objAttr.m_colorFontXAxis.getfRed();
		float fXG = m_objAttr.m_colorFontXAxis.getfGreen();
		float fXB = m_objAttr.m_colorFontXAxis.getfBlue();
		
		int k1 = 0;
		
		for(int k=0; k < nDataLayer; k++) {
			// Centres split [-W, W] into equal columns: W = 16 and 2 layers give centres -8 and 8.
			float xf = (m_fWidthRatio/nDataLayer) + (m_fWidthRatio*2/nDataLayer)*k - m_fWidthRatio;
			
			// Fewer than three pies get a larger radius (5.5) and push their value labels further
			// out (7).
			float fRad = 4.0f;			
			if(nDataLayer < 3) fRad = 5.5f;
			lradius = 5.5f;
			if(nDataLayer < 3) lradius = 7.0f;
			
			double dsum = 0;
			for(int i=k; i < m_objDataSet.getSize(); i+=nDataLayer) {
				// Angles are cumulative shares of the layer total rounded to whole degrees: values
				// 30 and 10 give slices 0-270 and 270-360.
				double dcangle, dangle = Math.round((dsum/dSum[k]) * 360);
				double dcurvalue = m_objDataSet.getData(i);
				
				// Legend entries follow layer 0's rows and use the same colour index as the slice
				// drawn next.
				if(k == 0 && m_objAttr.isLegend()) {
					if(nLegendType == 0) {
						if(m_fWidthRatio < fStartX + 2){
							fStartX = -m_fWidthRatio + 0.6f;
							fStartY = m_fHeightRatio - 1.6f;
						}
					}
					
					String szLabel = m_objDataSet.getCategory(i);
					
					Cube objCube = new Cube(0.4f, 1.0f, 0.05f, m_arR[k1], m_arG[k1], m_arB[k1],255);
					objCube.setPos(fStartX, fStartY - 0.5f, 0.0f);
					m_alPrimitive.add(objCube);
					
					// Non-Korean characters count as half width: "Sales" counts 2.5, and with a
					// gap of 0.5 the entry needs 0.8 + 1.25 = 2.05 units.
					float flen1 = szLabel.length();
					int nlen = TypeX.toInt(flen1);
					for(int n=0; n < nlen; n++){
						if(!StringLib.isKorean(szLabel.charAt(n))){
							flen1 -= 0.5f;
						}
					}
					
					float flen = 0.8f + (flen1 * nwgap);
					fStartX += flen;
					
					TextLabel objLabel = new TextLabel(fStartX, fStartY, 0, szLabel, fXR, fXG, fXB);
					m_alTextLabels.add(objLabel);
					
					// Top and bottom legends run left to right; side legends step back and move
					// down 1.5 per entry.
					if(nLegendType < 2) fStartX += (flen1 * nwgap) + 0.7f;
					else {
						fStartX -= flen;
						fStartY -= 1.5f; 
					}
				}
				
				// A non-positive value draws no slice but still uses up a colour, so colours stay
				// tied to rows.
				if(dcurvalue <= 0) {
					++k1;
					// The colour index runs 0-9 once, then cycles 1-9; it carries on across
					// layers.
					if(10 <= k1) k1 = k1 % 10 + 1;
				}
				else {
					// dsum keeps the running total of positive values, so each slice starts where
					// the last one ended.
					dcangle = dsum + dcurvalue;
					dsum = dcangle;
					dcangle = Math.round((dsum / dSum[k]) * 360);

								
					Primitive objline = null;
					float fdepth = 0.5f;	
					if(!bX3D) fdepth = 0.005f;
					
					if(PrimDefine.PIE_CHART == nChartType) { 
						objline = new Pie(fRad, fdepth, (int)dangle, (int)dcangle, 
									m_arR[k1], m_arG[k1], m_arB[k1],255);
					}
					else {
						objline = new Donut(fRad, fRad/2, fdepth, (int)dangle, (int)dcangle, 
									m_arR[k1], m_arG[k1], m_arB[k1],255);
					}
					
					objline.setPos(xf, 0, 0);
					m_alPrimitive.add(objline);
					
					// Slices narrower than one degree after rounding get no value label.
					if(1 <= (dcangle - dangle)){
						m_objDataSet.getCategory(i);
						
						double angle  = (dcangle + dangle) / 2 * Math.PI / 180;
						
						float fLegendX = (float)(lradius * Math.cos(angle));
						float fLegendY;
						// Keeps the label exactly on the centre line at 180 degrees, where sin
						// gives a tiny non-zero result.
						if(angle == Math.PI) fLegendY = 0.0f;
						else fLegendY = (float)(lradius * Math.sin(angle));
						
						TextLabel objLabel = new TextLabel(fLegendX + xf, fLegendY, 0, 
								getStringLabel(dcurvalue), fXR, fXG, fXB);
						m_alTextLabels.add(objLabel);
					}
					
					++k1;
					if(10 <= k1) k1 = k1 % 10 + 1;
				}
			}
		}
	}

	/**
	 * Draws the X and Y axes from the plot corner: thick half-transparent rectangles in 3D, 1-unit
	 * lines in 2D.
	 */
	protected void addXYGridLine
		(boolean bX3D)
	{
		int xr = m_objAttr.m_colorXAxis.getRed();
		int xg = m_objAttr.m_colorXAxis.getGreen();
		int xb = m_objAttr.m_colorXAxis.getBlue();
		
		if(bX3D) {
			RectPrim XLine = new RectPrim(0.5f, 0, m_fWidthArea, 
									xr, xg, xb, 200);
			XLine.setPos(m_fXBase, m_fYBase, 0);
			m_alPrimitive.add(XLine);
			
			RectPrim YLine = new RectPrim(0.5f, m_fHeightArea, 0, 
									xr, xg, xb, 200);
			YLine.setPos(m_fXBase, m_fYBase, 0);
			m_alPrimitive.add(YLine);
		}
		else {
			Line XLine = new Line(m_fXBase, m_fYBase, 0, m_fXBase + m_fWidthArea, 
					m_fYBase, 0, 1, xr, xg, xb);
			m_alPrimitive.add(XLine);
			
			Line YLine = new Line(m_fXBase, m_fYBase, 0, m_fXBase, 
					m_fYBase + m_fHeightArea, 0, 1, xr, xg, xb);
			m_alPrimitive.add(YLine);
		}
	}
	
	/**
	 * Adds the chart title, and for charts other than pie and donut the X and Y axis titles, all
	 * placed relative to the frame edges.
	 */
	public void makeFixLabel()
	{
		m_objAttr.getTitlePosition();
		String szTitle = m_objAttr.getChartTitle();
		
		// With a positive divide factor shown, the title gets a localised note and the factor in
		// brackets.
		if(m_objAttr.m_bShowDivideFactor && 0 < m_objAttr.m_nYaxisDivideFactor) {
			szTitle += "  " + MessageDialog.s_objModelContext.getText(
							R.string.msg_chartmaker_1).toString() + "(" + m_objAttr.m_nYaxisDivideFactor + ")";
		}
		
		if((szTitle != null) && (szTitle.length() > 0)) {
			float fXR = m_objAttr.m_colorFontTitle.getfRed();
			float fXG = m_objAttr.m_colorFontTitle.getfGreen();
			float fXB = m_objAttr.m_colorFontTitle.getfBlue();
			
			float fY;
			fY = m_fHeightRatio - 1.4f;
			
			TextLabel objLabel = new TextLabel(-0.5f, fY, 0, szTitle, fXR, fXG, fXB);
			
			objLabel.setTextSize(22);
			m_alTextLabels.add(objLabel);
		}
		
		// Pie and donut charts have no axes, so they stop after the title.
		if(PrimDefine.PIE_CHART == m_alChartItem.get(1).getChartType() || PrimDefine.DONUT_CHART == m_alChartItem.get(1).getChartType()) {
			return;
		}
		
		String szXaxisTitle = m_objAttr.getXAxisTitle();
		if((szXaxisTitle != null) && (szXaxisTitle.length() > 0)) {
			float fXR = m_objAttr.m_colorFontXAxisTitle.getfRed();
			float fXG = m_objAttr.m_colorFontXAxisTitle.getfGreen();
			float fXB = m_objAttr.m_colorFontXAxisTitle.getfBlue();
			
			float fY;
			fY = -m_fHeightRatio + 1.4f;
			
			// Moves down one unit more when X labels are staggered, to clear the lower row.
			if(m_objAttr.isXaxisLabelStaggered()) {
				fY -= 1;
			}
			
			TextLabel objLabel = new TextLabel(m_fWidthRatio/2 + 3, fY, 0, szXaxisTitle, fXR, fXG, fXB);
			m_alTextLabels.add(objLabel);
		}
		
		String szYaxisTitle = m_objAttr.getYAxisTitle();
		if((szYaxisTitle != null) && (szYaxisTitle.length() > 0)) {
			float fXR = m_objAttr.m_colorFontYAxisTitle.getfRed();
			float fXG = m_objAttr.m_colorFontYAxisTitle.getfGreen();
			float fXB = m_objAttr.m_colorFontYAxisTitle.getfBlue();
			
			TextLabel objLabel = new TextLabel(-m_fWidthRatio + 3, m_fHeightRatio - 2.5f, 0, szYaxisTitle, fXR, fXG, fXB);
			m_alTextLabels.add(objLabel);
		}
	}

	/**
	 * Adds one coloured block and name per data layer, laid out like the pie legend; it does
	 * nothing when the legend is off or the chart is a pie.
	 */
	public void makeLegend() 
	{
		float fXR = m_objAttr.m_colorFontLegend.getfRed();
		float fXG = m_objAttr.m_colorFontLegend.getfGreen();
		float fXB = m_objAttr.m_colorFontLegend.getfBlue();
		
		Log.i("makeLegend", "fXR: " + TypeX.toString(fXR) + ", fXG: " + TypeX.toString(fXG) + ", fXB: " + TypeX.toString(fXB));
		    
		if(m_objAttr.isLegend()){
        	int nLegendType = m_objAttr.getLegendPosition();
        	
			int DataLayer = m_alChartItem.size() - 1;
			
			int nColorIndex = 0;
			
			int charttype = m_alChartItem.get(1).getChartType();
			// Pies build their own legend in drawPieChart; donuts do not, so they get one here.
			if(PrimDefine.PIE_CHART == charttype) return;
			
			float fStartX = -m_fWidthRatio + 0.6f, fStartY = -m_fHeightRatio + 0.5f;
			float nwgap = 0.5f;
			
			if(10 > m_fWidthRatio) nwgap = 0.6f;
			else if(16 < m_fWidthRatio) nwgap = 0.3f;
			
			if(nLegendType == 0)  {
				fStartX = -m_fWidthRatio + 0.6f;
				fStartY = m_fHeightRatio - 0.5f;
			}
			else if(nLegendType == 2)  {
				fStartX = -m_fWidthRatio - 4.0f;
				fStartY = 3.0f;
			}
			else if(nLegendType == 3)  {
				fStartX = m_fWidthRatio - 4.0f;
				fStartY = m_fHeightRatio - 1.0f;
			}
			
			if(m_objDataSet != null) {
				for(int k=0; k < DataLayer; k++) {
					String szLabel = m_objDataSet.getColumn(k);
					
					// For data type 1 the raw column name is replaced by the report column label
					// of the last browse atom whose field appears in the name.
					if(m_objAttr.getChartDataType() == 1) {
						Atom objRefAtom = m_objDoc.getAtomByVarName(m_objAttr.getRefChartVar());
						
						if ( objRefAtom instanceof ReportBrowse ) {
							ReportBrowseAttrib objReportAttrib = (ReportBrowseAttrib)objRefAtom.getAttrib();
							CObArray arBindedAry = objReportAttrib.getBrowseAtoms();
							
							for(int t=0; t < arBindedAry.size(); t++) {
								BrowseAtom objBrowse = (BrowseAtom)arBindedAry.get(t);
								
								if(szLabel.contains(objBrowse.getField())) {
									szLabel = objBrowse.getColumLabel();
								}
							}
						}
					}
					
					if(PrimDefine.PIE_CHART == charttype) {
						szLabel = m_objDataSet.getCategory(k);
						
						if(k > 0 && szLabel.equals(m_objDataSet.getCategory(k-1))) {
							continue;
						}
					}
					
					if(nLegendType == 0)  {
						if(m_fWidthRatio < fStartX + 2){
							fStartX = -m_fWidthRatio + 0.6f;
							fStartY = m_fHeightRatio - 1.6f;	
						}
					}
					
					// The colour index follows the layer number modulo 10, as in drawLineType, so
					// blocks match their layers.
					int j = nColorIndex % 10;
					
					// Blank point labels give the legend block a point index like the data shapes
					// have.
					int npos = this.createPointValueLabel(fStartX, fStartY - 1, " ", fXR, fXG, fXB);
					this.createPointValueLabel(fStartX, fStartY - 2.5f, " ", fXR, fXG, fXB);
					
					Cube objCube = new Cube(0.4f, 1.0f, 0.05f, m_arR[j], m_arG[j],m_arB[j],255);
					objCube.setPos(fStartX, fStartY - 0.5f, 0.0f);
					objCube.setPointIndex(npos);
					m_alPrimitive.add(objCube);
					
					// Same half-width rule for non-Korean characters as in the pie legend.
					float flen1 = szLabel.length();
					int nlen = TypeX.toInt(flen1);
					for(int n=0; n < nlen; n++){
						if(!StringLib.isKorean(szLabel.charAt(n))) {
							flen1 -= 0.5f;
						}
					}
					
					float flen = 0.8f + (flen1 * nwgap);
					fStartX += flen;
					
					TextLabel objLabel = new TextLabel(fStartX, fStartY, 0, szLabel, fXR, fXG, fXB);
					m_alTextLabels.add(objLabel);
					
					if(nLegendType < 2) fStartX += (flen1 * nwgap) + 0.7f;
					else {
						fStartX -= flen;
						fStartY -= 1.5f; 
					}
					
					++nColorIndex;
				}
				
			}
		}
	}
	
	/**
	 * Draws Y scale labels and grid lines for the first two layers only. When both share the same
	 * range percentages it draws one combined scale; when layer 0's range lies wholly below layer
	 * 1's it draws two stacked scales.
	 */
	protected void getMinMaxLabelEx(double[] dLowest, double[] dHighest, double dGap[],
			float fLabelStartX, int[] yRangeLow, int[] yRangeHigh, double[] dRatio, double[] dUnit)
	{
		float asclX = fLabelStartX;
		float asclY = 0;
		
		float fXR = m_objAttr.m_colorFontYAxis.getfRed();
		float fXG = m_objAttr.m_colorFontYAxis.getfGreen();
		float fXB = m_objAttr.m_colorFontYAxis.getfBlue();
		
		int nr = m_objAttr.m_YaxisGridLineColor.getRed();
		int ng = m_objAttr.m_YaxisGridLineColor.getGreen();
		int nb = m_objAttr.m_YaxisGridLineColor.getBlue();
		
		// The combined scale starts at the lower of the first two baselines.
		double dU0 = dUnit[0];
		double dU = dUnit[1];
		if(dU0 <= dU) {
			dU = dU0;
		}
		
		// Combined scale: from the baseline (or, when it is zero, the larger of the two minimums)
		// up to the larger of the two maximums, placed with layer 0's span over the full height.
		if(yRangeLow[0] == yRangeLow[1] && yRangeHigh[0] == yRangeHigh[1]) {
			double d1 = dLowest[0];
			double d2 = dLowest[1];
			d1 = (d1 < d2) ? d2 : d1;
			
			double d3 = dHighest[0];
			double d4 = dHighest[1];
			d3 = (d3 < d4) ? d4 : d3;
			
			if(dU   == 0) dU = 0;
			
			ArrayList<Double> dScl = MathHelper.getLabels((dU != 0) ? dU : d1, d3, 8, true);
			for(int i=0; i < dScl.size(); i++) {
				double value = dScl.get(i);
				double dcurvalue = value - dU;
				
				asclY = (float)((dcurvalue/dGap[0]) * m_fHeightArea) + m_fYBase;
				String szLabel = getStringLabel(value);
				
				TextLabel objLabel = new TextLabel(asclX, asclY, 0, szLabel, fXR, fXG, fXB);
				m_alTextLabels.add(objLabel);
				
				float fs = m_fXBase;
				Line objLine = new Line(fs, asclY, 0, fs + m_fWidthArea, 
										asclY, 0, 1, nr, ng, nb);
				m_alPrimitive.add(objLine);
			}
		}
		else {
			// Stacked scales only when layer 0's range ends at or below where layer 1's starts,
			// such as 0-50 and 50-100.
			if(yRangeLow[0] < yRangeLow[1]) {
				if(yRangeHigh[0] <= yRangeLow[1]) {
					double dUT = dU0;
					boolean bZero = (dUT == 0);
					if(bZero) dUT = 0;
					
					ArrayList<Double> dScl = MathHelper.getLabels(dLowest[0], dHighest[0], 5, bZero);
					for(int i=0; i < dScl.size(); i++) {
						double value = dScl.get(i);
						double dcurvalue = value - dUT;
						
						asclY = (float)((dcurvalue/dGap[0]) * (m_fHeightArea * dRatio[0])) + m_fYBase;
						String szLabel = this.getStringLabel(value);
						
						TextLabel objLabel = new TextLabel(asclX, asclY, 0, szLabel, fXR, fXG, fXB);
						m_alTextLabels.add(objLabel);
						
						float fs = m_fXBase;
						Line objLine = new Line(fs, asclY, 0, fs + m_fWidthArea, 
												asclY, 0, 1, nr, ng, nb);
						m_alPrimitive.add(objLine);
					}
					
					dUT = 0;
					bZero = true;
					if(0 != dUnit[1]) {
						dUT = dUnit[1];
						bZero = false;
					}
					
					dScl = MathHelper.getLabels(dLowest[1], dHighest[1], 5, bZero);
					float flow = 0;
					// Layer 1's labels are lifted by its range start, as its shapes are in
					// drawLineType: 50% of a height of 12 is 6.
					if(yRangeLow[1] > 0) flow = (float)((m_fHeightArea * yRangeLow[1]) * 0.01);
					
					for(int i=0; i < dScl.size(); i++) {
						double value = dScl.get(i);
						double dcurvalue = value - dUT;
						
						asclY = (float)((dcurvalue/dGap[1]) * (m_fHeightArea * dRatio[1]));
						asclY = asclY + m_fYBase + flow;
						String szLabel = this.getStringLabel(value);
						
						TextLabel objLabel = new TextLabel(asclX, asclY, 0, szLabel, fXR, fXG, fXB);
						m_alTextLabels.add(objLabel);
						
						float fs = m_fXBase;
						Line objLine = new Line(fs, asclY, 0, fs + m_fWidthArea, 
												asclY, 0, 1, nr, ng, nb);
						m_alPrimitive.add(objLine);
					}
				}
				else {
					MathHelper.getLabels(dLowest[1], dHighest[1], 8, true);
				}
			}
		}
	}
	
	/**
	 * Draws one Y scale: a label and a grid line for each value returned by MathHelper.getLabels,
	 * plus a "0" label and a top label when those values leave them out.
	 */
	protected void getMinMaxLabel
		(double lowest, double highest, double dGap, float fLabelStartX, double dUnit)
	{
		float asclX = fLabelStartX;
		float asclY = 0;
		
		float fXR = m_objAttr.m_colorFontYAxis.getfRed();
		float fXG = m_objAttr.m_colorFontYAxis.getfGreen();
		float fXB = m_objAttr.m_colorFontYAxis.getfBlue();
		
		int nr = m_objAttr.m_YaxisGridLineColor.getRed();
		int ng = m_objAttr.m_YaxisGridLineColor.getGreen();
		int nb = m_objAttr.m_YaxisGridLineColor.getBlue();
		
		double dU = dUnit;
		if(0 != dUnit) dU = dUnit;
		else            dU = 0;
		
		// The last flag is true only when there is no baseline, so the scale counts from zero.
		ArrayList<Double> dScl = MathHelper.getLabels(lowest, highest, 8, ((dUnit == 0) ? true : false));

		// Adds a zero mark at the axis when the data start above zero and no scale value is zero.
		if(!dScl.contains(0.0) && 0 < lowest && dUnit == 0) {
			TextLabel objLabel = new TextLabel(asclX, m_fYBase, 0, "0", fXR, fXG, fXB);
			m_alTextLabels.add(objLabel);
		}
		
		for(int i=0; i < dScl.size(); i++) {
			double value = dScl.get(i);
			double dcurvalue = value - dU;
			
			// Scale value 40 with span 80, height 12 and base -6 lands at 0, mid-plot.
			asclY = (float)((dcurvalue/dGap) * m_fHeightArea) + m_fYBase;
			String szLabel = this.getStringLabel(value);
			
			TextLabel objLabel = new TextLabel(asclX, asclY, 0, szLabel, fXR, fXG, fXB);
			// A zero span makes the position NaN; the text is then dropped, but the grid line is
			// still added.
			if(!Double.isNaN(asclY)) {
				m_alTextLabels.add(objLabel);
			}
			
			float fs = m_fXBase;
			Line objLine = new Line(fs, asclY, 0, fs + m_fWidthArea, 
									asclY, 0, 1, nr, ng, nb);
			m_alPrimitive.add(objLine);
		}
		
		// Keeps the data maximum visible when no scale value equals it.
		if(!dScl.contains(highest)) {
			asclY = (float)(((highest - dU)/dGap) * m_fHeightArea) + m_fYBase;
			
			TextLabel objLabel = new TextLabel(asclX, asclY, 0, this.getStringLabel(highest), 
								   fXR, fXG, fXB);
			m_alTextLabels.add(objLabel);
		}
	}
	
	/**
	 * Formats an axis or point value. A positive divide factor scales the value first. Decimals
	 * are cut, not rounded: 12345.678 with 2 decimals gives "12345.67". 0 decimals keeps every
	 * digit. Style 2 adds thousands commas to the integer part of the value. Style 1 prefixes a backslash
	 * and style 3 appends "%".
	 */
	private String getStringLabel(double value) 
	{
		// The divide factor shrinks the value before formatting: 25000 with factor 1000 prints as
		// 25.
		double dYDiv = m_objAttr.m_nYaxisDivideFactor;
		if(0 < dYDiv) value = value / dYDiv;
		
		int nDecimal = m_objAttr.m_nYAxisDecimal;
		String szLabel = TypeX.toString(value);
		double dComma = Math.floor(value);
		
		int npos = szLabel.indexOf('.');
		if(-1 < npos) {
			String szFraction  = szLabel.substring(npos+1);
			szLabel = szLabel.substring(0, npos);
			if(2 == m_objAttr.m_nYaxisScaleStyle) {
				szLabel = StringLib.insertComma(szLabel);
			}
			
			szLabel += ".";
			
			// A decimal count larger than the available fraction keeps the fraction as it is: 1.5
			// with 3 decimals stays "1.5".
			if(0 < nDecimal && nDecimal <= szFraction.length()) {
				szFraction = szFraction.substring(0, nDecimal);
			}

			szLabel += szFraction;
		}
		else {
			// Without a decimal point in TypeX's text, the comma style formats the floored value
			// through String.valueOf(double), which gives text such as "1234.0".
			if(2 == m_objAttr.m_nYaxisScaleStyle) {
				szLabel = StringLib.insertComma(String.valueOf(dComma));
			}
		}
		
		if(1 == m_objAttr.m_nYaxisScaleStyle) {
			szLabel = "\\" + szLabel;
		}
		else if(3 == m_objAttr.m_nYaxisScaleStyle) {
			szLabel += "%";
		}
		
		return szLabel;
	}

	/**
	 * Formats the number like the scale labels, then stores it as a point label.
	 */
	protected int createPointValueLabel(float x, float y, double value, 
			float fXR, 	float fXG, float fXB) 
	{
		String szLabel = getStringLabel(value);
		return createPointValueLabel(x, y, szLabel, fXR, fXG, fXB);
	}
	
	/**
	 * Returns the new label's position in the point label list, which callers pass to
	 * setPointIndex so a shape can find its value label.
	 */
	protected int createPointValueLabel(float x, float y, String szLabel, 
			float fXR, 	float fXG, float fXB)
	{
		TextLabel objLabel = new TextLabel(x, y, 0, szLabel, fXR, fXG, fXB);
		m_alPointLabels.add(objLabel);
		
		return m_alPointLabels.size() - 1;
	}
	
	/**
	 * Draws grouped vertical bars, one group per row and one bar per layer, on one scale from the
	 * overall minimum to the overall maximum, with negative bars hanging below a raised zero line.
	 */
	public ArrayList<Primitive> makeBarPrimitive(boolean bX3D)
	{
		if(m_objDataSet == null) return m_alPrimitive;
		
		int DataLayer = m_alChartItem.size() - 1;
		int nTotlen = m_objDataSet.getSize();
	
		double lowest = 9999999999.0; 
		double dhighest = -999999999; 
		
		for(int i=0; i < nTotlen; i++) {
			double value = m_objDataSet.getData(i);
			if(value < lowest)       lowest  = value;
			if(dhighest < value)  dhighest = value;
		}
		
		// For negative data, dold is first the size of the negative part and later the height it
		// takes.
		double dold = 0;
		if(lowest < 0) dold = -lowest;
		
		double dRange = 0;
		if(lowest < 0) dRange = dhighest - lowest;
		else		   dRange = dhighest;
		
		// Height for the positive part: values -20..60 give range 80, and 60/80 of a height of 12
		// is 9.
		double dRatio = (dhighest/dRange) * m_fHeightArea;
		
		this.addXYGridLine(bX3D);
		float fXR = m_objAttr.m_colorFontXAxis.getfRed();
		float fXG = m_objAttr.m_colorFontXAxis.getfGreen();
		float fXB = m_objAttr.m_colorFontXAxis.getfBlue();
		
		float fStartX = m_fXBase;
		// Each bar takes one width plus one width of space and each group one extra: 10 values in
		// 5 rows give 23 / (20 + 5 + 1), about 0.885.
		float fwidth = (m_fWidthArea/(nTotlen * 2 + (nTotlen/DataLayer) + 1));
		float fgap   = (fwidth * 3);
		
		// Starting one width left means the first group step (3 widths) puts the first bar 2
		// widths right of the axis.
		fStartX -= fwidth;
		
		double dUnit = getRealCalcLowValue(1, lowest);		
		// Height below zero: 20/80 of 12 is 3.
		dold = m_fHeightArea * (dold/dRange);
		
		// With negative data and low type 0 the baseline is the minimum, so scale value 0 lands at
		// 20/80 of 12 = 3, the same zero line the bars use.
		getMinMaxLabel(lowest, dhighest, dRange, m_fXBase - 3, dUnit);
		
		float fdepth = 0.5f;
		if(fwidth < 0.5) fdepth = 0.25f;
		if(!bX3D) fdepth = 0.005f;
		float fstart_y = 0;
		
		// The zero line is raised by the negative part's height.
		if(lowest < 0) fstart_y = (float)dold;
		
		String szPrevStr = "";
		for(int k=0; k < nTotlen; k++) {
			int j = k % DataLayer;
			if(j > 0) {
				fStartX += fwidth*2;
			}
			else {
				fStartX += fgap;
			}
			
			String szLabel = m_objDataSet.getCategory(k);
			double curvalue = m_objDataSet.getData(k);
			double dvalue = 0;
			
			// A negative bar's height is its share of the negative part: -20 with minimum -20
			// fills all 3 units below zero.
			if(curvalue < 0) dvalue = ((-curvalue)/(-lowest)) * dold;
			else			 dvalue = (curvalue/dhighest) * dRatio;
			
			Cube objCube = new Cube(fwidth, (float)dvalue, fdepth, 
							m_arR[j], m_arG[j],m_arB[j],255);
			m_alPrimitive.add(objCube);
			
			// Negative bars are placed so that they end at the zero line and extend downward.
			if(curvalue < 0) objCube.setPos(fStartX, m_fYBase + (fstart_y - (float)dvalue), 0);
			else             objCube.setPos(fStartX, m_fYBase + fstart_y, 0);
			
			float flableY;
			if(curvalue < 0) flableY = m_fYBase + fstart_y - (float)dvalue;
			else flableY = m_fYBase + fstart_y + (float)dvalue;
			
			int npos = createPointValueLabel(fStartX, flableY + 1, curvalue, fXR, fXG, fXB);
			createPointValueLabel(fStartX, flableY + 2.5f, szLabel, fXR, fXG, fXB);
			objCube.setPointIndex(npos);
			
			if(!szLabel.equals(szPrevStr) && j == 0) {
				TextLabel objLabel = new TextLabel(fStartX - 0.1f, m_fYBase - 1.0f, 0f, szLabel, fXR, fXG, fXB);
				m_alTextLabels.add(objLabel);
			}
			
			szPrevStr = szLabel;
		}
		
		return m_alPrimitive;
	}
	
	/**
	 * Draws one floating bar per four-value record, from the first value up to the second; the
	 * last two values of each record are not drawn.
	 */
	public ArrayList<Primitive> makeXYZHighlow(boolean bX3D)
	{
		if(m_objDataSet == null) return m_alPrimitive;
		
		// Layers here are the items left after item 0 and three further items.
		int DataLayer = m_alChartItem.size() - 4;
		int nTotlen = m_objDataSet.getSize();
	
		double lowest = 9999999999.0; 
		double dhighest = -999999999; 
		for(int i=0; i < nTotlen; i++) {
			double value = m_objDataSet.getData(i);
			if(value < lowest)       lowest  = value;
			if(dhighest < value)  dhighest = value;
		}
		
		// Number of four-value records, which sets the bar width.
		int nMaxLen = nTotlen/4;
		
		double dold = 0;
		if(lowest < 0) dold = -lowest;
		
		double dRange = 0;
		if(lowest < 0) dRange = dhighest - lowest;
		else		   dRange = dhighest;
		
		double dRatio = (dhighest/dRange) * m_fHeightArea;
		
		this.addXYGridLine(bX3D);
		float fXR = m_objAttr.m_colorFontXAxis.getfRed();
		float fXG = m_objAttr.m_colorFontXAxis.getfGreen();
		float fXB = m_objAttr.m_colorFontXAxis.getfBlue();
		
		float fStartX = m_fXBase;
		// Same width rule as the grouped bars, counted in records instead of values.
		float fwidth = (m_fWidthArea/(nMaxLen * 2 + (nMaxLen/DataLayer) + 1));
		float fgap   = (fwidth * 3);
		
		fStartX -= fwidth;
		
		double dUnit = this.getRealCalcLowValue(1, lowest);		
		dold = (dold/dRange) * m_fHeightArea;
		
		this.getMinMaxLabel(lowest, dhighest, dRange, m_fXBase - 3, dUnit);
		
		float fdepth = 0.5f;
		if(fwidth < 0.5) fdepth = 0.25f;
		if(!bX3D) fdepth = 0.005f;
		float fstart_y = 0;
		
		if(lowest < 0) fstart_y = (float)dold;
		
		String szPrevStr = "";
		// k moves by four per pass, so j is k modulo the layer count.
		for(int k=0; k < nTotlen;) {
			int j = k % DataLayer;
			if(j > 0) {
				fStartX += fwidth*2;
			}
			else {
				fStartX += fgap;
			}
			
			String szLabel = m_objDataSet.getCategory(k);
			double curvalue = m_objDataSet.getData(k), dvalue = 0;
			double nexvalue = m_objDataSet.getData(++k);
			// each record spans four values
			k += 3;
			
			// For a non-negative low, the height is the scaled distance between the two values: 20
			// and 50 with maximum 50 and full height 12 give 12 - 4.8 = 7.2.
			if(curvalue < 0) dvalue = ((-curvalue)/(-lowest)) * dold;
			else			 dvalue = (float)((nexvalue/dhighest) * dRatio) - (float)((curvalue/dhighest) * dRatio);
			
			Cube objCube = new Cube(fwidth, (float)dvalue, fdepth, 
							m_arR[j], m_arG[j],m_arB[j],255);
			m_alPrimitive.add(objCube);
			
			// A non-negative bar starts at the scaled low value, not at the axis.
			if(curvalue < 0) objCube.setPos(fStartX, m_fYBase + (fstart_y - (float)dvalue), 0);
			else             objCube.setPos(fStartX, m_fYBase + (float)((curvalue/dhighest) * dRatio), 0);
			
			float flableY;
			if(curvalue < 0) flableY = m_fYBase + (float)((curvalue/dhighest) * dRatio) - (float)dvalue;
			else flableY = m_fYBase + (float)((curvalue/dhighest) * dRatio/2) + (float)dvalue;
			
			int npos = this.createPointValueLabel(fStartX, flableY + 1, curvalue, fXR, fXG, fXB);
			createPointValueLabel(fStartX, flableY + 2.5f, nexvalue, fXR, fXG, fXB);
			objCube.setPointIndex(npos);
			
			if(!szLabel.equals(szPrevStr) && j == 0) {
				TextLabel objLabel = new TextLabel(fStartX - 0.1f, m_fYBase - 1.0f, 0f, szLabel, fXR, fXG, fXB);
				m_alTextLabels.add(objLabel);
			}
			
			szPrevStr = szLabel;
		}
		
		return m_alPrimitive;
	}
	
	/**
	 * Rewrites every row as percentages of its own total: 30 and 10 become 75 and 25. A row that
	 * sums to zero divides by zero and gives NaN or infinite values.
	 */
	public void makeMultiRangeDataSet()
	{
		int DataLayer = m_alChartItem.size() - 1;
		int nTotlen = m_objDataSet.getSize();
		
		for(int i=0; i < nTotlen; i+=DataLayer) {
			double dSum = 0;
			for(int k=0; k < DataLayer; k++) dSum += m_objDataSet.getData(i+k);
			
			for(int k=0; k < DataLayer; k++) {
				// Changes the stored values in place, so every later draw sees percentages.
				double dvalue = (m_objDataSet.getData(i+k)/dSum) * 100;
				m_objDataSet.setData(i+k, dvalue);
			}
		}
	}
	
	/**
	 * Draws stacked bars, one column per row with each layer placed on top of the previous one.
	 */
	public ArrayList<Primitive> makeMultiBarPrimitive(boolean bX3D)
	{
		if(m_objDataSet == null) return m_alPrimitive;
		
		int DataLayer = m_alChartItem.size() - 1;
		int nTotlen = m_objDataSet.getSize();
	
		double lowest = 9999999999.0; 
		double dhighest = -999999999; 
		
		double dValue = 0;
		// Tracks running sums within each row, so the scale covers the tallest stack: a row of 30
		// and 10 reaches 40.
		for(int i=0; i < nTotlen; i++) {
			double value = m_objDataSet.getData(i);
			if(i%DataLayer > 0) {
				dValue += value;
			}
			else dValue = value;
			
			if(dValue < lowest)       lowest  = dValue;
			if(dhighest < dValue)  dhighest = dValue;
		}
		
		// Span for the scale: the largest stack, or the largest minus the smallest when some are
		// negative.
		double dRatio = 0;
		if(lowest < 0) dRatio = dhighest - lowest;
		else		   dRatio = dhighest;
		
		this.addXYGridLine(bX3D);
		float fXR = m_objAttr.m_colorFontXAxis.getfRed();
		float fXG = m_objAttr.m_colorFontXAxis.getfGreen();
		float fXB = m_objAttr.m_colorFontXAxis.getfBlue();
		
		float fStartX = m_fXBase;
		// One row slot split in three: 23 units over 5 rows gives 4.6, so bars are 1.533 wide with
		// one slot between starts.
		float fwidth = (m_fWidthArea/(nTotlen/DataLayer));
		fwidth /= 3;
		
		float fgap   = (fwidth * 3);
		
		// Starting two widths left makes the first step of one slot put the first column one width
		// right of the axis.
		fStartX = fStartX - fwidth - fwidth;
		
		double dUnit = this.getRealCalcLowValue(1, lowest);		
		
		this.getMinMaxLabel(lowest, dhighest, dRatio, m_fXBase - 3, dUnit);
		
		float fdepth = 0.5f;
		if(fwidth < 0.5) fdepth = 0.25f;
		if(!bX3D) fdepth = 0.005f;
		
		String szPrevStr = "";
		float fstart_y = 0;
		
		// At each row's first layer the stack restarts at the axis and moves one slot right.
		for(int k=0; k < nTotlen; k++) {
			int j = k % DataLayer;
			if(j <= 0) {
				fStartX += fgap;
				fstart_y = 0;
			}
			
			String szLabel = m_objDataSet.getCategory(k);
			double curvalue = m_objDataSet.getData(k);
			double dvalue   = 0;
			
			// Segment height is the value's share of the span, so in percent mode 75 of 100 takes
			// 9 of 12.
			dvalue = (curvalue/dRatio) * m_fHeightArea;
			
			Cube objCube = new Cube(fwidth, (float)dvalue, fdepth, 
							m_arR[j], m_arG[j],m_arB[j],255);
			m_alPrimitive.add(objCube);
			objCube.setPos(fStartX, m_fYBase + fstart_y, 0);
			
			float flableY;
			
			flableY = m_fYBase + (float)dvalue + fstart_y;
			
			int npos = createPointValueLabel(fStartX, flableY + 1, curvalue, fXR, fXG, fXB);
			createPointValueLabel(fStartX, flableY + 1 + 1.5f, szLabel, fXR, fXG, fXB);
			objCube.setPointIndex(npos);
			
			if(!szLabel.equals(szPrevStr) && j == 0) {
				TextLabel objLabel = new TextLabel(fStartX - 0.1f, m_fYBase - 1.0f, 0f, szLabel, fXR, fXG, fXB);
				m_alTextLabels.add(objLabel);
			}
			
			szPrevStr = szLabel;
			// The next segment starts on top of this one.
			fstart_y += (float)dvalue;
		}
		
		return m_alPrimitive;
	}
	
	/**
	 * Draws bubbles at even X spacing. Each diameter is its Z value relative to the largest Z,
	 * times 0.7 of the slot width. Y height uses the plot area height, as the Y labels do.
	 */
	public ArrayList<Primitive> makeXYZPrimitive(boolean bX3D)
	{
		if(m_objXYZDataSet == null) return m_alPrimitive;
		
		// Y and the largest Z are found over every point; Z sets bubble size only.
		int nTotlen = m_objXYZDataSet.getSize();
	
		double zdhighest = -999999999; 
		
		double ylowest = 9999999999.0; 
		double yhighest = -999999999;
		
		for(int i=0; i < nTotlen; i++) {
			double value = m_objXYZDataSet.getY(i);
			if(value < ylowest)   ylowest  = value;
			if(yhighest < value)  yhighest = value;
			
			double zval = m_objXYZDataSet.getZ(i);
			if(zdhighest < zval) zdhighest = zval;
		}
		
		double dRatio = 0;
		if(ylowest <  0) dRatio = yhighest - ylowest;
		else		     dRatio = yhighest;
		
		this.addXYGridLine(bX3D);
		float fXR = m_objAttr.m_colorFontXAxis.getfRed();
		float fXG = m_objAttr.m_colorFontXAxis.getfGreen();
		float fXB = m_objAttr.m_colorFontXAxis.getfBlue();
		
		float fStartX = m_fXBase;
		// Even spacing: the first bubble is one slot right of the axis and the last sits at the
		// axis end.
		float fwidth = m_fWidthArea/nTotlen;
		
		float fDiameter = fwidth * 0.7f;
		
		getMinMaxLabel(ylowest, yhighest, dRatio, m_fXBase - 1.5f, 0);
		
		fStartX += fwidth;
		
		String szPrevStr = "";
		for(int k=0; k < nTotlen; k++) {
			double dval = m_objXYZDataSet.getZ(k);
			
			// The bubble with the largest Z gets the full 0.7-slot size; colours cycle through the
			// whole colour table.
			Sphere objSphere = new Sphere((float)((dval/zdhighest) * fDiameter), 20, 
						m_arR[k%m_nColorSize], m_arG[k%m_nColorSize],m_arB[k%m_nColorSize],255);
			
			double dyval = m_objXYZDataSet.getY(k);
			float flableY = (float)((dyval/dRatio) * m_fHeightArea);
			objSphere.setPos(fStartX, m_fYBase + flableY, 0);
			m_alPrimitive.add(objSphere);
			
			String szLabel = m_objXYZDataSet.getCategory(k);
			if((szLabel != null) && !szLabel.equals(szPrevStr)) {
				TextLabel objLabel = new TextLabel(fStartX - 0.1f, m_fYBase - 1.0f, 0f, szLabel, fXR, fXG, fXB);
				m_alTextLabels.add(objLabel);
			}
			
			// The first point label shows Z and the second shows Y.
			int npos = this.createPointValueLabel(fStartX, flableY + m_fYBase + 1, 
							dval, fXR, fXG, fXB);
			this.createPointValueLabel(fStartX, flableY + m_fYBase + 2.5f, 
							dyval, fXR, fXG, fXB);
			objSphere.setPointIndex(npos);
			
			fStartX += fwidth;
			
			szPrevStr = szLabel;
		}
		
		return m_alPrimitive;
	}

	/**
	 * Plots each row as one point per layer: the row's first value is X and each later value is a
	 * Y. Only layers 1 and 2 get a shape, a sphere and a cube, and axis labels come from the
	 * distinct X values.
	 */
	public ArrayList<Primitive> makeScatterPrimitive(boolean bX3D)
	{
		if(m_objDataSet == null) return m_alPrimitive;
		
		int DataLayer = m_alChartItem.size() - 1;
		int nTotlen = m_objDataSet.getSize();
	
		double ylowest = 9999999999.0; 
		double yhighest = -999999999;
		
		double xdhighest = -999999999; 
		double xdlowest = 9999999999.0; 
		
		// X and Y ranges are tracked apart, X from each row's first entry.
		for(int i=0; i < nTotlen; i++) {
			double value = m_objDataSet.getData(i);
			if((i%DataLayer) == 0) {
				if(value < xdlowest)    xdlowest  = value;
				if(xdhighest < value)   xdhighest = value;
			}
			else {
				if(value < ylowest)   ylowest  = value;
				if(yhighest < value)  yhighest = value;
			}
		}
		
		double yRatio = 0;
		if(ylowest <  0) yRatio = yhighest - ylowest;
		else		     yRatio = yhighest;
		
		double xRatio = 0;
		if(xdlowest <  0) xRatio = xdhighest - xdlowest;
		else		      xRatio = xdhighest;
		
		this.addXYGridLine(bX3D);
		float fXR = m_objAttr.m_colorFontXAxis.getfRed();
		float fXG = m_objAttr.m_colorFontXAxis.getfGreen();
		float fXB = m_objAttr.m_colorFontXAxis.getfBlue();
		
		getMinMaxLabel(ylowest, yhighest, yRatio, m_fXBase - 1.5f, 0);
		
		ArrayList<Double> alList = new ArrayList<Double>();
		
		for(int k=0; k < m_objDataSet.getSize(); k+=DataLayer) {
			double dval = m_objDataSet.getData(k);
			// X is scaled by its range without subtracting the minimum, so x = 0 lands on the Y
			// axis.
			float flableX = (float)((dval/xRatio) * m_fWidthArea) + m_fXBase;
			
			for(int j=1; j < DataLayer; j++) {
				float flableY = 0.0f;
				double dyval = m_objDataSet.getData(k+j);
				
				Primitive objPrim = null;
				flableY = m_fYBase + (float)(m_fHeightArea * (dyval/yRatio));
				
				// Layers beyond the second are read but get no shape or labels.
				if(1 == j) {
					objPrim = new Sphere(0.5f, 20, m_arR[j], m_arG[j],m_arB[j],255);
				}
				else if(2 == j) {
					objPrim = new Cube(0.3f, 0.6f, 0.3f, m_arR[j], m_arG[j],m_arB[j],255);
				}
				
				if(objPrim != null) {
					int npos = this.createPointValueLabel(flableX, flableY + 1, dyval, fXR, fXG, fXB);
					this.createPointValueLabel(flableX, flableY + 2.5f, dval, fXR, fXG, fXB);
					
					objPrim.setPos(flableX, flableY, 0);
					m_alPrimitive.add(objPrim);
					objPrim.setPointIndex(npos);
				}
			}
			
			// Collects each distinct X value once for the axis labels.
			if(!alList.contains(dval)) {
				alList.add(dval);		
			}
		}
		
		// Sorted so labels go left to right; values that format to the same text are labelled
		// once.
		Collections.sort(alList);
		
		String szPrevStr = "";
		for(int i=0; i < alList.size(); i++) {
			double dval = alList.get(i);
			float flableX = (float)((dval/xRatio) * m_fWidthArea) + m_fXBase;
			String szLabel = TypeX.toString(dval);
			
			if(!szLabel.equals(szPrevStr)) {
				TextLabel objLabel = new TextLabel(flableX - 0.1f, m_fYBase - 1.0f, 0f, szLabel, fXR, fXG, fXB);
				m_alTextLabels.add(objLabel);
				szPrevStr = szLabel;
			}
		}
		
		return m_alPrimitive;
	}

	/**
	 * Same layout as the grouped vertical bars, turned sideways: bars grow along X from a zero
	 * line, rows are stacked upward, and category names sit 3 units left of the axis.
	 */
	public ArrayList<Primitive> makeHorzBarPrimitive(boolean bX3D)
	{
		if(m_objDataSet == null) return m_alPrimitive;
		
		int DataLayer = m_alChartItem.size() - 1;
		int nTotlen = m_objDataSet.getSize();
	
		double lowest = 9999999999.0; 
		double dhighest = -999999999; 
		
		for(int i=0; i < nTotlen; i++) {
			double value = m_objDataSet.getData(i);
			if(value < lowest)        lowest  = value;
			if(dhighest < value)   dhighest = value;
		}
		
		double dold = 0;
		if(lowest < 0) dold = -lowest;
		
		double dRange = 0;
		if(lowest < 0) dRange = dhighest - lowest;
		else		   dRange = dhighest;
		
		// Lengths on the positive and negative sides, taken from the plot width instead of the
		// height.
		double dRatio = m_fWidthArea * (dhighest/dRange);
		dold  = m_fWidthArea * (dold/dRange);
		
		this.addXYGridLine(bX3D);
		float fXR = m_objAttr.m_colorFontXAxis.getfRed();
		float fXG = m_objAttr.m_colorFontXAxis.getfGreen();
		float fXB = m_objAttr.m_colorFontXAxis.getfBlue();
		
		float fSX = m_fXBase - 3;
		float fStartY = m_fYBase;
		
		// Bar thickness follows the same rule as the vertical bar width, applied to the plot
		// height.
		float fheight = m_fHeightArea/(nTotlen * 2 + (nTotlen/DataLayer) + 1);
		float fgap   = (fheight * 3);
		
		fStartY = fStartY - fheight;
		
		getHorzMinMaxLabel(lowest, dhighest, dRange, m_fYBase - 1);
		
		float fdepth = 0.5f;
		if(fheight < 0.5) fdepth = 0.25f;
		if(!bX3D) fdepth = 0.005f;
		
		float fstart_x = 0;
		
		if(lowest < 0) fstart_x = (float)dold;
		
		String szPrevStr = "";
		for(int k=0; k < nTotlen; k++) {
			int j = k % DataLayer;
			double curvalue = m_objDataSet.getData(k);
			double dvalue   = 0;
			
			if(j > 0) {
				fStartY += fheight*2;
			}
			else {
				fStartY += fgap;
			}
			
			// Negative bars take their share of the negative side and are placed so they end at
			// the zero line.
			if(curvalue < 0) dvalue = ((-curvalue)/(-lowest)) * dold;
			else			 dvalue = (curvalue/dhighest) * dRatio;
			
			
			HorzCube objCube = new HorzCube((float)dvalue, fheight, fdepth, 
							m_arR[j], m_arG[j],m_arB[j],255);
			m_alPrimitive.add(objCube);
			
			if(curvalue < 0) objCube.setPos(m_fXBase + fstart_x - (float)dvalue, fStartY, 0);
			else             objCube.setPos(m_fXBase + fstart_x, fStartY, 0);
			
			String szLabel = m_objDataSet.getCategory(k);
			if(!szLabel.equals(szPrevStr) && j == 0) {
				TextLabel objLabel = new TextLabel(fSX, fStartY, 0f, szLabel, fXR, fXG, fXB);
				m_alTextLabels.add(objLabel);
			}
			
			szPrevStr = szLabel;
		}
		
		return m_alPrimitive;
	}
	
	/**
	 * Draws X scale labels and vertical grid lines for horizontal bars, formatted with
	 * TypeX.toString, so the divide factor and scale style do not apply.
	 */
	protected void getHorzMinMaxLabel
		(double lowest, double highest, double dGap, float fLabelStartY)
	{
		float asclX = 0;
		float asclY = fLabelStartY;
		
		float fXR = m_objAttr.m_colorFontYAxis.getfRed();
		float fXG = m_objAttr.m_colorFontYAxis.getfGreen();
		float fXB = m_objAttr.m_colorFontYAxis.getfBlue();
		
		// Scale values are always requested as counting from zero.
		ArrayList<Double> dScl = MathHelper.getLabels(lowest, highest, 8, true);
		
		if(!dScl.contains(0.0) && 0 < lowest) {
			TextLabel objLabel = new TextLabel(fLabelStartY, m_fXBase, 0, "0", fXR, fXG, fXB);
			m_alTextLabels.add(objLabel);
		}
		
		for(int i=0; i < dScl.size(); i++) {
			double dcurvalue = dScl.get(i);
			
			// Value v lands at v/dGap of the width from the axis, with no baseline shift.
			asclX = (float)((dcurvalue/dGap) * m_fWidthArea) + m_fXBase;
			String szLabel = TypeX.toString(dcurvalue);
			
			TextLabel objLabel = new TextLabel(asclX, asclY, 0, szLabel, fXR, fXG, fXB);
			if(!Double.isNaN(asclX)) {
				m_alTextLabels.add(objLabel);
			}
			
			float fs = m_fYBase;
			// Grid lines here use a fixed grey rather than the configured grid colour.
			Line objLine = new Line(asclX, fs, 0, asclX, fs + m_fHeightArea, 
									0, 1, 100, 100, 100);
			m_alPrimitive.add(objLine);
		}
		
		// Adds a label for the data maximum when the scale values leave it out.
		if(!dScl.contains(highest)) {
			float fs = (float)((highest/dGap) * m_fWidthArea);
			asclX = m_fXBase + fs;
			
			TextLabel objLabel = new TextLabel(asclX, asclY, 0, TypeX.toString(highest), 
								   fXR, fXG, fXB);
			m_alTextLabels.add(objLabel);
		}
	}
	
	/**
	 * Any exception during the lookup, including a null data set before execute, gives 0.
	 */
	public int getDataSetSize() 
	{
		int nret = 0;
		
		try {
			nret = m_objDataSet.getSize();
		} catch (Exception e) {
		}
		
		return nret;
	}
}
