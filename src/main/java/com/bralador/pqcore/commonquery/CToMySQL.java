/*
 * Rewrites a query written with bracketed placeholder words into SQL text that uses (+) outer-join
 * marks or ANSI JOIN syntax and functions such as TO_CHAR, TO_DATE and SUBSTR. doAnalize is the
 * entry point: it swaps every table keyword by plain text replacement and passes the result to the
 * QueryStart's convOwnerInfo. It then either turns an [EXEC] call into a DECLARE/BEGIN block or
 * runs doJoinAnalize. That pass reads the text one token at a time through getOneWord, whose
 * cursor m_nPos and token buffer ms_strOne are shared with changeJoin, doFunctionAnalize and
 * doExecAnalize, so each helper consumes tokens from the same position and hands control back just
 * past what it read. Join conditions from changeJoin wait in m_saJoinOnList and function arguments
 * wait in m_arList; setStart must be called before doAnalize.
 */
package com.bralador.pqcore.commonquery;

import java.util.ArrayList;
import java.util.Hashtable;

public class CToMySQL
{
	/**
	 * Text of the token most recently read by getOneWord; it is static, so one buffer is shared by
	 * every instance, and callers read it right after each getOneWord call.
	 */
	static String ms_strOne = "";
	
	/**
	 * Index of the next character getOneWord reads; doAnalize and doJoinAnalizeEx reset it to 0,
	 * and the query text itself is never shortened.
	 */
	int m_nPos = 0;
	/**
	 * When true, changeJoin writes JOIN ... ON text and queues no condition; when false it writes
	 * comma-separated tables and queues (+) conditions for the WHERE clause.
	 */
	boolean m_bIs9i = false;
	/**
	 * Whether the query has a WHERE condition of its own; doJoinAnalize uses it to decide whether
	 * a WHERE gets a trailing AND after queued join conditions, or is dropped when none are
	 * queued.
	 */
	boolean m_bHasWhere = true;
	/**
	 * Supplies the owner list for convertQuerySysObjectOwner and the convOwnerInfo step; doAnalize
	 * needs it non-null.
	 */
	QueryStart	m_Start = null;

	public QueryStart getStart() 
	{
		return m_Start;
	}

	public void setStart( QueryStart start ) 
	{
		this.m_Start = start;
	}
	
	public boolean is9i() 
	{
		return m_bIs9i;
	}

	public void set9i( boolean bSet9i )
	{
		m_bIs9i = bSet9i;
	}
	
	public boolean getHasWhere(  )
	{
		return m_bHasWhere;
	}

	public void setHasWhere( boolean bHasWhere )
	{
		m_bHasWhere = bHasWhere;
	}

	/**
	 * Keyword to replacement text, filled once from lpOraChangeKeyword; doExecAnalize looks up
	 * parameter types here.
	 */
	Hashtable m_mapIsChange = new Hashtable( );
	/**
	 * Join keyword to the number string that changeJoin parses and passes to joinSetting.
	 */
	Hashtable m_mapJoinType = new Hashtable( );
	/**
	 * Join conditions queued by changeJoin outside 9i mode, emitted and cleared by doJoinAnalize.
	 */
	ArrayList m_saJoinOnList = new ArrayList( );
	/**
	 * Arguments of the function call being parsed, by position; the converters read it straight
	 * after doFunctionAnalize fills it.
	 */
	ArrayList m_arList = new ArrayList( );
	/**
	 * Placeholder-to-text pairs ended by a null row; doAnalize applies them with plain
	 * String.replace in row order before any tokenizing, so a replacement may itself hold
	 * delimiters such as spaces or parentheses.
	 */
	String[][] lpOraChangeKeyword = 
    {
        { "[CASE]", "CASE" },
        { "[WHEN]", "WHEN" },
        { "[ELSE]", "ELSE" },
        { "[THEN]", "THEN" },
        { "[END]", "END" },
        { "[UNION]", "UNION" },
        { "[SYSDATE]", "SYSDATE" },
        { "[SYSDATE_2]", "CURRENT_TIMESTAMP" },
        { "[ISNULL]", "IFNULL" },
        { "[RAND]", "RAND" },
        { "[SUBSTR]", "SUBSTR" },
        { "[||]", "||" },
        { "[=*]", "(+)=" },
        { "[BIT]", "NUMBER(1)" },
        { "[INT]", "NUMBER" },
        { "[FLOAT]", "NUMBER" },
        { "[DECIMAL]", "NUMBER" },
        { "[DATE]", "DATE" },
        { "[CHAR]", "CHAR" },
        { "[VARCHAR2]", "VARCHAR2" },
        { "[TEXT]", "LONG" },
        { "[BINARY]", "RAW" },
        { "[VARBINARY]", "LONG RAW" },
        { "[IMAGE]", "LONG RAW" },
        { "?0?", "mon dd yyyy hh:mi" },
        { "?100?", "mon dd yyyy hh:mi" },
        { "?101?", "mm/dd/yy" },
        { "?102?", "yy.mm.dd" },
        { "?103?", "dd/mm/yy" },
        { "?104?", "dd.mm. yy" },
        { "?105?", "dd-mm-yy" },
        { "?106?", "dd mon yy" },
        { "?107?", "mon dd yy" },
        { "?108?", "hh:mi:ss" },
        { "?9?", "mon dd, yyyy hh:mi:ss " },	// Default + milliseconds
        { "?109?", "mon dd, yyyy hh:mi:ss " },	// Default + milliseconds
        { "?110?", "mm-dd-yy" },	// USA
        { "?111?", "yy/mm/dd" },	// JAPAN
        { "?112?", "yyyymmdd" },	// ISO
        { "?13?", "dd mon yyyy hh24:mi:ss" },	// Europe default + milliseconds
        { "?113?", "dd mon yyyy hh24:mi:ss" },	// Europe default + milliseconds
        { "?114?", "hh24:mi:ss" },	//[H]h:mi:ss:mmm(24h)
        { "?120?", "yyyy-mm-dd hh24:mi:ss" },	// ODBC canonical
        { "?121?", "yyyy-mm-dd hh24:mi:ss" },	// ODBC canonical(with milliseconds)
        { "[SYSOBJECTS]", "SYS.ALL_OBJECTS" },	//sysobjects(ALL_OBJECTS, USER_OBJECTS) 
        { "[SYSCOLUMNS]", "USER_TAB_COLUMNS" },	//syscolumns(USER_TAB_COLUMNS, USER_TAB_COL) 

        { "[NAME]", "OBJECT_NAME" },
        { "[ID]", "OBJECT_ID" },
        { "[CRDATE]", "CREATED" },
        { "[XTYPE]", "OBJECT_TYPE" },
        { "[TYPE]", "OBJECT_TYPE" },
        { "[REFDATE]", "LAST_DDL_TIME" },
        { "['P']", "'PROCEDURE'" },
        { "['S']", "'TABLE'" },
        { "['TR']", "'TRIGGER'" },
        { "['U']", "'TABLE'" },
        { "['V']", "'VIEW'" },
        { "[HOSTNAME]", "SYS_CONTEXT('USERENV','TERMINAL')" },
        { "[LEN]", "LENGTH" },

        // 마지막
        { null, null }
    };

