/*
 * Turns a list of category data sets into a Chart.js radar chart configuration and returns it as
 * JSON. Each set becomes one series. Its area and line colours, and its point fill and hover
 * border lists, are looked up by the series index, while point borders and hover fills are fixed
 * white. The series label and the shared axis labels from the first set are set only when the
 * legend is visible. Title and legend settings come from the ChartJSAttrib held by JSChartBase.
 */
package com.bralador.pqbos.topatom.components.chartjs;

import be.ceau.chart.RadarChart;
import be.ceau.chart.color.Color;
import be.ceau.chart.data.RadarData;
import be.ceau.chart.dataset.RadarDataset;
import be.ceau.chart.enums.FontStyle;
import be.ceau.chart.enums.TitlePosition;
import be.ceau.chart.options.Legend;
import be.ceau.chart.options.Legend.Position;
import be.ceau.chart.options.RadarOptions;
import be.ceau.chart.options.Title;

import com.bralador.pqbos.chart.data.CategoryDataSet;
import com.bralador.pqbos.topatom.ChartJSAttrib;

import java.util.ArrayList;

public class RadarChartJs extends JSChartBase
{
	public RadarChartJs(ChartJSAttrib pAttrib, ChartJSColorHelper pLib)
	{
		super(pAttrib, pLib);
	}

	@Override	
	public String createData(ArrayList<CategoryDataSet> plistDataSet)
	{
		RadarData chartData = new RadarData();
		
		for(CategoryDataSet objData : plistDataSet)
		{
			RadarDataset dataset = new RadarDataset();
			// The index is the count of series already added, so the first set uses 0 and the
			// second 1.
			dataset.setBackgroundColor(s_objColorMan.GetBackgoundColor(chartData.getDatasets().size()))
			.setBorderColor(s_objColorMan.GetBorderColor(chartData.getDatasets().size()))
			.setPointBackgroundColor(s_objColorMan.GetBorderColorList(chartData.getDatasets().size()))
			.setPointBorderColor(new ArrayList<Color>()
					{
						{
							add(new Color(255,255,255));
						}
					})
			.setPointHoverBackgroundColor(new ArrayList<Color>()
					{
						{
							add(new Color(255,255,255));
						}
					})
			.setPointHoverBorderColor(s_objColorMan.GetBorderColorList(chartData.getDatasets().size()));
			
			if(objAttrib.isbIsLegendVisible() == true)
			{
				// The label is the first column name as it stands, not passed through
				// getRealColumnTitle.
				dataset.setLabel(objData.getColumns()[0]);	
				// Categories are added only with the first dataset, so the label list holds each
				// category once.
				if(chartData.getDatasets().isEmpty())
					chartData.addLabels(objData.getCategorys());
			}
			
			// Adding the dataset last raises the index the next series uses for its colours.
			dataset.setData(objData.getDatas());
			chartData.addDataset(dataset);
		}
		
		RadarOptions options = new RadarOptions();
		
		Title objTitle = new Title();
		objTitle.setDisplay(true);
		objTitle.setText(objAttrib.getstrChartTitle());
		com.bralador.pqcore.library.lightGdi.Color objColor = new com.bralador.pqcore.library.lightGdi.Color(objAttrib.getcolorFontTitle());
		// Alpha 0 to 255 becomes a fraction: 255 gives 1.0 and 128 about 0.5.
		objTitle.setFontColor(new be.ceau.chart.color.Color(objColor.getRed(), objColor.getGreen(), objColor.getBlue(), objColor.getAlpha() / 255.0));
		objTitle.setFontFamily(objAttrib.getfontTitle().getName());
		objTitle.setFontSize(objAttrib.getfontTitle().getSize());
		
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
		// Values 1 to 3 choose top, right and bottom; any other value puts the legend on the left.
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

		RadarChart barChart = new RadarChart(chartData);
		barChart.setOptions(options);
		
		return barChart.toJson();
	}

}
