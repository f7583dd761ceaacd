/*
 * Turns a SQL template loaded from an archive into runnable SQL text for a database master by
 * rewriting the #-markers embedded in it. getSQLSelect drives the work. parsingSQLStmt splits the
 * template at ' WHERE '. It resolves #JOIN_FROM/#ON and #TABLE_ tokens in the FROM part, then
 * #JOIN and #COND{...} tokens in the WHERE part through parsingWhere, kissParsingJoinCond and
 * parsingNextPrevQuery. The stored condition, group, having and sort texts are then spliced in.
 * Output branches on the DB kind the master reports (0 to 4 are tested) and on a query type: 1 and
 * 2 fetch the single nearest row below or above a value, and 6 adds row locking. Private helpers
 * return extra results through StringBuffer arguments, with booleans carried as "true"/"false"
 * text.
 */
package com.bralador.pqbos.topatom.dbmanager;

import com.bralador.pqbos.topatom.extra.Information;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.ShiftLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import java.util.ArrayList;

public class SQLSelect extends CObjectX
{

	protected boolean  m_bMakeSQL;
	/**
	 * When true and the query type is 0, each #COND token that holds a #VALUE is replaced by empty
	 * text instead of being bound to a "[variable]" placeholder.
	 */
	private boolean  m_bRealNormalQuery;
	protected int 	m_nFieldCnt;
	/**
	 * Values 0, 1 and 2 index the INNER/LEFT/RIGHT join keywords and pick the outer-join notation;
	 * parsingSQLStmt treats any other value as 1.
	 */
	protected int 	m_nJoinKind;
	/**
	 * Template with markers still in it; the parsing methods read it but do not assign it, so
	 * getSQLSelect can be called repeatedly on the same object.
	 */
	protected String m_strSQLSelect;
	protected String m_strCondition;
	protected String m_strGroup;
	protected String m_strSort;
	protected String m_strHaving;
	protected CObArray 	m_arFieldDWord;      // CObArray : DWORD, CString
	/**
	 * After loading, each entry has its '@' marker section removed; getTabViewID reads entry 0 as
	 * a number.
	 */
	private CStringArray m_arFieldList;       // CStringArray : CString
	/**
	 * One entry is appended per resolved #VALUE field on every getSQLSelect call, with no
	 * de-duplication; no method in this class clears it.
	 */
	private CStringArray m_saDBAtom;      // CStringArray : CString
	
	private ArrayList<String> m_alInputRefAtomList = null;
	
	public CObArray getFieldDWordArray() {
		return m_arFieldDWord;
	}
	public CStringArray getFieldList()
	{
		return m_arFieldList;
	}
	public boolean getIsRealNormalQuery()
	{
		return m_bRealNormalQuery;
	}
	public CStringArray getDBAtom()
	{
		return m_saDBAtom;
	}
	
	
	public void setIsRealNormalQuery(boolean bInput_1)
	{
		m_bRealNormalQuery = bInput_1;
	}
	@Override
	public void serialize(CArchiveX ar)  throws PQSerializeException
	{
		// The base object's data comes first in the archive, so it must be read before this
		// class's own values.
		super.serialize(ar);
		
		// Only the loading direction reads anything here; when storing, only the base class
		// writes.
		if(ar.isStored() == false)
		{
			// The read order is fixed and must match the archive layout exactly: two ints, five
			// strings, the DWORD array, then, for newer archives, the field list.
			m_nFieldCnt = ar.toInt();
			m_nJoinKind = ar.toInt();
			m_strSQLSelect = ar.toStringX();
			m_strCondition = ar.toStringX();
			m_strGroup     = ar.toStringX();
			m_strHaving    = ar.toStringX();
			m_strSort      = ar.toStringX();
			
			if(m_arFieldDWord == null) m_arFieldDWord = new CObArray();
			
			// Cleared first so that reloading into an existing object does not append to the
			// entries from an earlier load.
			m_arFieldDWord.removeAll();
			m_arFieldDWord.serialize(ar);

			
			// Archives whose "__DM" version is 102 or lower carry no field list, so m_arFieldList
			// keeps its previous value and may stay null.
			if(102 < ar.getVersion("__DM"))
			{
				if(m_arFieldList == null) m_arFieldList = new CStringArray();
				
				m_arFieldList.serialize(ar);
				
				
				// remove the '@...' marker up to the '$'
				String strField;
				int nFirst;
				int nLast;
				for(int i = 0;i < m_arFieldList.getCount();++i)
				{
					strField =  (String)m_arFieldList.getAt(i);
					
					// Example: "NAME@tag$1" gives nFirst=4 and nLast=8, so "@tag" is removed and
					// the result is "NAME$1"; the '$' itself is kept, and replace drops every copy
					// of that substring in the entry.
					nFirst = strField.indexOf("@");
					if(-1 < nFirst)
					{
						nLast = strField.indexOf("$");
						strField = strField.replace(strField.substring(nFirst, nLast), "");
						m_arFieldList.setAt(i, strField);
					}
				}
			}
		}
	}
	
