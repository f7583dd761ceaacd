package com.bralador.pqbos.function.atom;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqbos.function.SearchAction;
import com.bralador.pqbos.param.TreeActionParam;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.topatom.BrowseAtom;
import com.bralador.pqbos.topatom.Tree;
import com.bralador.pqbos.topatom.TreeAttrib;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

public class TreeAction extends SearchAction {
    protected CStringArray m_saDispType;
    protected int m_nLevelTotByte;  //하나의 트리에 사용된 바이트
    protected int m_nMaxLevel;  //트리의 가장 높은 레벨
    /**
     * Holds its text with single quotes already doubled by setSelectKey, because makePopupWhere
     * writes it into its LIKE and = literals without escaping it again.
     */
    protected String m_sSelectKey = "";
    protected String m_sWhere = "";   //검색에 사용할 Where문
    protected String m_strEqualField = "";
    protected String m_strIndexField = "";
    protected String m_sLevelChar = "";
    protected String m_sBytePerLevel = "";
    protected boolean m_bUseIndexField;
    private Tree m_objTree;
    private TreeAttrib m_objAttrib;
    private CObArray m_oaBrowse;
    private TreeActionParam m_objParam;

    public TreeAction(LightJDoc objDoc) {
        super(objDoc);
    }

    public void executeSearch(Tree objTree, TreeActionParam objParam) {
        m_objTree = objTree;
        m_objAttrib = (TreeAttrib) m_objTree.getAttrib();
        m_objParam = objParam;

        m_oaBrowse = m_objAttrib.getBrowseAtoms();

        // Tree type 1 searches by exact field value; any other type uses the level-coded search.
        if (1 == m_objAttrib.getTreeType()) {
            upDownSearch();
        } else {
            independentSearch();
        }
    }

    private void upDownSearch() {
        BrowseAtom objBrowse = (BrowseAtom) m_oaBrowse.getAt(m_objParam.getSearchByIndex());

        String sField = objBrowse.getField();
        String strSearchField = sField;
        String strSearchKey = m_objParam.getSearchKey();

        // An empty key matches rows whose field is NULL; otherwise quotes are doubled for the
        // literal.
        if (StringLib.isEmpty(strSearchKey)) {
            m_sWhere = strSearchField + " IS NULL";
        } else {
            m_sWhere = strSearchField + " = '" + strSearchKey.replace("'", "''") + "'";
        }

        m_strEqualField = sField;

        JBinDataTable objData = this.search();
        if (null != objData && objData.rowCount > 0) {
            handleResult(objData, strSearchKey);
        }
    }

    private void independentSearch() {
        m_strEqualField = m_objParam.getEqualField();
        m_saDispType = m_objParam.getDispType();
        m_sBytePerLevel = m_objParam.getBytePerLevel();
        m_nMaxLevel = m_objParam.getMaxLevel();
        m_sLevelChar = m_objParam.getLevelChar();
        m_nLevelTotByte = m_objParam.getLevelTotByte();

        // Reset the select key, so an empty sKey makes makeWhereStmt build the top-level popup
        // condition.
        setSelectKey("");
        // setIndexField reads m_saDispType, so the parameters must be copied first.
        setIndexField();

        String sKey = m_objParam.getSearchKey();

        // 결과가 나올 때까지 상위 레벨로 올라가며 검색한다.
        int nLevel = getLevel(sKey, m_sBytePerLevel, m_nMaxLevel, m_sLevelChar, true);
        JBinDataTable objData = null;
        for (int nMinLevel = nLevel; nMinLevel <= m_nMaxLevel; nMinLevel++) {
            // With no levels the condition is not rebuilt and m_sWhere keeps its current value.
            if (m_nMaxLevel > 0) {
                m_sWhere = makeWhereStmt(sKey, false);
            }

            objData = this.search();
            if (null != objData && objData.rowCount > 0) {
                break;
            }
            // The key is widened only after a failed search, so on break sKey is the key that
            // returned the rows. The loop runs at most m_nMaxLevel - nLevel + 1 searches.
            sKey = makeKey(nMinLevel, m_sBytePerLevel, m_nLevelTotByte, sKey, m_sLevelChar, true, false, m_nMaxLevel);
        }

        if (null != objData && objData.rowCount > 0) {
            handleResult(objData, sKey);
        }
    }

