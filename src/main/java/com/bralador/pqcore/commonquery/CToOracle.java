/*
 * Rewrites query text written with bracketed, dialect-neutral markers into Oracle SQL. doAnalize
 * is the entry point: it may add an owner filter for [SYSOBJECTS] queries, swaps each keyword
 * marker for its Oracle text, and then either builds a PL/SQL block for an [EXEC] call or walks
 * the query token by token through doJoinAnalize. That walk hands [J_...] join groups to
 * changeJoin and function markers to doFunctionAnalize, and these two recurse into each other for
 * nested markers. They all share one cursor (m_nPos) and one current token (ms_strOne) filled by
 * getOneWord, so each call must leave the cursor just past what it consumed. Join conditions wait
 * in m_saJoinOnList until a WHERE, ORDER, GROUP or HAVING token, or the end of the query, lets
 * them be written out.
 */
package com.bralador.pqcore.commonquery;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Instances keep parsing state between calls, so one instance handles one query at a time.
 * setStart must be called before doAnalize, because doAnalize calls m_Start without a null check.
 */
public class CToOracle {
   /**
    * Current token written by getOneWord; it is static, so every instance of the class reads and
    * writes the same value.
    */
   static String   ms_strOne   = "";
   /**
    * Index into the query text where the next getOneWord call starts reading; doAnalize and
    * doJoinAnalizeEx reset it to zero.
    */
   int             m_nPos      = 0;
   /**
    * When true, join groups become ANSI JOIN ... ON clauses; when false, they become
    * comma-separated tables with (+) conditions moved into the WHERE clause.
    */
   boolean         m_bIs9i     = false;
   /**
    * Read by doJoinAnalize: when false, a WHERE token is dropped if no join conditions are
    * pending, and no AND is added after the join conditions.
    */
   boolean         m_bHasWhere = true;
   QueryStart      m_Start     = null;
   public QueryStart getStart() {
      return m_Start;
   }
   public void setStart(QueryStart p_Start) {
      m_Start = p_Start;
   }
   public boolean is9i() {
      return m_bIs9i;
   }
   public void set9i(boolean p_bIs9i) {
      m_bIs9i = p_bIs9i;
   }
   public boolean getHasWhere() {
      return m_bHasWhere;
   }
   public void setHasWhere(boolean p_bHasWhere) {
      m_bHasWhere = p_bHasWhere;
   }
   /**
    * Keyword marker to Oracle text, filled from lpOraChangeKeyword; doExecAnalize looks up
    * parameter types here.
    */
   Hashtable      m_mapIsChange    = new Hashtable();
   /**
    * Join marker to numeric code (0 inner, 1 left, 2 right, 3 full), which joinSetting switches
    * on.
    */
   Hashtable      m_mapJoinType    = new Hashtable();
   /**
    * Join conditions produced by changeJoin outside 9i mode, waiting to be written into a WHERE
    * clause.
    */
   ArrayList      m_saJoinOnList   = new ArrayList();
   /**
    * Arguments of the function marker being converted, one string per top-level comma-separated
    * argument.
    */
   ArrayList      m_arList         = new ArrayList();
   /**
    * Pairs of marker and Oracle replacement, ended by a null row that stops every loop over the
    * table. doAnalize replaces them in this order as literal text. The ?n? rows turn conversion
    * style codes into Oracle format masks; for example, ?120? becomes yyyy-mm-dd hh24:mi:ss.
    */
   String[][] lpOraChangeKeyword = {
      {"[CASE]",      "CASE"},
      {"[WHEN]",      "WHEN"},
      {"[ELSE]",      "ELSE"},
      {"[THEN]",      "THEN"},
      {"[END]",       "END"},
      {"[UNION]",     "UNION"},
      {"[SYSDATE]",   "SYSDATE"},
      {"[SYSDATE_2]", "TO_CHAR(SYSDATE, 'yyyy-mm-dd hh24:mi:ss')"},
      {"[ISNULL]",    "NVL"},
      {"[SUBSTR]",    "SUBSTR"},
      {"[||]",        "||"},
      {"[=*]",        "(+)="},
      {"[BIT]",       "NUMBER(1)"},
      {"[INT]",       "NUMBER"},
      {"[FLOAT]",     "NUMBER"},
      {"[DECIMAL]",   "NUMBER"},
      {"[DATE]",      "DATE"},
      {"[CHAR]",      "CHAR"},
      {"[VARCHAR2]",  "VARCHAR2"},
      {"[TEXT]",      "LONG"},
      {"[BINARY]",    "RAW"},
      {"[VARBINARY]", "LONG RAW"},
      {"[IMAGE]",     "LONG RAW"},
      {"?0?",         "mon dd yyyy hh:mi"},
      {"?100?",       "mon dd yyyy hh:mi"},
      {"?101?",       "mm/dd/yy"},
      {"?102?",       "yy.mm.dd"},
      {"?103?",       "dd/mm/yy"},
      {"?104?",       "dd.mm. yy"},
      {"?105?",       "dd-mm-yy"},
      {"?106?",       "dd mon yy"},
      {"?107?",       "mon dd yy"},
      {"?108?",       "hh:mi:ss"},
      {"?9?",         "mon dd, yyyy hh:mi:ss "},
      {"?109?",       "mon dd, yyyy hh:mi:ss "},
      {"?110?",       "mm-dd-yy"},
      {"?111?",       "yy/mm/dd"},
      {"?112?",       "yyyymmdd"},
      {"?13?",        "dd mon yyyy hh24:mi:ss"},
      {"?113?",       "dd mon yyyy hh24:mi:ss"},
      {"?114?",       "hh24:mi:ss"},
      {"?120?",       "yyyy-mm-dd hh24:mi:ss"},
      {"?121?",       "yyyy-mm-dd hh24:mi:ss"},
      {"[SYSOBJECTS]","SYS.ALL_OBJECTS"},
      {"[SYSCOLUMNS]","USER_TAB_COLUMNS"},
      {"[NAME]"      ,"OBJECT_NAME"},
      {"[ID]"        ,"OBJECT_ID"},
      {"[CRDATE]"    ,"CREATED"},
      {"[XTYPE]"     ,"OBJECT_TYPE"},
      {"[TYPE]"      ,"OBJECT_TYPE"},
      {"[REFDATE]"     ,"LAST_DDL_TIME"},
      {"['P']"       ,"'PROCEDURE'"},
      {"['S']"       ,"'TABLE'"},
      {"['TR']"      ,"'TRIGGER'"},
      {"['U']"       ,"'TABLE'"},
      {"['V']"       ,"'VIEW'"},
	  {"[HOSTNAME]"    ,"SYS_CONTEXT('USERENV','TERMINAL')"},
	
      {"[LEN]", "LENGTH"},
      {null,    null}
   };
   String[]       lpOraAnalKeyword = {
      "[CONVERT]","#STR#" ,null
   };
   /**
    * Join markers to the codes joinSetting switches on; the null row ends the table.
    */
   String[][]     lpOraChangeJoin  = {
      {"[J_FULLOUTER]",  "3"},
      {"[J_LEFTOUTER]",  "1"},
      {"[J_RIGHTOUTER]", "2"},
      {"[J_LEFT]",       "1"},
      {"[J_RIGHT]",      "2"},
      {"[J_INNER]",      "0"},
      {null,             null}
   };

