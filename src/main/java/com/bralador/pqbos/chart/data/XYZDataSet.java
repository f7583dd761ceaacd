/*
 * Holds an XYZ chart series as a 3 × n array whose rows are x, y and z. A parallel list holds the
 * category labels. Getters return 0.0 or null past the end instead of failing.
 */
package com.bralador.pqbos.chart.data;

import java.util.ArrayList;

public class XYZDataSet {
	private double[][] m_alData;
	private ArrayList<String> m_alCategory;
	private int m_nSize;

	public XYZDataSet() {
		m_alData = null;
		m_alCategory = new ArrayList<String>();
		m_nSize = 0;
	}
	
	
	public void addSeries(double[][] alData) {		
		m_alData = alData;
		// The size is taken from the y row. Getters compare the index against it, so addSeries
		// must be called before any value is read.
		m_nSize = alData[1].length;
	}
	
	public void addCategory(String strCategory) {
		m_alCategory.add(strCategory);
	}
	
	public int getSize() {
		return m_nSize;
	}
	
	public double getX(int nIndex) {
		if(nIndex < m_nSize) {
			return m_alData[0][nIndex];
		}
		
		return 0.0;
	}
	
	public double getY(int nIndex) {
		if(nIndex < m_nSize) {
			return m_alData[1][nIndex];
		}
		
		return 0.0;
	}
	
	public double getZ(int nIndex) {
		if(nIndex < m_nSize) {
			return m_alData[2][nIndex];
		}
		
		return 0.0;
	}

	public String getCategory(int nIndex) {
		if(nIndex < m_alCategory.size()) {
			return m_alCategory.get(nIndex);
		}

		// The category list grows separately from addSeries, so its length can differ from
		// getSize.
		return null;
	}
}