    /**
     * 자식 Row를 검색하기 위한 조건 Where문장 문자열을 만든다.
     * Key가 비어있으면 m_sSelectKey를 기준으로 팝업 조건을, 아니면 Key의 자식 레벨 조건을 만든다.
     * 문자형(char, varchar, datetime) Key인 경우에만 조건을 만들고 그 외에는 빈 문자열을 반환한다.
     *
     * @return 문자열 데이터 SQL Where문에 연결되어 데이터를 FIND할수 있는 조건 텍스트
     */
    protected String makeWhereStmt(String sKey, boolean bPopupDisp) {
        String strKeyType = ((BrowseAtom) m_oaBrowse.getAt(m_objParam.getSearchByIndex())).getType();

        if (StringLib.isEmpty(strKeyType)) {
            strKeyType = "char";
        }

        String sWhere = "";
        if (strKeyType.equals("char") || strKeyType.equals("varchar") || strKeyType.equals("datetime")) {
            String sKeyField = m_strEqualField;
            // The datetime separators are removed from the field itself, so later calls see the
            // stripped select key.
            if (strKeyType.equals("datetime")) {
                this.m_sSelectKey = this.m_sSelectKey.replace("/", "");
                this.m_sSelectKey = this.m_sSelectKey.replace("-", "");
                this.m_sSelectKey = this.m_sSelectKey.replace(".", "");
            }

            String sLast = "";

            // With no levels, or for a popup display, the condition stays empty.
            if (m_nMaxLevel != 0 && !bPopupDisp) {
                if (m_sSelectKey.length() > 0) {
                    sLast = m_sSelectKey.substring(m_sSelectKey.length() - 1);
                }

                // Drop one trailing '%', since makePopupWhere appends its own.
                if (0 < m_sSelectKey.length() && sLast.equals("%")) {
                    m_sSelectKey = m_sSelectKey.substring(0, m_sSelectKey.length() - 1);
                }

                if (StringLib.isEmpty(sKey)) {
                    sWhere = makePopupWhere(sKeyField, m_sSelectKey, m_sBytePerLevel, m_nMaxLevel, m_nLevelTotByte, m_strIndexField, m_sLevelChar);
                } else {
                    int nParentLevel = getLevel(sKey, m_sBytePerLevel, m_nMaxLevel, m_sLevelChar, true);
                    sWhere = makeChildTreeItem(nParentLevel, sKey);
                }
            }
        } else if (strKeyType.equals("int")) {
            // 정수형 Key는 조건을 만들지 않는다.
        }

        return sWhere;
    }

    /**
     * 코드의 레벨을 추출한다.
     * 이를 이용해서 트리의 레벨을 추출을 할수있다.
     *
     * @param strKey       레벨의 값을 알고자 하는 Key값
     * @param strByteCount 상위부터 레벨별로 사용한 Byte수를 나열한 문자열
     * @param nLevelCount  전체 레벨수
     * @param strChar      레벨을 구분하기 위해 사용된 문자
     * @param bLevel       strChar의 위치로 레벨을 구할지 여부 (false이면 Key의 길이를 사용)
     * @return strKey의 레벨
     * @note 레벨문자가 없으면 nLevelCount를, 어느 레벨에도 속하지 않으면 -1을 반환한다.
     */
    public int getLevel(String strKey, String strByteCount, int nLevelCount, String strChar, boolean bLevel) {
        // An empty key gives -1, the level before the top, and independentSearch starts its loop
        // there.
        if (0 == strKey.length())
            return -1;

        int nPivot = 0;
        int nLevelIndex = -1;
        int nAllByte = 0;
        int nLevelByte = 0;
        char chLevelChar = '*';

        for (int i = 0; i < strByteCount.length(); i++)
            nAllByte += Integer.valueOf(strByteCount.charAt(i));

        if (strChar.length() > 0)
            chLevelChar = strChar.charAt(0);

        String temp;
        int i;
        // Pad a short key with the level character up to the total of strByteCount, so a key
        // missing its trailing levels still has a level character for indexOf. Only the local copy
        // changes.
        for (i = strKey.length(); i < nAllByte; i++) {
            temp = String.valueOf(chLevelChar);
            strKey += temp;
        }

        if (bLevel)
            nPivot = strKey.indexOf(String.valueOf(chLevelChar));
        else
            nPivot = strKey.length();

        // No level character means every level is filled, so the key is at the deepest level,
        // nLevelCount.
        if (nPivot == -1)
            nLevelIndex = nLevelCount;
        else {
            // Take the first level whose running byte total reaches the pivot; if none does, -1
            // remains.
            for (i = 0; i < strByteCount.length(); i++) {
                nLevelByte += Integer.valueOf(strByteCount.charAt(i));
                if (nLevelByte >= nPivot) {
                    nLevelIndex = i;
                    break;
                }
            }
        }
        return nLevelIndex;
    }