   /**
    * Join markers to ANSI join phrases used by changeJoin in 9i mode; searched linearly until the
    * null row.
    */
   String[][]    lpChangeJoin2    = {
      {"[J_FULLOUTER]",  "FULL OUTER JOIN"},
      {"[J_LEFTOUTER]",  "LEFT OUTER JOIN"},
      {"[J_RIGHTOUTER]", "RIGHT OUTER JOIN"},
      {"[J_LEFT]",       "LEFT JOIN"},
      {"[J_RIGHT]",      "RIGHT JOIN"},
      {"[J_INNER]",      "INNER JOIN"},
      {null,             null}
   };

   /**
    * Fills each map from its table only while that map is empty, so repeated calls on one instance
    * build the maps once.
    */
   void initKeywordMap() {
      int  n1;
      if (m_mapIsChange.size() == 0) {
         for (n1 = 0;; n1++) {
            String strKey = lpOraChangeKeyword[n1][0];
            if (strKey == null)
               break;
            String strValue = lpOraChangeKeyword[n1][1];
            m_mapIsChange.put(strKey, strValue);
         }
      }
      if (m_mapJoinType.size() == 0) {
         for (n1 = 0;; n1++) {
             String strKey = lpOraChangeJoin[n1][0];
             if (strKey == null)
                break;
             String strValue = lpOraChangeJoin[n1][1];
             m_mapJoinType.put(strKey, strValue);
          }
      }
   }

   // Reads the next token from m_nPos into ms_strOne; a lone delimiter becomes its own token.
   String getOneWord(String strQuery, boolean bReturn) {
      // With bReturn false nothing is read and ms_strOne keeps the previous token; callers use
      // this to reread the token that sent them there.
      if (bReturn) {
         ms_strOne = "";
         int nSize = strQuery.length();
         char charTmp;
         for (;; m_nPos++) {
            // At the end of the text, the collected word becomes the token even if it is empty; an
            // empty token is what ends every token loop.
            if (m_nPos >= nSize)
               return strQuery;

            charTmp = strQuery.charAt(m_nPos);
            // Space, tab and newline are delimiters too, so whitespace comes back as one-character
            // tokens and is copied through to the output.
            if (' ' == charTmp || '\t' == charTmp || '\n' == charTmp || '(' == charTmp
                  || ')' == charTmp || ',' == charTmp || '{' == charTmp
                  || '}' == charTmp || '-' == charTmp || '+' == charTmp
                  || '*' == charTmp || '/' == charTmp)
               break;

            ms_strOne = ms_strOne + charTmp;
         }
         // The reference comparison works because ms_strOne still holds the literal assigned above
         // when no character was added. When the word is nonempty, the delimiter stays at m_nPos
         // for the next call; for example, at 'AB,C' one call gives 'AB' and the next gives ','.
         if ("" == ms_strOne) {
            ms_strOne = String.valueOf(charTmp);
            m_nPos++;
         }
      }
      // The text itself is never changed; only m_nPos and ms_strOne move, and callers pass the
      // returned string back in.
      return strQuery;
   }