	String[] lpOraAnalKeyword = 
		{
			"[CONVERT]", "#STR#", // Not KeyName(순수 함수명임)

			// 마지막
			 null };


				// keyword, 조인 타입 번호
	String[][] lpOraChangeJoin = 
		{ 	{ "[J_FULLOUTER]",		"3" },
			{ "[J_LEFTOUTER]",		"1" },
			{ "[J_RIGHTOUTER]",		"2" },
			{ "[J_LEFT]",			"1" },
			{ "[J_RIGHT]",			"2" },
			{ "[J_INNER]",			"0" },
			// 마지막
            { null, null } };

    /**
     * Join phrase for each join keyword, used only in 9i mode; a keyword missing here is left in
     * the output as written.
     */
    String[][] lpChangeJoin2 = 
    {
        { "[J_FULLOUTER]", "FULL OUTER JOIN" },
        { "[J_LEFTOUTER]", "LEFT OUTER JOIN" },
        { "[J_RIGHTOUTER]", "RIGHT OUTER JOIN" },
        { "[J_LEFT]", "LEFT JOIN" },
        { "[J_RIGHT]", "RIGHT JOIN" },
        { "[J_INNER]", "INNER JOIN" },
        // 마지막
        { null, null }
    };
	
	/**
	 * Copies both null-terminated tables into their maps, each only while its map is still empty,
	 * so calling it before every analysis does nothing after the first.
	 */
	void initKeywordMap()
	{
		int nIndex = 0;
		String sKey;
		String sValue;
		if( m_mapIsChange.size( ) == 0 )
		{
			while ( true )
			{
				sKey = lpOraChangeKeyword[nIndex][0];
				if ( sKey == null )
					break;

				sValue = lpOraChangeKeyword[nIndex][1];
				m_mapIsChange.put( sKey, sValue );
				++nIndex;
			}
		}
		
		if( m_mapJoinType.size( ) == 0 )
		{
			nIndex = 0;
			while ( true )
			{
				sKey = lpOraChangeJoin[nIndex][0];
				if ( sKey == null )
					break;
		
				sValue = lpOraChangeJoin[nIndex][1];
				m_mapJoinType.put( sKey, sValue );
				++nIndex;
			}
		}
	}

	/**
	 * With bNext false it returns at once and leaves ms_strOne holding the previous token, which
	 * lets a helper read the word its caller just found. Otherwise it reads from m_nPos up to the
	 * next space, tab, newline, parenthesis, comma, brace or + - * / and stores that word,
	 * returning sData unchanged. For "a.b=1 )" it yields "a.b=1", then " ", then ")"; at the end
	 * of text it yields an empty word, which the token loops treat as the end.
	 */
	String getOneWord( String sData, boolean bNext )	//한단어 따오기
	{
		if ( !bNext )
			return sData;

		ms_strOne = "";
		int nLen = sData.length();

		char ofChar;
		while ( true )
		{
			// 문자열 끝이면 빈 단어로 종료
			if ( m_nPos >= nLen )
				return sData;

			ofChar = sData.charAt(m_nPos);
			if (' ' == ofChar || '\t' == ofChar || '\n' == ofChar)
				break; //space		

			if ('(' == ofChar || ')' == ofChar || ',' == ofChar)
				break; // (, )
			
			if ('{' == ofChar || '}' == ofChar)
				break; // {, }
			
			if ('-' == ofChar || '+' == ofChar || '*' == ofChar || '/' == ofChar)
				break; // +, -, *, /

			ms_strOne += ofChar;
			++m_nPos;
		}

		// 구분 문자 자체를 한 단어로 취급
		if ( "" == ms_strOne )
		{
			// The reference test above holds only while ms_strOne is still the literal set at the
			// start, that is, no character was appended; the delimiter then becomes a
			// one-character word and the cursor steps past it.
			ms_strOne = String.valueOf( ofChar );
			++m_nPos;
		}
		return sData;
	}

