/*
 * Builds chart datasets from a binary data table: category datasets with one value per category
 * and item, and XYZ datasets of x, y and z arrays. Each category builder copies the row array and,
 * if the chart attributes ask for it, sorts the copy on a named column with sortAsc or sortDesc.
 * It then treats the first data item of each row as the category key and the remaining items as
 * series values. The ChartFunction it creates is kept in m_objChartFunction, so it always reflects
 * the most recent category build.
 */
package com.bralador.pqbos.chart.data;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqbos.topatom.ChartAttrib;
import com.bralador.pqbos.topatom.ChartJSAttrib;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

public class Defaultset {
	/**
	 * Replaced on every getChartDataset call, so it holds the function object of the last build
	 * only.
	 */
	protected ChartFunction m_objChartFunction;
	
	public Defaultset() {
		
	}
	
	/**
	 * Appends one dataset to alTarget. Items with more or fewer than two entries get only the
	 * optional percentage step, while exactly two items can also get the low-value filter below.
	 */
	public void getChartDataset(JBinDataTable binData, ArrayList<ChartItemAttrib> alItemAttrib, int nChartMethod, ArrayList<Integer> alDataItem, ChartJSAttrib chartJSAtr, ArrayList<CategoryDataSet> alTarget) {
		CategoryDataSet dataSet = new CategoryDataSet();
		boolean bKeyExists = false;
		ChartFunction objChartFunction = new ChartFunction(binData, alItemAttrib, alDataItem);
		m_objChartFunction = objChartFunction;
		
		String strKey = "";
		double dValue = 0.0;
		
		//정렬
        Object[][] rowData = binData.rowData.clone();
        // The sort reorders only the cloned array of row references, so binData.rowData keeps its
        // order; the rows inside are shared. Method 0 sorts ascending and any other value sorts
        // descending, and a column name that is not found leaves the copy unsorted.
        if(chartJSAtr.isbAlignment())
        {
        	String alignName = chartJSAtr.getstrAlignmentName();
        	int alignMethod = chartJSAtr.getnAlignmentMethod();
        	if(!StringLib.isEmpty(alignName)) {
        		int nIndex = Arrays.asList(binData.colName).indexOf(alignName);
        		if (nIndex != -1) {
                	if (alignMethod == 0) {
                		sortAsc(nIndex, rowData);
                	}
                	else {
                		sortDesc(nIndex, rowData);
                	}
        		}
        	}
        }
		
		for (int i = 0; i < binData.rowCount; i++) {
			if (rowData[i] == null) continue;
			
			for (int j = 0; j < alDataItem.size(); j++) {
				int nColumn = alDataItem.get(j);
				String strColName = binData.colName[nColumn];
				// alItemAttrib is indexed in parallel with alDataItem, and a null attribute skips
				// that column for every row.
				ChartItemAttrib itemAtr = alItemAttrib.get(j);
				if (itemAtr == null) continue;
				
				String result = TypeX.toString(rowData[i][nColumn]).trim();
				if (j == 0) {
					strKey = result;
					// This is checked before the row adds any value, so the first row of a
					// category sees false and later rows with the same key see true.
					bKeyExists = dataSet.isContainCategory(strKey);
				} else {
					// For the function methods 1 to 5, only the first row of a key adds values,
					// because ChartFunction returns an already computed result per key and item.
					// Method 0 adds one raw value per row instead.
					if(nChartMethod > 0 && bKeyExists) continue;
					
					switch(nChartMethod) {
					case 0:
						dValue = TypeX.toDouble(result);
						dataSet.addValue(dValue, strColName, strKey);
						break;
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
						dValue = objChartFunction.getFunctionResult(strKey, j);
						dataSet.addValue(dValue, strColName, strKey);
						break;
					}
				}
			}
		}
		
		alTarget.add(dataSet);
		
		if(2 != alItemAttrib.size()) {
			if(2 == chartJSAtr.getnMultiData()) {
				makeMultiRangeDataSet(alItemAttrib, dataSet);
			}
			return;
		}
		
		// With a type-2 low limit, subtracting and then adding back the limit keeps only values at
		// or above it. For example, with a limit of 10, the values 5 and 12 become -5 (deleted)
		// and 2 (restored to 12).
		if(2 == alItemAttrib.get(1).getYLowType()) {
			//설정한 수치만큼 빼줍니다.
			for(int i = 1; i < alItemAttrib.size(); i++) {
				for(int j = 0; j < dataSet.getSize(); j++) {
					double dAfterValue = dataSet.getData(j) - alItemAttrib.get(i).getYLowValue();
					dataSet.setData(j, dAfterValue);
				}
			}
			
			for(int i = 0; i < dataSet.getSize(); i++) {
				if(0 > dataSet.getData(i)) {
					dataSet.DeleteData(i);
					dataSet.setSize();
					// DeleteData shifts the later values down, so the same index is checked again
					// after setSize refreshes the count.
					i--;
					continue;
				}
				
				double dValue2 = dataSet.getData(i) + alItemAttrib.get(1).getYLowValue();
				dataSet.setData(i, dValue2);
			}
		}
		
		if(2 == chartJSAtr.getnMultiData()) {
			makeMultiRangeDataSet(alItemAttrib, dataSet);
		}
	}


