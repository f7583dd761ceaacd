/*
 * Turns the query tree held by the DBMgrNode base (tables, fields, where conditions, group by,
 * having, order by, unions, procedures) into SQL text for select, insert, update, delete, stored
 * procedure and free queries. makeQuery picks a builder from getSqlMode, and each builder runs
 * four steps: it gathers its parts with the Make methods, applies stored "#APPEND#" or "#CHANGE#"
 * edits through getRealQueryPart, expands sub query tokens against a DBMaster, and finally turns
 * alias symbol characters into table aliases or removes them. Alias numbers become lowercase
 * letter aliases and, offset by 9423, one symbol character per letter that marks a table reference
 * in field and condition text. Prev/next key conditions and scroll where conditions, loaded by
 * open or serialize, turn a select into a single-row neighbour lookup or add key conditions to
 * update and delete. The sub query name map and the table alias map are built on first use and
 * kept in fields.
 */
package com.bralador.pqbos.toplight.DocQueryMgr;

import android.content.res.Resources;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.define.ERP_INFO;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.topapp.TopDoc;
import com.bralador.pqbos.topatom.dbmanager.DBMaster;
import com.bralador.pqbos.topdbmanager.DBMgrNode;
import com.bralador.pqbos.topdbmanager.FieldNode;
import com.bralador.pqbos.topdbmanager.IDBMgrNode;
import com.bralador.pqbos.topdbmanager.IFieldNode;
import com.bralador.pqbos.topdbmanager.IParameterNode;
import com.bralador.pqbos.topdbmanager.ISQLNode;
import com.bralador.pqbos.topdbmanager.ParameterNode;
import com.bralador.pqbos.topdbmanager.ProcedureNode;
import com.bralador.pqbos.topdbmanager.SQLNode;
import com.bralador.pqbos.topdbmanager.SqlConditionExprNode;
import com.bralador.pqbos.topdbmanager.SqlExpressionNode;
import com.bralador.pqbos.topdbmanager.SqlJoinExprNode;
import com.bralador.pqbos.topdbmanager.SubSqlTableNode;
import com.bralador.pqbos.topdbmanager.TableNode;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.cmapx.CMapStringToString;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * Query manager node that keeps build options, caller edits and cached lookups next to the
 * inherited query tree; the Make methods read that tree again on each call unless an override text
 * is set.
 */
public class DocQueryMgr extends DBMgrNode {
  protected TopDoc m_pDoc = null;

  /**
   * Indexes copied from the source node in open or read from an archive in serialize; the SQL
   * index is what getQueryHashMap stores to find a sub query manager by name.
   */
  protected int m_nSQLIndex = -1;
  protected int m_nDBIndex = -1;
  /**
   * Database kind set by setDBKind and read only by makeSelectQuery. It picks the row-limit form
   * for prev/next lookups (0 TOP 1, 2 FIRST 1, 4 FETCH FIRST for next, 5 LIMIT), the MAX/MIN sub
   * query form for kinds 1 and 8, and FOR UPDATE for any non-zero kind in select mode 6. open does
   * not copy it, so managers created inside this class keep 0.
   */
  protected int m_nDBKind = 0;
  protected int m_nWorkViewID = -1;
  protected boolean m_bAloneLoad = false;
  protected boolean m_bUserEdit = false;
  /**
   * A value above zero makes isServerExecute true; serialize reads it only from archives whose
   * version is above 101, so older archives leave it at 0.
   */
  protected int m_nServerUseLevel = 0;
  protected boolean m_bAutoSQL = false;
  protected boolean m_bOuterSQL = false;
  /**
   * Set only by setModifyPartSQL part 8 and not cleared by initModifyQuery; while true,
   * getRealQueryPart joins every appended edit with a single space instead of a comma or AND.
   */
  protected boolean m_bWholeModify = false;
  protected boolean m_bIsBrowse = false;

  /**
   * Copied from the source node in open and read in serialize; this class only stores it.
   */
  protected String m_strTieLoadString = "";

  /**
   * Override texts for the query parts: when one is set to non-empty text, the matching Make
   * method returns it instead of building from the nodes. setWhere, setOrderBy and setRawGroupBy
   * fill three of them.
   */
  protected String m_strFieldQuery = "";
  protected String m_strFromQuery = "";
  protected String m_strWhereQuery = "";
  protected String m_strGroupByQuery = "";
  protected String m_strHavingQuery = "";
  protected String m_strUnionQuery = "";
  protected String m_strOrderByQuery = "";
  protected String m_strValueQuery = "";

  /**
   * Caller edits for each query part, stored by setModifyPartSQL as "#APPEND#" or "#CHANGE#"
   * followed by the text and applied by getRealQueryPart after the part is built; initModifyQuery
   * empties all eight. The from edit also carries the free query edit of part 8.
   */
  protected String m_strModifyFieldQuery = "";
  protected String m_strModifyFromQuery = "";
  protected String m_strModifyWhereQuery = "";
  protected String m_strModifyGroupByQuery = "";
  protected String m_strModifyHavingQuery = "";
  protected String m_strModifyUnionQuery = "";
  protected String m_strModifyOrderByQuery = "";
  protected String m_strModifyValueQuery = "";

  /**
   * Full query text used as the base of a free query (sql mode 5) in makeFreeQuery.
   */
  protected String m_strUserDefineSQL = "";

  /**
   * Table text to letter alias map, built by MakeTableAliasMap on the first getTableAliasMap call
   * and then reused.
   */
  protected CMapStringToString m_pTableAliasMap = null;
  /**
   * Key conditions that tie this manager to a scroll; getWhereForUpdate, makeUpdateQuery and
   * makeDeleteQuery append them to the where text, and isLinkedWithScroll is true while the list
   * is non-empty.
   */
  protected ArrayList<SqlConditionExprNode> m_oaScrollWhereInfoList = new ArrayList<SqlConditionExprNode>();
  /**
   * Prev/next key conditions; only the last entry is used, its first operand as the sort key and
   * its full condition text as the key condition in makePrevNextExpr.
   */
  protected CObArray m_oaPrevNextKeyInfoList = new CObArray();
  /**
   * Field index list read from archives above version 100 or set by setModifyFieldIndexAry; it
   * stays null until one of them runs, so appending through setModifyFieldIndexAry needs one of
   * those first.
   */
  protected CObArray m_waFieldIndexList = null;

  /**
   * Filled by MakeFieldQuery with one entry per field in output order, holding the field's first
   * linked variable without a leading "#" or an empty string; null until MakeFieldQuery has built
   * a field list from the nodes.
   */
  private String[] m_alSelectOutputAtoms;
  protected ProcedureNode m_pProcNode = null;
  /**
   * Sub query name to SQL index map, built once by getQueryHashMap and kept even when it was built
   * without a DBMaster.
   */
  private Map<String, Integer> m_htQueryMap = null;

  /**
   * Self-join suffix and counter used by MakeTableAliasMap to give a repeated table name its own
   * map key.
   */
  private final String m_strSelfJoinTable = ("_SELF_JOIN_");
  private int nSelfJoinIndex = 0;

  public DocQueryMgr() {
    super();
  }

  public int getDBIndexOfManager() {
    return m_nDBIndex;
  }

  /**
   * Converts a 1-based alias number to lowercase letters: the number minus one is split into
   * base-26 digits, each digit d becomes the character 97 + d, and digits are prepended so the
   * most significant comes first. For example 1 gives "a", 26 gives "z" and 27 gives "ba", since
   * 26 splits into the digits 1 and 0.
   */
  public static String getAliasStringByIndex(int nIndex) {
    int nvIndex = nIndex - 1;
    String strRet = "";
    int nR = 0;
    do {
      // The loop body runs at least once, so number 1 (remainder 0) still yields one letter, and
      // it stops once the quotient reaches 0.
      nR = nvIndex % 26;
      nvIndex = nvIndex / 26;
      nR += 97;
      if (strRet.length() == 0) {
        strRet = strRet + ((char)nR);
      } else {
        strRet = ((char)nR) + strRet;
      }
    } while (!(nvIndex == 0) && nvIndex > 0);
    return strRet;
  }

  /**
   * Inverse of getAliasStringByIndex, ignoring case: it sums (letter minus 'a') times 26 to the
   * power of the letter's place and adds 1, so "ba" gives 1*26 + 0 + 1 = 27 and "a" gives 1. A
   * leading "a" adds nothing, so "aa" also gives 1.
   */
  public static int GetAliasStringToInt(String strInfo) {
    strInfo = strInfo.toLowerCase();

    int nAliasLen = strInfo.length();
    int nIndex = nAliasLen - 1;
    int nResult = 1;

    for (int i = 0; i < nAliasLen; i++) {
      int nStepValue = (int)((strInfo.charAt(i) - 97) * Math.pow(26, nIndex));
      nResult += nStepValue;
      nIndex--;
    }

    return nResult;
  }

  /**
   * Symbol form of an alias number: the number becomes letters first, then each letter becomes one
   * symbol character, so alias 27 yields two characters.
   */
  public static String GetAliasSymbol(int nAliasID) {
    return GetAliasSymbol(getAliasStringByIndex(nAliasID));
  }

  /**
   * Gives the same letters as getAliasStringByIndex, e.g. 3 gives "c", but gathers them in a
   * character list before joining; MakeTableAliasMap uses it for the map values.
   */
  public static String GetAliasIntToString(int nAliasID) {
    String strRet = "";
    int nvIndex = nAliasID - 1;

    int nR = 0;
    ArrayList<Character> Carlist = new ArrayList<Character>();

    do {
      nR = nvIndex % 26;
      nvIndex = nvIndex / 26;
      nR += 97;
      if (Carlist.size() == 0) {
        Carlist.add((char)nR);
      } else {
        Carlist.add(0, (char)nR);
      }
    } while (!(nvIndex == 0) && nvIndex > 0);

    for (Character ch : Carlist) {
      char nvsy = (char)ch;
      strRet += nvsy;
    }

    return strRet;
  }

  // Maps each alias letter onto a symbol character placed 9423 above its alias number.
  public static String GetAliasSymbol(String strAliasColName) {
    String strSymbolName = "";
    int nSybSpace = 9423;

    for (int i = 0; i < strAliasColName.length(); i++) {
      char nA = strAliasColName.charAt(i);
      // Each character is converted on its own, so for a letter GetAliasStringToInt returns its
      // position 1 to 26; "ba" thus becomes the characters 9425 and 9424. Case does not matter
      // because the lookup lowercases its input.
      int nV = GetAliasStringToInt((String.valueOf(nA)));
      if (-1 == nV) {
        strSymbolName += nA;
      } else {
        strSymbolName += ((char)(nV + nSybSpace));
      }
    }

    return strSymbolName;
  }

  /**
   * Field kind 8 is returned as its bare text; any other kind is prefixed with the letter alias of
   * the given table number, e.g. table 2 and text QTY give "b.QTY".
   */
  private String ConCatAliasExpr(FieldNode pField, int nTableAliasID) {
    if (8 == pField.getFieldKind()) {
      return pField.getText();
    }

    String strTableAlias = getAliasStringByIndex(nTableAliasID);
    return strTableAlias + "." + pField.getText();
  }

  /**
   * Field kinds 1 to 7 wrap the current expression in a function name, e.g. kind 3 turns "b.QTY"
   * into "SUM (b.QTY)"; any other kind leaves it unchanged.
   */
  private String ConCatFunctionExpr(FieldNode pField, String strCurAliasString) {
    String strFunction = "";
    switch (pField.getFieldKind()) {
    case 1:
      strFunction = "AVG";
      break;
    case 2:
      strFunction = "COUNT";
      break;
    case 3:
      strFunction = "SUM";
      break;
    case 4:
      strFunction = "MIN";
      break;
    case 5:
      strFunction = "MAX";
      break;
    case 6:
      strFunction = "SUBSTRING";
      break;
    case 7:
      strFunction = "ISNULL";
      break;
    }
    if ("" != strFunction) {
      strCurAliasString = strFunction + " (" + strCurAliasString + ")";
    }
    return strCurAliasString;
  }

  /**
   * Adds the field's user alias with AS; kind 8 expressions are parenthesized first, giving
   * "(expr) AS NAME", while other kinds give "expr AS NAME". An empty alias leaves the text
   * unchanged.
   */
  private String ConCatUserAliasExpr(FieldNode pField, String strCurAliasString) {
    if (!"".equals(pField.getAlias())) {
      if (8 == pField.getFieldKind()) {
        strCurAliasString = "(" + strCurAliasString + ")" + " AS " + pField.getAlias();
      } else {
        strCurAliasString = strCurAliasString + " AS " + pField.getAlias();
      }
    }
    return strCurAliasString;
  }

