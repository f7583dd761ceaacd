/*
 * Builds Chart.js JSON for a bar chart from a list of category series. Each series becomes one
 * dataset colored by its position, and the first series supplies the category labels. Title,
 * legend and padding options come from the inherited objAttrib, and colors come from the shared
 * s_objColorMan palette. getRealColumnTitle turns a series' first column into its label.
 */
package com.bralador.pqbos.topatom.components.chartjs;

import be.ceau.chart.BarChart;
import be.ceau.chart.data.BarData;
import be.ceau.chart.dataset.BarDataset;
import be.ceau.chart.enums.FontStyle;
import be.ceau.chart.enums.TitlePosition;
import be.ceau.chart.options.BarOptions;
import be.ceau.chart.options.Legend;
import be.ceau.chart.options.Title;
import be.ceau.chart.options.layout.Layout;
import be.ceau.chart.options.layout.Padding;
import be.ceau.chart.options.scales.BarScale;

import com.bralador.pqbos.chart.data.CategoryDataSet;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.ChartJSAttrib;
import com.bralador.pqcore.library.lightGdi.Color;

import java.util.ArrayList;

public class BarChartJs extends JSChartBase {

    public BarChartJs(ChartJSAttrib objAttrib, ChartJSColorHelper objColorman) {
        super(objAttrib, objColorman);
    }

    @Override
    public String createData(ArrayList<CategoryDataSet> listDatas) {
        BarData data = new BarData();

        for (CategoryDataSet objSeries : listDatas) {
            String strSeriesName = getRealColumnTitle(objSeries.getColumn(0));

            BarDataset objDataset = new BarDataset();
            // Colors are indexed by the count of datasets already added, so the third series gets
            // palette entry 2 and the seventh wraps to entry 0; the int cast truncates the scale
            // factor, so 2.75 gives a border width of 2.
            objDataset.setData(objSeries.getDatas())
                    .setBackgroundColor(s_objColorMan.GetBackgoundColor(data.getDatasets().size()))
                    .setBorderColor(s_objColorMan.GetBorderColor(data.getDatasets().size()))
                    .setHoverBackgroundColor(s_objColorMan.GetHoverColor(data.getDatasets().size()))
                    .setBorderWidth((int) GraphicLib.s_fScale);
            if (true == objAttrib.isbIsLegendVisible()) {
                objDataset.setLabel(strSeriesName);
            }
            // Category labels are added once, from the first series.
            if (data.getDatasets().isEmpty()) {
                data.addLabels(objSeries.getCategorys());
            }

            data.addDataset(objDataset);
        }

        // An empty series list still reaches this point and yields a chart with no datasets and no
        // labels.
        BarOptions options = BarChart.options();
        BarScale scale = new BarScale();
        options.setScales(scale);

        Layout objLayout = new Layout();
        Padding objPadding = new Padding();
        // Only left and right padding are set here, while the bubble and doughnut builders also
        // pad top and bottom.
        objPadding.setLeft(10);
        objPadding.setRight(12);

        objLayout.setPadding(objPadding);
        options.setLayout(objLayout);

        Title objTitle = new Title();
        objTitle.setDisplay(true);
        objTitle.setText(objAttrib.getstrChartTitle());
        Color objFontColor = new Color(objAttrib.getcolorFontTitle());
        // The attrib's 0-255 alpha is scaled to the 0-1 range Chart.js takes, so 128 becomes about
        // 0.502.
        objTitle.setFontColor(new be.ceau.chart.color.Color(objFontColor.getRed(), objFontColor.getGreen(), objFontColor.getBlue(), objFontColor.getAlpha() / 255.0));
        objTitle.setFontFamily(objAttrib.getfontTitle().getName());
        objTitle.setFontSize(objAttrib.getfontTitle().getSize());
        FontStyle fontStyle = FontStyle.INITIAL;
        if (true == objAttrib.getfontTitle().isBold())
            fontStyle = FontStyle.NORMAL;
        if (true == objAttrib.getfontTitle().isItalic())
            fontStyle = FontStyle.ITALIC;
        if (true == objAttrib.getfontTitle().isBoldItalic())
            fontStyle = FontStyle.INITIAL;
        objTitle.setFontStyle(fontStyle);
        // A title location of 0 puts the title on top, and every other value puts it at the
        // bottom.
        objTitle.setPosition(objAttrib.getnChartTitleLocation() == 0 ? TitlePosition.TOP : TitlePosition.BOTTOM);

        options.setTitle(objTitle);

        Legend objLegend = new Legend();
        objLegend.setDisplay(objAttrib.isbIsLegendVisible());
        // Legend locations 1, 2 and 3 map to top, right and bottom, and 0 or any other value falls
        // to left.
        switch (objAttrib.getnLegendLocation()) {
            case 1:
                objLegend.setPosition(Legend.Position.TOP);
                break;
            case 2:
                objLegend.setPosition(Legend.Position.RIGHT);
                break;
            case 3:
                objLegend.setPosition(Legend.Position.BOTTOM);
                break;
            default:
                objLegend.setPosition(Legend.Position.LEFT);
                break;
        }
        options.setLegend(objLegend);

        return new BarChart(data).setOptions(options).toJson();
    }
}