	/**
	 * Builds the XYZ arrays with x as the row index, y from the second item and z from the third
	 * item divided by 50. Row positions left by null rows stay 0 in all three arrays.
	 */
	public XYZDataSet getXYZDataset(JBinDataTable binData, ArrayList<ChartItemAttrib> alItemAttrib, int nChartMethod, ArrayList<Integer> alDataItem, ChartJSAttrib chartJSAtr) {
		XYZDataSet dataSet = new XYZDataSet();
		double [][] dArr = new double[3][binData.rowCount];

		String strKey = "";
		double dValue1 = 0.0;
		double dValue2 = 0.0;

		for (int i = 0; i < binData.rowCount; i++) {
			if (binData.rowData[i] == null) continue;

			for (int j = 0; j < alDataItem.size(); j++) {
				int nColumn = alDataItem.get(j);
				String strColName = (String)binData.rowData[i][nColumn];
				strColName = strColName.trim();
				if (j == 0) {
					strKey = strColName;
					dataSet.addCategory(strKey);
				} else if(1 == j){
					dArr[0][i] = i;
					dValue1 = TypeX.toDouble(strColName);
					dArr[1][i] = dValue1;
				} else if(2 == j){
					dValue2 = TypeX.toDouble(strColName)/50;
					dArr[2][i] = dValue2;
				}
			}
		}

		dataSet.addSeries(dArr);
		return dataSet;
	}

	/**
	 * Treats the values as consecutive blocks of (item count − 1) and rewrites each value as a
	 * percentage of its block sum. For example, the block 30, 10 becomes 75, 25.
	 */
	public void makeMultiRangeDataSet(ArrayList<ChartItemAttrib> itemAtr, CategoryDataSet dataSet) {
		int nAlItemSize = itemAtr.size() - 1;
		int nDataSize =  dataSet.getSize();
		for(int i = 0; i < nDataSize; i += nAlItemSize) {
			double dTotalCate = 0.0;
			for(int j = 0; j < nAlItemSize; j++) {
				dTotalCate += dataSet.getData(i + j);
			}

			// 각 값을 묶음 합계에 대한 백분율로 변환
			for(int j = 0; j < nAlItemSize; j++) {
				double dValue = dataSet.getData(i + j) / dTotalCate * 100;
				dataSet.setData(i + j, dValue);
			}
		}
	}