   /**
    * Uppercases the whole query, so any lowercase literal in it is uppercased too. When WHERE
    * occurs, every WHERE gets the owner condition; otherwise one condition goes before GROUP BY,
    * else before ORDER BY, else at the end. For example, 'SELECT [NAME] FROM [SYSOBJECTS] ORDER BY
    * [NAME]' gets the owner clause inserted just before ORDER BY.
    */
   public String convertQuerySysObjectOwner(String strQuery) {
       strQuery = strQuery.toUpperCase();
       if(-1 < strQuery.indexOf("WHERE"))
           strQuery = strQuery.replaceAll("WHERE", " where owner='_OWNER_' and ");
       else {
           // The WHERE added here has a condition of its own, so the join pass must keep it.
           m_bHasWhere = true;
           int nIdx = strQuery.indexOf("GROUP BY");
           if (-1 == nIdx)
               nIdx = strQuery.indexOf("ORDER BY");
           if (-1 == nIdx)
               strQuery += " where owner='_OWNER_' ";
           else
               strQuery = strQuery.substring(0, nIdx) + " where owner='_OWNER_' " + strQuery.substring(nIdx);
       }
       // The placeholder becomes the first owner from m_Start, or an empty string when no start
       // object is set.
       if(m_Start!=null)
           strQuery = strQuery.replaceAll("_OWNER_",m_Start.getOwnerList().get(0).toString());
       else
           strQuery = strQuery.replaceAll("_OWNER_","");
       
       return strQuery;
   }
   /**
    * bSub is not read here; the join pass always runs with bSub false, so function markers are
    * converted.
    */
   public String doAnalize(String strQuery, boolean bSub) {
      m_nPos = 0;
      m_saJoinOnList.clear();
      initKeywordMap();
      // The owner filter is added before marker replacement, while the [SYSOBJECTS] marker is
      // still there to be found.
      if(-1 < strQuery.indexOf("[SYSOBJECTS]"))
          strQuery = convertQuerySysObjectOwner(strQuery) ;
      int     n1;
      for (n1 = 0;; n1++) {
         String strKey = lpOraChangeKeyword[n1][0];
         if (strKey == null)
            break;
         String strValue = lpOraChangeKeyword[n1][1];
         strQuery = strQuery.replace(strKey, strValue);
      }
      // m_Start must be set, because it is dereferenced here without a check.
      strQuery = m_Start.convOwnerInfo(strQuery);
      String strTmp = strQuery.toUpperCase().trim();
      // An [EXEC] call takes a separate path and skips both the join pass and the (+) rewrite
      // below.
      if (6 <= strTmp.length() && "[EXEC]".equals(strTmp.substring(0, 6)))
         return doExecAnalize(strQuery);
      
      strQuery = doJoinAnalize(strQuery,false);
      // Outside 9i mode, an old *= or =* outer-join operator becomes Oracle (+) form, and
      // remaining [AND] markers become AND. Only the first of the two operators found is handled.
      // For example, 'A.X *= B.X' becomes 'A.X (+) = B.X'.
      if (!m_bIs9i) {
         if (-1 < strQuery.indexOf("*="))
            strQuery = strQuery.replace("*=", "(+) =").replace("[AND]", "AND");
         else if (-1 < strQuery.indexOf("=*"))
            strQuery = strQuery.replace("=*", "=").replace("[AND]", "(+) AND");
      }
      else{
         strQuery = strQuery.replace("[AND]", "AND");
      }
      return strQuery;
   }
   
