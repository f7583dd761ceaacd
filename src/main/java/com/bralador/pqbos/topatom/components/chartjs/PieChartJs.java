/*
 * Turns a list of category data sets into a Chart.js pie chart configuration and returns it as
 * JSON. Each set becomes one ring whose slices are its values, labelled through
 * getRealColumnTitle. Its border and fill colour lists are requested with the number of values in
 * the set. Slice names and the series label are set only when the legend is visible, and title and
 * legend settings come from the ChartJSAttrib.
 */
package com.bralador.pqbos.topatom.components.chartjs;

import be.ceau.chart.PieChart;
import be.ceau.chart.data.PieData;
import be.ceau.chart.dataset.PieDataset;
import be.ceau.chart.enums.FontStyle;
import be.ceau.chart.enums.TitlePosition;
import be.ceau.chart.options.Legend;
import be.ceau.chart.options.Legend.Position;
import be.ceau.chart.options.PieOptions;
import be.ceau.chart.options.Title;

import com.bralador.pqbos.chart.data.CategoryDataSet;
import com.bralador.pqbos.topatom.ChartJSAttrib;
import com.bralador.pqcore.library.lightGdi.Color;

import java.util.ArrayList;

public class PieChartJs extends JSChartBase
{
	public PieChartJs(ChartJSAttrib pAttrib, ChartJSColorHelper pLib)
	{
		super(pAttrib, pLib);
	}

	@Override	
	public String createData(ArrayList<CategoryDataSet> plistDataSet)
	{
		PieData chartData = new PieData();
		
		for(CategoryDataSet objData : plistDataSet)
		{
			String strRealField = getRealColumnTitle(objData.getColumn(0));
			
			PieDataset dataset = new PieDataset();
			// Unlike the charts that colour by series index, the colour lists here are requested
			// with the set's value count, so a set of four values passes 4.
			dataset.setData(objData.getDatas())
			.setBorderColor(s_objColorMan.GetBorderColorList(objData.getDatas().length))
			.setBackgroundColor(s_objColorMan.GetBackgoundColorList(objData.getDatas().length));
			
			if(objAttrib.isbIsLegendVisible() == true)
			{
				dataset.setLabel(strRealField);
				// Categories name the slices and are added only when the legend is visible, once,
				// from the first dataset.
				if(chartData.getDatasets().isEmpty())
					chartData.addLabels(objData.getCategorys());
			}
			
			// Every set is added whether or not the legend is shown; with it hidden the chart
			// carries no slice names.
			chartData.addDataset(dataset);
		}
		
		PieOptions options = new PieOptions();
		
		Title objTitle = new Title();
		objTitle.setDisplay(true);
		objTitle.setText(objAttrib.getstrChartTitle());
		Color objColor = new Color(objAttrib.getcolorFontTitle());
		// Alpha 0 to 255 becomes a fraction, so 255 gives 1.0 and 128 about 0.5.
		objTitle.setFontColor(new be.ceau.chart.color.Color(objColor.getRed(), objColor.getGreen(), objColor.getBlue(), objColor.getAlpha() / 255.0));
		objTitle.setFontFamily(objAttrib.getfontTitle().getName());
		objTitle.setFontSize(objAttrib.getfontTitle().getSize());
		
		// Checks run in order, so the last matching flag decides the style.
		FontStyle titleStyle = FontStyle.INITIAL;
		if(objAttrib.getfontTitle().isBold() == true)
			titleStyle = FontStyle.NORMAL;
		if(objAttrib.getfontTitle().isItalic() == true)
			titleStyle = FontStyle.ITALIC;
		if(objAttrib.getfontTitle().isBoldItalic() == true)
			titleStyle = FontStyle.INITIAL;
		objTitle.setFontStyle(titleStyle);
		objTitle.setPosition(objAttrib.getnChartTitleLocation() == 0 ? TitlePosition.TOP : TitlePosition.BOTTOM);
		
		options.setTitle(objTitle);
		
		Legend legend = new Legend();
		legend.setDisplay(objAttrib.isbIsLegendVisible());
		// Values 1 to 3 choose top, right and bottom; anything else, 0 included, puts the legend
		// on the left.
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
		
		PieChart barChart = new PieChart(chartData);
		barChart.setOptions(options);

		return barChart.toJson();
	}

}
