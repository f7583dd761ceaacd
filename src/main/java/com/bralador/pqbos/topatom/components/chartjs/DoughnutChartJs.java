/*
 * Builds Chart.js doughnut chart JSON from a list of category series, and each series becomes one
 * ring whose slices take successive palette colors. Category labels come from the first series.
 * When the legend is visible they are replaced by each series' categories in turn, so the last
 * series' categories are the ones kept. Padding, title and legend options are then filled from the
 * chart attrib in the same way as the bar and bubble builders.
 */
package com.bralador.pqbos.topatom.components.chartjs;

import be.ceau.chart.DoughnutChart;
import be.ceau.chart.data.DoughnutData;
import be.ceau.chart.dataset.DoughnutDataset;
import be.ceau.chart.enums.FontStyle;
import be.ceau.chart.enums.TitlePosition;
import be.ceau.chart.options.DoughnutOptions;
import be.ceau.chart.options.Legend;
import be.ceau.chart.options.Title;
import be.ceau.chart.options.layout.Layout;
import be.ceau.chart.options.layout.Padding;

import com.bralador.pqbos.chart.data.CategoryDataSet;
import com.bralador.pqbos.topatom.ChartJSAttrib;
import com.bralador.pqcore.library.lightGdi.Color;

import java.util.ArrayList;

public class DoughnutChartJs extends JSChartBase {

    public DoughnutChartJs(ChartJSAttrib objAttrib, ChartJSColorHelper objColorman) {
        super(objAttrib, objColorman);
    }


    @Override
    public String createData(ArrayList<CategoryDataSet> listDatas) {
        DoughnutData data = new DoughnutData();
        // Reading series 0 up front means an empty list throws IndexOutOfBoundsException here,
        // before any dataset is built.
        data.setLabels(listDatas.get(0).getCategorys());

        for (CategoryDataSet objSeries : listDatas) {
            DoughnutDataset objDataset = new DoughnutDataset();
            // Each slice of a ring takes the next palette color, as in the pie chart.
            objDataset.setBackgroundColor(s_objColorMan.GetBackgoundColorList(objSeries.getDatas().length))
                    .setHoverBackgroundColor(s_objColorMan.GetHoverColorList(objSeries.getDatas().length))
                    .setBorderColor(s_objColorMan.GetBorderColorList(objSeries.getDatas().length))
                    .setData(objSeries.getDatas());

            if (true == objAttrib.isbIsLegendVisible()) {
                // The series label is its first column, as in the other charts.
                objDataset.setLabel(objSeries.getColumn(0));
                // With the legend visible, the labels are set again from this series' categories.
                data.setLabels(objSeries.getCategorys());
            }

            data.addDataset(objDataset);
        }
        DoughnutOptions options = new DoughnutOptions();

        Layout objLayout = new Layout();
        Padding objPadding = new Padding();
        // All four sides are padded: 10 on left and top, 12 on right and bottom.
        objPadding.setLeft(10);
        objPadding.setRight(12);
        objPadding.setTop(10);
        objPadding.setBottom(12);
        objLayout.setPadding(objPadding);
        options.setLayout(objLayout);

        Title objTitle = new Title();
        objTitle.setDisplay(true);
        objTitle.setText(objAttrib.getstrChartTitle());
        Color objFontColor = new Color(objAttrib.getcolorFontTitle());
        // The 0-255 alpha becomes a 0-1 fraction, so 64 turns into about 0.251.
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
        // Only title location 0 gives top placement, and every other value gives bottom.
        objTitle.setPosition(objAttrib.getnChartTitleLocation() == 0 ? TitlePosition.TOP : TitlePosition.BOTTOM);

        options.setTitle(objTitle);

        Legend objLegend = new Legend();
        objLegend.setDisplay(objAttrib.isbIsLegendVisible());
        // Locations 1, 2 and 3 map to top, right and bottom, and anything else, 0 included, maps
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

        return new DoughnutChart(data).setOptions(options).toJson();
    }
}