   /**
    * Runs only the join and function pass, with the caller's bSub, on text whose keyword markers
    * are already replaced; it resets the same state as doAnalize.
    */
   public String doJoinAnalizeEx(String strQuery, boolean bSub) {
      m_nPos = 0;
      m_saJoinOnList.clear();
      initKeywordMap();
      return doJoinAnalize(strQuery,bSub);
   }
   
   
   /**
    * Copies tokens to the result and expands join and function markers; with bSub true, function
    * markers are left as plain text. The caller must reset m_nPos and m_saJoinOnList first.
    */
   public String doJoinAnalize(String strQuery, boolean bSub) {
      String   strTmp    = getOneWord(strQuery, true);
      String   strResult = "";
          
      while (ms_strOne != null && 0 < ms_strOne.length()) {
         String strUp = ms_strOne.toUpperCase().trim();
         // Join markers are matched case-sensitively on the raw token, while WHERE, ORDER, GROUP
         // and HAVING are matched after uppercasing.
         if (3 <= ms_strOne.length() && "[J_".equals(ms_strOne.substring(0, 3)))
            strResult += changeJoin(strTmp, bSub);
         else if (!bSub && true == isFunctionWord(strUp)) {
            strResult += doFunctionAnalize(strTmp);
         }
         else if ("WHERE".equals(strUp)) {
            // Pending join conditions go straight after WHERE, joined by AND. For example, pending
            // ' A.ID = B.ID (+) ' followed by 'WHERE X=1' gives 'WHERE  A.ID = B.ID (+)  AND
            // X=1'.
            String   strWhere = "";
            int      nSize    = m_saJoinOnList.size();
            for (int n2 = 0; n2 < nSize; n2++) {
               if ("" != strWhere)
                  strWhere += " AND ";
               strWhere += m_saJoinOnList.get(n2);
            }
            if ("" != strWhere) {
               strResult += ms_strOne + " " + strWhere;
               // With m_bHasWhere false, the join conditions end the clause and no AND follows
               // them.
               if(getHasWhere())
                   strResult += " AND ";
            }
            else{
                if(getHasWhere())
                    strResult += ms_strOne + " ";
             }
            // Cleared so the same conditions are not written again by the later branches.
            m_saJoinOnList.clear();
         }
         else if (0 < m_saJoinOnList.size()
               && ("ORDER".equals(strUp) || "GROUP".equals(strUp) || "HAVING".equals(strUp))) {
            // A query without WHERE gets one just before ORDER, GROUP or HAVING when join
            // conditions are pending.
            strResult += "WHERE ";
            int   nSize = m_saJoinOnList.size();
            for (int n2 = 0; n2 < nSize; n2++) {
               strResult += m_saJoinOnList.get(n2);
               if (n2 < nSize - 1)
                  strResult += " AND ";
            }
            strResult += " " + ms_strOne;
            m_saJoinOnList.clear();
         }
         else {
            strResult += ms_strOne;
         }
         strTmp = getOneWord(strTmp, true);
      }
      // Conditions still pending at the end go into an appended WHERE clause; ms_strOne is empty
      // here, so only ' WHERE ' and the conditions are added.
      if (0 < m_saJoinOnList.size() ) {
          strResult += ms_strOne + " WHERE ";
          int   nSize = m_saJoinOnList.size();
          for (int n2 = 0; n2 < nSize; n2++) {
             strResult += m_saJoinOnList.get(n2);
             if (n2 < nSize - 1)
                strResult += " AND ";
          }
          m_saJoinOnList.clear();
       }
      return strResult;
   }
   /**
    * Converts one join group '[J_type] {left, right, condition}' whose marker is the current
    * token, and leaves the cursor after the closing brace. For example, '[J_LEFTOUTER] {A, B, A.ID
    * = B.ID}' returns ' A,  B ' and queues ' A.ID = B.ID (+) ' outside 9i mode, or returns 'A LEFT
    * OUTER JOIN  B ON  A.ID = B.ID' in 9i mode.
    */
   String changeJoin(String strQuery, boolean bSub) {
      String      strTmp  = "";
      ArrayList   saList = new ArrayList();
      // Reading with bReturn false keeps the join marker as the current token.
      strTmp = getOneWord(strQuery, false);
      String   strJoinType = ms_strOne;
      
      int n2 = 0;
      // Three slots for left table, right table and ON condition; more than two top-level commas
      // make set throw IndexOutOfBoundsException.
      saList.add("");
      saList.add("");
      saList.add("");
      
      strTmp = getOneWord(strTmp, true);
      // Tokens between the marker and the opening brace are skipped and not copied; the loop also
      // stops at the end of the text.
      while (!"{".equals(ms_strOne) && 0 < ms_strOne.length()) {
         strTmp = getOneWord(strTmp, true);
      }

      strTmp = getOneWord(strTmp, true);
      String   strUp = ms_strOne;

      if (!m_bIs9i) {
         String strQueryGroup = "";
         int      nPos1 = 0;
         // nPos1 tracks parenthesis depth, so commas inside parentheses stay part of the current
         // slot.
         for (;strUp != null && 0 < strUp.length(); strUp = ms_strOne) {
            String   strOne = strUp.toUpperCase().trim();
            if ("(".equals(strUp))
               nPos1++;
            if (")".equals(strUp))
               nPos1--;
            if ("}".equals(strUp)) {
               saList.set(n2, strQueryGroup);
               break;
            }
            if (3 <= strUp.length() && "[J_".equals(strUp.substring(0, 3))) {
               // A nested join group is expanded in place inside the current slot, and its own
               // condition is queued too.
               strQueryGroup += changeJoin(strTmp, bSub);
            }
            else if (!bSub && true == isFunctionWord(strOne)) {
               strQueryGroup += doFunctionAnalize(strTmp);
            }
            else if (0 == nPos1 && ",".equals(strUp)) {
               saList.set(n2, strQueryGroup);
               n2++;
               strQueryGroup = "";
            }
            else {
               strQueryGroup += strUp;
            }
            strTmp = getOneWord(strTmp, true);
         }
         // The marker must be one of the six keys in m_mapJoinType; any other marker gives null
         // here, and toString throws.
         strJoinType   = m_mapJoinType.get(strJoinType).toString();
         strQueryGroup = joinSetting(saList.get(2).toString(), Integer.parseInt(strJoinType));
         // The condition is queued for doJoinAnalize to write into the WHERE clause; only the
         // table pair is returned.
         m_saJoinOnList.add(strQueryGroup);
         return " " + saList.get(0).toString() + ", " + saList.get(1).toString() + " ";
      }
      else {
         String strQueryGroup = "";
         int      nPos1 = 0;
         for (;strUp != null && 0 < strUp.length(); strUp = ms_strOne) {
            String   strOne = strUp.toUpperCase().trim();
            if ("(".equals(strUp))
               nPos1++;
            else if (")".equals(strUp))
               nPos1--;

            if ("}".equals(strUp)) {
               saList.set(n2, strQueryGroup);
               break;
            }
            if (3 <= strUp.length() && "[J_".equals(strUp.substring(0, 3))) {
               // A nested group returns its full JOIN ... ON text, which becomes part of this
               // slot.
               strQueryGroup += changeJoin(strTmp, false);
            }
            else if (!bSub && true == isFunctionWord(strOne)) {
               strQueryGroup += doFunctionAnalize(strTmp);
            }
            else if (0 == nPos1 && ",".equals(strUp)) {
               saList.set(n2, strQueryGroup);
               n2++;
               strQueryGroup = "";
            }
            else {
               strQueryGroup += strUp;
            }
            
            strTmp = getOneWord(strTmp, true);
         }
         int n3 = 0;
         // If no row matches, strJoinType keeps the raw marker text.
         while (null != lpChangeJoin2[n3][0]) {
            if (lpChangeJoin2[n3][0].equals(strJoinType)) {
               strJoinType = lpChangeJoin2[n3][1];
               break;
            }
            n3++;
         }
         String   strResult = "";
         String   strOnWhere = saList.get(2).toString();
         strResult =  saList.get(0) 
                   + " " + strJoinType + " " 
                   + saList.get(1)
                   + " ON " + strOnWhere;

         return strResult;
      }
   }

