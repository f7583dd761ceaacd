/*
 * Rewrites a stored query or a bare condition into a database-specific form by wrapping it in a
 * SELECT, handing it to a per-database converter object, and then peeling the SELECT back off. A
 * condition comes in as "where text$extra tables", with "##" standing for the main table.
 * doMakeQuery and doMakeJoinQuery turn it into "SELECT * FROM ... WHERE ...", convert it, and
 * return it in the same "condition$tables" shape. The DB kind and owner are stored on this object
 * before each converter is built, and each converter receives this object through setStart.
 * convOwnerInfo separately expands _OWNER_ markers from the owner list or the default owner.
 */
package com.bralador.pqcore.commonquery;

import java.util.ArrayList;

public class QueryStart
{
	int m_nDBKind = 0;
	boolean m_bIsOracle9i = false;
	String m_strOwner = "";
	/**
	 * Schema owners indexed by the number in an _OWNER_(n) marker; getOwnerList hands out this
	 * same list object, so callers fill it in place.
	 */
	ArrayList<String> m_saOwnerList = new ArrayList<String>();
	
	public ArrayList<String> getOwnerList()
	{
		return m_saOwnerList;
	}
	
	/**
	 * Decides whether a query carries a real WHERE condition. For a full query (bIsFull false)
	 * only the text after the first case-insensitive " WHERE " is examined, with newlines counting
	 * as spaces; for a condition the whole text is examined. Blank text gives false, and for text
	 * with "$" only the part before it counts, so "$##, T2" gives false while "A = 1$##" gives
	 * true.
	 */
	private boolean isHasWhere(String strCondition, boolean bIsFull)
	{
		String strNew = strCondition;
		String strTemp;

		if (! bIsFull)
		{
			strTemp = strCondition.replaceAll("\n", " ");
			int nPos = strTemp.toUpperCase().indexOf(" WHERE ");
			if (-1 < nPos)
			{
				strNew = strTemp.substring(nPos + 7);
			}
			else
			{
				strNew = "";
			}
		}

		strTemp = strNew.trim();
		if (strTemp.isEmpty())
		{
			return false;
		}
		
		int nPos = strTemp.indexOf("$");
		if (-1 < nPos)
		{
			String strForCheck = strTemp.substring(0, nPos);
			return (strForCheck.trim().length() > 0);
		}
		else
		{
			return true;	
		}
	}

	/**
	 * Converts a query for DB kind nDBKind. Kinds other than 0, 1, 5, 9 and 8 skip conversion but
	 * still get the condition wrapping and unwrapping. Null or empty input is returned unchanged,
	 * and bIsOracle9i is not stored, so m_bIsOracle9i keeps its previous value.
	 */
	public String doMakeQuery(
		String strQuery, boolean bIsCondition, 
		int nDBKind, boolean bIsOracle9i, String strOwner)
	{
		String strResult = strQuery;
		if (null == strResult || strResult.length() == 0)
		{
			return strResult;
		}

		// ***** 초기값 세팅
		m_nDBKind = nDBKind;
		m_strOwner = strOwner;

		String strResultPart;
		String strTablePart;
		
		// ***** 예외처리및 사용자편의 확인 
		if (bIsCondition)
		{
			final String END_MARK = "$";
			int nPos = strResult.indexOf("$");
			if (-1 < nPos && nPos <= strResult.length())
			{
				// Example: "A = 1$##, T2" splits into "A = 1" and "$##, T2", which becomes "SELECT
				// * FROM  #TABLE#, T2 WHERE A = 1".
				strTablePart = strResult.substring(nPos);
				strResultPart = strResult.substring(0, nPos);

				strResultPart = "SELECT * FROM " + 
					strTablePart.replace(END_MARK, " ").replaceAll("##", "#TABLE#") +
					" WHERE " + strResultPart;
			}
			else if (-1 == nPos)
			{
				strResultPart = "SELECT * FROM #TABLE# WHERE " + strResult;
			}
			else
			{
				strResultPart = strResult;
			}
			strResult = strResultPart;
		}

		// ***** 쿼리 변환		
		if (nDBKind == 0)
		{
			strResult = doToMSSQL(strResult);
		}
		else if (1 == nDBKind) // Oracle
		{
			// The has-WHERE test looks at the caller's original text, not at the wrapped SELECT,
			// which always contains WHERE.
			strResult = doToOracle(strResult, isHasWhere(strQuery, bIsCondition));
		}
		else if (5 == nDBKind ||
					9 == nDBKind)
		{
			strResult = doToMySQL(strResult, isHasWhere(strQuery, bIsCondition));
		}
		else if (8 == nDBKind)// SQLite
		{
			strResult = doToSqlite(strResult);
		}

		// Unwraps the converted SELECT: the text after the first "WHERE" becomes the result. Any
		// tables the converter left between FROM and WHERE, minus #TABLE# and a leading comma, are
		// appended after "$". A lone _OWNER_ left there is dropped so no empty owner table is
		// carried back.
		if (bIsCondition)
		{
			int nWhere = strResult.indexOf("WHERE");
			int nFrom = strResult.indexOf("FROM");
			if (-1 < nFrom && nFrom < nWhere && nWhere <= strResult.length())
			{
				String strJoin = strResult.substring(nFrom + 4, nWhere);
				strJoin = strJoin.replaceAll("#TABLE#", "").trim();
				if (strJoin != null)
				{
					if (strJoin.length() > 0)
					{
						if (1 <= strJoin.length() && ",".equals(strJoin.substring(0, 1)))
						{
							strJoin = strJoin.substring(1).trim();
						}
					}
				}

				if (strJoin.equals("_OWNER_"))
				{
					strJoin = "";
				}

				if (!strJoin.isEmpty() && nWhere + 5 <= strResult.length())
				{
					strResultPart = strResult.substring(nWhere + 5) + 
						"$" + strJoin;
					strResult = strResultPart;
				}
				else if (nWhere + 5 <= strResult.length())
				{
					strResultPart = strResult.substring(nWhere + 5);
					strResult = strResultPart;				
				}
			}
			else if (nWhere + 5 <= strResult.length())
			{
				strResultPart = strResult.substring(nWhere + 5);
				strResult = strResultPart;				
			}
		}
		
		
		strResult = strResult.trim();

		return strResult;
	}

