/*
 * Turns a list of category data sets into a Chart.js scatter chart configuration, using line chart
 * options, and returns it as JSON. Each set becomes one series of points whose x is the value's
 * position in the set and whose y is the value, coloured by series index. The series label and the
 * category labels from the first set are added only when the legend is visible. Title and legend
 * settings come from the ChartJSAttrib held by JSChartBase.
 */
package com.bralador.pqbos.topatom.components.chartjs;

import be.ceau.chart.ScatterLineChart;
import be.ceau.chart.data.ScatterLineData;
import be.ceau.chart.datapoint.ScatterDataPoint;
import be.ceau.chart.dataset.ScatterLineDataset;
import be.ceau.chart.enums.FontStyle;
import be.ceau.chart.enums.TitlePosition;
import be.ceau.chart.options.Legend;
import be.ceau.chart.options.Legend.Position;
import be.ceau.chart.options.LineOptions;
import be.ceau.chart.options.Title;

import com.bralador.pqbos.chart.data.CategoryDataSet;
import com.bralador.pqbos.topatom.ChartJSAttrib;
import com.bralador.pqcore.library.lightGdi.Color;

import java.util.ArrayList;

public class ScatterChartJs extends JSChartBase
{
	public ScatterChartJs(ChartJSAttrib pAttrib, ChartJSColorHelper pLib)
	{
		super(pAttrib, pLib);
	}

	@Override	
	public String createData(ArrayList<CategoryDataSet> plistDataSet)
	{
		ScatterLineData chartData = new ScatterLineData();
		
		for(CategoryDataSet objData : plistDataSet)
		{
			ArrayList<ScatterDataPoint> tempPoint = new ArrayList<ScatterDataPoint>();
			// A set with no values gives a series with an empty point list.
			for(int i = 0 ; i < objData.getSize()  ;i++)
			{
				ScatterDataPoint point = new ScatterDataPoint();
				// X is the point's place in its set and Y its value, so a value of 3.7 at the
				// second place gives the point (1, 3.7).
				point.setX(i);
				point.setY(objData.getData(i));
				tempPoint.add(point);
			}
			
			ScatterLineDataset dataset = new ScatterLineDataset();
			// Colours use the count of series already added, so the first set gets 0, and adding
			// it at the end moves the next set to 1.
			dataset.setBackgroundColor(s_objColorMan.GetBackgoundColor(chartData.getDatasets().size()))
			.setBorderColor(s_objColorMan.GetBorderColor(chartData.getDatasets().size()))
			.setData(tempPoint);
			
			if(objAttrib.isbIsLegendVisible() == true)
			{
				// The label is the first column name as it stands, not passed through
				// getRealColumnTitle.
				dataset.setLabel(objData.getColumns()[0]);	
				// Categories are added only with the first dataset, so they do not repeat when
				// there are several series.
				if(chartData.getDatasets().isEmpty())
					chartData.addLabels(objData.getCategorys());
			}
			
			chartData.addDataset(dataset);
		}
		
		LineOptions options = new LineOptions();
		
		Title objTitle = new Title();
		objTitle.setDisplay(true);
		objTitle.setText(objAttrib.getstrChartTitle());
		Color objColor = new Color(objAttrib.getcolorFontTitle());
		// Alpha 0 to 255 becomes a fraction, so 255 gives 1.0.
		objTitle.setFontColor(new be.ceau.chart.color.Color(objColor.getRed(), objColor.getGreen(), objColor.getBlue(), objColor.getAlpha() / 255.0));
		objTitle.setFontFamily(objAttrib.getfontTitle().getName());
		objTitle.setFontSize(objAttrib.getfontTitle().getSize());
		
		// Checks run in order, so the last matching flag wins.
		FontStyle titleStyle = FontStyle.INITIAL;
		if(objAttrib.getfontTitle().isBold() == true)
			titleStyle = FontStyle.NORMAL;
		if(objAttrib.getfontTitle().isItalic() == true)
			titleStyle = FontStyle.ITALIC;
		if(objAttrib.getfontTitle().isBoldItalic() == true)
			titleStyle = FontStyle.INITIAL;
		objTitle.setFontStyle(titleStyle);
		// Only 0 places the title on top; other values place it at the bottom.
		objTitle.setPosition(objAttrib.getnChartTitleLocation() == 0 ? TitlePosition.TOP : TitlePosition.BOTTOM);
		
		options.setTitle(objTitle);
		
		Legend legend = new Legend();
		legend.setDisplay(objAttrib.isbIsLegendVisible());
		// Values 1 to 3 choose top, right and bottom; 0 and any other value give left.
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

		ScatterLineChart barChart = new ScatterLineChart(chartData);
		barChart.setOptions(options);

		return barChart.toJson();
	}

}