   /**
    * Converts one function marker, which is the current token, into an Oracle expression and
    * leaves the cursor after its closing parenthesis. For example, '[LEFT](NAME, 3)' collects
    * 'NAME' and ' 3' and returns 'SUBSTR( NAME, 1,  3)'. An unrecognised marker returns an empty
    * string.
    */
   String doFunctionAnalize(String strQuery) {
      String   strTmp = "";
      String   strResult = "";
      // Called with bReturn false, so the text passed is unused and ms_strOne still holds the
      // marker.
      strTmp = getOneWord(strTmp, false);
      String   strOne = ms_strOne;
      
      strTmp = getOneWord(strQuery, true);
      // The marker must be followed by an opening parenthesis, because this loop has no
      // end-of-text check and stops only on '('.
      while (!"(".equals(ms_strOne)) {
         strTmp = getOneWord(strTmp, true);
      }
      strTmp = getOneWord(strTmp, true);
      String strUp = ms_strOne;
      
      int      n2 = 0;
      m_arList.clear();
      // Depth starts at zero just inside the call's parentheses, so the call's own closing
      // parenthesis is the one that brings it to -1.
      int      nPos1 = 0;
      String   strGroup = "";
      for (;strUp != null && 0 < strUp.length(); strUp = ms_strOne) {
         String   strOneU = strUp.toUpperCase().trim();

         if ("(".equals(strUp))
            nPos1++;
         if (")".equals(strUp))
            nPos1--;

         // Nested parentheses keep their tokens in the argument text; only the final ')' ends the
         // list.
         if (-1 == nPos1 && ")".equals(strUp)) {
            setAtGrow(n2, strGroup);
            break;
         }
         else if (0 == nPos1 && "(" == strUp) {
            // an opening parenthesis at the top level is skipped
         }
         else {
            if (3 <= strUp.length() && "[J_".equals(strUp.substring(0, 3))) {
               strGroup += changeJoin(strTmp, false);
            }
            else if (true == isFunctionWord(strOneU)) {
               strGroup += doFunctionAnalize(strTmp);
            }
            else if (0 == nPos1 && ",".equals(strUp)) {
               setAtGrow(n2, strGroup);
               n2++;
               strGroup = "";
            }
            else {
               strGroup += strUp;
            }
         }
         strTmp = getOneWord(strTmp, true);
      }

      strOne = strOne.trim();
      
      
      // Dispatch covers the six markers that isFunctionWord accepts; each handler reads m_arList
      // as filled above.
      if ("[CONVERT]".equals(strOne))
         strResult = doConvertAnalize();
      else if ("[STR]".equals(strOne))
         strResult = doStrAnalize();
      else if ("[RIGHT]".equals(strOne))
         strResult = doRightAnalize();
      else if ("[LEFT]".equals(strOne))
         strResult = doLeftAnalize();
      else if ("[DATEDIFF]".equals(strOne))
         strResult = doDateDiffAnalize();
      else if ("[DATEADD]".equals(strOne))
         strResult = doDateAddAnalize();
      
      return strResult;
   }
   
   
   /**
    * Arguments are unit, start and end, and the unit must be lowercase year, month or day; other
    * units, or fewer than two arguments, give an empty string. For example, '[DATEDIFF](month, D1,
    * D2)' gives 'TRUNC(TO_NUMBER(MONTHS_BETWEEN(D2,D1)))'. The year unit subtracts only the year
    * parts of both values read as yyyymmdd text.
    */
   String doDateDiffAnalize() {
        int nEndIndex = m_arList.size() ;
        String strResult = "";
        if (2 > nEndIndex)
           return "";
        String   strTmp1 = m_arList.get(0).toString();
        String   strTmp2 = m_arList.get(1).toString();
        String   strTmp3 = m_arList.get(2).toString();
        
        String strDate1 = strTmp1.trim();
        String strDate2 = strTmp2.trim();
        String strDate3 = strTmp3.trim();
        if ("year".equals(strDate1)) {
           strResult = "TO_CHAR(TO_DATE("+ strDate3 +",'yyyymmdd'),'yyyy') - TO_CHAR(TO_DATE("+ strDate2 +",'yyyymmdd'),'yyyy')";
        }
        else if ("month".equals(strDate1)) {
           strResult = "TRUNC(TO_NUMBER(MONTHS_BETWEEN("+strDate3+","+strDate2+")))";
        }
        else if ("day".equals(strDate1)) {
           strResult = "(TO_DATE("+strDate3+") - TO_DATE("+strDate2+"))";
        }
        return strResult;
     }
   
