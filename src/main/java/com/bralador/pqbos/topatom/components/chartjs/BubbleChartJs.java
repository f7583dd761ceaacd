/*
 * Builds Chart.js bubble chart JSON from an XYZ data set. Each index becomes its own single-point
 * dataset, so every bubble gets its own palette color and, when the legend shows, its own legend
 * entry named by that index's category. X and Y place the bubble and Z becomes its radius.
 * Padding, title and legend options are then filled from the chart attrib in the same way as the
 * other chart builders.
 */
package com.bralador.pqbos.topatom.components.chartjs;

import be.ceau.chart.BubbleChart;
import be.ceau.chart.data.BubbleData;
import be.ceau.chart.datapoint.BubbleDataPoint;
import be.ceau.chart.dataset.BubbleDataset;
import be.ceau.chart.enums.FontStyle;
import be.ceau.chart.enums.TitlePosition;
import be.ceau.chart.options.BubbleOptions;
import be.ceau.chart.options.Legend;
import be.ceau.chart.options.Title;
import be.ceau.chart.options.layout.Layout;
import be.ceau.chart.options.layout.Padding;

import com.bralador.pqbos.chart.data.XYZDataSet;
import com.bralador.pqbos.topatom.ChartJSAttrib;
import com.bralador.pqcore.library.lightGdi.Color;

import java.util.ArrayList;

public class BubbleChartJs extends JSChartBase {

    public BubbleChartJs(ChartJSAttrib objAttrib, ChartJSColorHelper objColorman) {
        super(objAttrib, objColorman);
    }

    @Override
    public String createData(XYZDataSet listDatas) {
        // A fresh point list is made for every dataset, so dataset i holds only point i.
        ArrayList<BubbleDataPoint> newDataList = new ArrayList<>();

        BubbleData data = new BubbleData();

        // Dataset i takes palette index i, so bubble 6 repeats the colors of bubble 0 once the
        // six-color palette wraps; an empty data set gives a chart with no datasets.
        for (int i = 0; i < listDatas.getSize(); i++) {
            // Dot (point) XYZ 좌표를 생성한다.
            BubbleDataPoint point = new BubbleDataPoint();
            point.setX(listDatas.getX(i));
            point.setY(listDatas.getY(i));
            // Z goes through unchanged as the radius, which Chart.js draws in pixels.
            point.setR(listDatas.getZ(i));
            newDataList = new ArrayList<>();
            newDataList.add(point);

            // Dot 좌표를 포함하는 XYZ 데이터를 bubble data series 객체로 생성한다.
            BubbleDataset objDataset = new BubbleDataset();
            objDataset.setBackgroundColor(s_objColorMan.GetBackgoundColor(i))
                    .setHoverBackgroundColor(s_objColorMan.GetHoverColor(i))
                    .setBorderColor(s_objColorMan.GetBorderColor(i))
                    .setData(newDataList);

            // legend 가 보이면 data series 이름을 설정한다.
            if (true == objAttrib.isbIsLegendVisible())
                objDataset.setLabel(listDatas.getCategory(i));

            // bubble chart data 객체에 dataset 을 추가한다.
            data.addDataset(objDataset);
        }

        // These options start from a plain BubbleOptions with no scale settings, unlike the bar
        // builder.
        BubbleOptions objBubbleOptions = new BubbleOptions();

        // chartjs 옵션 정보를 정의한다.
        Layout objLayout = new Layout();
        Padding objPadding = new Padding();
        // All four sides are padded: 10 on left and top, 12 on right and bottom.
        objPadding.setLeft(10);
        objPadding.setRight(12);
        objPadding.setTop(10);
        objPadding.setBottom(12);
        objLayout.setPadding(objPadding);
        objBubbleOptions.setLayout(objLayout);

        Title objTitle = new Title();
        objTitle.setDisplay(true);
        objTitle.setText(objAttrib.getstrChartTitle());
        Color objFontColor = new Color(objAttrib.getcolorFontTitle());
        // Alpha from the attrib color runs 0 to 255 and is divided by 255.0, so 255 stays fully
        // opaque at 1.0.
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
        // Title location 0 means top, and any other value means bottom.
        objTitle.setPosition(objAttrib.getnChartTitleLocation() == 0 ? TitlePosition.TOP : TitlePosition.BOTTOM);

        objBubbleOptions.setTitle(objTitle);

        Legend objLegend = new Legend();
        objLegend.setDisplay(objAttrib.isbIsLegendVisible());
        // Legend location 1 is top, 2 is right, 3 is bottom, and 0 or any unknown value is left.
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
        objBubbleOptions.setLegend(objLegend);

        // bubble options 객체와 dataset 이 추가된 chartjs data 객체를 setOptions() 함수를 이용하여 bubble chart 를 생성한다.
        return new BubbleChart(data).setOptions(objBubbleOptions).toJson();
    }
}
