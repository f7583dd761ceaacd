/*
 * Wraps a JBinDataTable as a script object, routing numeric IDs from action, getProperty and
 * setProperty to property getters, item access and row-edit functions. Indexes coming from scripts
 * pass through getRealIndex, and returned indexes through getRealReturnIndex, so one-based scripts
 * see one-based positions. Item access yields a single cell, a CDataRowServer over a one-row copy,
 * or a CDataColServer over one column. Row edits build a new rowData array and then update
 * rowCount on the shared m_objDataTable; removeAll and dropServer dispose it and set it to null,
 * after which isValidServer is false.
 */
package com.bralador.pqbos.script.server;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

/**
 *	CDataTableServer class
 * 
 *  - CDataServer 상속
 *  - JBinDataTable Object를 위해.
 */
public class CDataTableServer extends CDataServer {
	
	/**
	 * Null means no table; isValidServer, raw_ArrayFunc and get_Value check this, while
	 * containsColumnName and getStringArrayData dereference it directly.
	 */
	protected JBinDataTable m_objDataTable = null;

	public CDataTableServer (CScriptDoc objDoc, boolean bOneBase) {
		super(objDoc, bOneBase);
	}

	public CDataTableServer (CScriptDoc objDoc, JBinDataTable dataTable, boolean bCopy, boolean bOneBase) {
		super(objDoc, bOneBase);

		// Stores the result of copyOf rather than dataTable itself.
		attach(dataTable, bCopy);
	}
	
	public CDataTableServer (CScriptDoc objDoc, JBinDataTable dataTable, boolean bOneBase) {
		super(objDoc, bOneBase);
		
		// Keeps the caller's table reference as given.
		m_objDataTable = dataTable;
	}
	
	// Temp임(보류)
	public CDataTableServer (CScriptDoc objDoc, JBinDataTable dataTable, int row, boolean bOneBase) {
		super(objDoc, bOneBase);
		// The row argument is ignored.
		m_objDataTable = dataTable;
	}

	/**
	 * IDs 2, 3 and 4 are aliases of 216, 217 and 218; any other ID is handled as a property read.
	 */
	public int action(int ID, CVariantX[] rgbParams, CVariantX returnVal)
		throws PQScriptException {
		switch (ID) {
			case 2:
			case 216: {
				return raw_ArrayFunc(216, rgbParams, returnVal);
			}

			case 3:
			case 217:
			{
				return raw_ArrayFunc(217, rgbParams, returnVal);
			}

			case 4:
			case 218:
			{
				return raw_ArrayFunc(218, rgbParams, returnVal);
			}
	
			default:
				break;
	    }

		return getProperty(ID, rgbParams, returnVal);
	}

	/**
	 * attach
	 * 
	 * table의 copy를 attach한다.
	 */
	public boolean attach(JBinDataTable dataTable, boolean bCopy) {
		// A null table leaves the current table in place and still reports true.
		if (null == dataTable) {return true;}

		// The current table is disposed before the new one is stored.
		dropServer();

		m_objDataTable = JBinDataTableHelper.copyOf(dataTable);

		return true;
	}

	// containsColumnName
	public boolean containsColumnName(String szColName)
	{
		// Exact, case-sensitive match over every column name, in column order.
		for(String one : m_objDataTable.colName) {
			if(one.equals(szColName)) return true;
		}

		return false;
	}

	/**
	 * dettach
	 */
	public boolean dettach(CObArrayX obArray, boolean bDropServer) {
		
		// 아래 두개는 값이 있어야됨...
		if (null == m_objDataTable || null ==  obArray) {return true;}

		// 빼라요 한번
		if(bDropServer) {
			// Without bDropServer, rows are appended after whatever obArray already holds.
			obArray.clear();
		}

        //  0 row, 0 col 추가 x.
		getObArrayX(obArray);

		return true;
	}

	// getProperty
	public int getProperty(int ID, CVariantX[] rgbParams, CVariantX returnVal) throws PQScriptException {
		switch (ID) {
			case 1:
			// 202 gives the row count, 220 the column count, 204 a fixed value, and 0 or 203 item
			// access; unknown IDs return 3.
			case 202: return get_Property(202, rgbParams, returnVal);

			case 5:
			case 220: return get_Property(220, rgbParams, returnVal);

			case 6:
			case 204: return get_Property(204, rgbParams, returnVal);

			case 0:
			case 203: return get_Value(rgbParams, returnVal);

			default:
				return 3;
		}
	}
	
