/*
 * Exposes a single row of a JBinDataTable as a script object, reusing the table server's dispatch
 * and row-edit code. Its getters differ from the table's: property 202 reports the column count,
 * and item access reads one cell of the fixed row m_nRowIndex by column position or by column
 * name. A name passed to item access is first looked up in m_hmNameList, which setNameInfo
 * replaces, and the mapped value is used when a mapping exists.
 */
package com.bralador.pqbos.script.server;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.topapp.CVariantX;

import java.util.HashMap;

public class CDataRowServer extends CDataTableServer {
	/**
	 * Row of m_objDataTable that get_Value reads cells from; stays -1 when the no-table
	 * constructor is used.
	 */
	private int m_nRowIndex = -1;
	
	// name과 index의 리스트
	public HashMap<String, String> m_hmNameList = new HashMap<String, String>();
	
	public CDataRowServer(CScriptDoc objDoc, JBinDataTable dataTable, int nRowIndex, boolean bOneBase) {
		// The int argument goes to the parent constructor that ignores it and stores dataTable as
		// given, so this object reads the caller's table rather than a copy.
		super(objDoc, dataTable, 1, bOneBase);
		
		this.m_nRowIndex = nRowIndex;
	}
	
	// 그냥 CDataRow Object를 만들고 싶은 경우
	public CDataRowServer(CScriptDoc objDoc, JBinDataTable dataTable, boolean bOneBase) {
		super(objDoc, dataTable, 1, bOneBase);		
		// Row 0 suits one-row tables such as the ones CDataTableServer.getRowTable builds.
		this.m_nRowIndex = 0;
	}
	
	// 인자가 없이 New해서 default 처리용 static instance...
	public CDataRowServer(CScriptDoc objDoc, boolean bOneBase) {
		super(objDoc, bOneBase);
		
		// Leaves no table attached; m_nRowIndex keeps its initial -1.
		m_objDataTable = null;
	}

	// action()
	public int action(int ID, CVariantX[] rgbParams, CVariantX returnVal) throws PQScriptException {
		switch (ID) {
			case 2:
			case 216:
			{
				// Each row-edit ID and its alias reach the inherited raw_ArrayFunc; all other IDs
				// fall through to getProperty.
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

	// getProperty
	public int getProperty(int ID, CVariantX[] rgbParams, CVariantX returnVal) throws PQScriptException {
		switch (ID) {
			case 1:
			case 202: return get_Property(202, rgbParams, returnVal);
			case 6:
			case 204: return get_Property(204, rgbParams, returnVal);
			case 0:
			// The inherited set_Property accepts only 204, so setting 202 returns 3.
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
				// Unlike the table server, 202 here gives the column count, or 0 with no table.
				returnVal.setValue((m_objDataTable != null) ? m_objDataTable.colCount : 0);
				break;
			}
			
			case 204: {
				returnVal.setValue(1083);
				break;
			}
	
			default:
				return 3;
		}
	
		return 0;
	}

	/**
	 * get_Value
	 * Item getter for CDataRow object
	 * 
	 * @param rgbParams
	 * @param returnVal
	 * @return
	 */
	public int get_Value(CVariantX[] rgbParams, CVariantX returnVal) {
		if(rgbParams != null && 1 <= rgbParams.length) {
			returnVal.setValue("");

			int argc = rgbParams[0].toInt();

			int nCol = -1;

			// string col name or index col name
			String szColName = "";

			// Dim/1base 고려하기 위해 -1 해주어야 함
			if(1 == argc && rgbParams[1].getType() == 1) {			// row[nCol]
				// One-based example: row[1] becomes column 0 via getRealIndex, and row[0] also
				// stays 0.
				nCol = rgbParams[1].toInt();

				nCol = getRealIndex(nCol);

				// 실제 값 가져오기...
				JBinDataTableHelper dth = new JBinDataTableHelper(m_objDataTable);
				dth.setReturnValue(returnVal, m_nRowIndex, nCol);
			} else if(1 == argc && rgbParams[1].getType() != 1) {	// row.colA, row.colB
				szColName = rgbParams[1].toStringX();

				// Names with an entry in the map are replaced by the mapped value; any other name
				// is passed on as written.
				boolean bContains = m_hmNameList.containsKey(szColName);

				if(bContains) {
					szColName = m_hmNameList.get(szColName);
				}

				// 실제 값 가져오기...
				JBinDataTableHelper dth = new JBinDataTableHelper(m_objDataTable);
				dth.setReturnValue(returnVal, m_nRowIndex, szColName);
			}
		}
		else {return 9;}

		// An argument count other than 1 leaves returnVal as "" and still returns 0.
		return 0;
	}

	// row["col_name"]를 위해 colName / index 리스트를 가지고 있다...
	public void setNameInfo(HashMap<String, String> hmNameList) {
		// Keeps the caller's map object itself, so later changes the caller makes to that map
		// affect lookups.
		this.m_hmNameList = hmNameList;
	}

	@Override
	public boolean isValidServer() {
		// Returns true even when no table is attached, unlike the parent's null check.
		return true;
	}
}