  // Returns the alias of the table with the given name, or the name itself when no table matches.
  private String FindTableAlias(String strTableName) {
    String strRetAlias = strTableName;
    for (ISQLNode pSQLNode : getTables()) {
      Class<?> NodeClass = pSQLNode.getClass();

      // The exact class test skips subclasses of TableNode, so only plain tables can supply an
      // alias here; names are compared ignoring case.
      if (NodeClass != TableNode.class) {
        continue;
      }

      TableNode pTableNode = (TableNode)pSQLNode;

      if (strRetAlias.toUpperCase().equals(pTableNode.getText().toUpperCase())) {
        strRetAlias = getAliasStringByIndex(pTableNode.getTableIndex());
      }
    }
    return strRetAlias;
  }

  /**
   * Maps each alias number to the text that goes in a FROM clause for MakeJoinExpr: a sub query
   * table contributes its query text, any other table its owner-prefixed name from
   * GetRealTableName.
   */
  protected Hashtable<Integer, String> GetAliasIDToTableName(DBMaster dbMaster) {
    Hashtable<Integer, String> nv = new Hashtable<Integer, String>();
    for (ISQLNode sqlN : getTables()) {
      if (null == sqlN) {
        continue;
      }
      TableNode pTableNode = (TableNode)sqlN;
      // Tables without an alias number (-1) and tables of kind 2 get no entry; isUseAliasSymbol
      // and MakeTableAliasMap leave out kind 2 as well.
      if (-1 == pTableNode.getTableIndex() || 2 == pTableNode.getTableKind()) {
        continue;
      }
      String strSqlN = "";
      if (sqlN.isKindOf(SubSqlTableNode.class)) {
        SubSqlTableNode pSubSqlTableNode = (SubSqlTableNode)sqlN;
        strSqlN = pSubSqlTableNode.toQuery(false);
      } else {
        strSqlN = GetRealTableName(dbMaster, pTableNode);
      }

      // When two tables share an alias number, the first one seen keeps the entry.
      if (!nv.containsKey(pTableNode.getTableIndex())) {
        nv.put(pTableNode.getTableIndex(), strSqlN);
      }
    }
    return nv;
  }

  /**
   * Orders fields by ascending field index; if either field is null the two compare equal.
   * MakeFieldQuery uses it for browse selects.
   */
  public class FieldIndexComparer implements Comparator<IFieldNode> {
    @Override
    public int compare(IFieldNode n1, IFieldNode n2) {
      FieldNode field1 = (FieldNode)n1;
      FieldNode field2 = (FieldNode)n2;

      if (field1 != null && field2 != null) {
        int nx = field1.getFieldIndex();
        int ny = field2.getFieldIndex();

        if (nx < ny) {
          return -1;
        } else if (nx > ny) {
          return 1;
        }
      }
      return 0;
    }
  }

  /**
   * Returns the column list as MakeFieldQuery builds it, without the edit, symbol and sub query
   * steps that makeInsertQuery applies.
   */
  public String getFieldForInsert() {
    String strValueQuery = MakeInsertSelectQuery(null, true, null, -1, false, false);
    strValueQuery.length();

    return MakeFieldQuery();
  }

  /**
   * Field list for a select with symbols turned into "alias." when more than one table takes part,
   * or removed otherwise; caller edits and sub queries are not applied.
   */
  public String getFieldForSelect() {
    String strRetFieldQuery = MakeFieldQuery();
    strRetFieldQuery = replaceAliasSymbol(strRetFieldQuery, isUseAliasSymbol());
    return strRetFieldQuery;
  }

  // nMode 1 builds an insert value, 2 an update assignment.
  public String GetFieldValueQuery(FieldNode pFieldInfo, int nMode) {

    switch (nMode) {
    case 1:
      return GetInsertValueQuery(pFieldInfo);
    case 2:
      return GetUpdateValueQuery(pFieldInfo);
    default:
      return "";
    }
  }

  /**
   * The group by, having and order by getters share one pattern: build the part, then resolve
   * symbols by the table count, leaving caller edits out.
   */
  public String getGroupbyForSelect() {
    String strGroupInfo = MakeGroupByQuery();
    strGroupInfo = replaceAliasSymbol(strGroupInfo, isUseAliasSymbol());

    return strGroupInfo;
  }

  public String getHavingForSelect() {
    String strHavingInfo = MakeHavingQuery();
    strHavingInfo = replaceAliasSymbol(strHavingInfo, isUseAliasSymbol());

    return strHavingInfo;
  }

  public String getInsertSelectForInsert() {
    return MakeInsertSelectQuery(null, true, null, -1, false, false);
  }

  /**
   * Value text for one field, taken from its first linked variable only; any further linked
   * variables are ignored.
   */
  private String GetInsertValueQuery(FieldNode pAutoInsert) {
    String strRetValue = "";

    String[] strArry = pAutoInsert.getLinkedVariables();

    // A field with no linked variable inserts SQL NULL.
    if (null == strArry || 0 == strArry.length) {
      return "NULL";
    }

    strRetValue = strArry[0];

    // Kind 8 expressions and data types 1 to 4 are written bare; every other data type is quoted,
    // so a linked variable "#NAME" of data type 0 becomes "'#NAME'".
    if (8 == pAutoInsert.getFieldKind()
        || 1 == pAutoInsert.getDataType()
        || 4 == pAutoInsert.getDataType()
        || 3 == pAutoInsert.getDataType()
        || 2 == pAutoInsert.getDataType()) {
      return strRetValue;
    }

    strRetValue = "'" + strRetValue + "'";

    return strRetValue;
  }

  /**
   * Comma-separated list of every linked variable of every field, in table order and then field
   * order, e.g. "#A,#B,#C".
   */
  public String getLinkedVariables() {

    StringBuilder ssRuntimeVariables = new StringBuilder();

    for (ISQLNode pSQLNode : getTables()) {

      TableNode pTbn = (TableNode)pSQLNode;
      IFieldNode[] papField = pTbn.getFields();

      if (papField == null)
        continue;

      for (IFieldNode pField : papField) {

        String[] aryTempLinkedVariables = pField.getLinkedVariables();

        // A field with no linked variables contributes the placeholder name, so every field adds
        // at least one entry; blank names are skipped below.
        if (null == aryTempLinkedVariables || 0 == aryTempLinkedVariables.length) {
          aryTempLinkedVariables = new String[1];
          aryTempLinkedVariables[0] = "__NULL_LINKED_VARIABLES__";
        }

        for (String strTempLinked : aryTempLinkedVariables) {

          if (true == StringLib.isEmpty(strTempLinked)) {
            continue;
          }

          if (0 < ssRuntimeVariables.length()) {
            ssRuntimeVariables.append(",");
          }

          ssRuntimeVariables.append(strTempLinked);

        }

      }
    }

    return ssRuntimeVariables.toString();
  }

  /**
   * Needs exactly one procedure node, because getProcNode returns null otherwise.
   */
  public String getNameForProcedure() {
    return getProcNode().getText();
  }

  public String getOrderbyForSelect() {
    String strOrderInfo = MakeOrderByQuery();

    strOrderInfo = replaceAliasSymbol(strOrderInfo, isUseAliasSymbol());

    return strOrderInfo;
  }

  /**
   * Only parameters marked as used are returned, in their stored order; no procedure or no
   * parameters gives an empty list.
   */
  public ArrayList<IParameterNode> getParameterForProcedure() {
    ArrayList<IParameterNode> oaRetParameterList = new ArrayList<IParameterNode>();
    ProcedureNode pPN = getProcNode();

    if (null == pPN) {
      return oaRetParameterList;
    }

    IParameterNode[] pArrParameter = pPN.getParameters();

    if (pArrParameter == null) {
      return oaRetParameterList;
    }

    for (IParameterNode ipn : pArrParameter) {
      if (true == ipn.isUse()) {
        oaRetParameterList.add(ipn);
      }
    }

    return oaRetParameterList;
  }

  /**
   * Sort key of the prev/next lookup: the trimmed text of the first operand of the last stored key
   * condition, or an empty string when none is stored.
   */
  protected String GetPrevNextKeyExpr() {
    String strKeyExpr = "";
    int nInfoCount = m_oaPrevNextKeyInfoList.getCount();
    if (0 != nInfoCount) {
      SqlConditionExprNode pSqlConditionExprNode =
          (SqlConditionExprNode)m_oaPrevNextKeyInfoList.get(nInfoCount - 1);
      if (null != pSqlConditionExprNode) {
        strKeyExpr = pSqlConditionExprNode.getFirstOperand().getText().trim();
      }
    }
    return strKeyExpr;
  }

  // nDirect 1 turns the key condition into "<", 2 into ">".
  protected String GetPrevNextKeyFullExpr(int nDirect) {
    String strKeyExpr = "";
    int nInfoCount = m_oaPrevNextKeyInfoList.getCount();
    if (0 != nInfoCount) {
      SqlConditionExprNode pSqlConditionExprNode =
          (SqlConditionExprNode)m_oaPrevNextKeyInfoList.get(nInfoCount - 1);
      if (null != pSqlConditionExprNode) {
        // The condition text comes from MakeConditionQeury, so an equality key reads like " AND
        // a.NO __ISNULL_START= #KEY __ISNULL_END"; direction 1 turns it into "__ISNULL_START<",
        // and any direction other than 1 or 2 leaves it as stored, which makePrevNextExpr uses to
        // find the stored form in the where text.
        strKeyExpr = MakeConditionQeury(pSqlConditionExprNode);
        if (1 == nDirect) {
          strKeyExpr = strKeyExpr.replace("=", "<");
        } else if (2 == nDirect) {
          strKeyExpr = strKeyExpr.replace("=", ">");
        }
      }
    }
    return strKeyExpr;
  }

  /**
   * Returns a new list holding a new SqlConditionExprNode opened from each stored node; open uses
   * it to take over another manager's key conditions.
   */
  @SuppressWarnings("unchecked")
  public CObArray getPrevNextKeyInfo() {
    CObArray oaRetPrevNextInfoList = new CObArray();

    if (null != m_oaPrevNextKeyInfoList) {
      for (SqlConditionExprNode pSqlConditionExprNode : (Iterable<SqlConditionExprNode>)m_oaPrevNextKeyInfoList) {
        SqlConditionExprNode pNode2 = new SqlConditionExprNode();
        pNode2.open(pSqlConditionExprNode);
        oaRetPrevNextInfoList.add(pNode2);
      }
    }

    return oaRetPrevNextInfoList;
  }

  /**
   * Caches the procedure node only when exactly one procedure exists; with none or several it
   * stays null and the lookup is repeated on the next call.
   */
  @Override
  public ProcedureNode getProcNode() {
    if (null == m_pProcNode) {
      ISQLNode[] pnsn = getProcedures();

      if (null != pnsn && 1 == pnsn.length) {
        m_pProcNode = (ProcedureNode)pnsn[0];
      }
    }
    return m_pProcNode;
  }

  /**
   * Builds "_OWNER_(" + DB index + ")" + table text, e.g. "_OWNER_(2)ITEM" for table ITEM on index
   * 2; replaceOldKeyWord turns the same "_OWNER_" marker in caller edits into the owner token.
   */
  private String GetRealTableName(DBMaster pMaster, TableNode pTableNode) {

    StringBuilder strRetTableName = new StringBuilder();
    strRetTableName.append("_OWNER_(");
    strRetTableName.append(pTableNode.getDBIndex());
    strRetTableName.append(")");
    strRetTableName.append(pTableNode.getText());

    return strRetTableName.toString();
  }

  /**
   * Same copying scheme as getPrevNextKeyInfo, applied to the scroll where conditions.
   */
  public ArrayList getScrollWhereInfo() {

    CObArray oaRetScrollWhereInfoList = new CObArray();

    if (null != m_oaScrollWhereInfoList) {
      for (SqlConditionExprNode pSqlConditionExprNode : m_oaScrollWhereInfoList) {
        SqlConditionExprNode pNode2 = new SqlConditionExprNode();
        pNode2.open(pSqlConditionExprNode);
        oaRetScrollWhereInfoList.add(pNode2);
      }
    }

    return oaRetScrollWhereInfoList;
  }

  /**
   * Joins the scroll key conditions, each prefixed with "AND ", skipping any whose text is empty;
   * an empty list or no list gives an empty string.
   */
  private String GetScrollWhereKeyInfo() {
    String strAllScrollKeyInfo = "";

    if (null == m_oaScrollWhereInfoList) {
      return "";
    }

    for (int i = 0; i < m_oaScrollWhereInfoList.size(); i++) {
      String strScrollSubKeyInfo = m_oaScrollWhereInfoList.get(i).toQuery();

      if ("".equals(strScrollSubKeyInfo)) {
        continue;
      }

      strAllScrollKeyInfo += "AND " + strScrollSubKeyInfo;
    }

    return strAllScrollKeyInfo;
  }