	// setProperty
	public int setProperty(int ID, CVariantX[] rgbParams, CVariantX returnVal) throws PQScriptException {
		switch (ID) {
			case 1:
			case 202: return set_Property(202, rgbParams, returnVal);

			case 5:
			case 220: return set_Property(220, rgbParams, returnVal);

			case 6:
			case 204: return set_NULL_EX(204, rgbParams, returnVal);

			case 0:
			case 203: return set_Value(rgbParams, returnVal);

			default:
				return 3;
		}
	}


	public int get_Property(int ID, CVariantX[] rgbParams, CVariantX returnVal) {
		returnVal.setValue(0);

		switch (ID) {
			case 202: {
				returnVal.setValue((m_objDataTable != null) ? m_objDataTable.rowCount : 0);
				break;
			}
			
			case 204: {
				returnVal.setValue(1083);
				break;
			}

			case 220: {
				// A table whose colCount is 0 or negative reports 0.
				returnVal.setValue(((m_objDataTable != null) && (m_objDataTable.colCount > 0)) ? m_objDataTable.colCount : 0);
				break;
			}

			default:
				return 3;
		}
	
		return 0;
	}
	
	public int set_Property(int ID, CVariantX[] rgbParams, CVariantX returnVal) {
		// Only 204 is accepted, and it changes nothing; every other ID returns 3.
		switch (ID) {
			case 204: {
				break;
			}

			default:
				return 3;
		}
	
		return 0;
	}

	/**
	 * get_Value
	 * Item getter for CTable object
	 * 
	 * @param rgbParams
	 * @param returnVal
	 * @return
	 */
	public int get_Value(CVariantX[] rgbParams, CVariantX returnVal) {
		if(rgbParams != null && 1 <= rgbParams.length) {
			returnVal.setValue("");

			// Reached after returnVal is set to "", so a script reading a detached table gets ""
			// along with 7.
			if(!isValidServer()) return 7;

			// rgbParams[0] holds the argument count and the arguments follow from index 1; type 1
			// arguments are read with toInt as indexes, others with toStringX as column names.
			int argc = rgbParams[0].toInt();

			int nRow = -1;
			int nCol = -1;

			// string col name or index col name
			String szColName = "";

			// Dim/1base 고려하기 위해 -1 해주어야 함
			if(1 == argc && rgbParams[1].getType() == 1) {			// table[nRow]
				nRow = rgbParams[1].toInt();

				nRow = getRealIndex(nRow);

				// 실제 값 가져오기...
				JBinDataTable rowTable = getRowTable(nRow);

				// table[n] returns a row object over a one-row copy built by getRowTable.
				returnVal.setValue(new CDataRowServer(m_objDoc, rowTable, isOneBase()));

			} else if(1 == argc && rgbParams[1].getType() != 1) {	// table.colA
				// With exactly one row, the cell in that row is returned directly; otherwise a
				// column object is returned, and returnVal stays "" when getTableByColumnName
				// gives null.
				szColName = rgbParams[1].toStringX();

				// row 1개 이면 바로 String 반환 처리한다.
				if(1 == m_objDataTable.rowCount) {
					// 실제 값 가져오기...
					JBinDataTableHelper dth = new JBinDataTableHelper(m_objDataTable);
					dth.setReturnValue(returnVal, 0, szColName);
				} else {
					// 1row 이상 테이블이면 그냥 Column 반환해버린다...

					// Column Table...
					JBinDataTable columnTable = JBinDataTableHelper.getTableByColumnName(m_objDataTable, szColName);

					if(null != columnTable) {
						returnVal.setValue(new CDataColServer(m_objDoc, columnTable, true, isOneBase()));
					}
				}
			} else if(2 == argc && rgbParams[1].getType() == 1 && rgbParams[2].getType() == 1) {	// e.g> Row[0, 1]  // 2차원 배열 처리
				// Both indexes are converted; in a one-based script, table[2, 3] reads row 1,
				// column 2.
				nRow = rgbParams[1].toInt();
				nCol = rgbParams[2].toInt();
				nRow = getRealIndex(nRow);
				nCol = getRealIndex(nCol);

				JBinDataTableHelper dth = new JBinDataTableHelper(m_objDataTable);
				dth.setReturnValue(returnVal, nRow, nCol);
			} else if(2 == argc && rgbParams[1].getType() == 1 && rgbParams[2].getType() != 1) {	// e.g> Row[0, "abc"]
				nRow = rgbParams[1].toInt();
				szColName = rgbParams[2].toStringX();

				nRow = getRealIndex(nRow);

				JBinDataTableHelper dth = new JBinDataTableHelper(m_objDataTable);
				dth.setReturnValue(returnVal, nRow, szColName);
			} else if(2 == argc && rgbParams[1].getType() != 1 && rgbParams[2].getType() == 1) {	// e.g> Row["abc", 0]
				nCol = rgbParams[2].toInt();
				szColName = rgbParams[1].toStringX();

				nCol = getRealIndex(nCol);

				JBinDataTableHelper dth = new JBinDataTableHelper(m_objDataTable);
				dth.setReturnValue(returnVal, nCol, szColName);
			}
		} else return 9;

		// Any argument count other than 1 or 2 leaves "" and returns 0.
		return 0;
	}

