/*
 * Raises a counter column in the database using the settings of a board atom's attributes.
 * ExecuteReferenceCount checks that a reference item and a reference where are set, and then
 * ExecuteUpdateQuery does the work. The field and table come from the browse atom named by the
 * reference item. The WHERE clause is built from the selected grid row of each browse atom listed
 * in the reference where. The current value is read with KissGetString, raised by one and written
 * back with an UPDATE through DataService, using the document's login data source. The board atom
 * must be set, by the Atom constructor or setAtom, before these methods run.
 */
package com.bralador.pqbos.topwebatom.data;

import android.util.Log;

import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.BrowseAtom;
import com.bralador.pqbos.topatom.InputScndAttrib;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topwebatom.WebBoard;
import com.bralador.pqbos.topwebatom.WebBoardAttrib;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.state.DataSourceInfo;
import com.bralador.pqcore.topapp.CDatabaseX;

public class ReferenceQuery
{
	/**
	 * Supplies the login data source. When it is null, reads return "" and the update is skipped.
	 */
	private LightJDoc  m_objDoc;
	protected WebBoard m_pAtom;

	public ReferenceQuery(LightJDoc pDoc)
	{
		m_objDoc = pDoc;
	}

	public ReferenceQuery(Atom pAtom)
	{
		m_pAtom = (WebBoard) pAtom;
		m_objDoc = m_pAtom.getDocument();
	}

	public void setAtom(WebBoard pAtom)
	{
		m_pAtom = pAtom;
	}

	public WebBoard getAtom()
	{
		return m_pAtom;
	}

	public Attrib getAttrib()
	{
		return m_pAtom.getAttrib();
	}

	/**
	 * Does nothing unless both the reference item and the reference where attributes are
	 * non-empty.
	 */
	public void ExecuteReferenceCount(CDatabaseX lpDatabase)
	{
		WebBoardAttrib attrib = (WebBoardAttrib) m_pAtom.getAttrib();
		String strReferenceItem = attrib.getReferenceItem();
		String strReferenceWhere = attrib.getReferenceWhere();

		// 1. Reference item & where are mandatory
		if (strReferenceItem.length() > 0 && strReferenceWhere.length() > 0)
		{
			// 2. Execute reference count query
			ExecuteUpdateQuery(lpDatabase);
		}
	}

	/**
	 * Returns the column of the browse atom named by the reference item, or "" when the item is
	 * empty or names no browse atom.
	 */
	protected String GetReferenceField()
	{
		WebBoardAttrib pMyAttrib = (WebBoardAttrib) getAttrib();
		WebBoard pBoard = m_pAtom;

		String strReferenceItem = pMyAttrib.getReferenceItem();

		if (strReferenceItem.length() > 0)
		{
			BrowseAtom pAtom = pBoard.findBrowseAtom(strReferenceItem);
			if (pAtom != null)
			{
				return pAtom.getField();
			}
		}

		return "";
	}

	protected String GetReferenceTable()
	{
		BrowseAtom pAtom;
		WebBoardAttrib pMyAttrib = (WebBoardAttrib) getAttrib();
		pAtom = m_pAtom.findBrowseAtom(pMyAttrib.getReferenceItem());
		if (pAtom != null)
		{
			return pAtom.getTable();
		}
		else
		{
			return "";
		}
	}

	protected String GetReferenceWhere()
	{
		WebBoard pBoard;
		WebBoardAttrib pMyAttrib = (WebBoardAttrib) getAttrib();
		pBoard = m_pAtom;

		String strReferenceWhere = "";
		String strConcat = "";

		strReferenceWhere = pMyAttrib.getReferenceWhere();

		if (strReferenceWhere.length() > 0)
		{
			// Each comma-separated name becomes one equality test, and the tests are joined with
			// AND. For example, "A, B" naming browse atoms with fields F1 and F2 yields "F1 = ...
			// AND F2 = ...". Blank entries are skipped.
			String[] astReference = strReferenceWhere.split(",");
			strReferenceWhere = "";
			for (String strReference : astReference)
			{
				strReference = strReference.trim();
				if (strReference.length() > 0)
				{
					BrowseAtom lpAtom = pBoard.findBrowseAtom(strReference);
					if (lpAtom != null)
					{
						strConcat = GetWhereBrowseStatement(lpAtom);
					}
					else
					{
						strConcat = "";
					}

					if (strReferenceWhere.length() == 0)
					{
						strReferenceWhere = strConcat;
					}
					else
					{
						strReferenceWhere = String.format("%s AND %s", strReferenceWhere, strConcat);
					}
				}
			}
		}

		return strReferenceWhere;
	}