  public int getSQLIndex() {
    return m_nSQLIndex;
  }

  // Decodes the leading alias symbols of an expression back into the table alias number.
  private int GetTableAliasID(String strPureAliasString) {
    // An input without a leading symbol character returns 0, which MakeJoinExpr treats as an
    // operand that names no table.
    int nRetAliasID = 0;

    if (null == strPureAliasString || "" == strPureAliasString) {
      return nRetAliasID;
    }

    String strTrim = strPureAliasString.trim();
    String strTempAliasName = "";

    for (int i = 0; i < strTrim.length(); i++) {
      // A character counts only when it lies 1 to 26 above the symbol offset; the first other
      // character, such as the first letter of the column name, ends the scan. Symbols 9425 and
      // 9424 thus give the letters "ba" and alias number 27.
      int iAf = (int)(strTrim.charAt(i)) - 9423;
      if (0 >= iAf || 27 <= iAf) {
        break;
      }

      strTempAliasName += getAliasStringByIndex(iAf);
    }

    if ("" != strTempAliasName && -1 != GetAliasStringToInt(strTempAliasName)) {
      nRetAliasID = GetAliasStringToInt(strTempAliasName);
    }

    return nRetAliasID;
  }

  public String getTableForDelete() {
    return MakeFromQuery();
  }

  public String getTableForInsert() {
    return MakeFromQuery();
  }

  /**
   * From clause for a select: the from override or the inherited select-from text, with symbols
   * resolved; caller edits and sub queries are not applied.
   */
  public String getTableForSelect() {
    String strRetTableQuery = MakeSelectFromQuery(null, 0, 0, true);
    strRetTableQuery =
        replaceAliasSymbol(strRetTableQuery, isUseAliasSymbol());
    return strRetTableQuery;
  }

  public String getTableForUpdate() {
    return MakeFromQuery();
  }

  /**
   * Owner-prefixed table name with global-info placeholders filled in and, when requested and the
   * table has an alias number, its letter alias appended, e.g. "_OWNER_(1)ITEM a".
   */
  private String GetTableString(TableNode pCurTableNode, DBMaster pMaster, boolean bUseFromAlias) {

    String strTmpTableID = GetRealTableName(pMaster, pCurTableNode);
    strTmpTableID = replaceERPInfoInTable(pMaster, strTmpTableID);

    if (true == bUseFromAlias && -1 != pCurTableNode.getTableIndex()) {
      strTmpTableID =
          strTmpTableID + " " + getAliasStringByIndex(pCurTableNode.getTableIndex());
    }
    return strTmpTableID;
  }

  private String GetTableString(TableNode pCurTableNode, DBMaster pMaster, int nSelectMode, int FocusID,
      boolean bUseFromAlias) {

    String strTmpTableID = GetTableString(pCurTableNode, pMaster, bUseFromAlias);

    // Select mode 6 on focus 0 adds a row lock hint after the table name.
    if (6 == nSelectMode && 0 == FocusID) {
      strTmpTableID += " WITH(ROWLOCK)";
    }
    return strTmpTableID;
  }

  /**
   * Union text rendered without a DBMaster, so sub query tokens inside each union are not
   * expanded.
   */
  public String getUnionForSelect() {
    return MakeUnionQuery(null, true);
  }

  /**
   * Assignment text "field = value", where the value follows the same NULL and quoting rules as an
   * insert value.
   */
  private String GetUpdateValueQuery(FieldNode pAutoUpdate) {
    return pAutoUpdate.getText() + " = " + GetInsertValueQuery(pAutoUpdate);
  }

  @Override
  public String getUserDefineSQL() {
    return m_strUserDefineSQL;
  }

  /**
   * Uses the single union's select text when there is one, and otherwise the comma-joined value
   * list.
   */
  public String getValueForInsert() {
    String strValueQuery =
        MakeInsertSelectQuery(null, true, null, -1, false, false);

    if (0 != strValueQuery.length()) {
      return strValueQuery;
    }

    return MakeInsertValueQuery();
  }

  public String getValueForUpdate() {
    return MakeUpdateValueQuery();
  }

  /**
   * Returns one value per field of the table in field order; nMode is passed on to
   * GetFieldValueQuery.
   */
  private ArrayList<String> GetValueQuery(TableNode pTableNode, int nMode) {

    ArrayList<String> arrslayValue = new ArrayList<String>();

    FieldNode[] pArrFieldNode = (FieldNode[])pTableNode.getFields();

    if (pArrFieldNode == null || pArrFieldNode.length == 0) {
      return arrslayValue;
    }

    for (FieldNode pN : pArrFieldNode) {
      // Auto-increase fields are wrapped in "[<" and ">]", e.g. "[<NULL>]" for one without a
      // linked variable.
      if (pN.isAutoIncrease()) {
        String strValue = "[<" + GetFieldValueQuery(pN, nMode) + ">]";
        arrslayValue.add(strValue);
        continue;
      }
      arrslayValue.add(GetFieldValueQuery(pN, nMode));
    }
    return arrslayValue;
  }

  public int getViewID() {
    return m_nWorkViewID;
  }

  public String getWhere() {
    return this.m_strWhereQuery;
  }

  /**
   * The delete where text has symbols removed entirely, leaving bare column names, and carries no
   * scroll keys; the update form below adds them.
   */
  public String getWhereForDelete() {
    String strRetTableQuery = MakeWhereQuery();
    strRetTableQuery = replaceAliasSymbol(strRetTableQuery, false);
    return strRetTableQuery;
  }

  public String getWhereForSelect() {
    String strRetTableQuery = MakeWhereQuery();
    strRetTableQuery = replaceAliasSymbol(strRetTableQuery, isUseAliasSymbol());
    return strRetTableQuery;
  }

  /**
   * Scroll statements apply caller edits first, then expand sub queries, then resolve symbols, the
   * same order makeSelectQuery uses; sub query expansion needs a DBMaster and is skipped without
   * one.
   */
  public String makeScrollWhereStatement(DBMaster pMaster) {

    String strWhereQuery = MakeWhereQuery();
    boolean bUseAliasName = isUseAliasSymbol();
    strWhereQuery = getRealQueryPart(strWhereQuery, m_strModifyWhereQuery, 1);
    strWhereQuery = replaceSubQuery(pMaster, strWhereQuery);
    strWhereQuery = replaceAliasSymbol(strWhereQuery, bUseAliasName);
    return strWhereQuery;
  }

  public String makeScrollGroupStatement(DBMaster pMaster) {

    String strGroupInfo = MakeGroupByQuery();
    boolean bUseAliasName = isUseAliasSymbol();
    strGroupInfo = getRealQueryPart(strGroupInfo, m_strModifyGroupByQuery, 2);
    strGroupInfo = replaceSubQuery(pMaster, strGroupInfo);
    strGroupInfo = replaceAliasSymbol(strGroupInfo, bUseAliasName);

    return strGroupInfo;
  }

  public String makeScrollTableStatement(DBMaster pMaster) {

    String strFromInfo = MakeFromQuery();
    boolean bUseAliasName = isUseAliasSymbol();
    strFromInfo = getRealQueryPart(strFromInfo, m_strModifyFromQuery, 0);
    strFromInfo = replaceSubQuery(pMaster, strFromInfo);
    strFromInfo = replaceAliasSymbol(strFromInfo, bUseAliasName);

    return strFromInfo;
  }

  /**
   * The scroll key text starts with "AND ", so it is appended directly to an existing where text
   * or used alone when the where text is empty.
   */
  public String getWhereForUpdate() {
    String strWhereQuery = MakeWhereQuery();
    String strWhereKeyInfo = GetScrollWhereKeyInfo();
    if (!"".equals(strWhereKeyInfo)) {
      if ("".equals(strWhereQuery)) {
        strWhereQuery = strWhereKeyInfo;
      } else {
        strWhereQuery = strWhereQuery + strWhereKeyInfo;
      }
    }
    strWhereQuery = replaceAliasSymbol(strWhereQuery, false);
    return strWhereQuery;
  }

  @Override
  public boolean isAutoSQL() {
    return m_bAutoSQL;
  }

  @Override
  public boolean isBrowse() {
    return m_bIsBrowse;
  }

  public boolean isServerExecute() {
    return 0 < m_nServerUseLevel;
  }

  public int getServerUseLevel() {
    return m_nServerUseLevel;
  }

  public boolean isLinkedWithScroll() {
    return 0 != m_oaScrollWhereInfoList.size();
  }

  // Aliases are needed once more than one real table takes part in the query.
  public boolean isUseAliasSymbol() {

    // Counts non-null tables other than kind 2; e.g. a main table plus one joined table gives 2
    // and turns symbols into "alias." prefixes, while a single table drops them.
    boolean bRetUseAliasSymbol = false;

    ISQLNode[] arrTabel = getTables();

    int nTableCount = 0;
    for (ISQLNode t : arrTabel) {

      if (null == t) {
        continue;
      }
      TableNode pTableNode = (TableNode)t;

      if (2 == pTableNode.getTableKind()) {
        continue;
      }

      nTableCount++;

    }

    if (nTableCount > 1) {
      return true;
    }

    return bRetUseAliasSymbol;
  }

  /**
   * Renders one condition node: an operand that is itself a query manager becomes a parenthesized
   * sub query, others give their text. The result starts with " AND " or " OR " when the node's
   * connector is 0 or 1, and with no connector for other values such as the -1 that MakeJoinExpr
   * sets.
   */
  protected String MakeConditionQeury(SqlConditionExprNode pOne) {

    ISQLNode p1 = pOne.getFirstOperand();
    String s1 = p1 == null ? "" : p1.isKindOf(DBMgrNode.class)
        ? "(" + ((DBMgrNode)p1).toQuery() + ")" : ((SQLNode)p1).getText();

    ISQLNode p2 = pOne.getSecondOperand();
    String s2 = p2 == null ? "" : p2.isKindOf(DBMgrNode.class)
        ? "(" + ((DBMgrNode)p2).toQuery() + ")" : ((SQLNode)p2).getText();

    String s3 = "";
    ISQLNode p3 = pOne.getThirdOperand();

    if (null != p3) {
      s3 = p3.isKindOf(DBMgrNode.class) ? "(" + ((DBMgrNode)p3).toQuery() + ")"
          : ((SQLNode)p3).getText();
    }

    // Without a first operand the whole condition, connector included, is dropped.
    if (s1.length() == 0) {
      return s1;
    }

    StringBuilder strQuery = new StringBuilder();
    strQuery.append(s1);

    // Operators 0 to 5 index this array.
    String[] strOperator = new String[] {"=", ">", "<", ">=", "<=", "<>"};

    switch (pOne.getOperator()) {

    case 0:
    case 1:
    case 2:
    case 3:
    case 4:
    case 5:
      // Comparisons are wrapped in "__ISNULL_START" and "__ISNULL_END" markers; e.g. first operand
      // "a.QTY", operator 3, second "10" and connector 0 give " AND a.QTY __ISNULL_START>= 10
      // __ISNULL_END". An empty second operand leaves only the first operand.
      if (s2.length() > 0) {
        String strIsNull = "__ISNULL_START" + strOperator[pOne.getOperator()] + " " + s2
            + " __ISNULL_END";
        strQuery.append(" " + strIsNull);
      }
      break;

    case 6:
      // BETWEEN is written only when both the second and third operands have text.
      if ((s2.length() > 0) && (s3.length() > 0)) {
        strQuery.append(" BETWEEN " + s2 + " AND " + s3);
      }
      break;

    case 7:
      if (s2.length() > 0) {
        strQuery.append(" IN " + "(" + s2 + ")");
      }
      break;

    case 8:
      if (s2.length() > 0) {
        strQuery.append(" NOT IN " + "(" + s2 + ")");
      }
      break;

    case 9:
      if (s2.length() > 0) {
        // Operator 9 matches values starting with the second operand and operator 10 values
        // containing it, e.g. "AB" gives LIKE 'AB%' and LIKE '%AB%'.
        strQuery.append(" LIKE " + "'" + s2 + "%" + "'");
      }
      break;

    case 10:
      if (s2.length() > 0) {
        strQuery.append(" LIKE " + "'" + "%" + s2 + "%" + "'");
      }
      break;

    case 11:
      // IS NULL ignores the other operands.
      strQuery.append(" IS NULL");
      break;
    }

    String strRetCondQuery = strQuery.toString();

    switch (pOne.getAndOr()) {
    case 0:
      strRetCondQuery = " AND " + strRetCondQuery;
      break;
    case 1:
      strRetCondQuery = " OR " + strRetCondQuery;
      break;
    }

    return strRetCondQuery;
  }

