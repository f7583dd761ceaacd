package com.bralador.pqbos.topatom.extra;

import java.util.ArrayList;

/**
 * The sum rows of a browse: one SumInfo per entry of the attribute's sum info ("title:formula",
 * formula "TOTAL" or "$field$field..." for group sums). Feeding the data rows in order gives the
 * sum rows to show before each row, and at the end the last sums.
 */
public class SumInfoManager {

	private ArrayList<SumInfo> m_alSumInfo = new ArrayList<SumInfo>();

	public SumInfoManager(String[] arSumInfo, ArrayList<String> alFields, ArrayList<String> alSumFields) {
		for (String strInfo : arSumInfo) {
			// Blank entries are skipped and make no sum row.
			if (strInfo == null || strInfo.trim().length() == 0)
				continue;
			int nColon = strInfo.indexOf(':');
			// Without a colon the whole entry is both title and formula; only the formula is
			// trimmed.
			String strTitle = nColon > -1 ? strInfo.substring(0, nColon) : strInfo;
			String strFormula = nColon > -1 ? strInfo.substring(nColon + 1) : strInfo;
			m_alSumInfo.add(new SumInfo(strTitle, strFormula.trim(), alFields, alSumFields));
		}
	}

	public void clearSumInfo() {
		for (SumInfo objInfo : m_alSumInfo)
			objInfo.clearSumInfo();
	}

	/** adds a data row; returns the sum rows whose group ended before it */
	public ArrayList<ArrayList<String>> getSumData(ArrayList<String> alRow) {
		ArrayList<ArrayList<String>> alResult = new ArrayList<ArrayList<String>>();
		// Every SumInfo sees every row in declaration order, so the returned sum rows follow that
		// order.
		for (SumInfo objInfo : m_alSumInfo) {
			objInfo.calulate(alRow);
			if (objInfo.isTargetFlushed())
				alResult.add(objInfo.getValue());
		}
		return alResult;
	}

	/** the sums of the last groups, after the last row */
	public ArrayList<ArrayList<String>> getLastSumData() {
		ArrayList<ArrayList<String>> alResult = new ArrayList<ArrayList<String>>();
		for (SumInfo objInfo : m_alSumInfo) {
			ArrayList<String> alValue = objInfo.getLastValue();
			// A SumInfo whose last value is null adds no row.
			if (alValue != null)
				alResult.add(alValue);
		}
		return alResult;
	}
}