    /**
     * 자식 Level의 Tree를 만드는 문자열을 반환한다
     * ex) 코드 LIKE '자식Key' AND 코드 NOT LIKE 'strKey'
     *
     * @param nLevel 레벨
     * @param strKey Key값
     * @return SQL Where문장을 반환한다.
     */
    protected String makeChildTreeItem(int nLevel, String strKey) {
        String sReturn = "";
        int i;
        String sKeyField = m_strEqualField;
        String sMin = null;

        if (nLevel > m_nMaxLevel)
            return sReturn;

        try {
            if (m_bUseIndexField) {
                if (0 == m_sLevelChar.length()) {
                    m_sLevelChar = new String("*");
                }

                int nIndex = strKey.indexOf(m_sLevelChar);
                if (-1 < nIndex) {
                    String sBefore = strKey.substring(0, nIndex);
                    // Keep the key up to its first level character and let the wildcard match
                    // every deeper code; the index field then picks the level.
                    sMin = sBefore.concat("%%");
                } else {
                    // A key with no level character gives a one-space pattern.
                    sMin = " ";
                }
            } else {
                sMin = makeKey(nLevel, m_sBytePerLevel, m_nLevelTotByte, strKey, m_sLevelChar, true, false, m_nMaxLevel);
                // makeKey returns "\0" as the prefix when it takes no key bytes, so null
                // characters become spaces before the value enters the SQL literal.
                sMin = sMin.replace('\0', ' ');
            }

            sReturn = sKeyField + " LIKE '" + sMin.replace("'", "''") + "'" + " AND ";
            if (m_bUseIndexField) {
                // Index-field levels count from 1 at the top, as makePopupWhere's "= 1" shows, so
                // the children of a parent at level 0 carry index 2; hence nLevel + 2.
                sReturn += " " + m_strIndexField + " = " + (nLevel + 2);
            } else {
                // Pad the parent key with spaces to the pattern's length so NOT LIKE drops the
                // parent row itself; a key as long or longer is left as it is.
                if (sMin.length() != strKey.length()) {
                    int nKeyLength = strKey.length();
                    for (i = 0; i < (sMin.length() - nKeyLength); i++) {
                        strKey = strKey + " ";
                    }
                }

                sReturn = sReturn + " " + sKeyField + " NOT LIKE '" + strKey.replace("'", "''") + "'";
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return sReturn;
    }

    /**
     * 현재 줄기상에서 strKey의 Level까지 조회하기 위한 조건문 문자열을 반환한다.
     *
     * @param strField      조건에 사용할 필드명
     * @param strKey        조사대상이 되는 Key값
     * @param strByteCount  String BytePerLevel("문자열의 수가 레벨을 나타내고 각 수가 레벨당 사용한 바이트수")
     * @param nLevelCount   레벨 수(전체)
     * @param nTotalByte    Key값들의 총 길이
     * @param strIndexField 레벨을 담고있는 인덱스필드명 (없으면 빈 문자열)
     * @param strLevelChar  레벨표시에 사용된 문자
     * @return 괄호로 묶인 조건문 (조건이 없으면 빈 문자열)
     */
    public String makePopupWhere(String strField, String strKey, String strByteCount, int nLevelCount, int nTotalByte, String strIndexField, String strLevelChar) {
        boolean bParent = false;
        int nLevelIndex = 0;
        String strChar = null;
        String sReturn = "";

        if (0 == strLevelChar.length())
            strChar = String.valueOf('*');
        else
            strChar = strLevelChar;

        nLevelIndex = getLevel(strKey, strByteCount, nLevelCount, strChar, true);

        if (nLevelCount > 0)
            bParent = true;

        int nKey;
        for (nKey = -1; nKey <= nLevelIndex; nKey++) {
            // Key값 중간에 OR을 삽입시켜 줌
            if (-1 != nKey && sReturn.length() > 0)
                sReturn += " OR ";

            // 레벨값이 -1인 경우(Top-Level) 표시될 조건이 만들어 짐
            if (-1 == nKey) {
                // Only an empty key with at least one level gives a top-level condition; for a
                // non-empty key this pass adds nothing and the later passes build the condition.
                if (nLevelCount > 0 && strKey.length() == 0) {
                    if (0 == strIndexField.length()) {                    // %%와 레벨문자를 이용해서 키의 길이 만큼 제공해서 전체를 리턴함
                        String strCase = strField;

                        strCase += " LIKE '%%";

                        int tt = 0;

                        if (!StringLib.isEmpty(strByteCount))
                            tt = Integer.valueOf((strByteCount.charAt(0)));

                        // With a space as level character no filler is added, leaving '%%', which
                        // matches every non-null value.
                        if (!strChar.equals(" ")) {
                            String strCharLiteral = strChar.replace("'", "''");
                            for (int y = 0; y < (nTotalByte - tt); y++) {
                                strCase += strCharLiteral;
                            }
                        }

                        sReturn = strCase + "'";
                    } else {
                        // 인덱스필드가 있는 경우는 트리의 시작값
                        sReturn += strIndexField + " = 1";
                    }
                }

                continue;
            }

            String strKeyTemp = makeKey(nKey, strByteCount, nTotalByte, strKey, strChar, bParent, true, nLevelCount);

            // A key at level 0 matches itself exactly or by its level-0 pattern as a prefix. For
            // deeper keys level 0 adds nothing, and each level from 1 up adds one LIKE prefix.
            if (nKey == 0 && nKey == nLevelIndex) {
                sReturn += strField + " = '" + strKeyTemp + "'";

                if (0 == nLevelIndex && sReturn.length() > 0) {
                    sReturn += " OR " + strField + " LIKE '";
                    sReturn += makeKey(nLevelIndex, strByteCount, nTotalByte, strKey, strChar, bParent, true, nLevelCount);
                    sReturn += "%'";
                }
            } else {
                if (nKey != 0) {
                    sReturn += strField + " LIKE '";
                    sReturn += strKeyTemp;
                    sReturn += "%'";
                }
            }
        }

        // The parentheses keep the ORs grouped when search() joins this condition to the query
        // with AND.
        if (!StringLib.isEmpty(sReturn))
            sReturn = "(" + sReturn + ")";

        return sReturn;
    }

    /**
     * nLevelIndex 레벨만큼의 문자열을 반환한다.
     *
     * @param nLevelIndex  레벨 (100이면 Key 뒤를 '_'로 채워 전체 길이로 만든다)
     * @param strByteCount String BytePerLevel("문자열의 수가 레벨을 나타내고 각 수가 레벨당 사용한 바이트수")
     * @param nTotalByte   Key값들의 총 길이
     * @param strKey       작업대상이 되는 문자열
     * @param strChar      레벨표시에 사용된 문자
     * @param bUseParent   false이고 Key 부분이 비어있으면 "%"를 반환한다.
     * @param bChar        다음 레벨 자리를 레벨문자로 채울지('_' 대신) 여부
     * @param nLevelCount  레벨 수(전체)
     * @return 문자열
     */
    public String makeKey(int nLevelIndex, String strByteCount, int nTotalByte, String strKey, String strChar, boolean bUseParent, boolean bChar, int nLevelCount) {
        int nKeyLevelByte = 0;
        char chLevelChar = '*';
        int nLevel = 0;
        int nNextLevel = 0;
        String strZeroString = null;
        String strAdjust = null;
        String strFill = null;

        if (strChar.length() > 0)
            chLevelChar = strChar.charAt(0);

        // Level 100 pads the key with '_', the single-character LIKE wildcard, up to nTotalByte.
        if (nLevelIndex == 100) {
            int nByte = 0;
            nByte = nTotalByte - strKey.length();
            for (int i = 0; i < nByte; i++) {
                strKey += "_";
            }
            return strKey;
        }

        // Add up levels 0 through nLevelIndex, stopping at the last level strByteCount lists.
        for (nLevel = 0; nLevel <= nLevelIndex; nLevel++) {
            if (nLevel >= strByteCount.length())
                break;

            nKeyLevelByte += Integer.valueOf((strByteCount.charAt(nLevel)));
        }

        nNextLevel = 0;
        if (nLevelIndex + 1 < strByteCount.length())
            nNextLevel = Integer.valueOf(strByteCount.charAt((nLevelIndex + 1)));
        // A key shorter than that prefix is taken whole.
        if (strKey.length() < nKeyLevelByte)
            nKeyLevelByte = strKey.length();

        if (0 < strKey.length() && nKeyLevelByte > 0)
            strZeroString = strKey.substring(0, nKeyLevelByte);
        else
            strZeroString = "\0";

        strAdjust = "";

        // The next level gets the level character only when bChar is set and nLevelIndex is below
        // nLevelCount; otherwise '_' lets each position match any one character.
        if (nNextLevel > 0) {
            for (int y = 0; y < nNextLevel; y++) {
                if (true == bChar && nLevelIndex < nLevelCount)
                    strAdjust += chLevelChar;
                else
                    strAdjust += "_";
            }
        }
        // 나머지 BYTE수는 레벨문자로 채운다
        int nByte = nTotalByte - nNextLevel - nKeyLevelByte;

        strFill = "";
        // nByte is negative when the key and next level already cover nTotalByte, and then nothing
        // is added.
        if (nByte > 0) {
            for (int y = 0; y < nByte; y++) {
                strFill += chLevelChar;
            }
        }

        if (strZeroString.length() <= 0 && bUseParent != true)
            strZeroString = "%";
        else
            strZeroString += strAdjust + strFill;

        return strZeroString;
    }

    public JBinDataTable search() {
        try {
            int nSQLIndex = m_objTree.getSQLIndex();
            DocQueryMgr objQuery = m_objTree.getDBMaster().getAtSQLManager(4, nSQLIndex);
            // A missing query returns null, as does any exception; callers check for null.
            if (null != objQuery) {
                int nDSN = objQuery.getDBIndex();
                String sSQL;
                String sDSN = m_objSQLModel.getModuleKey(nDSN);
                boolean isLocalDB = m_objSQLModel.isLocalDB(nDSN);

                sSQL = objQuery.toQuery(m_objTree.getDBMaster(), 0, false, false, false);
                if(!StringLib.isEmpty(m_sWhere)) {
                    // The extra condition goes before the last ORDER BY so the ordering clause
                    // stays at the end.
                    if(true == sSQL.contains("ORDER BY")) {
                        String sOrder = sSQL.substring(sSQL.lastIndexOf("ORDER BY"));
                        String sQuery = sSQL.substring(0, sSQL.lastIndexOf("ORDER BY"));

                        if(true == sQuery.contains("WHERE")) {
                            sSQL = sQuery + " AND " + m_sWhere + " " + sOrder;
                        } else {
                            sSQL = sQuery + " WHERE " + m_sWhere + " " + sOrder;
                        }
                    } else {
                        sSQL = sSQL + (sSQL.contains("WHERE") ? " AND " : " WHERE ") + m_sWhere + " ORDER BY " + m_strEqualField;
                    }
                }

                // 순서를 보장할 수 있도록 정렬을 추가한다.
                if(!sSQL.contains("ORDER BY")) {
                    sSQL += " ORDER BY " + m_strEqualField;
                }

                String source = m_objSQLModel.convertQuery(sSQL, nDSN);
                String query = this.replaceQuery(source, isLocalDB, nDSN);
                return DataService.executeOpenX(query, "62", nDSN, sDSN, isLocalDB);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    protected void setSelectKey(String strSel) {
        m_sSelectKey = strSel;
        m_sSelectKey = m_sSelectKey.replace("'", "''");    //SQL 문자열을 위해 작은따옴표를 이스케이프한다
    }

    private void setIndexField() {
        boolean bFound = false;

        for (int nCol = 0; nCol < m_saDispType.getCount(); nCol++) {
            // Any column with display type "3" switches makeChildTreeItem to index-field
            // conditions.
            if ("3".equals(m_saDispType.getAt(nCol))) {
                bFound = true;
                break;
            }
        }

        if (true == bFound) {
            String strIndexField = "";
            String strTableID = "";

            m_bUseIndexField = true;

            strIndexField = strTableID + "." + "";

            m_strIndexField = strIndexField;
        }
    }

    private void handleResult(JBinDataTable objData, String strKey) {
        m_objTree.setResult(objData);
    }

}