  /**
   * Builds "DELETE FROM table" plus " WHERE ..." when conditions exist, from the from text and the
   * where conditions; a sub document leaves the scroll key conditions out.
   */
  protected String makeDeleteQuery(DBMaster pMaster, boolean bIncludeSubMaster, CObArray poaParamList,
      int nParamCount, boolean bSubDoc, boolean bIncludeScroll) {

    String strFromQuery = MakeFromQuery();
    String strWhereQuery = MakeWhereQuery();

    if (false == bSubDoc) {
      String strWhereKeyInfo = GetScrollWhereKeyInfo();
      if (!"".equals(strWhereKeyInfo)) {
        if ("".equals(strWhereQuery)) {
          strWhereQuery = strWhereKeyInfo;
        } else {
          strWhereQuery = strWhereQuery + strWhereKeyInfo;
        }
      }
    }

    // Edits are applied before symbols are removed and sub queries expanded, so edit text may
    // itself contain symbols or sub query tokens.
    strFromQuery = getRealQueryPart(strFromQuery, m_strModifyFromQuery, 0);
    strWhereQuery = getRealQueryPart(strWhereQuery, m_strModifyWhereQuery, 1);

    strFromQuery = replaceAliasSymbol(strFromQuery, false);
    strWhereQuery = replaceAliasSymbol(strWhereQuery, false);

    strFromQuery = replaceSubQuery(pMaster, strFromQuery);
    strWhereQuery = replaceSubQuery(pMaster, strWhereQuery);

    StringBuilder strDeleteQuery = new StringBuilder();

    if (0 == strWhereQuery.length()) {
      strDeleteQuery.append("DELETE FROM ");
      strDeleteQuery.append(strFromQuery);
    } else {
      strDeleteQuery.append("DELETE FROM ");
      strDeleteQuery.append(strFromQuery);
      strDeleteQuery.append(" WHERE ");
      strDeleteQuery.append(strWhereQuery);
    }

    return strDeleteQuery.toString();
  }

  /**
   * Builds the comma-separated column list from the fields of all tables, unless a field override
   * is set.
   */
  public String MakeFieldQuery() {

    if ("" != m_strFieldQuery) {
      return m_strFieldQuery;
    }
    ArrayList<String> strArrField = new ArrayList<String>();
    ArrayList<IFieldNode> arrListIFieldNode = new ArrayList<IFieldNode>();

    ISQLNode[] isqlNodes = getTables();
    for (ISQLNode node : isqlNodes) {
      if (null == node) {
        continue;
      }
      TableNode pTableNode = (TableNode)node;
      if (null == pTableNode.getFields()) {
        continue;
      }
      IFieldNode[] paFields = pTableNode.getFields();
      if (null == paFields) {
        continue;
      }

      for (IFieldNode pF : paFields) {
        arrListIFieldNode.add(pF);
      }
    }

    // Only browse selects order fields by their field index; otherwise fields keep table order,
    // then field order within each table.
    if (0 == getSqlMode() && true == isBrowse()) {
      Collections.sort(arrListIFieldNode, new DocQueryMgr.FieldIndexComparer());
    }

    // The atom array has one slot per field, including fields whose query text is empty and so are
    // left out of the column list; a first linked variable "#CUST_NO" is stored as "CUST_NO".
    m_alSelectOutputAtoms = new String[arrListIFieldNode.size()];
    for (int i = 0; i < arrListIFieldNode.size(); i++) {

      String strLinkAtom = "";

      IFieldNode pF = arrListIFieldNode.get(i);
      String strCurAliasString = pF.toQuery();
      if (strCurAliasString.length() != 0) {
        strArrField.add(strCurAliasString);
      }

      String[] arrL = pF.getLinkedVariables();

      if (null != arrL && 0 != arrL.length) {
        strLinkAtom = arrL[0];
        if (0 == strLinkAtom.indexOf("#")) {
          strLinkAtom = strLinkAtom.replaceFirst("#", "");
        }
      }

      m_alSelectOutputAtoms[i] = strLinkAtom;
    }

    // Table-qualified field texts are rewritten to aliases before joining with " , ".
    boolean bUseAliasName = isUseAliasSymbol();
    ReMakeTableAlias(strArrField, bUseAliasName);

    return StringLib.joinArray(" , ",
        strArrField.toArray(new String[strArrField.size()]));
  }

  /**
   * Free query: the user-defined SQL with the part 8 edit applied (a "#CHANGE#" edit replaces it,
   * an "#APPEND#" edit adds after one space) and sub queries expanded; alias symbols are left as
   * they are.
   */
  protected String makeFreeQuery(DBMaster pMaster, boolean bIncludeScroll) {

    String strQuery = m_strUserDefineSQL;
    strQuery = getRealQueryPart(strQuery, m_strModifyFromQuery, 8);
    strQuery = replaceSubQuery(pMaster, strQuery);
    return strQuery;
  }

  /**
   * Table text for insert, update and delete: the from override if set, the inherited select-from
   * text in select mode, and otherwise the first table's own query text; no tables give an empty
   * string.
   */
  private String MakeFromQuery() {
    String strRetFromQuery = "";

    if ("" != m_strFromQuery) {
      return m_strFromQuery;
    }

    if (0 == getSqlMode()) {
      strRetFromQuery = getSelectFromQuery();

    } else {
      ISQLNode[] isqlNodes = getTables();

      if (isqlNodes.length > 0) {
        ISQLNode node = isqlNodes[0];

        if (null != node) {
          TableNode pTableNode = (TableNode)node;
          strRetFromQuery = pTableNode.toQuery();
        }
      }
    }

    return strRetFromQuery;
  }

  /**
   * Group by items joined with " , " in node order; no group by nodes give an empty string unless
   * the raw group by is set.
   */
  private String MakeGroupByQuery() {
    if (!"".equals(m_strGroupByQuery)) {
      return m_strGroupByQuery;
    }

    ArrayList<String> arlstrGroupByQuery = new ArrayList<String>();
    ISQLNode[] isqlNodes = getGroupBy();

    if (null != isqlNodes) {
      for (ISQLNode node : isqlNodes) {
        StringBuilder strGroupByQuery = new StringBuilder();
        strGroupByQuery.append(node.toQuery());
        arlstrGroupByQuery.add(strGroupByQuery.toString());
      }
    }

    return StringLib.joinArray(" , ",
        arlstrGroupByQuery.toArray(new String[arlstrGroupByQuery.size()]));
  }

  /**
   * Having nodes are concatenated with no separator added between them.
   */
  private String MakeHavingQuery() {
    if (!"".equals(m_strHavingQuery)) {
      return m_strHavingQuery;
    }

    StringBuilder strHavingQuery = new StringBuilder();
    ISQLNode[] isqlNodes = getHaving();

    if (null != isqlNodes) {
      for (ISQLNode node : isqlNodes) {
        strHavingQuery.append(node.toQuery());
      }
    }

    return strHavingQuery.toString();
  }

  /**
   * Builds "INSERT INTO table(columns)" followed by either the single union's select or "VALUES
   * (values)"; the select form is chosen when MakeInsertSelectQuery returns text. Field edits use
   * part 5 and value edits part 6.
   */
  protected String makeInsertQuery(DBMaster pMaster, boolean bIncludeSubMaster, CObArray poaParamList,
      int nParamCount, boolean bSubDoc, boolean bIncludeScroll) {

    String strFromQuery = MakeFromQuery();

    String strInsertSelectQuery = MakeInsertSelectQuery(pMaster, bIncludeSubMaster,
        poaParamList, nParamCount, bSubDoc, bIncludeScroll);
    boolean bInsertSelect = 0 != strInsertSelectQuery.length();

    String strFieldQuery = MakeFieldQuery();

    String strWhereQuery = MakeInsertValueQuery();

    strFromQuery = getRealQueryPart(strFromQuery, m_strModifyFromQuery, 0);
    strFieldQuery = getRealQueryPart(strFieldQuery, m_strModifyFieldQuery, 5);
    strWhereQuery = getRealQueryPart(strWhereQuery, m_strModifyValueQuery, 6);

    // Inserts always remove symbols rather than turning them into aliases.
    strFromQuery = replaceAliasSymbol(strFromQuery, false);
    strFieldQuery = replaceAliasSymbol(strFieldQuery, false);
    strWhereQuery = replaceAliasSymbol(strWhereQuery, false);

    strFromQuery = replaceSubQuery(pMaster, strFromQuery);
    strFieldQuery = replaceSubQuery(pMaster, strFieldQuery);
    strWhereQuery = replaceSubQuery(pMaster, strWhereQuery);

    StringBuilder strInsertQuery = new StringBuilder();
    if (true == bInsertSelect) {
      strInsertQuery.append("INSERT INTO ");
      strInsertQuery.append(strFromQuery);
      strInsertQuery.append("(");
      strInsertQuery.append(strFieldQuery);
      strInsertQuery.append(") ");
      strInsertQuery.append(strInsertSelectQuery);
    } else {
      strInsertQuery.append("INSERT INTO ");
      strInsertQuery.append(strFromQuery);
      strInsertQuery.append("(");
      strInsertQuery.append(strFieldQuery);
      strInsertQuery.append(") VALUES ");
      strInsertQuery.append("(");
      strInsertQuery.append(strWhereQuery);
      strInsertQuery.append(")");
    }

    return strInsertQuery.toString();
  }

  /**
   * Gives a select only when exactly one union node exists: the node is opened into a new manager
   * and rendered with toQuery(), so no DBMaster is used and sub query tokens stay as written. Zero
   * or several unions give an empty string.
   */
  private String MakeInsertSelectQuery(DBMaster pMaster, boolean bIncludeSubMaster, CObArray poaParamList,
      int nParamCount, boolean bSubDoc, boolean bIncludeScroll) {

    ISQLNode[] isqlNodes = getUnions();
    if (null == isqlNodes || 1 != isqlNodes.length) {
      return "";
    }

    DBMgrNode pUnionNode = (DBMgrNode)isqlNodes[0];
    DocQueryMgr pQueryMgr = new DocQueryMgr();
    pQueryMgr.open(pUnionNode);

    return pQueryMgr.toQuery();
  }

  /**
   * Insert values of all tables except kind 1, joined with " , "; the value override is returned
   * as is when set.
   */
  public String MakeInsertValueQuery() {

    if ("" != m_strValueQuery) {
      return m_strValueQuery;
    }

    ArrayList<String> arlstrValueQuery = new ArrayList<String>();
    ISQLNode[] isqlNodes = getTables();

    for (ISQLNode node : isqlNodes) {
      if (null == node) {
        continue;
      }
      TableNode pTableNode = (TableNode)node;

      if (1 == pTableNode.getTableKind()) {
        continue;
      }

      ArrayList<String> arlstrCurValueQuery = GetValueQuery(pTableNode, 1);
      arlstrValueQuery.addAll(arlstrCurValueQuery);
    }

    return StringLib.joinArray(" , ",
        arlstrValueQuery.toArray(new String[arlstrValueQuery.size()]));
  }

