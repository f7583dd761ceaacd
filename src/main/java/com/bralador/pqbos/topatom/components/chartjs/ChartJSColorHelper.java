/*
 * Holds three parallel six-entry palettes, for hover, background and border, built in the
 * constructor with the same RGB values in the same order, so one index gives matching colors
 * across the three. Single lookups wrap the index by the palette size. The list methods collect
 * the first count wrapped entries for charts that color each slice separately.
 */
package com.bralador.pqbos.topatom.components.chartjs;

import be.ceau.chart.color.Color;

import java.util.ArrayList;

public class ChartJSColorHelper {

    /**
     * Each list is filled once in the constructor, and this class only reads it afterwards.
     */
    private ArrayList<be.ceau.chart.color.Color> listHovergroundColor;
    private ArrayList<be.ceau.chart.color.Color> listBackgroundColor;
    private ArrayList<be.ceau.chart.color.Color> listBorderColor;

    public ChartJSColorHelper() {
        listHovergroundColor = new ArrayList<be.ceau.chart.color.Color>();
        listBackgroundColor = new ArrayList<be.ceau.chart.color.Color>();
        listBorderColor = new ArrayList<be.ceau.chart.color.Color>();

        // The three init calls must run before any lookup, because an empty list would make the
        // modulo divide by zero.
        InitDefaultHoverColor();
        InitDefaultBackgroundColor();
        InitDefaultBorderColor();
    }

    private void InitDefaultHoverColor() {
        // Hover colors use 0.9 alpha, backgrounds 0.4 and borders the opaque three-argument form,
        // so a hovered shape shows more opaque than its resting fill.
        listHovergroundColor.add(new be.ceau.chart.color.Color(255, 99, 132, 0.9));
        listHovergroundColor.add(new be.ceau.chart.color.Color(54, 162, 235, 0.9));
        listHovergroundColor.add(new be.ceau.chart.color.Color(255, 206, 86, 0.9));
        listHovergroundColor.add(new be.ceau.chart.color.Color(75, 192, 192, 0.9));
        listHovergroundColor.add(new be.ceau.chart.color.Color(153, 102, 255, 0.9));
        listHovergroundColor.add(new be.ceau.chart.color.Color(255, 159, 64, 0.9));
    }

    private void InitDefaultBackgroundColor() {
        listBackgroundColor.add(new be.ceau.chart.color.Color(255, 99, 132, 0.4));
        listBackgroundColor.add(new be.ceau.chart.color.Color(54, 162, 235, 0.4));
        listBackgroundColor.add(new be.ceau.chart.color.Color(255, 206, 86, 0.4));
        listBackgroundColor.add(new be.ceau.chart.color.Color(75, 192, 192, 0.4));
        listBackgroundColor.add(new be.ceau.chart.color.Color(153, 102, 255, 0.4));
        listBackgroundColor.add(new be.ceau.chart.color.Color(255, 159, 64, 0.4));
    }

    private void InitDefaultBorderColor() {
        listBorderColor.add(new be.ceau.chart.color.Color(255, 99, 132));
        listBorderColor.add(new be.ceau.chart.color.Color(54, 162, 235));
        listBorderColor.add(new be.ceau.chart.color.Color(255, 206, 86));
        listBorderColor.add(new be.ceau.chart.color.Color(75, 192, 192));
        listBorderColor.add(new be.ceau.chart.color.Color(153, 102, 255));
        listBorderColor.add(new be.ceau.chart.color.Color(255, 159, 64));
    }

    public Color GetHoverColor(int index) {
        // The modulo wraps indexes past the end, so index 7 gives entry 1; a negative index stays
        // negative under Java's % and makes get throw.
        index = index % listHovergroundColor.size();
        return listHovergroundColor.get(index);
    }

    public Color GetBackgoundColor(int index) {
        index = index % listBackgroundColor.size();
        return listBackgroundColor.get(index);
    }

    public Color GetBorderColor(int index) {
        index = index % listBorderColor.size();
        return listBorderColor.get(index);
    }

    /**
     * A count of 0 gives an empty list, and a count of 8 gives entries 0 to 5 followed by 0 and 1
     * again.
     */
    public ArrayList<Color> GetHoverColorList(int count) {
        ArrayList<Color> listColors = new ArrayList<Color>();
        for (int index = 0; index < count; index++)
            listColors.add(GetHoverColor(index));
        return listColors;
    }

    public ArrayList<Color> GetBackgoundColorList(int count) {
        ArrayList<Color> listColors = new ArrayList<Color>();
        for (int index = 0; index < count; index++)
            listColors.add(GetBackgoundColor(index));
        return listColors;
    }

    public ArrayList<Color> GetBorderColorList(int count) {
        ArrayList<Color> listColors = new ArrayList<Color>();
        for (int index = 0; index < count; index++)
            listColors.add(GetBorderColor(index));
        return listColors;
    }
}