	/**
	 * Uppercases the whole query and adds an owner filter. Every WHERE becomes a filter plus AND,
	 * and a query without one gets a WHERE before its GROUP BY or ORDER BY, or at its end. For
	 * example, with first owner X, "select a
	 * from t where b=1" becomes "SELECT A FROM T  where owner='X' and  B=1". Only the first owner
	 * in the list is used. Without a QueryStart the owner is empty.
	 */
	public String convertQuerySysObjectOwner(String sQuery)
	{
		// Uppercasing comes before doAnalize's keyword pass, which still matches because every
		// table key is uppercase; string literals in the query are uppercased too.
		String sUpperQuery = sQuery.toUpperCase( );

		int pos = sUpperQuery.indexOf( "WHERE" );
		if( -1 < pos )
			sUpperQuery = sUpperQuery.replaceAll( "WHERE", " where owner='_OWNER_' and " );
		else
		{
			// The WHERE added here has a condition of its own, so the join pass must keep it.
			m_bHasWhere = true;
			// GROUP BY is searched first, so ORDER BY is used only when no GROUP BY appears.
			pos = sUpperQuery.indexOf( "GROUP BY" );
			if( -1 == pos )
				pos = sUpperQuery.indexOf( "ORDER BY" );
			if( -1 == pos )
				sUpperQuery += " where owner='_OWNER_' ";
			else
				sUpperQuery = sUpperQuery.substring( 0, pos ) + " where owner='_OWNER_' " + sUpperQuery.substring( pos );
		}

		String sQueryOwner = getStart() != null ? getStart().getOwnerList().get( 0 ).toString() : "";
		// The owner is put in after uppercasing, so its case is kept; replaceAll reads a dollar
		// sign or backslash in it as replacement syntax.
		return sUpperQuery.replaceAll( "_OWNER_", sQueryOwner );
	} 
	
	public String doAnalize( String sQuery, boolean bOuter )
	{
		String sValue, sKey;
		// State left by an earlier query must go before tokenizing restarts at position 0.
		m_nPos = 0;
		m_saJoinOnList.clear( );
		initKeywordMap( );	// initialize!

		// The owner filter is added while the query still holds the bracketed name; the keyword
		// loop below then turns [SYSOBJECTS] into SYS.ALL_OBJECTS.
		if( -1 < sQuery.indexOf( "[SYSOBJECTS]" ) ) 
			sQuery = convertQuerySysObjectOwner( sQuery );
		
		int nIndex = 0;
		while( true )
		{
			sKey = lpOraChangeKeyword[nIndex][0];
			if ( sKey == null )
				break;
			
			sValue = lpOraChangeKeyword[nIndex][1];
			sQuery = sQuery.replace( sKey, sValue );
			++nIndex;
		}

		// Owner 정보 변환
		sQuery = getStart( ).convOwnerInfo( sQuery );
		
		// Procedure Call문을 변환(BEGIN Procedure(a,b,c,d) END; 로...)
		String sUpperQuery = sQuery.toUpperCase( ).trim( );
		// An [EXEC] call skips the join pass and the *= handling below.
		if ( 6 <= sUpperQuery.length( ) && "[EXEC]".equals( sUpperQuery.substring( 0, 6 ) ) )
		{
			return doExecAnalize( sQuery );	// Procedure문 변환처리
		}

		// Join 구문 변환 후 *=, =* 를 (+) 형태로 처리
		String ofStr = doJoinAnalize( sQuery, false );

		// Outside 9i mode, remaining *= and =* operators become (+) marks and the [AND] markers
		// left by joinSetting are settled: a.x *= b.x gives a.x (+) = b.x, while a.x =* b.x [AND]
		// c gives a.x = b.x (+) AND c. When *= appears, =* is left alone.
		if ( !m_bIs9i )
		{
			if (-1 < ofStr.indexOf("*="))
			{
				ofStr = ofStr.replace("*=", "(+) =");
				ofStr = ofStr.replace("[AND]", "AND");
			}
			else if (-1 < ofStr.indexOf("=*"))
			{
				ofStr = ofStr.replace("=*", "=");
				ofStr = ofStr.replace("[AND]", "(+) AND");
			}
		}
		else
		{
			// 9i joins carry no (+) marks, so [AND] markers simply become AND.
			ofStr = ofStr.replace("[AND]", "AND");	
		}
		
		return ofStr;
	}
	
	/**
	 * Runs only the join and function pass, with no keyword replacement, owner step or [EXEC]
	 * check; bOuter true leaves function words unconverted.
	 */
	public String doJoinAnalizeEx( String sQuery, boolean bOuter )
	{
		m_nPos = 0;
		m_saJoinOnList.clear( );
		initKeywordMap( );
		return doJoinAnalize( sQuery, bOuter);
	}
	