  // nIsUsedTable is a bit mask of the table aliases already placed in the join expression.
  protected String MakeJoinExpr(SqlJoinExprNode pJoin, Hashtable<Integer, String> nameTable,
      Integer nIsUsedTable) {
    // Builds the FROM and JOIN text for one join node. Each alias number n owns bit 1 << (n - 1)
    // of nIsUsedTable, e.g. alias 3 is bit 4. Starting from mask 0, a condition on aliases 1 and 2
    // emits the first table with alias "a" and adds 1, then emits the join keyword, the second
    // table with alias "b" and ON and adds 2, giving mask 3.
    ISQLNode[] pConditions = pJoin.getConditions();
    if (pConditions == null) {
      return "";
    }

    int ntable1Option = 0;
    int ntable2Option = 0;

    StringBuilder strRetJoinExpr = new StringBuilder();
    int nCount = pConditions.length;

    for (int i = 0; i < nCount; i++) {
      ISQLNode pNode = pConditions[i];
      if (true != pNode.isKindOf(SqlConditionExprNode.class)) {
        continue;
      }
      SqlConditionExprNode pCondExpr = (SqlConditionExprNode)pNode;

      // A missing operand counts as table 0, which keeps the condition out of table placement and
      // renders it with its own connector.
      if (pCondExpr.getFirstOperand() == null) {
        ntable1Option = 0;
      } else {
        String strTable1 = "";
        if (pCondExpr.getFirstOperand().isKindOf(SqlExpressionNode.class)) {
          strTable1 = ((SqlExpressionNode)pCondExpr.getFirstOperand()).getText();
        } else {
          strTable1 = pCondExpr.getFirstOperand().toQuery();

        }
        // The operand text is decoded from its leading symbol characters to find the alias number
        // it refers to.
        ntable1Option = GetTableAliasID(strTable1);
      }

      if (pCondExpr.getSecondOperand() == null) {
        ntable2Option = 0;
      } else {
        String strTable2 = "";
        if (pCondExpr.getFirstOperand().isKindOf(SqlExpressionNode.class)) {
          strTable2 = pCondExpr.getSecondOperand().getText();
        } else {
          strTable2 = pCondExpr.getSecondOperand().toQuery();
        }

        ntable2Option = GetTableAliasID(strTable2);
      }

      String strNewJoinCondQuery = null;

      boolean bOn = true;
      if (ntable1Option > 0 && ntable2Option > 0) {
        int nOrgNT1 = ntable1Option;
        int nOrgNT2 = ntable2Option;
        ntable1Option = 1 << (ntable1Option - 1);
        ntable2Option = 1 << (ntable2Option - 1);
        // bOn is decided before the mask is updated: a condition that brings a new table in
        // follows " ON " directly and so loses its AND/OR connector, while a condition between
        // tables already placed keeps it.
        if ((nIsUsedTable & ntable1Option) == 0 || (nIsUsedTable & ntable2Option) == 0) {
          bOn = false;
        }

        // The very first table seen starts the expression with its name and alias and no join
        // keyword.
        if (nIsUsedTable == 0) {
          String strFirTableName = replaceTableNameFromID(nameTable, nOrgNT1);
          strRetJoinExpr.append("\n\t" + strFirTableName + " "
              + getAliasStringByIndex(nOrgNT1) + " ");
          nIsUsedTable |= ntable1Option;
        }
        // At most one new table is joined per condition; when the mask is not 0 and neither table
        // is placed yet, no table text is emitted and only the condition text is added.
        if ((nIsUsedTable & ntable1Option) == 0 && (nIsUsedTable & ntable2Option) != 0) {
          String strFirTableName = replaceTableNameFromID(nameTable, nOrgNT1);
          strRetJoinExpr.append("\n\t" + JoinName(pJoin.getJoinKind()) + " " + strFirTableName
              + " " + getAliasStringByIndex(nOrgNT1) + " ON ");
          nIsUsedTable |= ntable1Option;
        }

        else if ((nIsUsedTable & ntable1Option) != 0 && (nIsUsedTable & ntable2Option) == 0) {
          String strSecTableName = replaceTableNameFromID(nameTable, nOrgNT2);
          strRetJoinExpr.append("\n\t" + JoinName(pJoin.getJoinKind()) + " " + strSecTableName
              + " " + getAliasStringByIndex(nOrgNT2) + " ON ");
          nIsUsedTable |= ntable2Option;
        }
      }

      // The condition is copied into a new node so the stored node keeps its connector while the
      // copy's is cleared.
      if (false == bOn) {
        SqlConditionExprNode pNewCondExpr = new SqlConditionExprNode();
        pNewCondExpr.open(pNode);
        pNewCondExpr.setAndOr(-1);
        strNewJoinCondQuery = MakeConditionQeury(pNewCondExpr);
      } else {
        strNewJoinCondQuery = pNode.toQuery();
      }

      strRetJoinExpr.append(strNewJoinCondQuery);
    }

    return strRetJoinExpr.toString();
  }

  /**
   * Order by items joined with " , "; the order override set by setOrderBy is returned as is when
   * non-empty.
   */
  private String MakeOrderByQuery() {
    if (!"".equals(m_strOrderByQuery)) {
      return m_strOrderByQuery;
    }

    ArrayList<String> arlstrOrderByQuery = new ArrayList<String>();
    ISQLNode[] isqlNodes = getOrderBy();

    if (null != isqlNodes) {
      for (ISQLNode node : isqlNodes) {
        StringBuilder strOrderByQuery = new StringBuilder();
        strOrderByQuery.append(node.toQuery());
        arlstrOrderByQuery.add(strOrderByQuery.toString());
      }
    }

    return StringLib.joinArray(" , ",
        arlstrOrderByQuery.toArray(new String[arlstrOrderByQuery.size()]));
  }

  // Rewrites the select, where and order parts for a previous (nMode 1) or next (nMode 2) record lookup.
  private void makePrevNextExpr(int nMode, int nDBKind, StringBuilder bSelectName, StringBuilder bWhereName,
      StringBuilder bOrder, String strFromQuery) {

    // Reads the three parts from the builders and writes the results back into them, which is how
    // the method returns three outputs; with no stored key condition the builders stay untouched.
    String strFieldQuery = bSelectName.toString();
    String strWhereQuery = bWhereName.toString();
    String strOrderByQuery = bOrder.toString();

    int nInfoCount = m_oaPrevNextKeyInfoList.getCount();

    if (0 == nInfoCount) {
      return;
    }

    // a previous/next lookup fetches a single row
    if (1 == nMode || 2 == nMode) {
      // Kinds 0 and 2 limit the row count in the column list; kinds 4 and 5 do it at the end of
      // makeSelectQuery instead.
      if (0 == nDBKind) {
        strFieldQuery = "TOP 1 " + strFieldQuery;
      } else if (2 == nDBKind) {
        strFieldQuery = "FIRST 1 " + strFieldQuery;
      }
    }

    String strQueryWhere = GetPrevNextKeyFullExpr(nMode); // key condition in the lookup direction
    String strKeyFullExpr = GetPrevNextKeyFullExpr(-1); // key condition as stored
    String strKeyDirectSort = "";
    String strAggregateExpr = "";
    String strAggregate = "";

    // A key condition that renders to empty text only adds the row limit to the column list; where
    // and order are written back unchanged.
    if ("".equals(strKeyFullExpr)) {
      if (bSelectName.length() == 0) {
        bSelectName.append(strFieldQuery);
      } else {
        bSelectName.replace(0, bSelectName.length(), strFieldQuery);
      }

      if (bWhereName.length() == 0) {
        bWhereName.append(strWhereQuery);
      } else {
        bWhereName.replace(0, bWhereName.length(), strWhereQuery);
      }

      if (bOrder.length() == 0) {
        bOrder.append(strOrderByQuery);
      } else {
        bOrder.replace(0, bOrder.length(), strOrderByQuery);
      }

      return;
    }

    // Previous sorts the key descending and next ascending, so with "<" or ">" in the condition
    // the single row fetched is the nearest key on that side; any other mode gives no sort key.
    if (1 == nMode) {
      strKeyDirectSort = GetPrevNextKeyExpr() + " DESC";
    } else if (2 == nMode) {
      strKeyDirectSort = GetPrevNextKeyExpr() + " ASC";
    }

    // The key sort is added after existing order items unless the same text is already there.
    if ("".equals(strOrderByQuery)) {
      strOrderByQuery = strKeyDirectSort;
    } else if (!"".equals(strKeyDirectSort) && -1 == strOrderByQuery.indexOf(strKeyDirectSort)) {
      strOrderByQuery += ", " + strKeyDirectSort;
    }

    // Kinds 1 and 8 express the lookup as an equality with a MAX or MIN sub query, e.g. previous
    // on key a.NO gives "a.NO = (SELECT MAX(a.NO) FROM <from> WHERE <where text with the key
    // condition in "<" form>)".
    if (1 == nDBKind || 8 == nDBKind) {
      if (1 == nMode) {
        strAggregate = "MAX";
      } else if (2 == nMode) {
        strAggregate = "MIN";
      }

      if (!"".equals(strAggregate)) {
        strAggregateExpr = GetPrevNextKeyExpr();
        if (!"".equals(strWhereQuery)) {
          if (-1 == strWhereQuery.indexOf(strKeyFullExpr)) {
            if (strQueryWhere.indexOf(" AND ") == 0) {
              strQueryWhere = strWhereQuery + strQueryWhere;
            } else {
              strQueryWhere = strWhereQuery + " AND " + strQueryWhere;
            }
          } else {
            strQueryWhere = strWhereQuery.replace(strKeyFullExpr, strQueryWhere);
          }
        }

        strQueryWhere = strAggregateExpr + " = " + "(SELECT " + strAggregate + "("
            + strAggregateExpr + ") FROM " + strFromQuery + " WHERE " + strQueryWhere + ")";
      }
    }

    // The key condition is then merged into the where text: appended with AND when the stored key
    // text is not found in it, or put in place of the stored key text when it is.
    if (!"".equals(strWhereQuery)) {
      if (-1 == strWhereQuery.indexOf(strKeyFullExpr)) {
        if (strQueryWhere.indexOf(" AND ") == 0) {
          strQueryWhere = strWhereQuery + strQueryWhere;
        } else {
          strQueryWhere = strWhereQuery + " AND " + strQueryWhere;
        }
      } else {
        // When the stored text began with " AND ", the replacement keeps that prefix so the
        // neighbouring conditions stay joined.
        if (strKeyFullExpr.indexOf(" AND ") == 0 && strQueryWhere.indexOf(" AND ") != 0) {
          strQueryWhere = " AND " + strQueryWhere;
        }
        strQueryWhere = strWhereQuery.replace(strKeyFullExpr, strQueryWhere);
      }
    }

    if (bSelectName.length() == 0) {
      bSelectName.append(strFieldQuery);
    } else {
      bSelectName.replace(0, bSelectName.length(), strFieldQuery);
    }

    if (bWhereName.length() == 0) {
      bWhereName.append(strQueryWhere);
    } else {
      bWhereName.replace(0, bWhereName.length(), strQueryWhere);
    }

    if (bOrder.length() == 0) {
      bOrder.append(strOrderByQuery);
    } else {
      bOrder.replace(0, bOrder.length(), strOrderByQuery);
    }
  }

  /**
   * Builds "EXEC name" followed by one "param = value [OUTPUT]" line for each used parameter; with
   * no procedure or no used parameter the result is empty.
   */
  protected String makeProcedureQuery(DBMaster pMaster, boolean bIncludeScroll) {

    CObArray poaParamList = new CObArray();
    ProcedureNode proc = this.getProcNode();

    if (null != proc) {
      IParameterNode[] pParameterNodeN = proc.getParameters();
      for (IParameterNode p : pParameterNodeN) {

        if (true == p.isUse()) {
          poaParamList.add(p);
        }
      }
    }

    if (0 == poaParamList.getCount()) {
      return "";
    }

    ArrayList<String> strArrParmVal = new ArrayList<String>();
    int nParamCount = poaParamList.getCount();
    for (int i = 0; i < nParamCount; i++) {
      ParameterNode pParamNode = (ParameterNode)poaParamList.get(i);

      String strValue = "";
      if (null == pParamNode) {
        continue;
      }
      // parameter type 3 takes no part in the call
      if (3 == pParamNode.getParameterType()) {
        continue;
      }

      // No linked variable passes NULL; data types 0 and 8 are quoted and others written bare,
      // e.g. "P1 = 'x' " and "P2 = 5 OUTPUT".
      if (pParamNode.getLinkedVariables() == null || pParamNode.getLinkedVariables().length == 0) {
        strValue = "NULL";
      } else if ((8 != pParamNode.getDataType())
          && (0 != pParamNode.getDataType())) {
        strValue = pParamNode.getLinkedVariables()[0];
      } else {
        StringBuilder bString = new StringBuilder();
        strValue = pParamNode.getLinkedVariables()[0];
        bString.append("'");
        bString.append(strValue);
        bString.append("'");
        strValue = bString.toString();
      }

      String strParmValue = "";
      // Parameter type 0 is passed as input; every other kept type is marked OUTPUT.
      if (0 == pParamNode.getParameterType()) {
        strParmValue = "";
      } else {
        strParmValue = "OUTPUT";
      }
      String strParm = "\t" + pParamNode.getText() + " = " + strValue + " " + strParmValue;
      strArrParmVal.add(strParm);
    }

    // getProcNode is non-null here because an empty parameter list already returned; the tabs and
    // line breaks are turned into spaces later by makeQuery.
    return "EXEC " + getProcNode().getText() + " \n "
        + StringLib.joinArray(", \n",
            strArrParmVal.toArray(new String[strArrParmVal.size()]));
  }