   /**
    * Arguments are unit, amount and date, and each of the three units returns yyyymmdd text. The
    * year unit adds the amount times 12 months, and the day unit adds the amount to a date read as
    * yyyymmdd. For example, '[DATEADD](year, 1, D)' gives
    * 'TO_CHAR(ADD_MONTHS(TO_DATE(D),1*12),'yyyymmdd')'.
    */
   String doDateAddAnalize() {
      int nEndIndex = m_arList.size() ;
      String strResult = "";
      if (2 > nEndIndex)
         return "";
      String   strTmp1 = m_arList.get(0).toString();
      String   strTmp2 = m_arList.get(1).toString();
      String   strTmp3 = m_arList.get(2).toString();
      
      String strDate1 = strTmp1.trim();
      String strDate2 = strTmp2.trim();
      String strDate3 = strTmp3.trim();
      if ("year".equals(strDate1)) {
    	  strResult = "TO_CHAR(ADD_MONTHS(TO_DATE("+strDate3+"),"+strDate2+"*12),'yyyymmdd')";
      }
      else if ("month".equals(strDate1)) {
    	  strResult = "TO_CHAR(ADD_MONTHS(TO_DATE("+strDate3+"),"+strDate2+"),'yyyymmdd')";
      }
      else if ("day".equals(strDate1)) {
    	  strResult = "TO_CHAR((TO_DATE("+strDate3+",'yyyymmdd')+"+strDate2+"),'yyyymmdd')";
      }
      return strResult;
   }
   
   
   /**
    * Arguments are target type, expression and an optional style. For example,
    * '[CONVERT](VARCHAR2(10), [SYSDATE], ?120?)' after marker replacement gives 'SUBSTR( TO_CHAR(
    * SYSDATE, 'yyyy-mm-dd hh24:mi:ss'),1,10 )'.
    */
   String doConvertAnalize() {
      int   nEndIndex = m_arList.size();
      String strResult = "";
      if (2 > nEndIndex)
         return "";
      
      String   strTmp1 = m_arList.get(0).toString();
      String   strTmp2 = m_arList.get(1).toString();
      boolean bChanged = false;
      boolean bIsChar = false;
      String   strTmp3 = "";
      if(2 < m_arList.size())
          strTmp3 = m_arList.get(2).toString();
      
      String   strUpTmp1 = strTmp2.toUpperCase();

      // A length in parentheses after the type is parsed and removed, so 'VARCHAR2(10)' gives type
      // VARCHAR2 and nLen 10; the length must be a plain integer, or parseInt throws.
      int      nIdx1 = strTmp1.indexOf("(");
      int      nIdx2 = strTmp1.indexOf(")");
      int      nLen = 0;
      if (-1 != nIdx1 && -1 != nIdx2 && nIdx2 <= strTmp1.length()) {
         nLen = Integer.parseInt(strTmp1.substring(nIdx1 + 1, nIdx2));
         strTmp1 = strTmp1.substring(0, nIdx1);
      }
      // A date expression with a style argument is formatted with TO_CHAR; a style that already
      // contains a quote is used as written, otherwise it is trimmed and quoted.
      if (-1 < strUpTmp1.indexOf("SYSDATE") || -1 < strUpTmp1.indexOf("ADD_MONTHS") || -1 < strUpTmp1.indexOf("TO_DATE")) {
         if (2 < m_arList.size() && -1 < strTmp3.indexOf("'")) {
            strResult = "SUBSTR( TO_CHAR( " + strTmp2 + ", " + strTmp3 + "),1," + String.valueOf(nLen) + " )";
            bChanged = true;
         }
         else if (2 < m_arList.size()) {
            strResult = "SUBSTR( TO_CHAR( " + strTmp2 + ", '" + strTmp3.trim() + "'),1," + String.valueOf(nLen) + " )";
            bChanged = true;
         }
      }
      // Otherwise the target type decides: DATE gives TO_DATE, any other non-string type gives
      // TO_NUMBER, and a string type gives SUBSTR when a length was given or TO_CHAR when not.
      if (!bChanged) {
         bIsChar = IsStringType(strTmp1);
         if (!bIsChar) {
            if("DATE".equals(strTmp1))
                strResult = "TO_DATE(" + strTmp2 + ")";
            else 
                strResult = "TO_NUMBER(" + strTmp2 + ")";
         } 
         else {
            if(0!=nLen)
                strResult = "SUBSTR( " + strTmp2 + ", 1, "+ String.valueOf(nLen) + " )";
            else
                strResult = "TO_CHAR(" + strTmp2 + ")";
         }
      }
      return strResult;
   }