	/**
	 * Runs the same wrap, convert and unwrap cycle for text holding a "$[J_" join marker; text
	 * without the marker is returned untouched. Only kinds 0 and 1 are converted, Oracle in its
	 * non-9i join form. Unlike doMakeQuery, the unwrap does not require FROM to come before WHERE,
	 * and it keeps a lone _OWNER_.
	 */
	public String doMakeJoinQuery(String strQuery, int nDBKind)
	{
		String strResult = strQuery;
		if (null == strResult || strResult.length() == 0)
		{
			return strResult;
		}

		String strQueryPart;
		String strResultPart;
		String strTablePart;		
		
		// ***** 예외처리
		int nPos = strResult.indexOf("$[J_");
		if (-1 == nPos)
		{
			return strResult;
		}

		// 초기값 세팅
		m_nDBKind = nDBKind;
		m_bIsOracle9i = false;
		
		// ***** 쿼리 변환
		strTablePart = strResult.substring(nPos);
		strQueryPart = strResult.substring(0, nPos);
		
		boolean bHasWhere = false;
		strTablePart = strTablePart.replace("$", " ");
		strTablePart = strTablePart.replaceAll("##", "#TABLE#");
		strResultPart = strQueryPart;

		// A non-empty prefix before the marker means a condition was supplied, which the Oracle
		// converter is told through setHasWhere.
		if (0 != strResultPart.length())
		{
			bHasWhere = true;
		}
		strResult = "SELECT * FROM " + strTablePart + " WHERE " + strResultPart;

		if (nDBKind == 0)
		{
			CToMSSQL analyze = new CToMSSQL();
			analyze.setStart(this);
			strResult = analyze.doJoinAnalize(strResult);
		}
		else if (1 == nDBKind) // Oracle
		{
			CToOracle analyze = new CToOracle();
			analyze.setStart(this);
			analyze.set9i(false);
			analyze.setHasWhere(bHasWhere);
			strResult = analyze.doJoinAnalizeEx(strResult, true);
		}
		
		int nWhere = strResult.indexOf("WHERE");
		int nFrom = strResult.indexOf("FROM");
		if (-1 < nFrom && nWhere <= strResult.length())
		{
			String strJoin = strResult.substring(nFrom + 4, nWhere);
			strJoin = strJoin.replaceAll("#TABLE#", "").trim();
			if (strJoin != null)
			{
				if (strJoin.length() > 0)
				{
					if (',' == strJoin.charAt(0))
					{
						strJoin = strJoin.substring(1).trim();
					}
				}
			}
			
			if (!strJoin.isEmpty() && nWhere + 5 <= strResult.length())
			{
				strResultPart = strResult.substring(nWhere + 5) + 
					"$" + strJoin;
				strResult = strResultPart;
			}
			else if (nWhere + 5 <= strResult.length())
			{
				strResultPart = strResult.substring(nWhere + 5);
				strResult = strResultPart;				
			}
		}
		else if (nWhere + 5 <= strResult.length())
		{
			strResultPart = strResult.substring(nWhere + 5);
			strResult = strResultPart;				
		}

		strResult = strResult.trim();

		return strResult;
	}

