/*
 * Rewrites a query written with bracketed placeholder keywords into SQLite syntax. doAnalize
 * replaces each lpChangeKeyword entry as plain text, runs the result through the QueryStart given
 * to setStart, and turns each block [J_type]{left, right, condition} into "left JOIN right ON
 * condition". getOneWord advances m_nPos and leaves its token in the static ms_strOne, shared by
 * all instances, which doJoinAnalize and changeJoin inspect after every call. m_Start must be set
 * before doAnalize runs.
 */
package com.bralador.pqcore.commonquery;

import android.os.Build;

import java.util.ArrayList;

public class CToSqlite{

	int m_nPos = 0;
	private static String ms_strOne = "";
	
	/**
	 * With bFirst true, collects characters from m_nPos into ms_strOne until a delimiter; a
	 * delimiter met first becomes the token by itself and is passed over. "[", "]", "." and "="
	 * are not delimiters. Example on "x+y": calls give "x", "+", "y", then "" at the end. The
	 * string is returned unchanged, and bFirst false reads nothing.
	 */
	String getOneWord(String strWord, boolean bFirst)
	{
		if( bFirst ){
			ms_strOne = "";
			int nLen = strWord.length();
			for( ; m_nPos < nLen; m_nPos++ )
			{
				char ch = strWord.charAt(m_nPos);
				{
					if( isKorean( ch ) )
					{
						ms_strOne += ch; 
						continue;
					}
					if( ' ' != ch && '\t' != ch && '\n' != ch
				&& '('!=ch && ')'!=ch && ','!=ch
				&& '{'!=ch && '}'!=ch && '-'!=ch 
				&& '+'!=ch && '*'!=ch && '/'!=ch)
					{
						ms_strOne += ch; 
						continue;
					}

					if ( "".equals(ms_strOne) ) {
						ms_strOne = String.valueOf(ch);
						m_nPos++;
					}

					return strWord;
				}
			}
		}
		return strWord;
	}
	
	boolean isKorean(int nCode)
	{
		return false;
	}


	QueryStart m_Start = null;
	
	public QueryStart getStart() {
		return m_Start;
	}

	public void setStart(QueryStart pStart)
	{
		m_Start = pStart;
	}

	int m_nJoinCount = 0;

	/**
	 * SQLite forms: "[SYSDATE]" becomes the local-time datetime('now', 'localtime'), "[ISNULL]"
	 * becomes ifnull, "[LEN]" becomes LENGTH and "[||]" stays "||". Since the table is an instance
	 * field, the "[HOSTNAME]" entry reads Build.MODEL when the object is built, doubling single
	 * quotes so the SQL literal stays intact.
	 */
	String[][] lpChangeKeyword = 
		{
			{"[CASE]", "CASE"}, 
			{"[WHEN]", "WHEN"}, 
			{"[ELSE]", "ELSE"}, 
			{"[THEN]", "THEN"},
			{"[END]", "END"},
			{"[UNION]", "UNION"},
			{"[CONVERT]", "CONVERT"},
			{"[SYSDATE]", "datetime('now', 'localtime')"}, 
			{"[SYSDATE_2]", "datetime('now', 'localtime')"}, 
			{"[ISNULL]", "ifnull"} , 
			{"[RAND]", "RANDOM"},
			{"[STR]", "STR"},
			{"[SUBSTR]", "SUBSTR"} ,
			{"[LEFT]", "LEFT"} ,
			{"[RIGHT]", "RIGHT"} ,
			{"[EXEC]", "EXEC"} ,
			{"[||]", "||"},
			{"[=*]", "=*"}, 
			{"[BIT]", "BIT"}, //TINYINT는 존재하지 않음. 부울타이등 따로없으므로 BIT를 사용
			{"[INT]", "INT"},
			{"[FLOAT]", "FLOAT"},
			{"[DECIMAL]", "DECIMAL"},
			{"[DATE]", "DATETIME"}, //SQLite 에서는 DATE가 없음. SQLite는 5가지 스토리지 필드를 지원. (BLOB / REAL / INTEGER / TEXT / NULL)
			{"[CHAR]", "CHAR"},
			{"[VARCHAR2]", "VARCHAR2"},
			{"[TEXT]", "TEXT"},
			{"[BINARY]", "BINARY"},
			{"[VARBINARY]", "VARBINARY"},
			{"[IMAGE]", "IMAGE"}, 
			
			{"?0?", "0"},
			//Time 관련 데이타
			{"?100?", "100"},
			{"?101?", "101"},
			{"?102?", "102"},
			{"?103?", "103"},
			{"?104?", "104"},
			{"?105?", "105"},
			{"?106?", "106"},
			{"?107?", "107"},
			{"?108?", "108"}, 
			{"?9?", "9"},		
			{"?109?", "109"},
			{"?110?", "110"},
			{"?111?", "111"},
			{"?112?", "112"},
			
			{"?13?", "13"},
			{"?113?", "113"},
			{"?114?", "114"},
			
			{"?120?", "120"},
			{"?121?", "121"},
							
			{"[SYSOBJECTS]", "SYSOBJECTS"},
			{"[SYSCOLUMNS]", "SYSCOLUMNS"},
			{"[NAME]", "NAME"},
			{"[ID]", "ID"},
			{"[CRDATE]", "CRDATE"},
			{"[XTYPE]", "XTYPE"},
			{"[TYPE]", "TYPE"},
			{"[REFDATE]", "REFDATE"},
			{"['P']", "'P'"},
			{"['S']", "'S'"},
			{"['TR']", "'TR'"},
			{"['U']", "'U'"},
			{"['V']", "'V'"},
			{"[DATEDIFF]", "DATEDIFF"},
			{"[DATEADD]", "DATEADD"},
			{"[HOSTNAME]", "'" + Build.MODEL.replace("'", "''") + "'"}, // SQLite has no HOST_NAME(); the device model is given as text
			{"[LEN]", "LENGTH"}, 
			{null, null}

		};