   /**
    * Rounds the number and cuts the text. One argument keeps the full length, two use the second
    * as the length, and three also use the third as the number of decimals; other argument counts
    * give an empty string.
    */
   String doStrAnalize() {
      int      nLen = m_arList.size();
      String   strResult = "";
      if (1 == nLen)
         strResult =  "SUBSTR (ROUND("+ m_arList.get(0) + ", 0), 1, LENGTH(" + m_arList.get(0) + "))";
      else if (2 == nLen)
		 strResult = "SUBSTR (ROUND(" + m_arList.get(0)+ ", 0), 1, " + m_arList.get(1)+ ")";
      else if (3 == nLen)
         strResult = "SUBSTR (ROUND(" + m_arList.get(0)+ ", " + m_arList.get(2) + "), 1, " + m_arList.get(1) + ")";
      return strResult;
   }

   /**
    * Takes the last n characters by starting at LENGTH - (n - 1); with n 3 on a 10-character
    * value, SUBSTR starts at 8 and reads 3 characters. The count must be an integer with no spaces
    * around it, because parseInt does not trim.
    */
   String doRightAnalize() {
		if (2 > m_arList.size())
			return "";
		String strTmp1 = m_arList.get(0).toString();
		String strTmp2 = m_arList.get(1).toString();
		return "SUBSTR( " + strTmp1 + ", LENGTH(" + strTmp1 + ") - " + String.valueOf(Integer.parseInt(strTmp2) - 1) + ", "
				+ strTmp2 + ")";
	}

	/**
	 * Returns the first n characters, with n copied as written; fewer than two arguments give an
	 * empty string.
	 */
	String doLeftAnalize() {
		if (2 > m_arList.size())
			return "";
		String strTmp1 = m_arList.get(0).toString();
		String strTmp2 = m_arList.get(1).toString();
		return "SUBSTR( " + strTmp1 + ", 1, " + strTmp2 + ")";
	}