  /**
   * Dispatches on sql mode 0 to 5 (select, insert, update, delete, procedure, free); any other
   * mode, or an exception inside a builder, gives an empty string, with the exception printed.
   */
  protected String makeQuery(DBMaster pMaster, int nSelectMode, boolean bOuter, boolean bReadable,
      CObArray poaParamList, int nParamCount, boolean bSubDoc, boolean bIncludeScroll) {

    String strQuery = "";

    try {
      int nQueryKind = getSqlMode();

      switch (nQueryKind) {

      case 0:
        strQuery = makeSelectQuery(pMaster, nSelectMode, bOuter, bReadable, poaParamList,
            nParamCount, bSubDoc, bIncludeScroll);
        break;
      case 1:
        strQuery =
            makeInsertQuery(pMaster, bOuter, poaParamList, nParamCount, bSubDoc, bIncludeScroll);
        break;
      case 2:
        strQuery =
            makeUpdateQuery(pMaster, bOuter, poaParamList, nParamCount, bSubDoc, bIncludeScroll);
        break;
      case 3:
        strQuery =
            makeDeleteQuery(pMaster, bOuter, poaParamList, nParamCount, bSubDoc, bIncludeScroll);
        break;
      case 4:
        strQuery = makeProcedureQuery(pMaster, bOuter);
        break;
      case 5:
        strQuery = makeFreeQuery(pMaster, bOuter);
        break;
      }

    } catch (Exception e) {
      e.printStackTrace();
    }

    // Each occurrence of this prefix gets a "#" in front, and "##" is then collapsed, so a prefix
    // already marked with "#" ends up with a single one.
    if (strQuery.contains("전역정보.")) {
      strQuery = strQuery.replaceAll("전역정보.", "#전역정보.");
      if (strQuery.contains("##")) {
        strQuery = strQuery.replaceAll("##", "#");
      }
    }

    // Each whitespace character, including tabs and line breaks from the builders, becomes one
    // space, so the result is a single line.
    strQuery = strQuery.replaceAll("\\s", " ");

    return strQuery;
  }

  /**
   * Select-time from text: the from override when set, otherwise the inherited select-from text.
   */
  private String MakeSelectFromQuery(DBMaster pMaster, int nMode, int nPrevNextKey, boolean bUseFromAlias) {

    if (!"".equals(m_strFromQuery)) {
      return m_strFromQuery;
    }

    return getSelectFromQuery();
  }

  /**
   * Builds the full SELECT. Parts are built, edited and sub-query-expanded while alias symbols are
   * still present, so the prev/next key text built from the same nodes can still be found in the
   * where text; symbols are resolved last.
   */
  private String makeSelectQuery(DBMaster pMaster, int nSelectMode, boolean bOuter, boolean bReadable,
      CObArray poaParamList, int nParamCount, boolean bSubDoc, boolean bIncludeScroll) {

    int nDBKind = m_nDBKind;
    String strFieldQuery = "", strFromQuery = "", strWhereQuery = "", strGroupQuery = "",
        strHavingQuery = "", strOrderQuery = "", strUnionQuery = "";
    boolean bUseAliasName = isUseAliasSymbol();

    strFieldQuery = MakeFieldQuery();
    strFromQuery = MakeFromQuery();
    strWhereQuery = MakeWhereQuery();
    strGroupQuery = MakeGroupByQuery();
    strHavingQuery = MakeHavingQuery();
    strOrderQuery = MakeOrderByQuery();
    strUnionQuery = MakeUnionQuery(pMaster, bOuter);

    strFieldQuery = getRealQueryPart(strFieldQuery, m_strModifyFieldQuery, 5);
    strGroupQuery = getRealQueryPart(strGroupQuery, m_strModifyGroupByQuery, 2);
    strOrderQuery = getRealQueryPart(strOrderQuery, m_strModifyOrderByQuery, 3);
    strUnionQuery = getRealQueryPart(strUnionQuery, m_strModifyUnionQuery, 4);
    strFromQuery = getRealQueryPart(strFromQuery, m_strModifyFromQuery, 0);
    strWhereQuery = getRealQueryPart(strWhereQuery, m_strModifyWhereQuery, 1);
    strHavingQuery = getRealQueryPart(strHavingQuery, m_strModifyHavingQuery, 7);

    strFieldQuery = replaceSubQuery(pMaster, strFieldQuery);
    strFromQuery = replaceSubQuery(pMaster, strFromQuery);
    strWhereQuery = replaceSubQuery(pMaster, strWhereQuery);
    strGroupQuery = replaceSubQuery(pMaster, strGroupQuery);
    strHavingQuery = replaceSubQuery(pMaster, strHavingQuery);
    strOrderQuery = replaceSubQuery(pMaster, strOrderQuery);
    strUnionQuery = replaceSubQuery(pMaster, strUnionQuery);

    StringBuilder bSelectName = new StringBuilder(strFieldQuery);
    StringBuilder bWhereName = new StringBuilder(strWhereQuery);
    StringBuilder bOrder = new StringBuilder(strOrderQuery);

    makePrevNextExpr(nSelectMode, nDBKind, bSelectName, bWhereName, bOrder, strFromQuery);

    strFieldQuery = bSelectName.toString();
    strWhereQuery = bWhereName.toString();
    strOrderQuery = bOrder.toString();

    strFieldQuery = replaceAliasSymbol(strFieldQuery, bUseAliasName);
    strFromQuery = replaceAliasSymbol(strFromQuery, bUseAliasName);
    strWhereQuery = replaceAliasSymbol(strWhereQuery, bUseAliasName);
    strGroupQuery = replaceAliasSymbol(strGroupQuery, bUseAliasName);
    strHavingQuery = replaceAliasSymbol(strHavingQuery, bUseAliasName);
    strOrderQuery = replaceAliasSymbol(strOrderQuery, bUseAliasName);

    StringBuilder strSelectQuery = new StringBuilder();

    // A union select starts with "ALL SELECT", so after the outer " UNION " the text reads "UNION
    // ALL SELECT".
    if (true == getUnionAll()) {
      strSelectQuery.append("ALL SELECT");
    } else {
      strSelectQuery.append("SELECT");
    }

    if (true == getDistinct()) {
      strSelectQuery.append(" DISTINCT");
    }

    // Without a from text only the column list follows SELECT.
    if (0 == strFromQuery.length()) {
      strSelectQuery.append(" ");
      strSelectQuery.append(strFieldQuery);
      strSelectQuery.append(" ");
    } else {
      strSelectQuery.append(" ");
      strSelectQuery.append(strFieldQuery);
      strSelectQuery.append(" FROM ");
      strSelectQuery.append(strFromQuery);
      strSelectQuery.append(" ");
    }

    if (0 != strWhereQuery.length()) {
      strSelectQuery.append(" WHERE ");
      strSelectQuery.append(strWhereQuery);
    }

    if (0 != strGroupQuery.length()) {
      strSelectQuery.append(" GROUP BY ");
      strSelectQuery.append(strGroupQuery);
    }

    if (0 != strHavingQuery.length()) {
      strSelectQuery.append(" HAVING ");
      strSelectQuery.append(strHavingQuery);
    }

    // The union text comes before ORDER BY, so the order applies to the combined result.
    if (0 != strUnionQuery.length()) {
      strSelectQuery.append(" UNION ");
      strSelectQuery.append(strUnionQuery);
    }

    if (0 != strOrderQuery.length()) {
      strSelectQuery.append(" ORDER BY ");
      strSelectQuery.append(strOrderQuery);
    }

    // Select mode 6 locks rows with FOR UPDATE on non-zero kinds; kind 4 limits only next lookups
    // (mode 2) to one row, kind 5 both previous and next.
    if (6 == nSelectMode && 0 != nDBKind) {
      strSelectQuery.append(" FOR UPDATE");
    }

    if (2 == nSelectMode && 4 == nDBKind) {
      strSelectQuery.append(" FETCH FIRST 1 ROWS ONLY");
    } else if ((5 == nDBKind) && (2 == nSelectMode || 1 == nSelectMode)) {
      strSelectQuery.append(" LIMIT 1");
    }

    return strSelectQuery.toString();
  }

  /**
   * Concatenates each union node rendered by a new manager in select mode -1; a union whose text
   * contains the sub query token is appended as that text instead of being rendered.
   */
  private String MakeUnionQuery(DBMaster pMaster, boolean bOuter) {
    StringBuilder strUnionQuery = new StringBuilder();

    ISQLNode[] isqlNodes = getUnions();

    if (null != isqlNodes) {
      for (ISQLNode node : isqlNodes) {
        DocQueryMgr pQueryMgr = new DocQueryMgr();
        pQueryMgr.open((DBMgrNode)node);
        String strSubQueryRetUnionQuery = pQueryMgr.getText();

        // The sub query token is a string resource, read through the application's resources on
        // each check.
        if (strSubQueryRetUnionQuery.indexOf(ContextApplication.getInstance().getResources()
            .getString(R.string.token_subquery)) != -1) {
          strUnionQuery.append(strSubQueryRetUnionQuery);
          continue;
        }
        strUnionQuery.append(pQueryMgr.toQuery(pMaster, -1, bOuter, false));
      }
    }

    return strUnionQuery.toString();

  }

  /**
   * Builds "UPDATE table SET assignments" plus " WHERE ..." when conditions exist; only the where
   * text has symbols removed and sub queries expanded, and a sub document leaves scroll keys out.
   */
  private String makeUpdateQuery(DBMaster pMaster, boolean bIncludeSubMaster, CObArray poaParamList,
      int nParamCount, boolean bSubDoc, boolean bIncludeScroll) {

    String strFromQuery = MakeFromQuery();
    String strValueQuery = MakeUpdateValueQuery();
    String strWhereQuery = MakeWhereQuery();

    if (!bSubDoc) {
      String strWhereKeyInfo = GetScrollWhereKeyInfo();
      if (!"".equals(strWhereKeyInfo)) {
        if ("".equals(strWhereQuery)) {
          strWhereQuery = strWhereKeyInfo;
        } else {
          strWhereQuery = strWhereQuery + strWhereKeyInfo;
        }
      }
    }

    strFromQuery = getRealQueryPart(strFromQuery, m_strModifyFromQuery, 0);
    strValueQuery = getRealQueryPart(strValueQuery, m_strModifyFieldQuery, 5);
    strWhereQuery = getRealQueryPart(strWhereQuery, m_strModifyWhereQuery, 1);

    strWhereQuery = replaceAliasSymbol(strWhereQuery, false);
    strWhereQuery = replaceSubQuery(pMaster, strWhereQuery);

    StringBuilder strUpdateQuery = new StringBuilder();

    if (0 == strWhereQuery.length()) {
      strUpdateQuery.append("UPDATE ");
      strUpdateQuery.append(strFromQuery);
      strUpdateQuery.append(" SET ");
      strUpdateQuery.append(strValueQuery);
    } else {
      strUpdateQuery.append("UPDATE ");
      strUpdateQuery.append(strFromQuery);
      strUpdateQuery.append(" SET ");
      strUpdateQuery.append(strValueQuery);
      strUpdateQuery.append(" WHERE ");
      strUpdateQuery.append(strWhereQuery);
    }

    return strUpdateQuery.toString();
  }

  /**
   * One "field = value" assignment per field of every table, joined with " , "; tables without
   * fields add nothing.
   */
  private String MakeUpdateValueQuery() {
    ArrayList<String> arlstrValueQuery = new ArrayList<String>();
    ISQLNode[] isqlNodes = getTables();

    for (ISQLNode node : isqlNodes) {
      TableNode pTableNode = (TableNode)node;
      IFieldNode[] pFieldNode = pTableNode.getFields();

      if (null == node || null == pFieldNode || 0 == pFieldNode.length) {
        continue;
      }

      for (IFieldNode field : pFieldNode) {
        arlstrValueQuery.add(GetFieldValueQuery((FieldNode)field, 2));
      }
    }

    return StringLib.joinArray(" , ",
        arlstrValueQuery.toArray(new String[arlstrValueQuery.size()]));
  }

  /**
   * Returns the where override when set; otherwise condition nodes are rendered by
   * MakeConditionQeury and other nodes by toQuery, concatenated with no separator, so connectors
   * come from the condition texts themselves.
   */
  private String MakeWhereQuery() {
    StringBuilder strWhereQuery = new StringBuilder();

    if (!"".equals(m_strWhereQuery)) {
      return m_strWhereQuery;
    }

    ISQLNode[] isqlNodes = getWheres();
    if (null == isqlNodes) {
      return "";
    }

    for (ISQLNode node : isqlNodes) {
      SqlConditionExprNode pSqlConditionExprNode;

      if (node.isKindOf(SqlConditionExprNode.class)) {
        pSqlConditionExprNode = (SqlConditionExprNode)node;
        strWhereQuery.append(MakeConditionQeury(pSqlConditionExprNode));
      } else {
        strWhereQuery.append(node.toQuery());
      }
    }

    if (!"".equals(m_strWhereQuery)) {
      return strWhereQuery.toString() + " AND  " + m_strWhereQuery;
    } else {
      return strWhereQuery.toString();
    }
  }

