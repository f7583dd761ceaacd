/*
 * Exposes a table of rows and named columns, loaded from Java through setResult and setColumnName,
 * to scripts through numeric action and property IDs. action handles closing and cursor moves and
 * passes every other ID on to getProperty, which resolves cell values, counts and flags. The inner
 * RecordSet holds the data arrays and a row cursor that starts at row 0 when non-empty data is
 * loaded. get_Value reads one cell, using the cursor row when the script names only a column.
 * Property writes either do nothing or return a fixed code.
 */
package com.bralador.pqbos.script.server;

import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CVariantX;

public class CRSetServer extends CExeServer
{
	/**
	 * The only holder of table state. It is created once and refilled by setResult and
	 * setColumnName.
	 */
	private RecordSet m_objRecordSet;
	public CRSetServer(CScriptDoc pDoc)
	{
		super(pDoc);
		m_objRecordSet = new RecordSet();
	}
	
	@Override
	public int action(int dwID, CVariantX[] lpPath, CVariantX pRetVal) throws PQScriptException
	{
		switch(dwID) 
		{
			// The IDs listed here and at 196 return 14 without touching the record set.
			case 2:
			case 3:
			case 4:
			case 20:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 17:
				{
					return 14;
				}

			case 16:
			case 223:
				{
					return raw_Close(lpPath, pRetVal);
				}

			case 216:
			case 217:
			case 218:
			case 224:
			case 225:
			case 226:
			case 227:
			case 228:
			case 229:
			case 230:
				{
					return 14;
				}
				
			// move to the first row
			case 23:
			case 236:
				{
					return raw_MoveAction(236, lpPath, pRetVal);
				}

			// move to the previous row
			case 24:
			case 237:
				{
					return raw_MoveAction(237, lpPath, pRetVal);
				}

			// move to the next row
			case 25:
			case 238:
				{
					return raw_MoveAction(238, lpPath, pRetVal);
				}

			// move past the last row
			case 26:
			case 239:
				{
					return raw_MoveAction(239, lpPath, pRetVal);
				}
		}

		// Any ID not handled above, such as 1 for row count, is treated as a property read, so
		// scripts can read properties through action as well.
		return getProperty(dwID, lpPath, pRetVal);
	}

	@Override
	public int getProperty(int dwPropertyID, CVariantX[] lpPath, CVariantX pResult) throws PQScriptException
	{
		switch(dwPropertyID) 
		{
			case 0:
			case 203:
			{
				return get_Value(lpPath, pResult);
			}
				
			// row count
			case 1:
			case 202:
				{
					return get_Property(202, lpPath, pResult);
				}

			// column count
			case 5:
			case 220:
				{
					return get_Property(220, lpPath, pResult);
				}

			case 6:
			case 204:
				{
					return get_Property(204, lpPath, pResult);
				}

			// open state
			case 7:
			case 221:
				{
					return get_Property(221, lpPath, pResult);
				}

			// at first row
			case 18:
			case 231:
				{
				    return get_Property(231, lpPath, pResult);
				}

			// at end of rows
			case 19:
			case 232:
				{
				    return get_Property(232, lpPath, pResult);
				}
			
			// column name
			case 58:
			case 309:
				{
					return get_FieldProperty(309, lpPath, pResult);
				}
			
			default: return 3;
		}
	}
	
	@Override
	public int setProperty(int dwPropertyID, CVariantX[] lpPath, CVariantX pRight) throws PQScriptException
	{
		switch(dwPropertyID) 
		{
			case 0:
			case 203:
				return set_NULL(lpPath, pRight);

			case 1:
			case 202:
				{
					// set_Property in this class does nothing and returns 0, so a script write to
					// the row count is accepted but has no effect.
					return set_Property(202, lpPath, pRight);
				}

			case 18:
			case 231:
				{
				    return set_NULL_EX(231, lpPath, pRight);
				}

			case 19:
			case 232:
				{
				    return set_NULL_EX(232, lpPath, pRight);
				}

			case 6:
			case 204:
				{
					return set_NULL_EX(204, lpPath, pRight);
				}

			case 7:
			case 221:
				{
					return set_NULL_EX(221, lpPath, pRight);
				}
								
			// These properties return 13 on any write attempt, so column count and column names
			// cannot be changed by a script.
			case 5:
			case 8:
			case 9:
			case 58:
			case 309:
			case 220:
			case 222:
			case 223:
				{
					return 13;
				}
			
			default: return 3;
		}
	}