	/**
	 * Join placeholder to join clause; any keyword not found is written out unchanged.
	 */
	String[][] lpChangeJoin = 
 		{
 			{"[J_FULLOUTER]", "FULL OUTER JOIN"}, 
			{"[J_LEFTOUTER]", "LEFT OUTER JOIN"}, 
			{"[J_RIGHTOUTER]", "RIGHT OUTER JOIN"},
			{"[J_LEFT]", "LEFT JOIN"},
			{"[J_RIGHT]", "RIGHT JOIN"},
			{"[J_INNER]", "INNER JOIN"},
			{null, null}
 		};

	////////////////////////////////////////////////////////////////////////
	public String doAnalize(String strText, boolean bProto)
	{
		// Scanning for the join pass restarts at the beginning of the text.
		m_nPos = 0;

		// The prefix survives keyword replacement, so convOwnerInfo receives "_OWNER_SYSOBJECTS".
		if( -1 < strText.indexOf("[SYSOBJECTS]") )
		{
			strText = strText.replace("[SYSOBJECTS]","_OWNER_[SYSOBJECTS]");
		}

		//1. 간단변환
		 for( int nIndex = 0; null != lpChangeKeyword[nIndex][0]; nIndex++ )
			strText = strText.replace( lpChangeKeyword[nIndex][0], lpChangeKeyword[nIndex][1] );

		//2. Join 변환
		String strText2 = doJoinAnalize( m_Start.convOwnerInfo(strText) );
		
		strText2 = strText2.replace("[AND]","AND");

		//<- 나머지부분은 잘못 표현된 경우는 날려버리는 부분 -------------------
		int nPos = strText2.indexOf("[P_");
		// Cuts the text at the first "[P_"; text without that marker is returned whole.
		if (-1 < nPos && nPos <= strText2.length()){strText2=strText2.substring(0,nPos);}

		return strText2;
	}

		
	/**
	 * Scans from the current m_nPos, which doAnalize sets to 0. Text lacking "[J_" is returned
	 * unchanged; otherwise every token, whitespace included, is copied, and each join keyword is
	 * replaced by changeJoin's output.
	 */
	public String doJoinAnalize(String strText)
	{
		if( -1 == strText.indexOf("[J_") )
			return strText;

		String strCopy;
		String strOutText = "";

		strCopy = getOneWord(strText, true);
		
		while( null != ms_strOne && 0 != ms_strOne.length() )
		{
			if( ms_strOne.length() < 3 )
				strOutText += ms_strOne;
			else
			{
				if( "[J_".equals( ms_strOne.substring(0,3) ) ){
					strOutText += changeJoin( strCopy );
				}
				else{
					strOutText += ms_strOne;
				}
			}

			strCopy = getOneWord(strCopy, true);
		}
		return strOutText;
	}
	
	/**
	 * Keeps the join keyword from ms_strOne, skips to "{", then gathers the block into up to three
	 * parts split at commas outside parentheses, converting nested joins in place and stopping at
	 * "}". Example: "[J_INNER]{T, U, T.k=U.k}" gives "T INNER JOIN  U ON  T.k=U.k".
	 */
	String changeJoin(String strText)
	{
		String strCopy;

		strCopy = getOneWord(strText, false);
		String strRetJtype = ms_strOne; //[J_LEFT] 등 조인 타입이 들어있는 키워드 보관해 놓기

		ArrayList<String> list = new ArrayList<String>();
		list.add("");
		list.add("");
		list.add("");

		while( !"{".equals(ms_strOne) && 0 != ms_strOne.length() )
			strCopy = getOneWord(strCopy, true);

		strCopy = getOneWord(strCopy, true);
		int nNo = 0;
		int n = 0;
		String strRetVal="";
		for( ; null != ms_strOne && ms_strOne.length() > 0; strCopy = getOneWord(strCopy, true) )
		{
	        if( "(".equals(ms_strOne) ){
	            n++;
	        }else if( ")".equals(ms_strOne) ){
	            n--;
	        }

			if( "}".equals(ms_strOne) )
			{
				list.set(nNo , strRetVal);
				break;
			}

			if( ms_strOne.length() >= 3 && "[J_".equals( ms_strOne.substring(0,3) ) )
			{
				strRetVal += changeJoin( strCopy );
			}
			else if( n == 0 && CToSqlite.ms_strOne.equals(",") ){
				list.set(nNo , strRetVal);
				nNo ++;
				strRetVal="";
			}else{
				strRetVal += ms_strOne;
			}

		}

		int nIndex = 0;
		while( null != lpChangeJoin[nIndex][0] ){
 			if( lpChangeJoin[nIndex][0].equals(strRetJtype) ){
 				strRetJtype = lpChangeJoin[nIndex][1];
 				break;
 			}
 			nIndex++;
 		}
		
		// Counts every join this instance converts.
		m_nJoinCount++;
		String strRetWord = list.get(2).toString();
		return list.get(0) + " " + strRetJtype + " " + list.get(1) + " ON " + strRetWord;
	}
	
}
