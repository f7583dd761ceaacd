/*
 * Works out the depth code for a new board reply. Each depth code is a string of letters, and a
 * reply's code is its parent's code plus one letter. The public GetNextDepthValue resolves both
 * atoms by variable name, stores the document in m_objDoc and passes the atoms on. The protected
 * overload records the table and field names that GetMaxDepthValue uses to query existing depths
 * for the same reference value. The result is one past the highest sibling, or the parent plus "A"
 * when there is none.
 */
package com.bralador.pqbos.topwebatom.data;

import android.util.Log;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.state.DataSourceInfo;
import com.bralador.pqcore.topapp.CDatabaseX;

public class WebBoardService
{
	private String m_strBoardTable = "";
	private String m_strReferenceField = "";
	private String m_strDepthField = "";

	/**
	 * Set only by the public GetNextDepthValue. Because GetMaxDepthValue reads it, the protected
	 * overload must not be called first on a new instance.
	 */
	private LightJDoc m_objDoc;

	public String GetNextDepthValue(CScriptDoc pDoc, String strReferenceVarName, String strDepthVarName)
	{
		String strDepthValue = "A";

		m_objDoc = (LightJDoc)pDoc;

		Atom pRefAtom = m_objDoc.getAtomByVarName(strReferenceVarName);
		Atom pDepthAtom = m_objDoc.getAtomByVarName(strDepthVarName);
		// A missing atom of either name yields "A" without touching the database.
		if (pRefAtom == null || pDepthAtom == null)
		{
			return strDepthValue;
		}

		return GetNextDepthValue(pRefAtom, pDepthAtom);

	}

	protected String GetNextDepthValue(Atom pRefAtom, Atom pDepthAtom)
	{
		String strDepthValue = "A";

		Input    pRefInput;
		Input    pDepthInput;

		// Both atoms must be Input instances, or the casts throw ClassCastException.
		pRefInput = (Input)pRefAtom;
		pDepthInput = (Input)pDepthAtom;

		m_strBoardTable = GetTableName(pRefInput);
		m_strReferenceField = GetFieldName(pRefInput);
		m_strDepthField = GetFieldName(pDepthInput);

		String strReferenceValue = "";
		String strDepth = "";
		int iReference;
		String strMaxDepth = "";

		strReferenceValue = GetContentString(pRefInput);
		strDepth = GetContentString(pDepthInput);

		int iDepth = strDepth.length();
		if (iDepth > 0)
		{
			// The reference content must be an integer string, since Integer.valueOf throws
			// NumberFormatException otherwise and nothing here catches it.
			iReference = Integer.valueOf(strReferenceValue);
			strMaxDepth = GetMaxDepthValue(iReference, strDepth);

			// For example, parent "A" with replies "AA" and "AB" gives max "AB" and next "AC".
			// With no replies the result is "AA". An empty parent depth gives "A".
			if (strMaxDepth == null || strMaxDepth.length() == 0)
			{
				strDepthValue = strDepth + "A";
			}
			else if (strMaxDepth.equals(strDepth))
			{
				strDepthValue = strMaxDepth + "A";
			}
			else
			{
				strDepthValue = GetNextDepth(strMaxDepth);
			}

		}
		else
		{
			strDepthValue = "A";
		}

		return strDepthValue;
	}

	protected String GetContentString(Input pInput)
	{
		String strContent = pInput.getValue();
		if (strContent.equals(""))
		{
			strContent = pInput.getDisplayValue();
		}
		return strContent;
	}

	protected String GetFieldName(Input pInput)
	{
		return pInput.get_InputAttrib().getFieldName();
	}

	protected String GetTableName(Input pInput)
	{
		return pInput.get_InputAttrib().getTableName();
	}