	/**
	 * Builds the final SQL: the resolved template, then the stored condition, GROUP BY, HAVING and
	 * ORDER BY texts, with each added only when it is non-empty.
	 */
	public String getSQLSelect(DBMaster dbQueryMaster , int nQryType )
	{
		String strSQL = "";
		String strSQLLclSave;
		String strCondition;
		String strHaving;
		String strGroup;
		String strSort;
		
		// Without a master nothing can be resolved, so the raw template is returned with its
		// markers intact.
		if(dbQueryMaster == null) return m_strSQLSelect;
		
		strSQLLclSave = m_strSQLSelect;
		try
		{
			strSQL = parsingSQLStmt(dbQueryMaster , nQryType);
			
			// The prev/next subquery marker is only a position hint, so it is removed before the
			// stored clauses are added.
			if( -1 < strSQL.indexOf("#SUBQUERY_PREVNEXTOPERATION#"))
				strSQL = strSQL.replace("#SUBQUERY_PREVNEXTOPERATION#", "");		
			
			strCondition = m_strCondition;
			strHaving    = m_strHaving;
			strGroup     = m_strGroup;
			strSort      = m_strSort;
			
			// The order matters because each helper inserts its clause ahead of any later clause
			// already present. For example, "SELECT a FROM t ORDER BY a" with condition "b=1"
			// becomes "SELECT a FROM t WHERE b=1 ORDER BY a".
			if(strCondition.length() > 0) strSQL = addWhereStatement(strSQL, strCondition);
			if(strGroup.length() > 0) strSQL = addGroupStatement(strSQL, strGroup);
			if(strHaving.length() > 0) strSQL = addHavingStatement(strSQL, strHaving);
			if(strSort.length() > 0) strSQL = addOrderByStatement(strSQL, strSort);
			
			m_strSQLSelect = strSQLLclSave;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return strSQL;
	}
	
	/**
	 * Resolves the template's markers and returns "" when the master is null or the template is
	 * empty, or "_ALONE_LOAD" when parsingWhere stops early.
	 */
	public String parsingSQLStmt(DBMaster dbQueryMaster , int nQryType)
	{
		String strSQLStmt = "";
		String strWhere;
		String strFrom;
		String strTblList = "";

		String strFindCode = "";
		
		int nDBKind;
		int nJoinKind;
		int nIndexWhere;
		int nIndexFirst;
		int nIndexLast;
		int nIndexTmp;
		boolean bOnlyFirstLoad = false;
		
		if(dbQueryMaster != null && m_strSQLSelect.length() != 0)
		{
			strSQLStmt = m_strSQLSelect;
			// The substring arithmetic reduces to nIndexWhere + 7. For "SELECT a FROM t WHERE
			// x=1", strFrom is "SELECT a FROM t" and strWhere is "x=1". The search runs on an
			// upper-case copy, so " where " also matches.
			nIndexWhere = strSQLStmt.toUpperCase().indexOf(" WHERE ");
			if(-1 != nIndexWhere)
			{
				strWhere = strSQLStmt.substring((strSQLStmt.length() - (strSQLStmt.length() - nIndexWhere 
					- " WHERE ".length())));
				strFrom = strSQLStmt.substring(0, nIndexWhere);
			}
			else
			{
				strWhere = "";
				strFrom = strSQLStmt;
			}
			
			nDBKind = dbQueryMaster.getDefaultDBKind();
			// The clamp keeps nJoinKind a valid index into the three-element join keyword array in
			// parsingTableList.
			if(m_nJoinKind < 0 || 2 < m_nJoinKind) nJoinKind = 1;
			else nJoinKind = m_nJoinKind;
			
			strTblList = parsingTableList(strFrom, nDBKind, nJoinKind);
			strTblList = parsingTableFormat(strTblList, nDBKind, nQryType, dbQueryMaster);
			if(strWhere.length() > 0)
			{
				StringBuffer strbWhere = new StringBuffer(strWhere);
				StringBuffer strbFirstLoad = new StringBuffer(Boolean.toString(bOnlyFirstLoad));				
				// The returned select part may have gained " TOP 1 " or " FIRST 1 ". The resolved
				// where text and the first-row flag come back through the two buffers.
				strTblList = parsingWhere(strTblList, nQryType, nJoinKind, dbQueryMaster, strbWhere, strbFirstLoad);
				strWhere = strbWhere.toString();
				bOnlyFirstLoad = getBoolean(strbFirstLoad.toString());		
				
				if(strTblList.equals("_ALONE_LOAD")) return "_ALONE_LOAD";
			}
			
			strSQLStmt = strWhere.trim();			
			// #시작조건 없이 ()가 있으면 모두 삭제...			
			nIndexFirst = strSQLStmt.indexOf("(");
			while(-1 != nIndexFirst)
			{
				nIndexLast = strSQLStmt.indexOf(")", nIndexFirst);
				nIndexTmp = nIndexFirst + 1;
				strFindCode = strSQLStmt.substring( nIndexTmp , nIndexTmp + nIndexLast - nIndexTmp);
				if(strFindCode.trim().length() == 0)
				{
					strSQLStmt = strSQLStmt.substring(0, nIndexFirst) + 
							              strSQLStmt.substring(nIndexLast + 1);
				}
				
				// The search resumes one past the current '(' so that a non-empty group is not
				// examined again.
				if(strSQLStmt.length() > 0) nIndexFirst = strSQLStmt.indexOf("(", nIndexFirst + 1);
				else nIndexFirst = -1;
			}			
			
			// strip leading AND operators
			if(strSQLStmt.length() > 0)
			{
				strWhere = strSQLStmt.toUpperCase();
				// Only ANDs with nothing but blanks before them are dropped. For example, "  AND
				// x=1 AND y=2" becomes "x=1 AND y=2", and the loop stops at the next AND because
				// "x=1" precedes it.
				nIndexWhere = strWhere.indexOf(" AND ");
				while(-1 != nIndexWhere)
				{
					if(strSQLStmt.substring(0, nIndexWhere).trim().length() > 0) break;
					strSQLStmt = strSQLStmt.substring(nIndexWhere + " AND ".length());
					strWhere = strWhere.substring(nIndexWhere + " AND ".length());
					nIndexWhere = strWhere.indexOf(" AND ");
				}								
			}				

			if(strSQLStmt.length() > 0) strTblList += " WHERE " + strSQLStmt;
			
			// For DB kind 0, locking was already added per table as WITH(ROWLOCK) in
			// parsingTableFormat, so FOR UPDATE goes only to the other kinds.
			if(6 == nQryType && nDBKind != 0)
				strTblList += " FOR UPDATE";
			
			// The flag is set by parsingNextPrevQuery for DB kind 4 with query type 2.
			if(bOnlyFirstLoad)
			{
				strTblList += " FETCH FIRST 1 ROWS ONLY " ;
			}
			
			// The placeholders are restored last, so parentheses written as __LP__/__RP__ survive
			// the empty-parenthesis pass and the parenthesis stripping in parsingTableFormat.
			strSQLStmt = strTblList.replace("__LP__", "(");
			strSQLStmt = strSQLStmt.replace("__RP__", ")");
		}
		return strSQLStmt;
	}
	
	private String addWhereStatement(String strSQL_1, String strSelString)
	{
		String strSQL = strSQL_1;
		String strTemp;
		String strWhere;
		int nIndex;
		try
		{
			strTemp = strSQL_1.toUpperCase();
			strWhere = " WHERE ";
			// If the statement already has a WHERE, the condition is joined with AND instead. The
			// check is a plain text search, so a WHERE anywhere in the statement counts.
			if(-1 < strTemp.indexOf(strWhere)) strWhere =  " AND ";			
			strWhere += strSelString;
			
			nIndex = strTemp.indexOf(" GROUP ");
			// The condition goes in front of the first GROUP, or else the first ORDER, so it stays
			// inside the WHERE clause.
			if(-1 < nIndex) strSQL = strSQL.substring(0, nIndex) + strWhere + strSQL.substring(nIndex);
			else
			{
				nIndex = strTemp.indexOf(" ORDER ");
				if(-1 < nIndex) strSQL = strSQL.substring(0, nIndex) + strWhere + strSQL.substring(nIndex);
				else
				{
					nIndex = strTemp.indexOf("#SUBQUERY_PREVNEXTOPERATION#");
					if(-1 < nIndex)
					{
						strSQL = strSQL.substring(0, nIndex) + strWhere + strSQL.substring(nIndex);
						strSQL = strSQL.replace("#SUBQUERY_PREVNEXTOPERATION#", "");
					}
					else
					{
						strSQL = strSQL + strWhere;
					}
				}
			}			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return strSQL;
	}
	
	private String addGroupStatement(String strSQL_1, String strSelString)
	{
		String strSQL = strSQL_1;
		String strTemp;
		String strGroup;
		int nIndex;
		try
		{
			strTemp = strSQL_1.toUpperCase();
			strGroup = " GROUP BY ";
			// An existing GROUP clause is extended with ", ". For example, "... GROUP BY a ORDER
			// BY a" with "b" becomes "... GROUP BY a, b ORDER BY a".
			if(-1 < strTemp.indexOf(" GROUP ")) strGroup =  ", ";
			strGroup += strSelString;
			
			nIndex = strTemp.indexOf(" HAVING ");
			if(-1 < nIndex) strSQL = strSQL.substring(0, nIndex) + strGroup + strSQL.substring(nIndex);
			else
			{
				nIndex = strTemp.indexOf(" ORDER ");
				if(-1 < nIndex) strSQL = strSQL.substring(0, nIndex) + strGroup + strSQL.substring(nIndex);
				else strSQL = strSQL + strGroup;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return strSQL;
	}
	
	private String addHavingStatement(String strSQL_1, String strSelString)
	{
		String strSQL = strSQL_1;
		String strTemp;
		String strHaving;
		int nIndex;
		try
		{
			strTemp = strSQL_1.toUpperCase();
			strHaving = " HAVING ";
			// As in addWhereStatement, an existing HAVING is extended with AND, inserted before
			// ORDER or otherwise appended.
			if(-1 < strTemp.indexOf(strHaving)) strHaving =  " AND ";			
			strHaving += strSelString;
			
			nIndex = strTemp.indexOf(" ORDER ");
			if(-1 < nIndex) strSQL = strSQL.substring(0, nIndex) + strHaving + strSQL.substring(nIndex);
			else strSQL = strSQL + strHaving;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return strSQL;
	}
	
	private String addOrderByStatement(String strSQL_1, String strSelString)
	{
		String strSQL = strSQL_1;
		String strTemp;
		int nIndex;
		try
		{
			strTemp = strSQL_1.toUpperCase();
			nIndex = strTemp.indexOf(" ORDER ");
			if(-1 < nIndex)
			{
				// When ORDER already exists, the sort text goes at the very end of the statement,
				// and only if that exact text does not already appear after the ORDER keyword.
				if(-1 == strSQL.indexOf(strSelString, nIndex)) strSQL = strSQL + ", " + strSelString;
			}
			else strSQL = strSQL + " ORDER BY " + strSelString;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return strSQL;
	}
	
	/**
	 * Resolves the #JOIN_FROM marker and its #ON(...) conditions in the FROM part. Text without
	 * #JOIN_FROM is returned unchanged.
	 */
	private String parsingTableList(String strTemp, int nDBKind, int nJoinKind)
	{
		String strTmp = strTemp;
		String[] pstrJoin = {" INNER JOIN ", " LEFT JOIN ", " RIGHT JOIN "};
		int nIndexFrom;
		int nIndexFirst;
		int nIndexLast;
		String strSubCond = "";
		String strOrgSubCond = "";
		
		nIndexFrom = strTmp.indexOf("#JOIN_FROM");
		if(-1 != nIndexFrom)
		{
			// Kinds other than 1, 2 and 3 get ANSI join syntax. For example, with join kind 1, "a
			// #JOIN_FROM b #ON(<:a.x=b.x:>)" becomes "a  LEFT JOIN  b  ON  a.x=b.x ".
			if(1 != nDBKind && 2 != nDBKind && 3 != nDBKind)
			{
				strTmp = strTmp.replace("#JOIN_FROM", pstrJoin[nJoinKind]);
				nIndexFirst = strTmp.indexOf("#ON");
				while(-1 != nIndexFirst)
				{
					// The first ')' after #ON ends the token, so a condition cannot contain a
					// literal ')' here.
					nIndexLast = strTmp.indexOf(")", nIndexFirst);
					strOrgSubCond = strTmp.substring(nIndexFirst, nIndexLast + 1);
					strSubCond = strTmp.substring(nIndexFirst + "#ON(".length(), nIndexLast);
					strSubCond = strSubCond.replace("<:", " ");
					strSubCond = strSubCond.replace(":>", " ");
					strTmp = strTmp.replace(strOrgSubCond, " ON " + strSubCond);
					nIndexFirst = strTmp.indexOf("#ON", nIndexFirst);
				}
			}
			else
			{
				// Kinds 1 to 3 list tables with commas (", OUTER " for kind 2 with an outer join).
				// Their #ON conditions are dropped because kissParsingJoinCond moves the join
				// conditions into the WHERE clause.
				if(2 == nDBKind && (1 == nJoinKind || 2 == nJoinKind))
					strTmp = strTmp.replace("#JOIN_FROM", ", OUTER ");
				else
					strTmp = strTmp.replace("#JOIN_FROM", " , ");
				
				nIndexFirst = strTmp.indexOf("#ON");
				while(-1 != nIndexFirst)
				{
					nIndexLast = strTmp.indexOf(")", nIndexFirst);
					strOrgSubCond = strTmp.substring(nIndexFirst, nIndexLast + 1);
					strTmp = strTmp.replace(strOrgSubCond , "");
					nIndexFirst = strTmp.indexOf("#ON", nIndexFirst);
				}				
			}
		}
		
		return strTmp;
	}
	
	/**
	 * Replaces each #TABLE_<type>(<param>) token with an owner-indexed table reference of the form
	 * "_OWNER_(n)name".
	 */
	private String parsingTableFormat(String strTmp_1, int nDBKind, int nQryType, DBMaster dbQueryMaster)
	{
		String strTmp = strTmp_1;
		String strParam;
		String strType;
		String strTable;
		String strRunTmp;

		String strKey;
		
		int nIndexFirst;
		int nIndexLast;
		int nIndexParam;
		
		int nTblID;
		
		nIndexFirst = strTmp.indexOf("#TABLE_");
		while(-1 != nIndexFirst)
		{
			nIndexLast = strTmp.indexOf("(", nIndexFirst);
			strType = strTmp.substring(nIndexFirst + "#TABLE_".length(), nIndexLast);
			
			nIndexParam = nIndexLast + 1;
			nIndexLast = strTmp.indexOf(")", nIndexParam);
			strKey = strTmp.substring(nIndexFirst, nIndexLast + 1);
			strParam = strTmp.substring(nIndexParam, nIndexLast);
			
			if(strType.compareTo("I") == 0 || strType.compareTo("IA") == 0)
			{
				nTblID = TypeX.toInt(strParam);
				strTable = dbQueryMaster.getDBInfo(7
						, nTblID, (0 == strType.compareTo("IA")));
				// drop the owner prefix of the table name
				nIndexLast = strTable.lastIndexOf(".");
				if(-1 < nIndexLast) strTable = strTable.substring(nIndexLast + 1);

				strRunTmp = "_OWNER_(" + dbQueryMaster.getDBIndex(nTblID) + 
						")" + strTable;

				if(6 == nQryType && nDBKind == 0)
				{
					strRunTmp += " WITH(ROWLOCK) ";
				}
			}
			else if(strType.compareTo("NA") == 0)
			{
				// parameter format: NAME_DBINDEX
				nIndexLast = strParam.lastIndexOf('_');
				strTable = "";
				int nDBIndex = 0;
				if(-1 != nIndexLast)
				{
					strTable = strParam.substring(0, nIndexLast);
					strParam = strParam.substring(nIndexLast + 1).trim();
					if(strParam.length() > 0) nDBIndex =  TypeX.toInt(strParam);
					if(nDBIndex < 0) nDBIndex = 0;
				}
				
				strRunTmp = "_OWNER_(" + nDBIndex + ")" + strTable;
			}
			else strRunTmp = strParam;
			
			// replace swaps every copy of the token, so the search can restart at the same index.
			strTmp = strTmp.replace(strKey, strRunTmp);
			nIndexFirst = strTmp.indexOf("#TABLE_", nIndexFirst);			
		}
		
		// For kinds 1 to 3, every parenthesis from the first " FROM " onward is deleted, including
		// those in the _OWNER_(n) prefixes just built: "_OWNER_(2)T" becomes "_OWNER_2T".
		if(2 == nDBKind || 1 == nDBKind || 3 == nDBKind)
		{
			
			strParam = strTmp.toUpperCase();
			nIndexLast = strParam.indexOf(" FROM ");
			if(-1 != nIndexLast)
				strTmp = strTmp.substring(0, nIndexLast) + strTmp.substring(nIndexLast).
						replace("(", "").replace(")", "");
		}
		
		return strTmp;
	}
	
	/**
	 * Resolves the WHERE part in strbWhere and writes it back there. It returns the select part,
	 * which parsingNextPrevQuery may have modified, or "_ALONE_LOAD".
	 */
	private String parsingWhere(String strSQLStmt, int nQryType, int nJoinKind, 
			DBMaster dbQueryMaster, StringBuffer strbWhere, StringBuffer strbFirstLoad)
	{
		String strSQLStmtDlgLcl;
		boolean bOnlyFirstLoad = false;
		
		boolean bFirst;
		String strWhere;
		int nIndexFirst;
		int nIndexLast;
		int nDBKind;
		
		String strCondCode = "";
		
		String strConPar;
		int nIndex;
		
		int nFieldID;
		String strValue;

		String strOrder = "";
		String strFinalOrder = "";

		boolean bAllowNull;
		boolean bAloneLoadQuery;
		String strRunTmp = "";
		
		boolean bAliasUse = false;
		
		strSQLStmtDlgLcl    = strSQLStmt;
		bOnlyFirstLoad = getBoolean(strbFirstLoad.toString());
		nDBKind = dbQueryMaster.getDefaultDBKind();
		
		strRunTmp = strbWhere.toString();
		
		bAloneLoadQuery = false;
		// Text from "@_ALONE_LOAD" on is cut off and turns on the early-stop rule applied below.
		nIndexLast = strRunTmp.indexOf("@_ALONE_LOAD");
		if(-1 != nIndexLast )
		{
			strRunTmp = strRunTmp.substring(0, nIndexLast);
			bAloneLoadQuery = true;
		}
		
		if(-1 != strRunTmp.indexOf("#JOIN"))
            strSQLStmt = kissParsingJoinCond(strRunTmp, nDBKind, nJoinKind);
		else strSQLStmt = strRunTmp;
		
		nIndexLast = -1;
		Information pCInformation = dbQueryMaster.getInformation();
		// Without an Information object, null values are not allowed.
		bAllowNull = pCInformation != null ? pCInformation.getIsAllowNull() : false;
		
		// use table aliases only when the statement already contains one
		for(nIndexFirst = 1;nIndexFirst <= 26;++nIndexFirst)
		{
			strCondCode = TableMaster.getAliasStringByIndex(nIndexFirst) + ".";
			nIndexLast = strSQLStmtDlgLcl.indexOf(strCondCode);
			if(-1 < nIndexLast)
			{
				bAliasUse = true;
				break;
			}
		}
		
		bFirst = true;
		// Each #COND{...} ends at the first '}' after it. Conditions with a #VALUE(fieldId) are
		// bound; the rest are removed or end the parse.
		nIndexFirst = strSQLStmt.indexOf("#COND");		
		while(-1 != nIndexFirst)
		{
			nIndexLast = strSQLStmt.indexOf("}", nIndexFirst);
			strCondCode = strSQLStmt.substring(nIndexFirst, nIndexLast + "}".length());
			strConPar = strSQLStmt.substring(nIndexFirst + "#COND{".length(), nIndexLast);
			
			strValue = "";
			nIndex = strConPar.indexOf("#VALUE");
			if(-1 != nIndex)
			{
				nIndexLast = strConPar.indexOf(")", nIndex);
				strWhere = strConPar.substring(nIndex, nIndexLast + ")".length());
				nIndex += "#VALUE(".length();
				nFieldID = TypeX.toInt(strConPar.substring(nIndex, nIndexLast));
				
				makeDBAtomFieldInfo(dbQueryMaster, nFieldID, bAliasUse);
				
				strRunTmp = dbQueryMaster.getFieldProperVar(nFieldID);
				addInputRefAtomList(strRunTmp);
				
				// The value is "[variable]" for the field, or empty in the real-normal case
				// handled next.
				strValue = getDBAtomNewValue(nQryType, dbQueryMaster, nFieldID, strRunTmp);

				// In a real-normal query of type 0, the whole condition is replaced by the empty
				// value, which turns off the AND-joining and prev/next handling below.
				if(0 == nQryType && m_bRealNormalQuery == true)
				{
					strSQLStmt = strSQLStmt.replace(strCondCode, strValue);
					nIndexFirst = strSQLStmt.indexOf("#COND", nIndexFirst);
					continue;
				}
				
				if(strValue.length() > 0 || bAllowNull)
				{
					strConPar = strConPar.replace(strWhere, strValue);
					nIndexLast = strConPar.indexOf("=");
					if(strValue.length() == 0 && -1 != nIndexLast)
					{
						strRunTmp = strConPar.substring(nIndexLast);
						if(-1 == strRunTmp.indexOf("''"))
							strConPar = strConPar.substring(0, nIndexLast) + "IS null";
					}
					
					// A leading '@' marks a prev/next condition. Its helper can also change the
					// select part, the ORDER BY text and the first-row flag, so all three are
					// passed by buffer.
					if('@' == strConPar.charAt(0))
					{
						StringBuffer strbSQLStmt = new StringBuffer(strSQLStmtDlgLcl);
						StringBuffer strbOrder = new StringBuffer(strOrder);
						StringBuffer strbFinalOrder = new StringBuffer(strFinalOrder);
						strConPar = parsingNextPrevQuery(strbSQLStmt, strConPar, nQryType, nDBKind, strSQLStmt, strCondCode
								, bFirst, strbOrder, strbFirstLoad, strbFinalOrder);
						strSQLStmtDlgLcl = strbSQLStmt.toString();
						strOrder = strbOrder.toString();
						bOnlyFirstLoad = getBoolean(strbFirstLoad.toString());
						strFinalOrder = strbFinalOrder.toString();
					}
					
					// Only the first bound condition goes in without AND; parsingSQLStmt later
					// strips any AND that ends up leading.
					if(!bFirst) strConPar = " AND " + strConPar;
					else bFirst = false;
					
					strSQLStmt = strSQLStmt.replace(strCondCode, strConPar);
					nIndexFirst = strSQLStmt.indexOf("#COND", nIndexFirst);
					continue;
				}
			}

			
			// With the alone-load flag set, the first condition that cannot be bound stops the
			// parse, and parsingSQLStmt returns the sentinel unchanged.
			if(bAloneLoadQuery == true)
			{
				strbWhere.delete( 0 , strbWhere.length() - 1).append(strSQLStmt);
						
				strbFirstLoad.delete( 0 , strbFirstLoad.length() - 1).append(bOnlyFirstLoad);
						
				return "_ALONE_LOAD";
			}
			else
			{
				strSQLStmt = strSQLStmt.substring(0, nIndexFirst) + strSQLStmt.substring(nIndexFirst + 
					strCondCode.length());
				nIndexFirst = strSQLStmt.indexOf("#COND", nIndexFirst);
			}
		}
		
		// A prev/next order replaces that column's existing ORDER BY entry, or is appended after a
		// comma. When there is no ORDER BY, one is inserted before an "@.@" marker if present, or
		// else at the end.
		if(strOrder.length() > 0)
		{
			strWhere = strSQLStmt.toUpperCase();
			nIndexFirst = strWhere.indexOf(" ORDER BY ");
			if(-1 != nIndexFirst)
			{
				nIndexLast = strSQLStmt.indexOf(strFinalOrder, nIndexFirst);
				if(-1 != nIndexLast)
				{
					strSQLStmt = strSQLStmt.substring(0, nIndexFirst) + 
						strSQLStmt.substring(nIndexFirst).replace(strFinalOrder, strOrder);
				}
				else strSQLStmt += " , " + strOrder;
			}
			else
			{
				strOrder = " ORDER BY " + strOrder;
				nIndexLast = strSQLStmt.indexOf("@.@");
				if(-1 != nIndexLast)
				{
					strSQLStmt = strSQLStmt.substring(0, nIndexLast) + strOrder + strSQLStmt.substring(nIndexLast);
				}
				else strSQLStmt += strOrder;
			}
		}

		strbWhere.delete( 0 , strbWhere.length()).append(strSQLStmt);
				
		strbFirstLoad.delete( 0 , strbFirstLoad.length()).append(bOnlyFirstLoad);

		return strSQLStmtDlgLcl;
	}
	
	private String getDBAtomNewValue(int nQryType, DBMaster dbQueryMaster, int nFieldID, String strField)
	{
		String strValue = "";
		
		// Example: for field variable "SEQ" the result is "[SEQ]"; only query type 0 with the
		// real-normal flag gives "".
		if(0 == nQryType && m_bRealNormalQuery == true)
			strValue = "";
		else strValue = "[" + strField + "]";
		
		return strValue;
	}
	
	private void addInputRefAtomList(String strInputRefAtom)
	{
		if(m_alInputRefAtomList == null)
			m_alInputRefAtomList = new ArrayList<String>();	
		
		// The list is created on first use and keeps each variable once, in first-seen order.
		if(!m_alInputRefAtomList.contains(strInputRefAtom))
			m_alInputRefAtomList.add(strInputRefAtom);
	}
	
//	m_saDBAtom entry = FieldProperVar$DBInfo$FieldType$(Y|N)
	private void makeDBAtomFieldInfo(DBMaster dbQueryMaster, int nFieldID, boolean bAliasUse)
	{
		TableMaster pCTable;
		FieldMaster pCField;
		String strField;
		String strInfo;		
		
		// The field id selects the table through ShiftLib.TABLE and the field within it through
		// ShiftLib.FIELD. If either lookup is null, nothing is recorded.
		pCTable = (TableMaster)dbQueryMaster.getAt(ShiftLib.TABLE(nFieldID));
		if( null != pCTable )
		{
			pCField = (FieldMaster)pCTable.getAt(ShiftLib.FIELD(nFieldID) );
			if( pCField != null )
			{
				strInfo = dbQueryMaster.getDBInfo(22, nFieldID, bAliasUse );
								
				strField = pCField.getFieldProperVar() + "$" + strInfo; 				
				
				strField = strField + "$" + pCField.getFieldTypeString();
				strField = strField + "$" + (pCField.getIsLoadField() ? "Y" : "N");

				if(null == m_saDBAtom) m_saDBAtom = new CStringArray();
				
				m_saDBAtom.add(strField);
			}
		}
	}
	
	/**
	 * Rewrites the #JOIN(...) conditions into the join syntax of the given DB kind.
	 */
	public String kissParsingJoinCond(String strSQLStmt, int nDBKind, int nJoinKind)
	{
		int nIndexFirst;
		int nIndexLast;
		
		String strOrgCondCode;
		String strSubCond;
		
		String strOrgRunCode;
		String strRunCode;
		
		int nIndexMark;
		
		// Kinds 1 to 3 turn each #JOIN(...) into " AND condition", marking outer joins in the
		// condition itself. Other kinds delete the token, because their joins use ON in the FROM
		// part.
		if(1 == nDBKind ||
			   			2 == nDBKind ||
			   			3 == nDBKind)
		{
			
			nIndexFirst = strSQLStmt.indexOf("#JOIN");
			while(-1 != nIndexFirst)
			{
				nIndexLast = strSQLStmt.indexOf(")", nIndexFirst);
				strOrgCondCode = strSQLStmt.substring(nIndexFirst, nIndexLast + 1);
				strSubCond = " AND " + strSQLStmt.substring(nIndexFirst + "#JOIN(".length(), 
						nIndexLast);
				// Each <:...:> segment is rewritten on its own, since one #JOIN can hold several
				// comparisons. Example for kind 1, join kind 1: "#JOIN(<:a.x=b.x:>)" becomes " AND
				// a.x=b.x(+)".
				if(-1 < strSubCond.indexOf("<:") &&  -1 < strSubCond.indexOf(":>"))
				{
					// 포함된 조건이 여러개 일수 있으므로...
					nIndexMark = strSubCond.indexOf("<:");
					while(-1 < nIndexMark)
					{
						nIndexLast = strSubCond.indexOf(":>");
						strOrgRunCode = strSubCond.substring(nIndexMark, nIndexLast + 
								":>".length());
						nIndexMark += "<:".length();
						strRunCode = strSubCond.substring(nIndexMark, nIndexLast);
						
						if(1 == nDBKind)
						{
							// outer join은 반대의 의미라는 것만 주의...
							nIndexLast = strRunCode.indexOf("=");
							if(1 == nJoinKind)
								strRunCode += "(+)";
							else if(2 == nJoinKind)
								strRunCode = strRunCode.substring(0, nIndexLast) + "(+)" +
									strRunCode.substring(nIndexLast);
						}
						else if(3 == nDBKind)
						{							
							nIndexLast = strRunCode.indexOf("=");							
							if(1 == nJoinKind)
							{
								strRunCode = strRunCode.substring(0, nIndexLast) + "*" +
										strRunCode.substring(nIndexLast);
							}
							else if(2 == nJoinKind)
							{
								strRunCode = strRunCode.substring(0, nIndexLast + 1) + "*" +
										strRunCode.substring(nIndexLast + 1);
							}
						}
						
						strSubCond = strSubCond.replace(strOrgRunCode, strRunCode);
						
						nIndexMark = strSubCond.indexOf("<:");
					}
				}
				else
				{
					// Without markers, the same rules apply to the whole " AND ..." text, so for
					// kind 1, join kind 1, "(+)" goes at its very end.
					if(1 == nDBKind)
					{
						nIndexLast = strSubCond.indexOf("=");
						if(1 == nJoinKind)
							strSubCond += "(+)";
						else if(2 == nJoinKind)
							strSubCond = strSubCond.substring(0, nIndexLast) + "(+)" +
								strSubCond.substring(nIndexLast);
					}
					else if(3 == nDBKind)
					{						
						nIndexLast = strSubCond.indexOf("=");
						if(1 == nJoinKind)
							strSubCond = strSubCond.substring(0, nIndexLast) + "*" +
								strSubCond.substring(nIndexLast);
						else if(2 == nJoinKind)
							strSubCond = strSubCond.substring(0, nIndexLast + 1) + "*" +
								strSubCond.substring(nIndexLast + 1);
					}					
				}
				
				strSQLStmt = strSQLStmt.replace(strOrgCondCode, strSubCond);
				
				nIndexFirst = strSQLStmt.indexOf("#JOIN", nIndexFirst);
			}
		}
		else
		{
			nIndexFirst = strSQLStmt.indexOf("#JOIN");
			while(-1 != nIndexFirst)
			{
				nIndexLast = strSQLStmt.indexOf(")", nIndexFirst);
				
				strSQLStmt = strSQLStmt.substring(0, nIndexFirst) + strSQLStmt.substring(nIndexLast + 1);

				nIndexFirst = strSQLStmt.indexOf("#JOIN", nIndexFirst);
			}
		}
		
		return strSQLStmt;
	}	
	
	
	/**
	 * Rewrites an '@' condition. Query type 1 seeks the nearest lower value and type 2 the nearest
	 * higher one, using TOP 1 or FIRST 1 with an ORDER BY, FETCH FIRST for kind 4 with type 2, or
	 * else a MAX/MIN subquery. Other types just drop the prefix.
	 */
	private String parsingNextPrevQuery(StringBuffer strbSQLStmt, String strConPar, int nQryType, int nDBKind
		, String strTmp, String strCondCode, boolean bArgumentNextPrec, StringBuffer strbOrder, 
			StringBuffer strbFirstLoad, StringBuffer strbFinalOrder)
	{
		String strWhere;
		String strFrom;
		String strSQLStmt = strbSQLStmt.toString();
		String strOrder = strbOrder.toString();
		boolean bFirstLoad = getBoolean(strbFirstLoad.toString());
		String strFinalOrder = strbFinalOrder.toString();
		int nIndex;
		
		strConPar = strConPar.substring("@".length());
		if(1 == nQryType || 2 == nQryType) 
		{
			strConPar = strConPar.replace("##", "");
			
			// strFrom runs from the first case-sensitive "FROM" in the select part to its end, and
			// it is reused as the subquery's FROM.
			strFrom = strSQLStmt.substring(strSQLStmt.indexOf("FROM"));
			
			if(1 == nQryType)
			{
				// Example: "T.SEQ = [SEQ]" becomes "T.SEQ < [SEQ]". The order column is then
				// "T.SEQ" and the order text "T.SEQ DESC ".
				strConPar = strConPar.replace("=", "<");
				nIndex = strConPar.indexOf("<");
				
				strOrder = strConPar.substring(0, nIndex).trim();
				nIndex = strOrder.lastIndexOf(' ');
				// The arithmetic reduces to substring(nIndex), so "NVL T.SEQ" keeps " T.SEQ",
				// leading space included.
				if(-1 != nIndex) strOrder = strOrder.substring(strOrder.length() - (strOrder.length() - nIndex));
				strFinalOrder = strOrder;
				strOrder = strOrder + " DESC ";
				
				// Kinds 0 and 2 limit the outer select to one row and rely on the DESC order that
				// parsingWhere adds.
				if(0 == nDBKind)
				{
					// mssql
					strSQLStmt = strSQLStmt.substring(0, "SELECT ".length()) + " TOP 1 " + 
						strSQLStmt.substring("SELECT ".length());
				}
				else if(2 == nDBKind)
				{
					// infomix :
					strSQLStmt = strSQLStmt.substring(0, "SELECT ".length()) + " FIRST 1 " + 
						strSQLStmt.substring("SELECT ".length());
				}
				else
				{
					// The subquery's WHERE is the current where text. The current condition's
					// token is replaced by the comparison, GROUP BY and ORDER BY are cut off, and
					// any other #COND tokens gain " AND " unless this is the first bound
					// condition.
					strWhere = bArgumentNextPrec ? strTmp : strTmp.replace("#COND", " AND #COND");
					strWhere = kissGetOnlyWhere(strWhere);
					strWhere = strWhere.replace(strCondCode, strConPar) + " #SUBQUERY_PREVNEXTOPERATION#" ;
					strConPar = strFinalOrder + " = (SELECT MAX(" + strFinalOrder + ") " + strFrom + " WHERE " + strWhere + ")";
					strOrder = "";
				}
			}
			else if(2 == nQryType)
			{
				strConPar = strConPar.replace("=", ">");
				nIndex = strConPar.indexOf(">");
				
				strOrder = strConPar.substring(0, nIndex).trim();
				nIndex = strOrder.lastIndexOf(' ');
				if(-1 != nIndex) strOrder = strOrder.substring(strOrder.length() - (strOrder.length() - nIndex));
				strFinalOrder = strOrder;
				strOrder = strOrder + " ASC ";
				
				if(0 == nDBKind)
				{
					// mssql
					strSQLStmt = strSQLStmt.substring(0, "SELECT ".length()) + " TOP 1 " + 
						strSQLStmt.substring("SELECT ".length());
				}
				else if(2 == nDBKind)
				{
					// infomix :
					strSQLStmt = strSQLStmt.substring(0, "SELECT ".length()) + " FIRST 1 " + 
						strSQLStmt.substring("SELECT ".length());
				}
				else if(4 == nDBKind)
				{
					// Kind 4 keeps the ASC order and sets the flag that makes parsingSQLStmt
					// append FETCH FIRST 1 ROWS ONLY.
					bFirstLoad = true;
				}
				else
				{
					strWhere = bArgumentNextPrec ? strTmp : strTmp.replace("#COND", " AND #COND");
					strWhere = kissGetOnlyWhere(strWhere);
					strWhere = strWhere.replace(strCondCode, strConPar) + " #SUBQUERY_PREVNEXTOPERATION#" ;
					strConPar = strFinalOrder + " = (SELECT MIN(" + strFinalOrder + ") " + strFrom + " WHERE " + strWhere + ")";
					strOrder = "";					
				}
			}			
		}
		else
		{	
			// Other query types keep only the text after "##". For example, "@x##T.A = [A]"
			// becomes "T.A = [A]".
			nIndex = strConPar.indexOf("##");
			if(-1 != nIndex) strConPar = strConPar.substring(nIndex + "##".length());
		}
		
		// All four buffers are overwritten with the new values, so callers see the changes even
		// when a value is unchanged.
		strbSQLStmt.delete( 0 , strbSQLStmt.length()).append(strSQLStmt);
				
		strbOrder.delete( 0 , strbOrder.length()).append(strOrder);
				
		strbFirstLoad.delete( 0 , strbFirstLoad.length()).append(bFirstLoad);

		strbFinalOrder.delete( 0 , strbFinalOrder.length()).append(strFinalOrder);
		
		return strConPar;
	}
	
	/**
	 * Returns the trimmed text cut at the first " GROUP BY ", or else at the first " ORDER BY ".
	 * Empty input returns "".
	 */
	public String kissGetOnlyWhere(String strWhere)
	{
		String strRunTmp;
		strWhere = strWhere.trim();
		if(strWhere.length() == 0) return strWhere;
		strRunTmp = strWhere.toUpperCase();
		int nIndexOrder = strRunTmp.indexOf(" GROUP BY ");
		if(-1 < nIndexOrder) strWhere = strWhere.substring(0, nIndexOrder);
		else
		{
			nIndexOrder = strRunTmp.indexOf(" ORDER BY ");
			if(-1 < nIndexOrder) strWhere = strWhere.substring(0, nIndexOrder);
		}

		return strWhere;
	}	
	
	/**
	 * Lists each distinct table reference in the template's FROM part, in the "_OWNER_(n)name"
	 * form that parsingTableFormat builds. It returns null without a master, with an empty
	 * template, when there is no #TABLE_ token, or after an exception.
	 */
	public CStringArray getTableToSQLStmt(DBMaster dbQueryMaster)
	{
		String strSQLStmt;
		String strType;
		String strTable;
		String strRunTmp;

		String strKey;
		
		int nIndexFirst;
		int nIndexLast;
		int nIndexParam;
		
		int nTblID;
		
		String strParam;
		
		CStringArray saTable = null;
		CStringArray saTableLcl = null;
		
		if(dbQueryMaster == null || m_strSQLSelect.length() == 0) return saTable;
		
		try
		{
			strSQLStmt = m_strSQLSelect;
			nIndexFirst = strSQLStmt.toUpperCase().indexOf(" WHERE ");
			if(-1 != nIndexFirst)
				strSQLStmt = strSQLStmt.substring(0, nIndexFirst); 
			dbQueryMaster.getDefaultDBKind();
			nIndexFirst = strSQLStmt.indexOf("#TABLE_");
			while(-1 != nIndexFirst)
			{
				nIndexLast = strSQLStmt.indexOf("(", nIndexFirst);
				strType = strSQLStmt.substring(nIndexFirst + "#TABLE_".length(), nIndexLast);
				
				nIndexParam = nIndexLast + 1;
				nIndexLast = strSQLStmt.indexOf(")", nIndexParam);
				strKey = strSQLStmt.substring(nIndexFirst, nIndexLast + 1);
				strParam = strSQLStmt.substring(nIndexParam, nIndexLast);
				// This branch mirrors parsingTableFormat but asks the master with code 6 instead
				// of 7 and never adds row-lock hints.
				if(strType.compareTo("I") == 0 || strType.compareTo("IA") == 0)
				{
					nTblID = TypeX.toInt(strParam);
					strTable = dbQueryMaster.getDBInfo(6
							, nTblID, (0 == strType.compareTo("IA")));			

					// drop the owner prefix of the table name
					nIndexLast = strTable.lastIndexOf(".");
					if(-1 < nIndexLast) strTable = strTable.substring(nIndexLast + 1);

					strRunTmp = "_OWNER_(" + dbQueryMaster.getDBIndex(nTblID) + 
							")" + strTable;	
				}
				else if(strType.compareTo("NA") == 0)
				{
					// parameter format: NAME_DBINDEX
					nIndexLast = strParam.lastIndexOf('_');
					strTable = "";
					int nDBIndex = 0;
					if(-1 != nIndexLast)
					{
						strTable = strParam.substring(0, nIndexLast);						
						strParam = strParam.substring(nIndexLast + 1).trim();
						if(strParam.length() > 0) nDBIndex =  TypeX.toInt(strParam);
						if(nDBIndex < 0) nDBIndex = 0;
					}
					strRunTmp = "_OWNER_(" + nDBIndex + ")" + strTable;
				}
				else strRunTmp = strParam;
				
				strSQLStmt = strSQLStmt.replace(strKey, strRunTmp);
				nIndexFirst = strSQLStmt.indexOf("#TABLE_", nIndexFirst);
				// The list is created on the first token, so a FROM part without #TABLE_ tokens
				// returns null rather than an empty list.
				if(null == saTableLcl) saTableLcl = new CStringArray(); 
				if(!saTableLcl.contains(strRunTmp)) saTableLcl.add(strRunTmp);				
			}
			saTable = saTableLcl;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return saTable;		
	}

	private boolean getBoolean(String str)
	{
		// Only "true" in any letter case counts as true; anything else, null included, gives
		// false.
		if("true".equalsIgnoreCase(str)) return true;
		else return false;
	}
	
	/**
	 * Returns the tab view ID kept as the first entry of the field list, or -1 if there is none.
	 */
	public int getTabViewID()
	{
		int nTabView = -1;
		// An empty or null first entry leaves the result at -1.
		if (m_arFieldList != null && m_arFieldList.size() != 0)
		{
			String strTabView = (String)m_arFieldList.get(0);
			if(strTabView != null && strTabView.length() > 0)
			{
				nTabView = TypeX.toInt(strTabView);
			}
		}

		return nTabView;
	}
}