	/**
	 * Copies tokens to the output, replacing join blocks and, unless bOuter, function calls with
	 * converted text; those helpers move m_nPos past what they consume. Queued join conditions go
	 * at the next WHERE, before an ORDER, GROUP or HAVING, or at the end. Outside 9i mode, "SELECT
	 * * FROM [J_LEFT]{A,B,A.ID = B.ID}" returns "SELECT * FROM  A, B  WHERE A.ID = B.ID (+) ".
	 */
	public String doJoinAnalize( String sQuery, boolean bOuter )
	{
		String strJavaStmt = "";
		String sOne = "";
		String sUpperOne;
		String sJoinCols;
		
		// sStmt stays the same string throughout; only m_nPos moves.
		String sStmt = getOneWord( sQuery, true );
		sOne = ms_strOne;

		// 한 단어씩 Loop
		while ( sOne != null && sOne.length( ) > 0 )
		{
			sUpperOne = sOne.toUpperCase( ).trim( );

			if ( 3 <= sOne.length( ) && "[J_".equals( sOne.substring( 0, 3 ) ) )
			{
				strJavaStmt += changeJoin( sStmt, bOuter );
			}
			else if ( !bOuter && true == isFunctionWord( sUpperOne ) )
			{
				strJavaStmt += doFunctionAnalize( sStmt );
			}
			else if ( "WHERE".equals(sUpperOne) )
			{
				int nSize = m_saJoinOnList.size( );
				sJoinCols = "";
				for ( int nIndex = 0; nIndex < nSize; ++nIndex )
				{
					// A reference test: Java concatenation always makes a new String, so it is
					// true once one condition was appended, even an empty one, putting AND between
					// conditions but not before the first.
					if ( "" != sJoinCols )
						sJoinCols += " AND ";
					sJoinCols += m_saJoinOnList.get( nIndex );
				}

				// With queued conditions the WHERE is kept and its own condition, if any, is
				// joined with AND; with none queued and no condition of its own the WHERE token is
				// dropped.
				if ( "" != sJoinCols )
				{
					strJavaStmt += sOne + " " + sJoinCols;
					if ( getHasWhere( ) )
						strJavaStmt += " AND ";
				}
				else if (getHasWhere())
				{
					strJavaStmt += sOne + " ";
				}
				
				m_saJoinOnList.clear( );
			}
			else if ( m_saJoinOnList.size( ) > 0 && ("ORDER".equals(sUpperOne) || "GROUP".equals(sUpperOne) || "HAVING".equals(sUpperOne)))
			{
				// Where절이 없는 Query(Join절만 있는)에 대한 처리...(Order by, Group by등이 있을 경우)
				strJavaStmt += " WHERE ";
				// The list is non-empty here only if no WHERE came after the join, so one is
				// inserted ahead of the clause keyword.
				int nSize = m_saJoinOnList.size( );
				for ( int nIndex = 0; nIndex < nSize; ++nIndex )
				{
					strJavaStmt += m_saJoinOnList.get( nIndex );
					if ( nIndex < nSize - 1 )
						strJavaStmt += " AND ";
				}
					
				strJavaStmt += " " + sOne;
				m_saJoinOnList.clear( );
			}
			else
			{
				strJavaStmt += sOne;
			}

			sStmt = getOneWord( sStmt, true );
			sOne = ms_strOne;
		}

		// Where절이 없는 Query(Join절만 있는)에 대한 처리
		if ( m_saJoinOnList.size( ) > 0 )
		{
			// sOne is empty here because the loop ended on an empty word, so only WHERE and the
			// conditions are appended.
			strJavaStmt += sOne + " WHERE ";
			int nSize = m_saJoinOnList.size( );
			for ( int nIndex = 0; nIndex < nSize; ++nIndex )
			{
				strJavaStmt += m_saJoinOnList.get( nIndex );
				if ( nIndex < nSize - 1 )
					strJavaStmt += " AND ";
			}

			m_saJoinOnList.clear( );
		}
		return strJavaStmt;
	}//doJoinAnalize()

	/**
	 * Converts one join block: the current token is the join keyword, followed by {left, right,
	 * condition} split on commas outside parentheses. Nested joins recurse and function words are
	 * converted in place. The returned text replaces the block in the caller's output, and m_nPos
	 * ends just after the closing brace.
	 */
	String changeJoin( String ofStr, boolean bOuter )
	{
		String ofChar, sValue, sKey = "";
		int nLoopIndex = 0;
		// bNext false keeps the caller's current token, the join keyword.
		String sStmt = getOneWord( ofStr, false );
		String sJoinType = ms_strOne;

		// 0 : 왼쪽 테이블, 1 : 오른쪽 테이블, 2 : ON 조건
		ArrayList arrList = new ArrayList( );
		// Top-level commas fill the three slots in order; a fourth part would make set go past
		// index 2 and throw.
		arrList.add( "" );
		arrList.add( "" );
		arrList.add( "" );

		String strStmt = "";

		String ofStrTemp = getOneWord( sStmt, true );		
		// Skips forward to the opening brace, or to the end of the text.
		while( !"{".equals(ms_strOne) && ms_strOne.length( ) > 0 )
			ofStrTemp = getOneWord( ofStrTemp, true );

		ofStr = getOneWord( ofStrTemp, true );
		ofChar = ms_strOne;
		if ( !m_bIs9i )
		{
			int nCnt = 0;
			String TempStr;
			while ( ofChar != null && ofChar.length( ) > 0 )
			{
				TempStr = ofChar;
				TempStr = TempStr.toUpperCase().trim();
					
				if ( "(".equals(ofChar) )
					nCnt++;
				if ( ")".equals(ofChar) )
					nCnt--;

				// A closing brace ends the block even inside parentheses; a nested join has
				// already consumed its own braces.
				if ( "}".equals(ofChar))
				{
					arrList.set(nLoopIndex, strStmt );
					break;
				}
				else if ( 3 <= ofChar.length( ) && "[J_".equals( ofChar.substring( 0, 3 ) ) )
				{
					// 중첩 Join 처리
					strStmt += changeJoin( ofStr, bOuter );
				}
				else if ( !bOuter && true == isFunctionWord( TempStr ) )
				{
					strStmt += doFunctionAnalize( ofStr );
				}
				else if ( nCnt == 0 && ",".equals(ofChar) )
				{
					arrList.set(nLoopIndex, strStmt );
					++nLoopIndex;
					strStmt = "";
				}
				else
				{
					strStmt += ofChar;
				}
				ofStr = getOneWord( ofStr, true );
				ofChar = ms_strOne;
			}

			// A [J_ word missing from lpOraChangeJoin makes get return null, so toString throws a
			// NullPointerException.
			sKey = m_mapJoinType.get( sJoinType ).toString( );
			// Example: [J_LEFT]{A,B,A.ID = B.ID} maps to type 1, queues "A.ID = B.ID (+) " and
			// returns " A, B "; a nested join leaves its tables in its slot and queues its own
			// condition.
			sValue = joinSetting( arrList.get( 2 ).toString( ), Integer.parseInt( sKey ) );

			m_saJoinOnList.add( sValue );
			return " " + arrList.get( 0 ).toString( ) + ", " + arrList.get( 1 ).toString( ) + " ";
		}
		else
		{			
			int nCnt = 0;
			String TempStr;
			
			while ( ofChar != null && ofChar.length( ) > 0 )
			{
				TempStr = ofChar.toUpperCase().trim();
				if( "(".equals(ofChar) )
					++nCnt;
				else if( ")".equals(ofChar) )
					--nCnt;

				if ( "}".equals(ofChar))
				{
					arrList.set(nLoopIndex, strStmt );
					break;
				}
				else if ( 3 <= ofChar.length( ) && "[J_".equals( ofChar.substring( 0, 3 ) ) )
				{
					// Nested joins here always get bOuter false, so their function words are
					// converted.
					strStmt += changeJoin( ofStr, false );
				}
				else if ( !bOuter && true == isFunctionWord( TempStr ) )
				{
					strStmt += doFunctionAnalize( ofStr );
				}
				else if ( nCnt == 0 && ",".equals(ofChar) )
				{
					arrList.set(nLoopIndex, strStmt );
					++nLoopIndex;
					strStmt = "";
				}
				else
				{
					strStmt += ofChar;
				}
				ofStr = getOneWord( ofStr, true );
				ofChar = ms_strOne;
			}
			// Example: [J_LEFT]{A,B,A.ID = B.ID} returns "A LEFT JOIN B ON A.ID = B.ID"; nothing
			// is queued, so the WHERE handling sees no conditions in this mode.
			int nCnt2 = 0;
			while( true )
			{
				sKey = lpChangeJoin2[nCnt2][0];
				if( sKey == null )
					break;
				
				sValue = lpChangeJoin2[nCnt2][1];
				if( sKey.equals( sJoinType ) )
				{
					sJoinType = sValue;
					break;
				}
				++nCnt2;
			}
			
			return arrList.get( 0 ).toString( )	+ " " 
					+ sJoinType						+ " "
					+ arrList.get( 1 ).toString( ) 		+ " ON "
					+ arrList.get( 2 ).toString( );
		}
	}

