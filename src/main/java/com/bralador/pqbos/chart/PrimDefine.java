/*
 * Gives each of the fourteen chart kinds a fixed int, 0 through 13, with no gaps.
 */
package com.bralador.pqbos.chart;

/**
 * Chart type numbers, as a chart item record's type field (field 7) holds them.
 */
public class PrimDefine
{
	/**
	 * BAR_CHART is 0, so a type field that holds zero reads as a bar chart.
	 */
	public static final int BAR_CHART		= 0;
	public static final int HORZBAR_CHART	= 1;
	public static final int RADAR_CHART		= 2;
	public static final int LINE_CHART		= 3;
	public static final int BUBBLE_CHART	= 4;
	public static final int PIE_CHART		= 5;
	public static final int DONUT_CHART		= 6;
	public static final int SCATTER_CHART	= 7;
	public static final int STAIR_CHART		= 8;
	public static final int COMBO_CHART		= 9;
	public static final int HIGHLOW_CHART	= 10;
	public static final int GAUGE_CHART		= 11;
	public static final int AREA_CHART		= 12;
	public static final int CUBE_CHART		= 13;
}