	public void setResult(Object[][] pParams)
	{
		// Replacing the data moves the cursor to row 0 when there is at least one row. Column
		// names are set separately and are not checked against the row widths.
		m_objRecordSet.setDatas(pParams);
	}

	public void setColumnName(String[] pColumnName)
	{
		m_objRecordSet.setColumnNames(pColumnName);
	}
	
	@Override
	public int get_Property(int dwPropertyID, CVariantX[] lpPath, CVariantX pResult)
	{
		if(!isValidServer()) return 0;
		
		// The result is zeroed first, so an unknown ID returns 3 with 0 in the result.
		pResult.setValue(0);
		
		int dwRet = 0;
		switch(dwPropertyID)
		{
			// Property 204 answers a fixed number that does not depend on the loaded data.
			case 204 : 	dwRet = 1232;				break;
			case 202 : dwRet = m_objRecordSet.getDataCount();	break;
			// The column count comes from the names array, so data loaded without names reports 0
			// columns.
			case 220 : 	dwRet = m_objRecordSet.getColumnCount();	break;
			case 221: 	dwRet = m_objRecordSet.isOpen()? 1: 0;	break;
			case 231: 		dwRet = m_objRecordSet.isFirstPosition()? 1: 0;	break;
			// Flag 232 is also 1 when no rows are loaded, because isLastPosition treats an empty
			// set as being at the end.
			case 232:		dwRet = m_objRecordSet.isLastPosition()? 1: 0;	break;
			
			default : return 3;
		}
		
		pResult.setValue(dwRet);
		
		return 0;
	}
		
	@Override
	public int get_FieldProperty(int dwPropertyID, CVariantX[] lpPath, CVariantX pResult)
	{
		if(!isValidServer()) return 0;
		
		pResult.setValue(0);
		if(lpPath == null || lpPath.length < 2)
			return 9;
		
		switch(dwPropertyID)
		{
			case 309 : 
				{
					// Only a type-1 argument is looked up, and its value is used as a 0-based
					// index, whereas get_Value subtracts 1. Any other argument type, or an index
					// out of range, leaves 0 or "" in the result.
					if(lpPath[1].getType() == 1) 
					{
						pResult.setValue(m_objRecordSet.getColumnName(lpPath[1].toInt()));
					}
					
					break;
				}
			
			default: return 3; 
		}
		
		return 0;
	}

	@Override
	public int get_Value(CVariantX[] lpPath, CVariantX pResult)
	{
		if(lpPath == null || lpPath.length < 1)
			return 9;

		try {
			// A row of -1 tells getFieldValueX to use the cursor row.
			int nRowIndex = -1;
			int nColumnIndex;

			// first argument: 1-based column number or column name
			if(1 == lpPath[1].getType()) {
				nColumnIndex = lpPath[1].toInt() - 1;
			} else {
				String strColumnName = lpPath[1].toStringX();
				nColumnIndex = m_objRecordSet.getColumnIndex(strColumnName);
			}
		
			// With three elements the second argument picks the row. For path [x, 2, 3] with both
			// numeric, the column becomes 1 and the row 2, and the swap gives row 1, column 2: the
			// second row, third column. For [x, 2, "NAME"] the row is 1 and the column is NAME's
			// index.
			if(lpPath.length == 3) {
				if(1 == lpPath[2].getType()) {
					nRowIndex = lpPath[2].toInt() - 1;
					
					// two numbers are given as (row, column)
					if(1 == lpPath[1].getType()) {
						int nTemp = nRowIndex;
						nRowIndex = nColumnIndex;
						nColumnIndex = nTemp;
					}
				} else {
					String strColumnName = lpPath[2].toStringX();
					nRowIndex = nColumnIndex;
					nColumnIndex = m_objRecordSet.getColumnIndex(strColumnName);
				}
			}

			// An unknown column name gives -1, and getData returns "" for any out-of-range index,
			// so missing cells read as an empty string rather than an error.
			pResult.setValue(new CVariantX(m_objRecordSet.getFieldValueX(nRowIndex, nColumnIndex)));
		} catch (Exception e) {
			// On an exception the trace is printed, 0 is still returned, and pResult keeps
			// whatever it held before.
			e.printStackTrace();
		}

		return 0;
	}
	
	@Override
	public boolean isValidServer()
	{
		// Always true, so the isValidServer guards in this class never stop a call.
		return true;
	}
	
	@Override
	public int set_Property(int dwPropertyID, CVariantX[] lpPath, CVariantX pRight)
	{
		return 0;
	}
	