	/**
	 * Builds "field = value" from the cell of the board's selected row in the atom's browse
	 * column. Char fields are always quoted, and other fields are quoted only when the cell text
	 * is not a number.
	 */
	protected String GetWhereBrowseStatement(BrowseAtom pRefAtom)
	{
		// 1. Get board attribute
		WebBoardAttrib pMyAttrib = (WebBoardAttrib) getAttrib();

		// 2. Get reference count where statement
		WebBoard pBoard = m_pAtom;
		int iGridIndex = pBoard.getSelectedRowIndex();

		String strField = pRefAtom.getField();
		String strValue = pBoard.getCellData(iGridIndex, pRefAtom.getBrowseVar());

		String strReferenceWhere = "";

		if (pRefAtom.isCharType())
		{
			strReferenceWhere = String.format("%s = %s", strField, toCharLiteral(strValue));
		}
		else
		{
			strReferenceWhere = String.format("%s = %s", strField, toNumericLiteral(strValue));
		}

		return strReferenceWhere;
	}

	/**
	 * Quotes the value as an SQL string, doubling each single quote and treating null as empty, so
	 * it's becomes 'it''s'.
	 */
	private static String toCharLiteral(String strValue)
	{
		String strText = (strValue == null) ? "" : strValue;
		return "'" + strText.replace("'", "''") + "'";
	}

	/**
	 * Emits the trimmed text unquoted only when BigDecimal accepts it, such as 12.5. Otherwise it
	 * falls back to a quoted string, so "12a" becomes '12a' and null or blank becomes ''.
	 */
	private static String toNumericLiteral(String strValue)
	{
		String strText = (strValue == null) ? "" : strValue.trim();
		try
		{
			new java.math.BigDecimal(strText);
			return strText;
		}
		catch (NumberFormatException e)
		{
			return toCharLiteral(strValue);
		}
	}

	protected String GetWhereAtomStatement(Atom pRefAtom)
	{
		// 1. Get reference value
		String strValue = pRefAtom.getValue();

		// 2. Get reference count where statement
		String strReferenceWhere = "";
		Attrib pAttrib = getAttrib();

		if (pAttrib instanceof InputScndAttrib)
		{
			InputScndAttrib pInputAttrib = (InputScndAttrib) pAttrib;
			String strField = pInputAttrib.getFieldName();
			strField = String.format("%s.%s", pInputAttrib.getTableName(), strField);

			if (pInputAttrib.isCharField())
			{
				strReferenceWhere = String.format("%s = %s", strField, toCharLiteral(strValue));
			}
			else
			{
				strReferenceWhere = String.format("%s = %s", strField, toNumericLiteral(strValue));
			}
		}

		return strReferenceWhere;
	}