	/**
	 * Advances the last character by one, so "AB" becomes "AC". An empty string makes substring
	 * throw.
	 */
	protected String GetNextDepth(String strDepthValue)
	{
		// 1. Get last alphabet of depth value
		int iLen = strDepthValue.length();
		String strLast = strDepthValue.substring(iLen - 1);

		char ch = strLast.charAt(0);
		char chNext = (char)(ch + 1);
		String strNextDepth = "" + chNext;
		String strHead = strDepthValue.substring(0, iLen - 1);

		// 2. Create next depth value
		strNextDepth = strHead + strNextDepth;

		return strNextDepth;
	}

	/**
	 * Only depth values one letter longer than strDepth that start with it count for the maximum.
	 * The reference value is put into the SQL as an unquoted number.
	 */
	protected String GetMaxDepthValue(int iReferenceValue, String strDepth)
	{
		// 1. Get database & CDatabaseX
		DataSourceInfo loginInfo = m_objDoc.getSQLModel().getStateManager(0).getLoginDataSourceInfo();
		int iDBIndex = loginInfo.getDBIndex();
		String strModuleKey = loginInfo.getModuleKey();

		// This CDatabaseX is built only to test isOpen, and the query runs through DataService.
		CDatabaseX pDatabase = new CDatabaseX(iDBIndex, loginInfo);

		String strSQL = "";

		String strParentDepth = strDepth;
		strDepth = m_strDepthField;
		// For example, field REF and value 12 give "REF = 12".
		String strReferenceWhere = String.format("%s = %s", m_strReferenceField, iReferenceValue);
		strSQL = KissMakeSQLStmt(strDepth, m_strBoardTable, strReferenceWhere, "", "");

		try
		{
			if(!strSQL.isEmpty())
			{
				if (!pDatabase.isOpen())
				{
					throw new Exception("");
				}

				JBinDataTable objTable = DataService.executeOpenX(strSQL, "20", iDBIndex, strModuleKey, m_objDoc.getSQLModel().isLocalDB(iDBIndex));
				// The maximum is taken over the parent's own replies only
				strSQL = "";
				// strSQL is reused as the running maximum and compared as strings. With parent
				// "A", rows "A", "AB", "AC" and "ACA" give "AC".
				for (int i = 0; objTable != null && i < objTable.rowData.length; i++)
				{
					String strValue = (objTable.rowData[i][0] == null) ? "" : objTable.rowData[i][0].toString().trim();
					if (strValue.length() == strParentDepth.length() + 1 && strValue.startsWith(strParentDepth) && strValue.compareTo(strSQL) > 0)
						strSQL = strValue;
				}
			}
		}
		catch(Exception e)
		{
			Log.e("ReferenceQuery", "Error in executeSQL");
			// No result: the SQL text itself must not be taken as a depth value
			strSQL = "";
		}

		// With no reply of the parent, the result is "".
		if(strSQL != null)
		{
			strSQL = strSQL.trim();
		}

		return strSQL;
	}

	/**
	 * Appends the WHERE, GROUP BY and ORDER BY parts only when they are non-empty.
	 */
	private static String KissMakeSQLStmt(String pColumn, String pTableName, String pWhere, String pGroupBy, String pOrderBy)
	{
		// 1. Colume Replace
		String strColumn = pColumn.replace("$", ", ");

		// 2. Make SQL Statement

		String strSQL = "";

		if (StringLib.isEmpty(pTableName))
		{
			strSQL = " SELECT ";
			strSQL = strSQL.concat(strColumn);
		}
		else
		{
			strSQL = " SELECT ";
			strSQL = strSQL.concat(strColumn);
			strSQL = strSQL.concat(" FROM ");
			strSQL = strSQL.concat(pTableName);
		}

		if (!StringLib.isEmpty(pWhere))
		{
			strSQL = strSQL.concat(" WHERE ");
			strSQL = strSQL.concat(pWhere);
		}

		if (!StringLib.isEmpty(pGroupBy))
		{
			strSQL = strSQL.concat(" GROUP BY ");
			strSQL = strSQL.concat(pGroupBy);
		}

		if (!StringLib.isEmpty(pOrderBy))
		{
			strSQL = strSQL.concat(" ORDER BY ");
			strSQL = strSQL.concat(pOrderBy);
		}

		return strSQL;
	}
}