	/**
	 * These six names must match the dispatch in doFunctionAnalize; callers pass an uppercased,
	 * trimmed token.
	 */
	boolean isFunctionWord( String ofStr )
	{
		return "[CONVERT]".equals( ofStr ) || "[STR]".equals( ofStr ) || "[RIGHT]".equals( ofStr ) || "[LEFT]".equals( ofStr ) || "[DATEDIFF]".equals( ofStr ) || "[DATEADD]".equals( ofStr );
	}

	///////////////////////////////////////////////////////////////////////
	// 함수를 변환하는 부분..
	String doFunctionAnalize( String ofStr )
	{
		// The current token is the function name; tokens are skipped to the first "(", then
		// arguments are split on commas at depth 0 and stored with setAtGrow until the ")" that
		// brings the depth to -1. Nested joins and calls are converted first and their text joins
		// the argument. The name picks the converter, and an unmatched name yields an empty
		// string.
		String ofChar, sValue;
		String sResult = "";
		ofStr = getOneWord( ofStr, false );
		String sFuncName = ms_strOne;
		String sOneKey;

		ofStr = getOneWord( ofStr, true );
		while ( !"(".equals( ms_strOne ) )
			ofStr = getOneWord( ofStr, true );

		ofStr = getOneWord( ofStr, true );
		ofChar = ms_strOne;

		// Each call, nested ones included, clears this shared list, so a converter must read it
		// before any other function is parsed.
		m_arList.clear();
		sValue = "";
		int nParamNum = 0;
		int nCnt = 0;
		while ( ofChar != null && ofChar.length( ) > 0 )
		{
			sOneKey = ofChar.toUpperCase().trim();

			if ( "(".equals( ofChar ) )
				nCnt += 1;
			if ( ")".equals( ofChar ) )
				nCnt -= 1;						
			
			// Depth counts from 0 inside the call, so -1 marks the call's own closing parenthesis;
			// inner parentheses stay in the argument text, so VARCHAR(10) stays whole.
			if	(nCnt==(-1) && ")".equals( ofChar )) 
			{	
				setAtGrow(nParamNum, sValue );
				break;
			}	
			
			else if ( nCnt == 0 && "(" == ofChar )
			{
				// 괄호 자체는 건너뜀
			}
			else if ( 3 <= ofChar.length( ) && "[J_".equals( ofChar.substring( 0, 3 ) ) )
			{
				// Outer Join표시
				sValue += changeJoin( ofStr, false );
			}
			else if ( true == isFunctionWord( sOneKey ) )
			{
				sValue += doFunctionAnalize( ofStr );
			}
			else if ( nCnt == 0 && ",".equals( ofChar ) )
			{
				setAtGrow( nParamNum, sValue );
				++nParamNum;
				sValue = "";
			}
			else
			{
				sValue += ofChar;
			}
			ofStr = getOneWord( ofStr, true );
			ofChar = ms_strOne;
		}

		sFuncName = sFuncName.trim();

		if ( "[CONVERT]".equals( sFuncName ) )
		{
			sResult = doConvertAnalize( );
		}
		else if ( "[STR]".equals( sFuncName ) )
		{
			sResult = doStrAnalize( );
		}
		else if ( "[RIGHT]".equals( sFuncName ) )
		{
			sResult = doRightAnalize( );
		}
		else if ( "[LEFT]".equals( sFuncName ) )
		{
			sResult = doLeftAnalize( );
		}
		else if ( "[DATEDIFF]".equals( sFuncName ) )
		{
			sResult = doDateDiffAnalize( );
		}
		else if ( "[DATEADD]".equals( sFuncName ) )
		{
			sResult = doDateAddAnalize( );
		}


		return sResult;
	}