	/**
	 * Returns the stored count plus one, so "4" gives 5 and "" (no row or a failed read) gives 1.
	 * A value Integer.valueOf cannot parse is printed and yields 0.
	 */
	protected int GetCurrentReferenceCount(CDatabaseX lpDatabase, String strReferenceField, String strReferenceTable, String strReferenceWhere)
	{
		// 1. Get current count

		String strReference = KissGetString(lpDatabase, strReferenceField, strReferenceTable, strReferenceWhere);

		// 2. Check for null
		if (strReference != null)
		{
			try
			{
				// 3. Convert string to number
				if (strReference.equals(""))
				{

					strReference = "0";
				}

				int iReference = Integer.valueOf(strReference);
				return iReference + 1;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		return 0;
	}

	protected void ExecuteUpdateQuery(CDatabaseX lpDatabase)
	{
		try
		{
			String strReferenceField = GetReferenceField();
			String strReferenceTable = GetReferenceTable();
			String strReferenceWhere = GetReferenceWhere();

			// The update runs only when field, table and where clause are all non-empty, so a
			// missing browse atom makes the call a no-op.
			if (strReferenceField.length() > 0
				&& strReferenceTable.length() > 0
				&& strReferenceWhere.length() > 0)
			{
				int iCount = GetCurrentReferenceCount(lpDatabase, strReferenceField, strReferenceTable, strReferenceWhere);
				// For example, table T, field CNT, count 5 and where "ID = 7" give "UPDATE T SET
				// CNT=5 WHERE ID = 7".
				String strQuery = String.format("UPDATE %s SET %s=%s WHERE %s", strReferenceTable, strReferenceField, iCount, strReferenceWhere);

				LightJDoc pDoc = m_objDoc;
				// 1 Check null document
				if(pDoc == null)
				{
					return;
				}

				// Note : Document has both local & remote access information.
				// Therefore, we must check whether the current database is local or remote.
				DataSourceInfo loginInfo = pDoc.getSQLModel().getStateManager(0).getLoginDataSourceInfo();
				int iDBIndex = loginInfo.getDBIndex();
				String strModuleKey = loginInfo.getModuleKey();

				try
				{
					// 1 Check valid database
					if (lpDatabase == null || !lpDatabase.isOpen())
					{
						// The open check on lpDatabase only gates the call. The statement itself
						// runs through DataService, not through lpDatabase.
						throw new Exception("");
					}

					// 2 Execute reference count query
					DataService.executeSQL(strQuery, "20", iDBIndex, strModuleKey, pDoc.getSQLModel().isLocalDB(iDBIndex));
				}
				catch(Exception e)
				{
					// Failures are only logged, so callers cannot tell whether the counter
					// changed.
					Log.e("ReferenceQuery", "Error in executeSQL");
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Builds " SELECT col FROM table WHERE cond", turning each '$' in the column into ", ", so
	 * "A$B" selects A and B. The FROM and WHERE parts are dropped when empty. Returns "" for a
	 * null document, a closed database, a failed query or a null result.
	 */
	public String KissGetString(CDatabaseX lpDatabase, String strColumePQ, String strTableName, String strWherePQ)
	{
		LightJDoc pDoc = m_objDoc;

		if (pDoc == null)
		{
			return "";
		}

		DataSourceInfo loginInfo = pDoc.getSQLModel().getStateManager(0).getLoginDataSourceInfo();
		int iDBIndex = loginInfo.getDBIndex();
		String strModuleKey = loginInfo.getModuleKey();

		// 1. Column Replace
		String strColume = strColumePQ.replace("$", ", ");
		String strSQL = "";
		String strReturn = "";

		// 2. Make SQL Statement
		if (StringLib.isEmpty(strTableName))
		{
			strSQL = " SELECT ";
			strSQL = strSQL.concat(strColume);
		}
		else
		{
			strSQL = " SELECT ";
			strSQL = strSQL.concat(strColume);
			strSQL = strSQL.concat(" FROM ");
			strSQL = strSQL.concat(strTableName);
		}

		if (!strWherePQ.isEmpty())
		{
			strSQL = strSQL.concat(" WHERE ");
			strSQL = strSQL.concat(strWherePQ);
		}

		Object var;
		var = null;

		try
		{
			// 1. Check open database
			if (lpDatabase == null || !lpDatabase.isOpen())
			{
				throw new Exception("");
			}

			// 2. Execute
			var = DataService.executeOpenScalarX(strSQL, "20", iDBIndex, strModuleKey, pDoc.getSQLModel().isLocalDB(iDBIndex));
		}
		catch(Exception e)
		{
			var = null;
		}

		// 3. Fetching
		if (var != null)
		{
			strReturn = ((String)var);
		}

		return strReturn;
	}
}
