/*
 * Builds a chart of two region sales, 10 and 20, with ChartMaker and inspects the GL primitives it
 * produces. Drawn as bars (series type 0), the cubes' tops keep the 1:2 ratio of the values. Drawn
 * as a line (series type 3), segments join consecutive points. The maker helper runs initMaking,
 * setScreenSize and execute in that order before any primitives are requested.
 */
package com.bralador.pqbos.chart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqbos.chart.data.ChartItemAttrib;
import com.bralador.pqbos.chart.gl.Cube;
import com.bralador.pqbos.chart.gl.Line;
import com.bralador.pqbos.chart.gl.Primitive;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.topatom.ChartAttrib;
import com.bralador.pqbos.toplight.LightJDoc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ChartMakerTest
{
	/**
	 * Vertices are packed as x, y, z triples, so indexes 1, 4, 7 and so on are the y values.
	 * Starting from -Float.MAX_VALUE lets any real y replace the initial value.
	 */
	private static float top(Primitive prim)
	{
		float fTop = -Float.MAX_VALUE;
		float[] ar = prim.getVertices();
		for (int i = 1; i < ar.length; i += 3)
			fTop = Math.max(fTop, ar[i]);
		return fTop;
	}

	/** A chart of the sales of two regions (10 and 20), drawn as the series type strType. */
	private static ChartMaker maker(String strType)
	{
		JBinDataTable table = new JBinDataTable();
		table.colName = new String[] { "REGION", "SALES" };
		table.rowData = new Object[][] { { "north", "10" }, { "south", "20" } };
		table.rowCount = 2;
		// Fields are separated by semicolons, and the last field of the SALES item is the series
		// type passed in.
		ArrayList<ChartItemAttrib> alItem = new ArrayList<ChartItemAttrib>(Arrays.asList(
				new ChartItemAttrib("T;REGION;0;Region;region"), new ChartItemAttrib("T;SALES;0;Sales;sales;0;0;" + strType)));

		ChartAttrib attrib = new ChartAttrib();
		attrib.initDefault();
		ChartMaker maker = new ChartMaker(new LightJDoc(new EnvironmentInfo()), attrib, alItem);
		maker.initMaking(0);
		maker.setScreenSize(800, 400);
		// The helper asserts that execute succeeds, so every test starts from a filled chart.
		assertTrue(maker.execute(table));
		return maker;
	}

	@Test
	public void barsStandAsTallAsTheirValues()
	{
		ChartMaker maker = maker("0");
		ArrayList<Primitive> alBar = new ArrayList<Primitive>();
		for (Primitive prim : maker.makePrimitiveDirect(true))
			if (prim instanceof Cube)
				alBar.add(prim);

		assertEquals(2, alBar.size());
		// 20 is twice 10, so the second cube's top is expected at twice the first's, within 0.001.
		assertEquals(2 * top(alBar.get(0)), top(alBar.get(1)), 0.001f);
		// the first series takes the first palette colour; the second bar stands right of the first
		assertArrayEquals(new int[] { 255, 99, 132, 255 }, alBar.get(0).getColor());
		assertTrue(alBar.get(0).getPos()[0] < alBar.get(1).getPos()[0]);
	}

	@Test
	public void lineRisesToTheNextPointAndEndsAtTheLast()
	{
		ChartMaker maker = maker("3");
		ArrayList<float[]> alLine = new ArrayList<float[]>();
		// Only Line primitives coloured 255, 99 (the first series' colour) are kept, which leaves
		// out any other lines.
		for (Primitive prim : maker.makePrimitiveDirect(false))
			if (prim instanceof Line && prim.getColor()[0] == 255 && prim.getColor()[1] == 99)
				alLine.add(prim.getVertices());

		// a segment from each point to the next; the last point has none to go to
		assertEquals(2, alLine.size());
		// Indexes 1 and 4 are the y values at the two ends of the first segment, so the line rises
		// from 10 toward 20.
		assertTrue(alLine.get(0)[4] > alLine.get(0)[1]);
		// Indexes 0 and 3 are the x values at the two ends of the second segment; they are equal
		// at the last point.
		assertEquals(alLine.get(1)[0], alLine.get(1)[3], 0f);
	}
}