	// datediff(param1(interval), param2(startdate), param3(enddate))...
	String doDateDiffAnalize( )
	{
		// Intervals match only lowercase year, month or day after trimming; any other yields an
		// empty string. The second date is subtracted from the third: [DATEDIFF](year, '20200101',
		// '20231231') gives TO_CHAR(TO_DATE('20231231','yyyymmdd'),'yyyy') -
		// TO_CHAR(TO_DATE('20200101','yyyymmdd'),'yyyy').
		int nCount = m_arList.size( );
		String sResult = "";
		if ( 2 > nCount )
			return "";

		String sParam1 = m_arList.get( 0 ).toString( );
		String sParam2 = m_arList.get( 1 ).toString( );
		String sParam3 = m_arList.get( 2 ).toString( );

		String sOneKeyParam1 = sParam1.trim( );
		String sOneKeyParam2 = sParam2.trim( );
		String sOneKeyParam3 = sParam3.trim( );

		if ( "year".equals( sOneKeyParam1 ) )	// 년
		{
			sResult = "TO_CHAR(TO_DATE(" + sOneKeyParam3 + ",'yyyymmdd'),'yyyy') - " +
				"TO_CHAR(TO_DATE(" + sOneKeyParam2 + ",'yyyymmdd'),'yyyy')";
		}
		else if ( "month".equals( sOneKeyParam1 ) )
		{
			// The month count is MONTHS_BETWEEN truncated toward zero.
			sResult = "TRUNC(TO_NUMBER(MONTHS_BETWEEN(" + sOneKeyParam3 + "," + sOneKeyParam2 + ")))";
		}
		else if ( "day".equals( sOneKeyParam1 ) )
		{
			sResult = "(TO_DATE(" + sOneKeyParam3 + ") - TO_DATE(" + sOneKeyParam2 + "))";
		}

		return sResult;
	}

	// dateadd(param1(interval), param2(Adjust Interval), param3(startdate))...
	String doDateAddAnalize( )
	{
		// The second argument is the amount and results come back as yyyymmdd text; year adds
		// amount*12 months, so [DATEADD](year, 2, D) gives
		// TO_CHAR(ADD_MONTHS(TO_DATE(D),2*12),'yyyymmdd').
		int nCount = m_arList.size( );
		String sResult = "";
		if ( 2 > nCount )
			return "";

		String sParam1 = m_arList.get( 0 ).toString( );
		String sParam2 = m_arList.get( 1 ).toString( );
		String sParam3 = m_arList.get( 2 ).toString( );

		String sOneKeyParam1 = sParam1.trim( );
		String sOneKeyParam2 = sParam2.trim( );
		String sOneKeyParam3 = sParam3.trim( );

		if ( "year".equals( sOneKeyParam1 ) )	// 년
		{
			sResult = "TO_CHAR(ADD_MONTHS(TO_DATE(" + sOneKeyParam3 + ")," + sOneKeyParam2 + "*12),'yyyymmdd')";
		}
		else if ( "month".equals( sOneKeyParam1 ) )
		{
			sResult = "TO_CHAR(ADD_MONTHS(TO_DATE(" + sOneKeyParam3 + ")," + sOneKeyParam2 + "),'yyyymmdd')";
		}
		else if ( "day".equals( sOneKeyParam1 ) )
		{
			// Only the day form reads the start date with an explicit yyyymmdd pattern.
			sResult = "TO_CHAR((TO_DATE(" + sOneKeyParam3 + ",'yyyymmdd')+" + sOneKeyParam2 + "),'yyyymmdd')";
		}

		return sResult;
	}