	/**
	 * Builds a dataset like the first overload, but without the low-value filter or the percentage
	 * step. It also honours the null-to-zero option and returns the dataset instead of appending
	 * it.
	 */
	public CategoryDataSet getChartDataset(JBinDataTable binData, ArrayList<ChartItemAttrib> alItemAttrib, int nChartMethod, ArrayList<Integer> alDataItem, ChartAttrib chartAtr) {
		boolean bNullToZero = chartAtr.isNullToZero();
		boolean bKeyExists = false;
		CategoryDataSet dataSet = new CategoryDataSet();
		ChartFunction objChartFunction = new ChartFunction(binData, alItemAttrib, alDataItem);
		m_objChartFunction = objChartFunction;
		
		String strKey = "";
		double dValue = 0.0;
		
		Object[][] rowData = binData.rowData.clone();
		if(chartAtr.isAlignment())
		{
		 	String alignName = chartAtr.getAlignmentName();
		 	int alignMethod = chartAtr.getAlignmentMethod();
		 	if(!StringLib.isEmpty(alignName)) {
		 		int nIndex = Arrays.asList(binData.colName).indexOf(alignName);
		 		if (nIndex != -1) {
		         	if (alignMethod == 0) { 
		         		sortAsc(nIndex, rowData);
		         	}
		         	else {
		         		sortDesc(nIndex, rowData);
		         	}
		 		}
		 	}
		}
		
		for (int i = 0; i < binData.rowCount; i++) {
			if (rowData[i] == null) continue;
			
			for (int j = 0; j < alDataItem.size(); j++) {
				int nColumn = alDataItem.get(j);
				String strColName = binData.colName[nColumn];
				ChartItemAttrib itemAtr = alItemAttrib.get(j);
				if (itemAtr == null) continue;
				
				String result = TypeX.toString(rowData[i][nColumn]).trim();
				if (j == 0) {
					strKey = result;
					bKeyExists = dataSet.isContainCategory(strKey);
				} else {
					if(nChartMethod > 0 && bKeyExists) continue;
					
					switch(nChartMethod) {
					case 0:
						if(StringLib.isEmpty(result) && !bNullToZero) {
							dataSet.addNull(strColName, strKey);
						}
						else {
							dataSet.addValue(TypeX.toDouble(result), strColName, strKey);
						}
						break;
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
						dValue = objChartFunction.getFunctionResult(strKey, j);
						dataSet.addValue(dValue, strColName, strKey);
						break;
					}
				}
			}
		}
		
		return dataSet;
	}
	
	
	/**
	 * Same as the other XYZ builder, except that x comes from the key column itself when that
	 * column is numeric.
	 */
	public XYZDataSet getXYZDataset(JBinDataTable binData, ArrayList<ChartItemAttrib> alItemAttrib, int nChartMethod, ArrayList<Integer> alDataItem) {
		XYZDataSet dataSet = new XYZDataSet();
		double [][] dArr = new double[3][binData.rowCount];
		
		String strKey = "";
		double dValue1 = 0.0;
		double dValue2 = 0.0;
		
		for (int i = 0; i < binData.rowCount; i++) {
			if (binData.rowData[i] == null) continue;
			
			for (int j = 0; j < alDataItem.size(); j++) {
				int nColumn = alDataItem.get(j);
				String strColName = (String)binData.rowData[i][nColumn];
				strColName = strColName.trim();
				if (j == 0) {
					strKey = strColName;
					// A key column whose type contains "char" (any case) or equals "text" has no
					// numeric value, so the row index is used as x.
					if(binData.colType[nColumn].toLowerCase(Locale.ROOT).contains("char") || binData.colType[nColumn].equals("text")){
						dArr[0][i] = i;
					}else{
						dValue1 = TypeX.toDouble(strColName);
						dArr[0][i] = dValue1;
					}
					dataSet.addCategory(strKey);
				} else if(1 == j){
					dValue1 = TypeX.toDouble(strColName);
					dArr[1][i] = dValue1;
				} else if(2 == j){
					dValue2 = TypeX.toDouble(strColName)/50;
					dArr[2][i] = dValue2;
				}
			}
		}
		
		dataSet.addSeries(dArr);
		return dataSet;
	}
	
	
	/**
	 * Sorts in descending order by mirroring sortAsc's parsing rules with the operands swapped.
	 * Any parse exception falls back to a reversed string comparison.
	 */
	protected void sortDesc(int nColIndex, Object[][] rows) {
		Arrays.sort(rows, new Comparator<Object[]>() {
        	//Comparator abstract 메서드 compare 추상메서드 오버라이딩
        	@Override
            public int compare(Object[] oRow1, Object[] oRow2) {
              	String strRow1 = oRow1[nColIndex].toString();
              	String strRow2 = oRow2[nColIndex].toString();
              	
              	//둘 다 숫자가 포함되어 있지 않으면 전부 문자로 처리
              	if(!strRow1.matches(".*\\d.*") && (!strRow2.matches(".*\\d.*"))) {
              		return strRow2.compareTo(strRow1);
              	}
              	else {
              		try{
                  		if(!strRow1.contains(".") && !strRow2.contains(".")) {
                  			// Strings of up to 21 characters without a dot are compared as long
                  			// integers, so "10" sorts before "9" here. A non-numeric or too large
                  			// value throws and ends in the catch.
                  			if(strRow1.length() <= 21 && strRow2.length() <= 21) {
                  				long longRow1 = Long.parseLong(strRow1);
                  	            long longRow2 = Long.parseLong(strRow2);
                  	            return Long.compare(longRow2, longRow1);
                  			}
                  			else {
                  				if(!strRow1.matches(".*[ㄱ-ㅎㅏ-ㅣ가-힣]+.*")
                  						&& !strRow2.matches(".*[ㄱ-ㅎㅏ-ㅣ가-힣]+.*")
									&& !strRow1.matches("[a-zA-Z]+")
									&& !strRow2.matches("[a-zA-Z]+")
									&& strRow1.matches(".*([a-zA-Z].*[0-9]|[0-9].*[a-zA-Z]).*")
									&& strRow2.matches(".*([a-zA-Z].*[0-9]|[0-9].*[a-zA-Z]).*"))
                  				{
                  					int intRow1 = Integer.parseInt(strRow1);
                  	                int intRow2 = Integer.parseInt(strRow2);
                  	                return Integer.compare(intRow2, intRow1);
                  				}
                  				else {
                  					return strRow2.compareTo(strRow1);
                  				}
                  			}
                  		}
                  		else {
                  			// If either string contains a dot, both are parsed as doubles, so
                  			// "2.5" ranks above "10" only numerically.
                  			double doubleRow1 = Double.parseDouble(strRow1);
                  			double doubleRow2 = Double.parseDouble(strRow2);
                  			return Double.compare(doubleRow2, doubleRow1);
                  		}
                  	}
                  	catch(Exception e) {
                  		return strRow2.compareTo(strRow1);
                  	}
              	}
            }
        });
	}
	
	
	/**
	 * Ascending comparator, used when the alignment method is 0. It compares as strings when
	 * neither value has a digit, or when both mix letters and digits, and otherwise tries long or
	 * double parsing like sortDesc.
	 */
	protected void sortAsc(int nColIndex, Object[][] rows) {
		Arrays.sort(rows, new Comparator<Object[]>() {
        	//Comparator abstract 메서드 compare 추상메서드 오버라이딩
        	@Override
            public int compare(Object[] oRow1, Object[] oRow2) {
              	String strRow1 = oRow1[nColIndex].toString();
              	String strRow2 = oRow2[nColIndex].toString();
              	
              	//둘 다 숫자가 없거나 둘 다 영문과 숫자가 섞여 있으면 문자로 처리
              	if(!strRow1.matches(".*\\d.*") && (!strRow2.matches(".*\\d.*")) 
              		|| strRow1.matches(".*([a-zA-Z].*[0-9]|[0-9].*[a-zA-Z]).*") 
                  			&& strRow2.matches(".*([a-zA-Z].*[0-9]|[0-9].*[a-zA-Z]).*")) {
              		// For example, "A10" and "A9" both mix letters and digits, so they compare as
              		// strings and "A10" comes first.
              		return strRow1.compareTo(strRow2);
              	}
              	else {
              		try{
                  		if(!strRow1.contains(".") && !strRow2.contains(".")) {
                  			if(strRow1.length() <= 21 && strRow2.length() <= 21) {
                  				long longRow1 = Long.parseLong(strRow1);
                  	            long longRow2 = Long.parseLong(strRow2);
                  	            return Long.compare(longRow1, longRow2);
                  			}
                  			else {
                  				if(!strRow1.matches(".*[ㄱ-ㅎㅏ-ㅣ가-힣]+.*")
                  						&& !strRow2.matches(".*[ㄱ-ㅎㅏ-ㅣ가-힣]+.*")
										&& !strRow1.matches("[a-zA-Z]+")
										&& !strRow2.matches("[a-zA-Z]+")
										&& strRow1.matches(".*([a-zA-Z].*[0-9]|[0-9].*[a-zA-Z]).*")
										&& strRow2.matches(".*([a-zA-Z].*[0-9]|[0-9].*[a-zA-Z]).*"))
                  				{
                  					int intRow1 = Integer.parseInt(strRow1);
                  	                int intRow2 = Integer.parseInt(strRow2);
                  	                return Integer.compare(intRow1, intRow2);
                  				}
                  				else {
                  					return strRow1.compareTo(strRow2);
                  				}
                  			}
                  		}
                  		else {
                  			double doubleRow1 = Double.parseDouble(strRow1);
                  			double doubleRow2 = Double.parseDouble(strRow2);
                  			return Double.compare(doubleRow1, doubleRow2);
                  		}
                  	}
                  	catch(Exception e) {
                  		// Any value that fails numeric parsing, such as "12a" against "5", is
                  		// compared as a plain string.
                  		return strRow1.compareTo(strRow2);
                  	}
              	}
            }
        });
	}
	
	
}
