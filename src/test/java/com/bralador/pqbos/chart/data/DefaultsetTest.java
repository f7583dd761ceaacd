/*
 * Feeds a three-row table (north 10, south 4, north 30) through Defaultset.getChartDataset and
 * checks the CategoryDataSet it appends to the list given last. Each call passes the items, a
 * chart function, the column indexes to use and a ChartJSAttrib. The cases cover summing per
 * category key, a low cut-off on values, and summing two value columns. The file also checks the
 * round steps that MathHelper.getLabels returns.
 */
package com.bralador.pqbos.chart.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqbos.topatom.ChartJSAttrib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DefaultsetTest
{
	private static JBinDataTable table()
	{
		JBinDataTable table = new JBinDataTable();
		table.colName = new String[] { "REGION", "SALES" };
		// north appears twice, so a per-key sum is visible as 10 + 30.
		table.rowData = new Object[][] { { "north", "10" }, { "south", "4" }, { "north", "30" } };
		table.rowCount = 3;
		return table;
	}

	private static ArrayList<ChartItemAttrib> items(String strValueItem)
	{
		return new ArrayList<ChartItemAttrib>(Arrays.asList(
				new ChartItemAttrib("T;REGION;0;Region;region;0;0;0;True"), new ChartItemAttrib(strValueItem)));
	}

	@Test
	public void sumsValuesPerCategory()
	{
		// field 6 = 1: sum of the rows with the same key
		ArrayList<ChartItemAttrib> alItem = items("T;SALES;0;Sales;sales;0;1;0;True");
		ArrayList<CategoryDataSet> alSet = new ArrayList<CategoryDataSet>();
		// Here the chart function is read from the SALES item rather than passed as a number.
		new Defaultset().getChartDataset(table(), alItem, alItem.get(1).getChartFunction(), new ArrayList<Integer>(Arrays.asList(0, 1)), new ChartJSAttrib(), alSet);

		CategoryDataSet set = alSet.get(0);
		assertArrayEquals(new String[] { "north", "south" }, set.getCategorys());
		// north gives 10 + 30 = 40 and south gives 4, matching the category order checked above.
		assertArrayEquals(new double[] { 40, 4 }, set.getDatas(), 0.001);
		assertEquals("SALES", set.getColumn(0));
	}

	@Test
	public void lowCutOffDropsSmallValues()
	{
		// raw values, low type 2 with low value 5: 4 is dropped, 10 and 30 stay
		ArrayList<ChartItemAttrib> alItem = items("T;SALES;0;Sales;sales;0;0;0;True;;varchar;2;5");
		ArrayList<CategoryDataSet> alSet = new ArrayList<CategoryDataSet>();
		// With function 0 the rows are not grouped, so each raw value is tested against the
		// cut-off.
		new Defaultset().getChartDataset(table(), alItem, 0, new ArrayList<Integer>(Arrays.asList(0, 1)), new ChartJSAttrib(), alSet);

		assertArrayEquals(new double[] { 10, 30 }, alSet.get(0).getDatas(), 0.001);
		// getSize counts only the kept values, 2 of the 3 rows.
		assertEquals(2, alSet.get(0).getSize());
	}

	@Test
	public void axisLabelsAreRoundSteps()
	{
		// For 3 to 97 with 8 passed, steps of 20 run from 0 to 100, covering both ends. For -3 to
		// 12 with false, steps of 5 run from -5 to 15.
		assertEquals(Arrays.asList(0.0, 20.0, 40.0, 60.0, 80.0, 100.0), MathHelper.getLabels(3, 97, 8, true));
		assertEquals(Arrays.asList(-5.0, 0.0, 5.0, 10.0, 15.0), MathHelper.getLabels(-3, 12, 5, false));
	}

	@Test
	public void sumsEveryValueColumnPerCategory()
	{
		JBinDataTable table = table();
		table.colName = new String[] { "REGION", "SALES", "COST" };
		table.rowData = new Object[][] { { "north", "10", "1" }, { "south", "4", "2" }, { "north", "30", "3" } };
		ArrayList<ChartItemAttrib> alItem = items("T;SALES;0;Sales;sales;0;1;0;True");
		alItem.add(new ChartItemAttrib("T;COST;0;Cost;cost;0;1;0;True"));
		ArrayList<CategoryDataSet> alSet = new ArrayList<CategoryDataSet>();
		// Function 1 is passed directly, and the column list now also holds COST at index 2.
		new Defaultset().getChartDataset(table, alItem, 1, new ArrayList<Integer>(Arrays.asList(0, 1, 2)), new ChartJSAttrib(), alSet);

		// per category: the sum of sales, then the sum of costs
		assertArrayEquals(new double[] { 40, 4, 4, 2 }, alSet.get(0).getDatas(), 0.001);
	}
}