	public JBinDataTable getDataTable() {
		return m_objDataTable;
	}

	public void getStringArrayData(CStringArray strArray) {

		// Flattens cells row by row; a cell that is not a String adds one "" and skips the rest of
		// that row, so such a row contributes fewer entries.
		for(int i = 0; i < m_objDataTable.rowCount; i++) {
			for(int j = 0; j < m_objDataTable.colCount; j++) {
				try {
					String val = (String) m_objDataTable.rowData[i][j];
					strArray.addTail(val);
				} catch (Exception e) {
					// 읽을 수 없는 row는 ""를 하나 넣고 다음 row로 넘어간다.
					strArray.addTail("");
					break;
				}
			}
		}
	}
	
	@Override
	public boolean isValidServer() {
		if (null == m_objDataTable) {
			return false;
		}

		return true;
	}

	/**
	 * raw_ArrayFunc 
	 * 
	 * @param nFunc
	 * @param rgbParams
	 * @param returnVal
	 * @return
	 */
	public int raw_ArrayFunc(int nFunc, CVariantX[] rgbParams, CVariantX returnVal) {
		// Without a table, every function returns 0 and does nothing.
		if(!isValidServer()) {return 0;}

		int nRet = -1;
	
		switch (nFunc) {
			case 216: {

				if(null == rgbParams || 1 > rgbParams.length)
					return 9;

				// string array
				CStringArray rowArray = new CStringArray();

				// One argument appends rgbParams[1]; two arguments insert rgbParams[2] at position
				// rgbParams[1]. An out-of-range position appends instead, so with 5 rows, a
				// one-based insert at 9 becomes 8, is appended at index 5, and is reported as 6.
				int argc1 = rgbParams[0].toInt();
				if(1 == argc1) { // add Row
					rgbParams[1].toStringArray(rowArray);
					nRet = addRow(rowArray);
				} else if(2 == argc1) { // insert Row
					rgbParams[2].toStringArray(rowArray);

					int nIndex = rgbParams[1].toInt();
					nIndex = getRealIndex(nIndex);

					if (-1 < nIndex && nIndex < m_objDataTable.rowCount) {
						nRet = insertRow(nIndex, rowArray);
					}
					else {
						nRet = addRow(rowArray);
					}
				}

				// Any other argument count leaves nRet at -1, which getRealReturnIndex keeps as
				// -1, so 7 is returned.
				nRet = getRealReturnIndex(nRet);

				returnVal.setValue(nRet);

				if(-1 == nRet) return 7;

				break;
	    	}


			case 217: {

				if(null == rgbParams || 1 > rgbParams.length)
					return 9;

				// Removes nCount rows starting at nIndex: each removal shifts later rows up to the
				// same index, and once nIndex reaches rowCount the remaining passes do nothing.
				// For example, with 5 rows, zero-based index 3 and count 4 remove rows 3 and 4
				// only.
				int nIndex = rgbParams[1].toInt();

				nIndex = getRealIndex(nIndex);

				int nCount = 1;
				if(1 < rgbParams[0].toInt()) {nCount = rgbParams[2].toInt();}

				for(int i = 0; i < nCount; i++) {
					if (-1 < nIndex && nIndex < m_objDataTable.rowCount) {
						removeRow(nIndex);
					}
				}

				break;
			} 
			
			case 218: {

				// After this the table is null, so later row functions do nothing and get_Value
				// returns 7.
				removeAll();
				break;
			}
	
			default:
				return 3;
		}
	
		return 0;
	}

	// removeAll
	public void removeAll() {
		if(null == m_objDataTable) return;

		m_objDataTable.dispose();
		m_objDataTable = null;
	}