  /**
   * Copies name, flags, indexes and user SQL from any IDBMgrNode source; a DocQueryMgr source also
   * hands over new copies of its key and scroll conditions. DB kind, server level and caller edits
   * are not copied.
   */
  @Override
  public void open(ISQLNode pSource) {
    super.open(pSource);

    if (pSource instanceof IDBMgrNode) {
      IDBMgrNode pDBMgrNode = (IDBMgrNode)pSource;

      this.setText(pDBMgrNode.getText());

      m_bAloneLoad = pDBMgrNode.isAloneLoad();
      m_bUserEdit = pDBMgrNode.isUserEdit();

      m_bAutoSQL = pDBMgrNode.isAutoSQL();
      m_bOuterSQL = pDBMgrNode.isOuterSQL();
      m_bIsBrowse = pDBMgrNode.isBrowse();

      m_nDBIndex = pDBMgrNode.getDBIndex();
      m_nSQLIndex = pDBMgrNode.SQLIndex();
      m_nWorkViewID = pDBMgrNode.getWorkViewID();

      m_strTieLoadString = pDBMgrNode.getTieLoadString();
      m_strUserDefineSQL = pDBMgrNode.getUserDefineSQL();

      DocQueryMgr pDocQueryMgr = null;

      if (pSource instanceof DocQueryMgr) {
        pDocQueryMgr = (DocQueryMgr)pSource;
      }

      if (null != pDocQueryMgr) {
        ReadPrevNextInfo(pDocQueryMgr.getPrevNextKeyInfo());
        ReadScrollWhereInfo(pDocQueryMgr.getScrollWhereInfo());
      }
    }
  }

  /**
   * Takes the given list itself as the new key list; the list passed by open is a new list built
   * by getPrevNextKeyInfo.
   */
  private void ReadPrevNextInfo(CObArray poaPrevNextKeyInfoList) {
    m_oaPrevNextKeyInfoList = poaPrevNextKeyInfoList;
  }

  private void ReadScrollWhereInfo(ArrayList<SqlConditionExprNode> poaScrollWhereInfoList) {
    m_oaScrollWhereInfoList = poaScrollWhereInfoList;
  }

  // Replaces "table.field" references in select fields with the table alias form.
  private void ReMakeTableAlias(ArrayList<String> strFieldQuery, boolean bUseAliasName) {

    // Works only in select mode. Each piece around operators and spaces that contains a dot is
    // read as table.field: with aliases a known table name becomes its letter alias, e.g.
    // "ITEM.NAME" becomes "a.NAME"; without aliases a known table prefix is dropped, giving
    // "NAME", and an unknown one is kept.
    if (0 != getSqlMode()) {
      return;
    }

    for (int i = 0; i < strFieldQuery.size(); i++) {
      String strOriginalField = strFieldQuery.get(i);
      int nDot = strOriginalField.indexOf(".");
      if (-1 == nDot) {
        continue;
      }
      StringBuilder strRetField = new StringBuilder();
      String strSpLitArry[] =
          StringLib.split(strOriginalField, new char[] {'%', '*', '-', '=', '/', ',', '<', '>',
              '(', ')', '{', '}', '[', ']', ';', '\t', '\r', '\n', ' '}, true);

      for (int j = 0; j < strSpLitArry.length; j++) {
        String strInput = strSpLitArry[j];
        nDot = strInput.indexOf(".");
        if (-1 == nDot) {
          strRetField.append(strInput);
          continue;
        }
        String strTableName = strInput.substring(0, nDot);
        String strNextField = strInput.substring(nDot + 1);

        String strFindAlias = FindTableAlias(strTableName);
        if (true == bUseAliasName) {
          strNextField = strFindAlias + "." + strNextField;
        } else if (strFindAlias == strTableName) {
          strNextField = strFindAlias + "." + strNextField;
        }

        strRetField.append(strNextField);
      }

      strFieldQuery.set(i, strRetField.toString());
    }
  }

  /**
   * Replaces the symbol form of every table's alias number with "alias." or removes it; e.g. table
   * number 2's symbol before QTY gives "b.QTY" with aliases and "QTY" without. Tables with no
   * alias number are skipped.
   */
  private String replaceAliasSymbol(String strOriginalField, boolean bUseAliasName) {

    String strAlias = strOriginalField;
    ISQLNode[] isqlNodes = getTables();

    int nTableCount = isqlNodes.length;
    for (int i = 0; i < nTableCount; i++) {
      TableNode pTableNode = (TableNode)isqlNodes[i];
      if (-1 < pTableNode.getTableIndex()) {
        int nID = pTableNode.getTableIndex();
        String strTableID = GetAliasSymbol(nID);
        String strTempIndx = bUseAliasName ? getAliasStringByIndex(nID) + "." : "";
        strAlias = strAlias.replace(strTableID, strTempIndx);
      }
    }
    return strAlias;
  }

  /**
   * Turns "TABLE." prefixes into "alias." for every table with an alias number, e.g. "ITEM.NO"
   * into "a.NO"; matching is case sensitive.
   */
  public String replaceAliasTableString(String strOriginString) {
    String strRetString = strOriginString;
    ISQLNode[] isqlNodes = getTables();
    for (ISQLNode node : isqlNodes) {
      TableNode pTableNode = (TableNode)node;
      int nID = pTableNode.getTableIndex();
      if (-1 < nID) {
        strRetString =
            strRetString.replace(node.getText() + ".", getAliasStringByIndex(nID) + ".");
      }
    }

    return strRetString;
  }

  /**
   * Fills global-info placeholders in a table name: "+Y", "+W", "+P" and "+O" are replaced by
   * values looked up through CScriptApp, and "+W" is emptied when the DBMaster has information.
   */
  private String replaceERPInfoInTable(DBMaster pMaster, String strTableName) {

    ERP_INFO pERP_INFO = new ERP_INFO();
    CScriptApp.lookupGlobalInfo(pERP_INFO.DP_SCODE);

    String strY = CScriptApp.lookupGlobalInfo(pERP_INFO.AB_SYEAR);
    String strW = "";

    if ((pMaster != null) && (pMaster.getInformation() != null)) {
      strW = "";
    } else {
      strW = CScriptApp.lookupGlobalInfo(pERP_INFO.ENTRY_MMWR);
    }

    String strP = CScriptApp.lookupGlobalInfo(pERP_INFO.PR_SYEAR);
    String strStrO = CScriptApp.lookupGlobalInfo(pERP_INFO.ENTRY_PRCODE);

    if (0 < strTableName.length()) {
      strTableName =
          strTableName.replace("+Y", strY).replace("+W", strW).replace("+P", strP).replace("+O", strStrO);
    }

    return strTableName;
  }

  // Expands sub query tokens with the query text of the referenced user defined query.
  private String replaceSubQuery(DBMaster pMaster, String strOriginalQuery) {

    // Scans for the sub query token followed by "(", reads the name up to the next ")" and, when
    // the name is in the query map, puts that query's text in its place; nothing changes without a
    // DBMaster or for blank text.
    if (pMaster == null || strOriginalQuery.trim().length() == 0) {
      return strOriginalQuery;
    }

    Map<String, Integer> hsQueryMap = getQueryHashMap(pMaster);
    if (null == hsQueryMap) {
      return strOriginalQuery;
    }

    String strOutput = "";
    int nSubIndex = strOriginalQuery.indexOf(ContextApplication.getInstance().getResources()
        .getString(R.string.token_subquery) + "(");
    int nEndIndex = -1;

    if (-1 < nSubIndex) {
      nEndIndex = strOriginalQuery.indexOf(")", nSubIndex + 5);
    }

    while (nSubIndex > -1 && nEndIndex > -1) {
      String strSubName = strOriginalQuery.substring(nSubIndex + 5, nEndIndex).trim();
      if (true == hsQueryMap.containsKey(strSubName)) {
        // The output keeps the text before the token plus "(", and the rest restarts at ")", so
        // "TOKEN(Q1) X" becomes "(<Q1 text>) X".
        strOutput = strOutput + strOriginalQuery.substring(0, nSubIndex) + "(";
        strOriginalQuery = strOriginalQuery.substring(nEndIndex);
        DocQueryMgr pSubDocQueryMgr =
            pMaster.getOuterQueryManagerBySQLIndex(hsQueryMap.get(strSubName));

        // A mapped name whose manager cannot be found is written bare inside the parentheses.
        if (null == pSubDocQueryMgr) {
          strOutput = strOutput + strSubName;
        } else {
          strOutput = strOutput + pSubDocQueryMgr.toQuery(pMaster, -1, false, false);
        }
      }

      else {
        // An unknown name is copied unchanged up to its ")" and scanning resumes there.
        strOutput += strOriginalQuery.substring(0, nEndIndex);
        strOriginalQuery = strOriginalQuery.substring(nEndIndex);
      }

      nSubIndex = strOriginalQuery.indexOf(ContextApplication.getInstance().getResources()
          .getString(R.string.token_subquery) + "(");

      if (-1 < nSubIndex) {
        nEndIndex = strOriginalQuery.indexOf(")", nSubIndex + 5);
      } else {
        nEndIndex = -1;
      }
    }

    strOutput += strOriginalQuery;

    return strOutput;
  }

  /**
   * Table 0 or a number missing from the map gives an empty name.
   */
  private String replaceTableNameFromID(Hashtable<Integer, String> nameTable, int nTable) {
    String strTableName = "";
    if (0 == nTable) {
      return "";
    }
    if (nameTable.containsKey(nTable)) {
      strTableName = nameTable.get(nTable);
    }

    return strTableName;
  }

  /**
   * Built on the first call; a first call without a DBMaster caches an empty map, so later calls
   * with one still find no sub queries.
   */
  private Map<String, Integer> getQueryHashMap(DBMaster pMaster) {

    if (null == m_htQueryMap) {
      m_htQueryMap = new HashMap<String, Integer>();

      if (null != pMaster) {
        // Looks through the DBMaster's SQL kind 4 managers and keeps only exact DocQueryMgr
        // instances; when two share a name, the first one keeps the entry.
        CObArray arrSubQuery = pMaster.getAtSQLKindManager(4);
        for (int i = 0; i < arrSubQuery.size(); i++) {
          Object oQuery = arrSubQuery.get(i);
          Class<?> cQueryClass = oQuery.getClass();

          if (cQueryClass != DocQueryMgr.class) {
            continue;
          }

          DocQueryMgr pQuery = (DocQueryMgr)oQuery;
          // only user edited queries that are not generated automatically
          if (true == pQuery.isAutoSQL()) {
            continue;
          }
          if (false == pQuery.isUserEdit()) {
            continue;
          }

          String strName = pQuery.getText();
          int nIndex = pQuery.getSQLIndex();

          if (true == m_htQueryMap.containsKey(strName)) {
            continue;
          }

          m_htQueryMap.put(strName, nIndex);
        }
      }
    }

    return m_htQueryMap;
  }

  @Override
  public void serialize(CArchiveX ar) throws PQSerializeException {
    super.serialize(ar);

    int nVersion = 0;

    // Only loading is handled here; when storing, nothing is written beyond what the base class
    // writes.
    if (false == ar.isStored()) {
      // A missing "__DQM" version counts as 100, the oldest layout read here.
      nVersion = ar.getVersion("__DQM");
      if (-1 == nVersion) {
        nVersion = 100;
      }

      // Flag bits 2, 4, 6, 7 and 8 hold alone-load, user-edit, auto-SQL, outer-SQL and browse;
      // e.g. 0x50 (bits 4 and 6) sets user-edit and auto-SQL only.
      int nInfo = ar.toInt();

      m_bAloneLoad = 0 != (nInfo & (1 << 2));
      m_bUserEdit = 0 != (nInfo & (1 << 4));
      m_bAutoSQL = 0 != (nInfo & (1 << 6));
      m_bOuterSQL = 0 != (nInfo & (1 << 7));
      m_bIsBrowse = 0 != (nInfo & (1 << 8));

      m_nDBIndex = ar.toInt();
      m_nSQLIndex = ar.toInt();
      m_nWorkViewID = ar.toInt();

      m_strTieLoadString = ar.toStringX();
      m_strUserDefineSQL = ar.toStringX();

      // Reads must follow the archive layout exactly: the key condition count and conditions, the
      // scroll condition count and conditions, then the versioned fields. Conditions are appended
      // to existing lists rather than replacing them.
      int nPrevNextInfoCount = ar.toInt();

      if (null == m_oaPrevNextKeyInfoList) {
        m_oaPrevNextKeyInfoList = new CObArray();
      }

      for (int i = 0; i < nPrevNextInfoCount; i++) {
        SqlConditionExprNode pSqlConditionExprNode = new SqlConditionExprNode();

        pSqlConditionExprNode.serialize(ar);
        m_oaPrevNextKeyInfoList.add(pSqlConditionExprNode);
      }

      int nScrollInfoCount = ar.toInt();

      if (null == m_oaScrollWhereInfoList) {
        m_oaScrollWhereInfoList = new ArrayList<SqlConditionExprNode>();
      }

      for (int i = 0; i < nScrollInfoCount; i++) {
        SqlConditionExprNode pSqlConditionExprNode = new SqlConditionExprNode();

        pSqlConditionExprNode.serialize(ar);
        m_oaScrollWhereInfoList.add(pSqlConditionExprNode);
      }

      // Version 101 and later carry the field index list, version 102 and later the server use
      // level.
      if (100 < nVersion) {
        if (null == m_waFieldIndexList) {
          m_waFieldIndexList = new CObArray();
        }

        m_waFieldIndexList.serialize(ar);
      }

      if (101 < nVersion) {
        m_nServerUseLevel = ar.toInt();
      }
    }
  }