	/**
	 * Arguments are target type with optional length in parentheses, expression, and optional
	 * style. For [CONVERT](VARCHAR(8), SYSDATE, yyyymmdd) the length 8 is split off the type and,
	 * since the expression mentions SYSDATE and a style is given, the result is SUBSTR( TO_CHAR(
	 * SYSDATE, 'yyyymmdd'),1,8 ).
	 */
	String doConvertAnalize( )
	{
		int nCount = this.m_arList.size( );
		String sResult = "";
		if ( 2 > nCount )
			return "";

		int nType = 0;
		String sSecond = this.m_arList.get( 0 ).toString( );	
		String sThird = this.m_arList.get( 1 ).toString( );	

		String sAfter = "";	//Optional
		if ( 2 < this.m_arList.size( ) )
		{
			sAfter = this.m_arList.get( 2 ).toString( );
		}
		// Only this uppercased copy is searched; the expression is output as written.
		String sOneKey = sThird.toUpperCase();
		
		int A = 0;
		int B = 0;
		
		int nLen = 0;
		A = sSecond.indexOf("(");
		B = sSecond.indexOf(")");
		if ( -1 == A || -1 == B || B > sSecond.length( ) )
			nLen = 0;
		else
		{	
			// The text between the parentheses must be an integer, or parseInt throws
			// NumberFormatException.
			nLen = Integer.parseInt( sSecond.substring( A +1, B ) );
			sSecond = sSecond.substring( 0, A );
		}

		if( -1 < sOneKey.indexOf("SYSDATE") || -1 < sOneKey.indexOf("ADD_MONTHS") || -1 < sOneKey.indexOf("TO_DATE") )
		{
			if( 2 < this.m_arList.size( ) && -1 < sAfter.indexOf("'") )
			{
				// 이미 따옴표가 있으면 그대로 사용
				sResult = "SUBSTR( TO_CHAR( " + sThird + ", " + sAfter + ")," + "1," + String.valueOf( nLen ) + " )";
				nType = 1;
			}
			else if ( 2 < this.m_arList.size( ) )
			{
				// 따옴표를 붙여준다
				sResult = "SUBSTR( TO_CHAR( " + sThird + ", '" + sAfter.trim( ) + "')," + "1," + String.valueOf( nLen ) + " )";
				nType = 1;
			}
		}
		// Otherwise the bare type decides: string types use SUBSTR when a length was given or
		// TO_CHAR, DATE uses TO_DATE, and anything else, including a lowercase type name, uses
		// TO_NUMBER.
		if ( 0 == nType )
		{
			if ( IsStringType( sSecond) )
				if ( 0 != nLen )
					sResult = "SUBSTR( " + sThird + ", " + "1, " + String.valueOf( nLen ) + " )";
				else
					sResult = "TO_CHAR(" + sThird + ")";
			else if ( "DATE".equals( sSecond ) )
				sResult = "TO_DATE(" + sThird + ")";
			else
				sResult = "TO_NUMBER(" + sThird + ")";
		}

		return sResult;
	}

	/**
	 * One to three arguments map to value, length and decimals; length defaults to LENGTH(value)
	 * and decimals to 0, and any other count yields an empty string. [STR](x, 5, 2) gives SUBSTR
	 * (ROUND(x,  2), 1,  5).
	 */
	String doStrAnalize( )
	{
		String sResult = "";
		int nCount = m_arList.size( );
		if ( 1 == nCount )	// 1개일 경우와 2개, 3개일 경우를 비교
			sResult = "SUBSTR (ROUND(" + m_arList.get( 0 ) + ", 0), 1, LENGTH(" + m_arList.get( 0 ) + "))";
		else if ( 2 == nCount )
			sResult = "SUBSTR (ROUND(" + m_arList.get( 0 ) + ", 0), 1, " + m_arList.get( 1 ) + ")";
		else if ( 3 == nCount )
			sResult = "SUBSTR (ROUND(" + m_arList.get( 0 ) + ", " + m_arList.get( 2 ) + "), 1, " + m_arList.get( 1 ) + ")";
		return sResult;
	}

	/**
	 * The count is parsed untrimmed, so it must follow the comma with no blank or parseInt throws.
	 * [RIGHT](NAME,3) gives SUBSTR( NAME, LENGTH(NAME) - 2, 3), starting two places before the
	 * last character.
	 */
	String doRightAnalize( )
	{ 
		if ( 2 > m_arList.size( )  )
			return "";

		String sValue = m_arList.get( 0 ).toString( );	
		String sValue1 = m_arList.get( 1 ).toString( );	

		int nValue = Integer.parseInt( sValue1 );
		nValue -= 1;
		String sLen = String.valueOf( nValue );

		return "SUBSTR( " + sValue + ", LENGTH(" + sValue + ") - " + sLen + ", " + sValue1 + ")";
	}

	/**
	 * [LEFT](NAME,3) gives SUBSTR( NAME, 1, 3).
	 */
	String doLeftAnalize( )
	{ 
		if ( 2 > m_arList.size( )  )
			return "";

		String sValue = m_arList.get( 0 ).toString( );	
		String sValue1 = m_arList.get( 1 ).toString( );	

		return "SUBSTR( " + sValue + ", " + "1, " + sValue1 + ")";
	}

	/**
	 * Marks a join condition with (+) by join number: 0 leaves it as is, 1 marks [AND] and the
	 * end, 2 marks each " = ", 3 builds two conditions joined by #FULL#, and other numbers give an
	 * empty string. The reference test on sStmt catches an ON slot that got no token, which still
	 * holds the literal from changeJoin.
	 */
	String joinSetting( String sStmt, int nIndex )
	{
		if ( -1 == nIndex || "" == sStmt )
			return "";
		
		switch( nIndex )
		{
			case 0:	// INNER
				break;

			case 1:	// LEFT
				// A.ID = B.ID [AND] A.K = B.K becomes A.ID = B.ID (+) AND A.K = B.K (+) .
				sStmt = sStmt.replace( "[AND]", "(+) AND" ) + " (+) ";
				break;

			case 2:	// RIGHT
				// Needs blanks around =: A.ID = B.ID becomes A.ID(+) = B.ID, while A.ID=B.ID gets
				// no mark.
				sStmt = sStmt.replaceAll( " = ", "(+) = " ).replace( "[AND]", "AND" );
				break;

			case 3:	// FULL
				String temp;

				// For A.ID = B.ID the halves are A.ID (+) = B.ID and A.ID = B.ID (+), marking each
				// side in turn.
				if ( -1 >= sStmt.indexOf( "<" ) && -1 >= sStmt.indexOf( ">" ) && -1 >= sStmt.indexOf( "!" ) )
				{
					temp = sStmt;
					temp = temp.replaceAll( "=", "(+) =" );

					sStmt = sStmt.trim( );

					// A (+) goes before each #AN marker instead of at the end.
					if( -1 < sStmt.indexOf( "#AN" ) )
						sStmt = sStmt.replaceAll( "#AN", "(+) #AN" );
					else
						sStmt += " (+)";

					sStmt = temp + "#FULL#" + sStmt;
				}
				else
				{
					// 비교 연산자가 있으면 (+)를 붙이지 않음
					sStmt = sStmt + "#FULL#" + sStmt;
				}
				break;

			default:
				sStmt = "";
				break;
		}
		return sStmt;
	}