	private int addRow(CStringArray rowArray)
	{
        // 새로운 row 구성
		int nRet = m_objDataTable.rowCount + 1;
		// Existing row arrays are reused by reference; only the outer array is new. With 3 rows,
		// the new row lands at index 3 and 3 is returned.
		Object[][] data = new Object[nRet][];

		int i = 0;
		for(i = 0; i < m_objDataTable.rowCount; i++) {

			data[i] = m_objDataTable.rowData[i];
		}

        // 그 마지막 자리에 data 새로 넣어준다.
        int nIndex = m_objDataTable.rowCount;

		data[i] = rowArray.toStringArray();

        // 값을 적용한다.
		m_objDataTable.rowCount = nRet;
		m_objDataTable.rowData = data;

        return nIndex;
	}

	// getObArrayX
	private void getObArrayX(CObArrayX obArray)
	{
        CStringArray rowArray = null;
		Object[] row = null;
		for(int i = 0; i < m_objDataTable.rowCount; i++) {
            rowArray = new CStringArray();

            for(int j = 0; j < m_objDataTable.colCount; j++) {
                // Rows shorter than colCount are padded with "", and cells beyond colCount are
                // left out.
                row = m_objDataTable.rowData[i];

                if(j < row.length) {
                    rowArray.add(row[j]);
				} else {
                    rowArray.add(""); // 혹시 row count만큼 안채워진 경우 신경쓰기 귀찮으니 ""로 채운다.
				}
			}

			obArray.add(rowArray);
		}
	}

	private JBinDataTable getRowTable(int nRow)
	{
		// Returns null for an index at or past the end.
		if(nRow >= m_objDataTable.rowCount) return null;

		JBinDataTable dataTable = new JBinDataTable();

		// 기존 col 쓴다...
		dataTable.colCount = m_objDataTable.colCount;
		// The column name, type and nullable arrays are shared with the source table, not copied.
		dataTable.colName = m_objDataTable.colName;
		dataTable.colType = m_objDataTable.colType;
		dataTable.colNullable = m_objDataTable.colNullable;

		dataTable.rowData = new String[1][];
		dataTable.rowData[0] = new String[dataTable.colCount];

		// row에 대한 값 copy.
		for(int i = 0; i < m_objDataTable.colCount; i++) {
			// Only this row's cells are copied into the new one-row array.
			dataTable.rowData[0][i] = m_objDataTable.rowData[nRow][i];
		}

		dataTable.rowCount = 1;

		return dataTable;
	}

	private int insertRow(int nIndex, CStringArray rowArray)
	{
		int nRowCount = m_objDataTable.rowCount;
		int nNum = m_objDataTable.rowCount + 1;

		int nRet = -1;

		Object[][] data = new Object[nNum][];

		// Rejects positions outside 0 to rowCount-1 with -1; raw_ArrayFunc checks the same range
		// before calling.
		if(nIndex < 0 || nRowCount <= nIndex) return nRet;

		for (int i = 0; i < nNum; i++) {

			if (i < nIndex)	{
				data[i] = m_objDataTable.rowData[i];
				nRet = i;
			} else if (i == nIndex) {

				// insert row.
				data[i] = rowArray.toStringArray();
				nRet = i;
			} else if (i > nIndex) {
				// Rows at or after nIndex move down one slot; inserting into A,B,C at 1 gives
				// A,new,B,C and returns 1.
				data[i] = m_objDataTable.rowData[i - 1];
			}
		}

		m_objDataTable.rowCount = nNum;
		m_objDataTable.rowData = data;

		return nRet;
	}

	private int removeRow(int nIndex)
	{
		int nNum = m_objDataTable.rowCount;

		int nRet = -1;

		// Returns -1 and leaves the table unchanged for an out-of-range index.
		if(nIndex < 0 || nNum <= nIndex) return nRet;

		nNum = m_objDataTable.rowCount - 1;

		Object[][] data = new Object[nNum][];

		for (int i = 0; i < nNum; i++) {

			if (i < nIndex)	{
				data[i] = m_objDataTable.rowData[i];
			} else {
				// 삭제된 row 뒤의 row들을 한 칸씩 당긴다.
				data[i] = m_objDataTable.rowData[i + 1];
			}
		}

		m_objDataTable.rowCount = nNum;
		m_objDataTable.rowData = data;

		return nIndex;
	}

	protected void dropServer() {
		if (null != m_objDataTable) {
			// Disposes the table before dropping the reference; attach relies on this to release
			// the old table.
			m_objDataTable.dispose();
			m_objDataTable = null;
		}
	}	
}
