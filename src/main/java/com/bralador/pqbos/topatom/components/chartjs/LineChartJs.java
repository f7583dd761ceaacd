/*
 * Turns a list of category data sets into a Chart.js line chart configuration and returns it as
 * JSON. Each set becomes one line series whose line and area colours come from the colour helper
 * by series index, with point sizes scaled by GraphicLib.s_fScale. The series share the category
 * labels of the first set. Title, legend and one linear y-axis whose tick labels show the plain
 * value are set from the ChartJSAttrib held by JSChartBase.
 */
package com.bralador.pqbos.topatom.components.chartjs;

import be.ceau.chart.LineChart;
import be.ceau.chart.color.Color;
import be.ceau.chart.data.LineData;
import be.ceau.chart.dataset.LineDataset;
import be.ceau.chart.enums.BorderCapStyle;
import be.ceau.chart.enums.BorderJoinStyle;
import be.ceau.chart.enums.FontStyle;
import be.ceau.chart.enums.TitlePosition;
import be.ceau.chart.javascript.JavaScriptFunction;
import be.ceau.chart.options.Legend;
import be.ceau.chart.options.Legend.Position;
import be.ceau.chart.options.LineOptions;
import be.ceau.chart.options.Title;
import be.ceau.chart.options.scales.LinearScale;
import be.ceau.chart.options.scales.LinearScales;
import be.ceau.chart.options.ticks.LinearTicks;

import com.bralador.pqbos.chart.data.CategoryDataSet;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.ChartJSAttrib;

import java.util.ArrayList;

public class LineChartJs extends JSChartBase
{
	public LineChartJs(ChartJSAttrib pAttrib, ChartJSColorHelper pLib)
	{
		super(pAttrib, pLib);
	}

	@Override	
	public String createData(ArrayList<CategoryDataSet> plistDataSet)
	{
		LineData chartData = new LineData();
		
		for(CategoryDataSet objData : plistDataSet)
		{
			LineDataset dataset = new LineDataset();
			
			// Colours are looked up by the number of series already added, which is this series'
			// index, so the first set uses index 0.
			dataset.setBackgroundColor(s_objColorMan.GetBackgoundColor(chartData.getDatasets().size()))	//Area 영역 색상
				.setBorderColor(s_objColorMan.GetBorderColor(chartData.getDatasets().size()))	//Border 라인 색상
				.setBorderCapStyle(BorderCapStyle.BUTT)
				.setBorderJoinStyle(BorderJoinStyle.MITER)
				.setBorderWidth((int)GraphicLib.s_fScale)				//Border 라인 두께
				.setPointBorderColor(s_objColorMan.GetBorderColorList(chartData.getDatasets().size()))		//포인트 점 테두리 색상
				.setPointBackgroundColor(new ArrayList<Color>()	//포인트 점 백그라운드 색상
						{
							{
								add(new Color(255,255,255));
							}
						})
				.setPointBorderWidth(new ArrayList<Integer>() 	//포인트 점 테두리 두께
						{
							{
								add((int)(1.0f*GraphicLib.s_fScale));
							}
						})
				.setPointHoverRadius(new ArrayList<Integer>() 	//포인트 점 호버시 크기
						{
							{
								add((int)(5.0f*GraphicLib.s_fScale));
							}
						})
				.setPointHoverBackgroundColor(s_objColorMan.GetBackgoundColorList(chartData.getDatasets().size()))	//포인트 점 호버시 백그라운드 색상
				.setPointHoverBorderColor(new ArrayList<Color>() 		//포인트 점 호버시 테두리 색상
						{
							{
								add(new Color(220,220,220));
							}
						})
				.setPointHoverBorderWidth(new ArrayList<Integer>() 		//포인트 점 호버시 테두리 두께
						{
							{
								add((int)(2.0f*GraphicLib.s_fScale));
							}
						})
				.setPointRadius(new ArrayList<Integer>() 			//포인트 점 크기
						{
							{
								add((int)(1.0f*GraphicLib.s_fScale));
							}
						})	
				.setPointHitRadius(new ArrayList<Integer>() 		//포인트 점과 마우스 이벤트 영역
						{
							{
								add((int)(10.0f*GraphicLib.s_fScale));
							}
						})
			.setSpanGaps(false);
			
			if(objAttrib.isbIsLegendVisible() == true)
			{
				// The series label is the first column name as it stands, not passed through
				// getRealColumnTitle.
				dataset.setLabel(objData.getColumns()[0]);
			}
			
			// Categories are added once, from the first dataset, and shared by every series.
			if(chartData.getDatasets().size() == 0)
				chartData.addLabels(objData.getCategorys());
			
			// Data is set after the labels, then the dataset is added, which raises the index the
			// next series uses for its colours.
			dataset.setData(objData.getDatas());
			chartData.addDataset(dataset);
		}
		
		LineOptions options = new LineOptions();
		
		Title objTitle = new Title();
		objTitle.setDisplay(true);
		objTitle.setText(objAttrib.getstrChartTitle());
		com.bralador.pqcore.library.lightGdi.Color objColor = new com.bralador.pqcore.library.lightGdi.Color(objAttrib.getcolorFontTitle());
		objTitle.setFontColor(new be.ceau.chart.color.Color(objColor.getAlpha(), objColor.getRed(), objColor.getGreen(), objColor.getBlue()));
		objTitle.setFontFamily(objAttrib.getfontTitle().getName());
		objTitle.setFontSize(objAttrib.getfontTitle().getSize());
		// The checks run in order, so a later matching flag overrides an earlier one.
		FontStyle style = FontStyle.INITIAL;
		if(objAttrib.getfontTitle().isBold() == true)
			style = FontStyle.NORMAL;
		if(objAttrib.getfontTitle().isItalic() == true)
			style = FontStyle.ITALIC;
		if(objAttrib.getfontTitle().isBoldItalic() == true)
			style = FontStyle.INITIAL;
		objTitle.setFontStyle(style);
		// Title location 0 puts the title on top; any other value puts it at the bottom.
		objTitle.setPosition(objAttrib.getnChartTitleLocation() == 0 ? TitlePosition.TOP : TitlePosition.BOTTOM);
		
		options.setTitle(objTitle);
		
		Legend legend = new Legend();
		legend.setDisplay(objAttrib.isbIsLegendVisible());
		// Values 1 to 3 choose top, right and bottom; 0 and any other value leave the legend on
		// the left.
		switch(objAttrib.getnLegendLocation())
		{
		default:
			legend.setPosition(Position.LEFT);
			break;
		case 1:
			legend.setPosition(Position.TOP);
			break;
		case 2:
			legend.setPosition(Position.RIGHT);
			break;
		case 3:
			legend.setPosition(Position.BOTTOM);
			break;
		}
		
		LinearScales scales = new LinearScales();
		LinearScale scale = new LinearScale();
		LinearTicks ticks = new LinearTicks();
		// Each y-axis tick label is the value itself, with no unit added.
		ticks.setCallback(new JavaScriptFunction(	"function(value, index, values) {"+
				"return value;" +
				"}" 
				));
		scale.setTicks(ticks);
		scales.addyAxis(scale);
		
		options.setScales(scales);
		
		options.setLegend(legend);
		
		LineChart barChart = new LineChart(chartData);
		barChart.setOptions(options);
		
		return barChart.toJson();
	}
}