	@Override
	public int set_NULL_EX(int dwPropertyID, CVariantX[] lpPath, CVariantX pRight)
	{
		return super.set_NULL_EX(dwPropertyID, lpPath, pRight);
	}
	
	@Override
	public int raw_Close(CVariantX[] arrParams, CVariantX pRetVal)
	{
		if(!isValidServer()) return 0;
		// After closing, isOpen is false, both counts are 0 and the cursor is -1 until setResult
		// loads rows again.
		m_objRecordSet.close();
		return 0;
	}
	
	@Override
	public int raw_MoveAction(int dwFunctionID, CVariantX[] lpPath, CVariantX pRetVal)
	{
		if(!isValidServer()) return 0;
		
		switch(dwFunctionID) 
		{
			case 236:
				{
					m_objRecordSet.moveFirst();
					break;
				}
			case 239:
				{
					m_objRecordSet.moveLast();
					break;
				}
			case 237:
				{
					m_objRecordSet.movePrev();
					break;
				}
			case 238:
				{
					m_objRecordSet.moveNext();
					break;
				}
			default: return 3;
		}
		
		return 0;
	}

	protected class RecordSet {
		private String[]	m_arColumnNames = null;
		private Object[][]	m_arDatas 		= null;

		/**
		 * Ranges from 0 to the row count. The value equal to the row count means past the last
		 * row. It is -1 before any rows are loaded and after close.
		 */
		private int		m_nCurrentPosition = -1;

		public void setColumnNames(String[] strColumnNames) {
			m_arColumnNames = strColumnNames;
		}

		public void setDatas(Object[][] pDatas) {
			m_arDatas = pDatas;

			if(pDatas != null && pDatas.length > 0)
				moveFirst();
		}

		public boolean isOpen() {
			return m_arDatas != null;
		}

		public boolean isFirstPosition() {
			return m_nCurrentPosition == 0;
		}

		public boolean isLastPosition() {
			int nRowCount = getDataCount();
			// For 3 rows the cursor values 0 to 2 are rows and 3 is the end. Only 3 counts as
			// last, so being on row 2 is not reported as the end.
			return nRowCount == 0 ? true : nRowCount > 0 && nRowCount == m_nCurrentPosition;
		}

		public void moveFirst() {
			m_nCurrentPosition = 0;
		}

		public void moveLast() {
			// This sets the cursor one past the final row, so reading the current row afterwards
			// yields "".
			m_nCurrentPosition = getDataCount();
		}

		public void movePrev() {
			// Stops at row 0, so repeated calls from row 0 stay there.
			if(!isFirstPosition())
				m_nCurrentPosition--;
		}

		public void moveNext() {
			// Stops at the end position. For 3 rows, calls from row 2 move to 3 and then stay
			// there.
			if(!isLastPosition())
				m_nCurrentPosition++;
		}

		public int getDataCount() {
			return m_arDatas != null ? m_arDatas.length : 0;
		}

		public int getColumnCount() {
			return m_arColumnNames != null ? m_arColumnNames.length : 0;
		}

		public String getColumnName(int nIndex) {
			if(m_arColumnNames != null) {
				if(nIndex >= 0 && nIndex < m_arColumnNames.length)
					return m_arColumnNames[nIndex];
			}
			return "";
		}

		public int getColumnIndex(String strColumnName) {
			if(m_arColumnNames != null) {
				int nCount = m_arColumnNames.length;
				// Matching uses String.equals, so it is case-sensitive, and with duplicate names
				// the first index wins.
				for(int i=0; i!=nCount; ++i) {
					String strColumn = m_arColumnNames[i];
					if(strColumnName.equals(strColumn))
						return i;
				}
			}
			return -1;
		}

		public String getData(int nRowIndex, int nColumnIndex) {
			if(m_arDatas != null) {
				if(nRowIndex >= 0 && nRowIndex < m_arDatas.length) {
					Object[] arColumns = m_arDatas[nRowIndex];

					if(arColumns != null) {
						if(nColumnIndex >= 0 && nColumnIndex < arColumns.length) {
							// Cells are returned as text through TypeX.toString whatever their
							// stored type.
							return TypeX.toString(arColumns[nColumnIndex]);
						}
					}
				}
			}

			return "";
		}

		public String getFieldValueX(int nRowIndex, int nColumnIndex)
		{
			return getData( nRowIndex != -1 ? nRowIndex  : m_nCurrentPosition, nColumnIndex);
		}

		public void close() {
			m_arColumnNames = null;
			m_arDatas = null;

			m_nCurrentPosition = -1;
		}
	}
}