  public CObArray getFieldIndexList() {
    return m_waFieldIndexList;
  }

  public String[] getSelectAtomList() {
    return m_alSelectOutputAtoms;
  }

  @Override
  public String toQuery() {
    // Renders with no DBMaster and select mode -1, so sub query tokens stay and no row limit is
    // added.
    return toQuery(null, -1, true, false);
  }

  /**
   * The first argument must be a DBMaster or null; scroll and sub document options are fixed to
   * false.
   */
  public String toQuery(Object param1, int nSelectMode, boolean bOuter, boolean bReadable) {
    DBMaster pMaster = (DBMaster)param1;
    final CObArray poaParamList = null;
    final int nParamCount = -1;

    final boolean bIncludeSubMaster = false;

    return makeQuery(pMaster, nSelectMode, bOuter, bReadable, poaParamList, nParamCount,
        false, bIncludeSubMaster);
  }

  public String toQuery(Object param1, int nSelectMode, boolean bOuter, boolean bReadable, boolean bSubDoc) {
    return makeQuery((DBMaster)param1, nSelectMode, bOuter, bReadable, null, -1, bSubDoc, false);
  }

  public void setDBKind(int nDBKind) {
    m_nDBKind = nDBKind;
  }

  public void setOrderBy(String strOrder) {
    m_strOrderByQuery = strOrder;
  }

  public String getRawOrderBy() {
    return m_strOrderByQuery;
  }

  /**
   * Sets the where override; MakeWhereQuery then returns it as is instead of rendering the
   * conditions.
   */
  public void setWhere(String strWhere) {
    m_strWhereQuery = strWhere;
  }

  public String getRawGroupBy() {
    return m_strGroupByQuery;
  }

  public void setRawGroupBy(String strRawGroupBy) {
    this.m_strGroupByQuery = strRawGroupBy;
  }

  // Applies a "#APPEND#" or "#CHANGE#" modification to a query part.
  protected String getRealQueryPart(String strOriginalQuery, String m_strModifyQuery, int nOpt) {

    // Applies one stored edit: "#APPEND#" text is added after a separator unless the part already
    // contains it, "#CHANGE#" text replaces the part, and no edit leaves it. E.g. where "a = 1"
    // with "#APPEND#b = 2" gives "(a = 1) AND b = 2", and field list "x" with "#APPEND#y" gives
    // "x, y".
    if (0 == m_strModifyQuery.length()) {
      return strOriginalQuery;
    }

    String strChangeIn = m_strModifyQuery;
    String strSep = ", ";
    // On an empty part the separator is a single space, so appending "y" gives " y"; where (1) and
    // having (7) are wrapped in parentheses before AND so any OR inside the original stays
    // grouped.
    if (0 != strOriginalQuery.length()) {
      // where and having parts are joined with AND
      if (1 == nOpt || 7 == nOpt) {
        strSep = " AND ";
        strOriginalQuery = "(" + strOriginalQuery + ")";
      }
    } else {
      strSep = " ";
    }

    if (true == m_bWholeModify) {
      strSep = " ";
    }

    if (0 == strChangeIn.indexOf("#APPEND#")) {
      strChangeIn = strChangeIn.substring(8);
      if (0 != strChangeIn.length()) {
        if (-1 == strOriginalQuery.indexOf(strChangeIn)) {
          strOriginalQuery += strSep + strChangeIn;
        }
      }
    } else if (0 == strChangeIn.indexOf("#CHANGE#")) {
      // Both markers are eight characters long, which the substring skips.
      strOriginalQuery = strChangeIn.substring(8);
    }

    return strOriginalQuery;
  }

  /**
   * Stores an edit for one query part after converting old keywords; parts 0 to 7 are from, where,
   * group by, order by, union, fields, values and having, and part 8 replaces or extends the whole
   * free query. Other part numbers are ignored.
   */
  public void setModifyPartSQL(int nPart, boolean bAppendQuery, String strDocInput) {

    String strConverted = replaceOldKeyWord(strDocInput);
    String strQueryFromFront =
        (true == bAppendQuery) ? ("#APPEND#" + strConverted) : ("#CHANGE#" + strConverted);

    switch (nPart) {
    case 0:
      m_strModifyFromQuery = strQueryFromFront;
      break;
    case 1:
      m_strModifyWhereQuery = strQueryFromFront;
      break;
    case 2:
      m_strModifyGroupByQuery = strQueryFromFront;
      break;
    case 3:
      m_strModifyOrderByQuery = strQueryFromFront;
      break;
    case 4:
      m_strModifyUnionQuery = strQueryFromFront;
      break;
    case 5:
      m_strModifyFieldQuery = strQueryFromFront;
      break;
    case 6:
      m_strModifyValueQuery = strQueryFromFront;
      break;
    case 7: // HAVING
      m_strModifyHavingQuery = strQueryFromFront;
      break;
    case 8:
      m_strModifyFromQuery = strQueryFromFront;
      m_bWholeModify = true;
      break;
    default:
      break;
    }
  }

  /**
   * "#SUB(" becomes the sub query token plus "(", "#OWNER." and "_OWNER_" become the owner token,
   * and line breaks and tabs become spaces.
   */
  private String replaceOldKeyWord(String strDocInput) {

    Resources pResource = ContextApplication.getInstance().getResources();

    strDocInput =
        strDocInput
            .replace("#SUB(", pResource.getString(R.string.token_subquery) + "(")
            .replace("#OWNER.", pResource.getString(R.string.token_db_owner))
            .replace("_OWNER_", pResource.getString(R.string.token_db_owner))
            .replace("\r", " ").replace("\n", " ").replace("\t", " ");

    return strDocInput;
  }

  /**
   * Empties every stored edit and returns true; the whole-modify flag set by part 8 is left as is.
   */
  public boolean initModifyQuery() {
    m_strModifyFieldQuery = "";
    m_strModifyFromQuery = "";
    m_strModifyWhereQuery = "";
    m_strModifyGroupByQuery = "";
    m_strModifyHavingQuery = "";
    m_strModifyUnionQuery = "";
    m_strModifyOrderByQuery = "";
    m_strModifyValueQuery = "";
    return true;
  }

  /**
   * bDoInsert appends the given indexes to the current list; otherwise the given list replaces it.
   */
  public void setModifyFieldIndexAry(CObArray oaFieldIndexList, boolean bDoInsert) {
    if (true == bDoInsert) {
      m_waFieldIndexList.addAll(oaFieldIndexList);
    } else {
      m_waFieldIndexList = oaFieldIndexList;
    }
  }

  /**
   * Order by for a select with extra columns: the order override or the built order, then the
   * stored order edit, then analyzeOrderBy, then symbol resolution.
   */
  public String getRealOrderBy(String strOrderAddition) {

    String strSourceOrder =
        ("" == m_strOrderByQuery) ? MakeOrderByQuery() : m_strOrderByQuery;

    String strAdd = getRealQueryPart(strSourceOrder, m_strModifyOrderByQuery, 3);

    strAdd = analyzeOrderBy(strAdd, strOrderAddition);

    strAdd = replaceAliasSymbol(strAdd, isUseAliasSymbol());

    return strAdd;
  }

  // Appends the additional order by columns that the existing order by does not already contain.
  public String analyzeOrderBy(String strDW, String strUser) {
    // E.g. existing "NO DESC" and added "a.NO ASC, NAME" give "NO DESC , NAME": a.NO matches NO
    // once its table prefix is stripped, and its ASC is dropped with it.
    String[] arSourceName;
    String[] arAddName;

    // Both lists are split on commas and whitespace, so the tokens include column names, ASC and
    // DESC words and empty strings.
    arSourceName = strDW.split(",|\\s+|\\t|\\r|\\n");
    arAddName = strUser.split(",|\\s+|\\t|\\r|\\n");

    String strOutput = "";
    int i = 0;

    // drop added columns that already appear in the existing order by
    for (i = 0; i < arAddName.length; i++) {
      String strCurAdd = arAddName[i];

      if (strCurAdd.isEmpty())
        continue;
      if (strCurAdd.compareToIgnoreCase("DESC") == 0 || strCurAdd.compareToIgnoreCase("ASC") == 0)
        continue;

      for (int j = 0; j < arSourceName.length; j++) {
        String strCurSource = arSourceName[j].trim();

        if (strCurSource.isEmpty())
          continue;
        if (strCurSource.compareToIgnoreCase("DESC") == 0
            || strCurSource.compareToIgnoreCase("ASC") == 0)
          continue;

        // compare the added column without its table prefix
        if (strCurAdd.contains("."))
          strCurAdd = strCurAdd.substring(strCurAdd.indexOf(".") + 1);

        if ((strCurSource.compareToIgnoreCase(strCurAdd) == 0)
            || (strCurSource.compareToIgnoreCase(strCurAdd) == 0)) {
          arAddName[i] = "";
          break;
        }
      }
    }

    // A direction word is kept only right after a kept column, and only once.
    boolean bDescAscAvailable = false;

    // join the remaining columns with commas, keeping the sort direction after its column
    for (int k = 0; k < arAddName.length; k++) {
      String strCurAdd = arAddName[k];

      if (true == strCurAdd.isEmpty())
        continue;

      if (strCurAdd.compareToIgnoreCase("DESC") == 0 || strCurAdd.compareToIgnoreCase("ASC") == 0) {
        if (bDescAscAvailable) {
          strOutput = strOutput.concat(" ").concat(strCurAdd);
        }

        bDescAscAvailable = false;
      } else {
        if (!strOutput.isEmpty()) {
          strOutput = strOutput.concat(", ");
        }

        strOutput = strOutput.concat(strCurAdd);
        bDescAscAvailable = true;
      }
    }

    // The kept columns are joined to the existing order with " , "; when nothing is kept the
    // existing order is returned unchanged.
    String strRetWhere = strDW;

    if (0 != strOutput.length()) {
      if (0 == strDW.length()) {
        strRetWhere = strOutput;
      } else {
        strRetWhere = String.format("%s , %s", strDW, strOutput);
      }
    }

    return strRetWhere;
  }

  /**
   * Maps each table text to its letter alias, skipping kind 2 and unnamed tables; a repeated table
   * text is stored under a different key made from the text and the self-join suffix, so it does
   * not overwrite the first entry.
   */
  protected void MakeTableAliasMap() {
    m_pTableAliasMap = new CMapStringToString();

    if (null == getTables()) {
      return;
    }

    for (ISQLNode isqlNode : getTables()) {
      TableNode pTable = (TableNode)isqlNode;
      if (2 == pTable.getTableKind()) {
        continue;
      }

      if (StringLib.isEmpty(pTable.getText().toString())) {
        continue;
      }

      if (false == m_pTableAliasMap.containsKey(pTable.getText())) {
        String strAliasName = isqlNode.getText();
        m_pTableAliasMap.setAt(strAliasName, GetAliasIntToString(pTable.getTableIndex()));
        continue;
      } else {
        String strAliasName = String.format("{0}{1}", m_strSelfJoinTable, nSelfJoinIndex++);
        m_pTableAliasMap.setAt(pTable.getText() + strAliasName,
            GetAliasIntToString(pTable.getTableIndex()));
      }
    }
  }

  @Override
  public CMapStringToString getTableAliasMap() {
    // Built once on first request; later changes to the tables are not reflected in the map.
    if (null == m_pTableAliasMap) {
      MakeTableAliasMap();
    }
    return m_pTableAliasMap;
  }

  public String getModifyWhereQuery() {
    return m_strModifyWhereQuery;
  }

  /**
   * Join kind 0 gives INNER JOIN, 1 LEFT OUTER JOIN and any other value FULL OUTER JOIN.
   */
  private String JoinName(int nJoin) {

    String strRetJoinName = "INNER JOIN";

    switch (nJoin) {
    case 0:
      strRetJoinName = "INNER JOIN";
      break;

    case 1:
      strRetJoinName = "LEFT OUTER JOIN";
      break;

    default:
      strRetJoinName = "FULL OUTER JOIN";
      break;
    }

    return strRetJoinName;
  }

}