	// Procedure 호출을 처리하는 부분임
	String doExecAnalize( String sQuery )
	{
		// Turns an [EXEC] call into a DECLARE/BEGIN block: each [P_type] argument becomes a
		// declared variable v_Temp1, v_Temp2 and so on, its type looked up in m_mapIsChange with
		// P_ removed, plus any parenthesized size. arrList keeps these types in order.
		ArrayList arrList = new ArrayList( );

		String sChgValue = "";
		String sValue, sType, sUpValue;
		int nCnt;
		
		
		String sStmt = getOneWord( sQuery, true );
		String sOne = ms_strOne;

		boolean bChk;
		while ( sOne != null && sOne.length( ) > 0 ) {
			bChk = false;
			if ( true == isFunctionWord( sOne.toUpperCase().trim() ) ) {
				sChgValue += doFunctionAnalize( sStmt );
				bChk = true;
			}
			else if( 3 <= sOne.length( ) && "[P_".equals( sOne.substring( 0, 3 ) ) ) {
				// A type missing from m_mapIsChange makes get return null and toString throw.
				sValue = sOne.replace( "[P_", "[" );
				sType = m_mapIsChange.get( sValue ).toString( );
				nCnt = 0;
				// Reads ahead over blanks and the parenthesized size; on ")" one more token is
				// read, so the loop ends with the token after the type in ms_strOne.
				// [P_VARCHAR2](100) gives VARCHAR2(100).
				do {
					sStmt = getOneWord( sStmt, true );
					sOne = ms_strOne;
					sUpValue = sOne.trim( );

					if ( "(".equals( sUpValue ) )
						++nCnt;
					if ( ")".equals( sUpValue ) )
					{
						sStmt = getOneWord( sStmt, true );
						--nCnt;
					}

					if ( "".equals( sUpValue ) || nCnt > 0 || ")".equals( sUpValue ) )
						sType += sOne;
				}
				while ( ( "".equals( sUpValue ) || nCnt > 0 ) && !"".equals( sOne ) );

				arrList.add( sType );
				String strTemp = "v_Temp" + String.valueOf( arrList.size( ) );
				sChgValue += ", " + strTemp;
			}
			else {
				sChgValue += sOne;
				bChk = true;				
			}
			// bChk is false after a [P_ argument, so the token already read ahead stays current
			// and is handled by the next pass instead of being skipped.
			sStmt = getOneWord( sStmt, bChk );
			sOne = ms_strOne;
		}
		sUpValue = sChgValue.trim( );
		sStmt = "";
		// The first eight characters of the trimmed text are dropped before the procedure name is
		// split off.
		if ( 8 <= sUpValue.length( ) )
			sStmt = sUpValue.substring( 8);
		sStmt = sStmt.trim( );
		String sRet = sStmt.replaceAll( "\t", "    " );

		String sMixCase;
		int nSize;
		int A, B;
		// Text before the first blank is the procedure name; the rest, less one leading comma,
		// goes in parentheses, so MYPROC , v_Temp1 becomes BEGIN MYPROC(  v_Temp1); END;. Without
		// a blank no BEGIN wrapper is added.
		A = sRet.indexOf(" ");
		if ( -1 < A && A <= sRet.length( ) )
		{
			String sProcName = sRet.substring( 0, A );	// 프로시져명
			String sParams = sRet.substring( A );
			B = sParams.indexOf(" ");

			if ( -1 < B && B <= sRet.length( ) )
			{
				String sParamValue = sParams.substring( B ).trim( );
				// 파라메터와 END를 붙여준다...
				sParams = sParams.substring( 0, B ) + "( " + 
					( sParamValue.startsWith( "," ) ? sParamValue.substring( 1 ) : sParamValue ) + "); END;";
			}

			sRet = "BEGIN " + sProcName + sParams;
		}

		nSize = arrList.size( );
		if ( nSize > 0 )
		{
			// Declarations are prepended from last to first so v_Temp1 comes first: DECLARE
			// v_Temp1 VARCHAR2(100); BEGIN ...
			for ( nCnt = nSize - 1; nCnt >= 0; --nCnt )
			{
				sMixCase = "v_Temp" + String.valueOf( nCnt + 1 );
				sRet = sMixCase + " " + arrList.get( nCnt ) + "; " + sRet;
			}
			sRet = "DECLARE " + sRet;
		}
		return sRet;
	}

	/**
	 * Pads m_arList with empty strings up to nIndex, then sets it; from size 1, index 3 adds three
	 * entries and fills slot 3, so skipped positions read as empty.
	 */
	void setAtGrow( int nIndex, String String )
	{
		if ( m_arList.size( ) <= nIndex )
			for ( int nPos = m_arList.size( ) - 1; nPos < nIndex; ++nPos )
				m_arList.add( "" );
		m_arList.set(nIndex,  String );
	}

	/**
	 * Case-sensitive; doConvertAnalize passes the type with its length already cut off.
	 */
	boolean IsStringType( String sKey )
	{
		return "CHAR".equals( sKey ) || "NCHAR".equals( sKey ) || "VARCHAR2".equals( sKey ) || "LONG".equals( sKey ) || "CHARACTER".equals( sKey ) || 
			"VARCHAR".equals( sKey ) || "NVARCHAR".equals( sKey ) || "TEXT".equals( sKey );
	}
}