   // Marks the outer side of a join condition with Oracle's (+) operator.
   String joinSetting(String strWhere, int nJoin) {
      // Code -1 or an empty condition returns an empty string.
      if (-1 == nJoin || "" == strWhere)
         return "";
      switch (nJoin) {
         // A condition containing <, > or ! is repeated unchanged on both sides of '#FULL#'.
         // Otherwise, the left copy gets (+) before every '=', and the right copy gets (+) before
         // each '#AN' or at the end. For example, ' A.ID = B.ID' gives ' A.ID (+) = B.ID#FULL#A.ID
         // = B.ID (+)'.
         case 3 : {
            if (-1 < strWhere.indexOf("<") || 
                -1 < strWhere.indexOf(">") ||
                -1 < strWhere.indexOf("!") ){
               strWhere += "#FULL#" + strWhere ;
            } 
            else {
               String   strWhereL  = "";
               String   strWhereR  = "";
               strWhereL = strWhere.replaceAll("=", "(+) =");
               strWhereR = strWhere.trim();
               if( -1 < strWhereR.indexOf("#AN") )
                   strWhereR = strWhereR.replaceAll("#AN", "(+) #AN");
               else
                   strWhereR += " (+)";
               strWhere = strWhereL + "#FULL#" + strWhereR ;
            }
            break;
         }
         // ' = ' becomes '(+) = ', which marks the left operand of each equality; for example, '
         // A.ID = B.ID' gives ' A.ID(+) = B.ID'.
         case 2 : {
            strWhere = strWhere.replaceAll(" = ", "(+) = ");
            strWhere = strWhere.replace("[AND]", "AND");
            break;
         }
         // (+) goes before each [AND] and after the last term, which marks the right operand of
         // each comparison.
         case 1 : {
            strWhere = strWhere.replace("[AND]", "(+) AND");
            strWhere += " (+) ";
            break;
         }
         case 0 : {
            break;
         }
         // Any code outside 0 to 3 drops the condition.
         default : {
            strWhere = "";
            break;
         }
      }
      return strWhere;
   }

   
   /**
    * Builds a PL/SQL anonymous block for an [EXEC] call. Each [P_type] token declares a numbered
    * variable v_Temp1, v_Temp2 and so on, whose type comes from m_mapIsChange after '[P_' becomes
    * '['. The variable name takes the token's place in the argument list.
    */
   String doExecAnalize(String strQuery) {
      String      strTmp1 = "";
      String      strTmp2 = "";
      strTmp1 = getOneWord(strQuery, true);
      String      strTmp3 = ms_strOne;

      ArrayList   saIns = new ArrayList();
      String      strResult = "";
      while (strTmp3 != null && 0 < strTmp3.length()) {
         strTmp2 = strTmp3.toUpperCase().trim();
         boolean  bChecked = false;

         if (true == isFunctionWord(strTmp2)) {
            strResult += doFunctionAnalize(strTmp1);
            bChecked = true;
         }
         else if (3 <= strTmp3.length() && "[P_".equals(strTmp3.substring(0, 3))) {
            strTmp2 = strTmp3.replace("[P_", "[");
            // The type marker must be a key of m_mapIsChange, as in [P_INT] for NUMBER; otherwise
            // get returns null and toString throws.
            strTmp2 = m_mapIsChange.get(strTmp2).toString();
            int   nPos1 = 0;
            String   strTmp4;
            // Copies whitespace and a parenthesized size after the type, so '[P_VARCHAR2](20)'
            // becomes VARCHAR2(20). After a ')', one more token is read, and it is the next token
            // processed; the loop also stops at the end of the text.
            do {
               strTmp1 = getOneWord(strTmp1, true);
               strTmp3 = ms_strOne;
               strTmp4 = strTmp3.trim();
               if ("(".equals(strTmp4))
                  nPos1++;
               if (")".equals(strTmp4)) {
                  strTmp1 = getOneWord(strTmp1, true);
                  nPos1--;
               }
               if ("".equals(strTmp4) || 0 < nPos1 || ")".equals(strTmp4))
                  strTmp2 += strTmp3;
            } while (("".equals(strTmp4) || 0 < nPos1) && !"".equals(strTmp3));

            saIns.add(strTmp2);
            strTmp4 = "v_Temp" + String.valueOf(saIns.size());
            strResult += ", " + strTmp4;
         }
         else {
            strResult += strTmp3;
            bChecked = true;
         }

         // bChecked is false after a [P_ token because the loop above has already read the next
         // token into ms_strOne.
         strTmp1 = getOneWord(strTmp1, bChecked);
         strTmp3 = ms_strOne;
      }
      strTmp2 = strResult.trim();
      strResult = (8 <= strTmp2.length()) ? strTmp2.substring(8) : "";
      strResult = strResult.trim();
      strResult = strResult.replaceAll("\t", "    ");
      // The first word is the procedure name and the rest are its arguments; text with no space is
      // returned as is, without BEGIN. For example, 'MYPROC , v_Temp1' with one NUMBER parameter
      // ends as 'DECLARE v_Temp1 NUMBER; BEGIN MYPROC(  v_Temp1); END;'.
      int      nPos2 = strResult.indexOf(" ");
      if (-1 < nPos2 && nPos2 <= strResult.length()) {
         String   strProc = strResult.substring(0, nPos2);
         strTmp2 = strResult.substring(nPos2);
         nPos2 = strTmp2.indexOf(" ");
         // The remainder starts with the space found above, so this index is zero, strTmp1 is
         // empty, and the argument list follows the name directly.
         if (-1 < nPos2 && nPos2 <= strResult.length()) {
            strTmp1 = strTmp2.substring(0, nPos2);
            strTmp2 = strTmp2.substring(nPos2).trim();
            // A leading comma appears when the first argument is a [P_ variable, since those are
            // appended as ', v_TempN'.
            if (strTmp2.startsWith(","))
               strTmp2 = strTmp2.substring(1);
            strTmp2 = strTmp1 + "( " + strTmp2 + "); END;";
         }
         strProc = "BEGIN " + strProc;
         strResult = strProc + strTmp2;
      }

      if (0 < saIns.size()) {
         // Walking backwards while prepending leaves the declarations in v_Temp1, v_Temp2 order,
         // matching the numbers given during the scan.
         for (int n2 = saIns.size() - 1; n2 >= 0; n2--) {
            strTmp2 = "v_Temp" + String.valueOf(n2 + 1);
            strTmp2 += " " + saIns.get(n2) + "; ";
            strResult = strTmp2 + strResult;
         }
         strResult = "DECLARE " + strResult;
      }

      return strResult;
   }
      
   /**
    * Pads m_arList with empty strings up to index n1 before setting it. For example, size 2 and n1
    * 2 adds one entry, giving size 3, and then sets index 2.
    */
   void setAtGrow(int n1, String strVal) {
      if (m_arList.size() <= n1) {
         int   nEnd = m_arList.size() - 1;

         for (int n2 = nEnd; n2 < n1; n2++)
            m_arList.add("");
      }
      m_arList.set(n1, strVal);
   }

   /**
    * Names are compared exactly, so only uppercase spellings count as string types.
    */
   boolean IsStringType(String strType) {
      return "CHAR".equals(strType) || "NCHAR".equals(strType) || "VARCHAR2".equals(strType)
            || "LONG".equals(strType) || "CHARACTER".equals(strType)
            || "VARCHAR".equals(strType) || "NVARCHAR".equals(strType) || "TEXT".equals(strType);
   }

   /**
    * doFunctionAnalize's skip and dispatch depend on this list; a marker accepted here but not
    * dispatched there converts to an empty string.
    */
   boolean isFunctionWord(String strWord) {
      return "[CONVERT]".equals(strWord) || "[STR]".equals(strWord)
            || "[RIGHT]".equals(strWord) || "[LEFT]".equals(strWord)
            || "[DATEDIFF]".equals(strWord) || "[DATEADD]".equals(strWord) ;
   }
}