	String doToMSSQL(String strQuery)
	{
		CToMSSQL analyze = new CToMSSQL();
		analyze.setStart(this);
		return analyze.doAnalize(strQuery, false);
	}

	/**
	 * Overloads without bHasWhere assume the query has a condition.
	 */
	String doToOracle(String strQuery)
	{
		return doToOracle(strQuery, true);
	}

	String doToOracle(String strQuery, boolean bHasWhere)
	{
		CToOracle analyze = new CToOracle();
		analyze.setStart(this);
		analyze.setHasWhere(bHasWhere);
		return analyze.doAnalize(strQuery, false);
	}

	String doToMySQL(String strQuery)
	{
		return doToMySQL(strQuery, true);
	}

	String doToMySQL(String strQuery, boolean bHasWhere)
	{
		CToMySQL analyze = new CToMySQL();
		analyze.setStart(this);
		analyze.setHasWhere(bHasWhere);
		analyze.set9i(true);		// MySQL has no (+) joins

		return analyze.doAnalize(strQuery, false);
	}

	/**
	 * Replaces each _OWNER_ marker. "_OWNER_(n)" with n inside the owner list becomes that owner
	 * plus ".", so list ["SCOTT"] turns "_OWNER_(0)EMP" into "SCOTT.EMP". Otherwise the default
	 * owner is inserted as is with no dot added, and for kind 8 the default is used even when n is
	 * valid. Whitespace right after the marker is trimmed away.
	 */
	public String convOwnerInfo(String strQuery)
	{
		int nOwnerNo = 0;

		String strTablePart;
		String strResultPart;

		int nPos = strQuery.indexOf("_OWNER_");
		while (-1 < nPos)
		{
			nOwnerNo = 0; 
			strResultPart = strQuery.substring(0, nPos);
			strTablePart = strQuery.substring(nPos + 7);
			strTablePart = strTablePart.trim();

			if (1 <= strTablePart.length() && strTablePart.substring(0, 1).equals("("))
			{ // ( ) 문자열 검색

				int nCount2 = strTablePart.indexOf(")");
				if (1 < nCount2)
				{
					// Non-numeric text between the parentheses makes parseInt throw
					// NumberFormatException; negative numbers are clamped to owner 0.
					nOwnerNo = Integer.parseInt(strTablePart.substring(1, nCount2));
					if (nOwnerNo < 0)
					{
						nOwnerNo = 0;						
					}
					
					strTablePart = strTablePart.substring(nCount2 + 1);
				}
				else
				{
					// Empty parentheses fall back to the default owner and leave "()" in the text.
					nOwnerNo = -1; // 오류 처리
				}
			}
			else
			{ // 단순 값 변환
				nOwnerNo = -1;
			}

			if (-1 < nOwnerNo && nOwnerNo < m_saOwnerList.size() && 8 != m_nDBKind)
			{
				strQuery = strResultPart + m_saOwnerList.get(nOwnerNo) + "." + strTablePart;
			}
			else
			{
				// A lone "." owner would produce ".TABLE", so it is cleared, and the field stays
				// cleared for later calls.
				if (m_strOwner.equals("."))
				{
					m_strOwner = "";
				}

				strQuery = strResultPart + m_strOwner + strTablePart;
			}
			// Searching resumes at the replaced position, so owner text inserted before it is not
			// rescanned.
			nPos = strQuery.indexOf("_OWNER_", nPos);
		}

		return strQuery;
	}
	
	public String doToSqlite(String strQuery)
	{
		String strResult = strQuery;

		CToSqlite analyze = new CToSqlite();
		analyze.setStart(this);
		return analyze.doAnalize(strResult, false);
	}
}
