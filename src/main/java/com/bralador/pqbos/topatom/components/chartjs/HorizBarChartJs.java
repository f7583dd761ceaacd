/*
 * Turns a list of category data sets into a Chart.js bar chart configuration and returns it as
 * JSON. Each data set becomes one bar series. The series is coloured by its position in the list
 * and labelled through getRealColumnTitle from JSChartBase, and all series share the category
 * labels of the first set. Title text, colour, font and position, and the legend's visibility and
 * side, come from the ChartJSAttrib given at construction, so the constructor must have loaded the
 * column title mapping before createData runs.
 */
package com.bralador.pqbos.topatom.components.chartjs;

import be.ceau.chart.BarChart;
import be.ceau.chart.data.BarData;
import be.ceau.chart.dataset.BarDataset;
import be.ceau.chart.enums.FontStyle;
import be.ceau.chart.enums.TitlePosition;
import be.ceau.chart.options.BarOptions;
import be.ceau.chart.options.Legend;
import be.ceau.chart.options.Legend.Position;
import be.ceau.chart.options.Title;

import com.bralador.pqbos.chart.data.CategoryDataSet;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.ChartJSAttrib;
import com.bralador.pqcore.library.lightGdi.Color;

import java.util.ArrayList;

public class HorizBarChartJs extends JSChartBase
{
	public HorizBarChartJs(ChartJSAttrib pAttrib, ChartJSColorHelper pLib)
	{
		super(pAttrib, pLib);
	}

	@Override	
	public String createData(ArrayList<CategoryDataSet> plistDataSet)
	{
		BarData chartData = new BarData();
		
		for(CategoryDataSet objData : plistDataSet)
		{
			String strRealField = getRealColumnTitle(objData.getColumn(0));
			
			BarDataset dataset = new BarDataset();
			// Colours are picked by the count of series already added, which is this series'
			// index: the first set gets 0 and the second 1. The border width truncates the scale,
			// so a scale of 1.5 gives 1.
			dataset.setData(objData.getDatas())
			.setBackgroundColor(s_objColorMan.GetBackgoundColor(chartData.getDatasets().size()))
			.setBorderColor(s_objColorMan.GetBorderColor(chartData.getDatasets().size()))
			.setHoverBackgroundColor(s_objColorMan.GetHoverColor(chartData.getDatasets().size()))
			.setBorderWidth((int)GraphicLib.s_fScale);
			
			// Dataset labels are added only when the legend is shown.
			if(objAttrib.isbIsLegendVisible() == true)
			{
				dataset.setLabel(strRealField);
			}
			// Categories are taken from the first dataset only.
			if(chartData.getDatasets().isEmpty())
				chartData.addLabels(objData.getCategorys());
			
			chartData.addDataset(dataset);
		}
		
		BarOptions options = BarChart.options();
		
		Title objTitle = new Title();
		objTitle.setDisplay(true);
		objTitle.setText(objAttrib.getstrChartTitle());
		Color objColor = new Color(objAttrib.getcolorFontTitle());
		// Alpha arrives as 0 to 255 and the chart colour takes a fraction, so 255 becomes 1.0 and
		// 128 about 0.5.
		objTitle.setFontColor(new be.ceau.chart.color.Color(objColor.getRed(), objColor.getGreen(), objColor.getBlue(), objColor.getAlpha() / 255.0));
		objTitle.setFontFamily(objAttrib.getfontTitle().getName());
		objTitle.setFontSize(objAttrib.getfontTitle().getSize());
		
		// The checks run in order, so a later matching flag overrides an earlier one.
		FontStyle titleStyle = FontStyle.INITIAL;
		if(objAttrib.getfontTitle().isBold() == true)
			titleStyle = FontStyle.NORMAL;
		if(objAttrib.getfontTitle().isItalic() == true)
			titleStyle = FontStyle.ITALIC;
		if(objAttrib.getfontTitle().isBoldItalic() == true)
			titleStyle = FontStyle.INITIAL;
		objTitle.setFontStyle(titleStyle);
		// Only 0 puts the title on top; every other value puts it at the bottom.
		objTitle.setPosition(objAttrib.getnChartTitleLocation() == 0 ? TitlePosition.TOP : TitlePosition.BOTTOM);
		
		options.setTitle(objTitle);
		
		Legend legend = new Legend();
		legend.setDisplay(objAttrib.isbIsLegendVisible());
		// Values 1 to 3 choose top, right and bottom; 0 and any other value fall to the left.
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
		options.setLegend(legend);
		
		BarChart barChart = new BarChart(chartData);
		barChart.setOptions(options);
		
		return barChart.toJson();
	}

}
