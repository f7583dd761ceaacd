/*
 * Builds SQL text for counting the rows of a query and for fetching one page of it, with the
 * paging form chosen by database kind, and runs scalar queries through the document's SQL model.
 * Sort order comes from the register, reference and depth fields and an optional order-by set
 * through the setters. With both reference and depth set, it sorts by reference descending and
 * then depth ascending. Otherwise a set order-by leaves the query untouched, and if none is set it
 * sorts by the register field descending. Oracle gets a ROWNUM wrapper, kinds 5 and 8 get Limit,
 * and any other kind gets TOP with a NOT IN subquery that excludes the keys of earlier pages.
 */
package com.bralador.pqbos.topwebatom.data;

import android.util.Log;

import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.sql.SqlQueryLib;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.state.DataSourceInfo;
import com.bralador.pqcore.topapp.CDatabaseX;

public class PageQueryEx {

    protected String m_strRegisterItem = "";
    protected String m_strReferenceItem = "";
    protected String m_strDepthItem = "";
    protected String m_strOrderBy = "";
    protected LightJDoc m_objDoc = null;

    public PageQueryEx(LightJDoc objDoc) {
        m_objDoc = objDoc;
    }

    /**
     * An empty result gives 0; text that is not an integer makes Integer.valueOf throw
     * NumberFormatException.
     */
    public int GetRecordCount(CDatabaseX objDBCtrl, String strSQL)
    {
        int nRCount = 0;

        if ( objDBCtrl != null )
        {
            String strRCount = KissGetString(objDBCtrl, GetRecordCountSQL(strSQL));
            if ( strRCount != null && strRCount.length() > 0 )
                nRCount = Integer.valueOf(strRCount);
        }

        return nRCount;
    }

    protected String GetRecordCountSQL(String strSQL)
    {
        String strResult = strSQL;

        try
        {
            // Line breaks and tabs become spaces so " ORDER BY " is found across lines, and a
            // trailing ';' is dropped. For example, "SELECT a FROM t\nORDER BY a;" becomes "SELECT
            // SUM(RCount) FROM (SELECT COUNT(*) AS RCount FROM (SELECT a FROM t) tCount) tSum". An
            // empty query throws inside the try, and the original text is returned.
            String strSQLEx = strSQL.replace("\n", " ").replace("\r", " ").replace("\t", " ");
            if(';' == strSQLEx.charAt(strSQLEx.length() - 1))
                strSQLEx = strSQLEx.substring(0, strSQLEx.length() - 1);

            // Only the last ORDER BY, in any case, is cut, since it does not change the count.
            int nOrderByPos = strSQLEx.toUpperCase().lastIndexOf(" ORDER BY ");
            if(-1 < nOrderByPos)
                strSQLEx = strSQLEx.substring(0, nOrderByPos);

            strResult = "SELECT COUNT(*) AS RCount FROM (%s) tCount";
            strResult = String.format(strResult, strSQLEx);
            strResult = String.format("SELECT SUM(RCount) FROM (%s) tSum", strResult);
        }
        catch (Exception e)
        {
            Log.e("PageQueryEx", "Error On PageQuery getRecordCount");
        }

        return strResult;
    }

    /**
     * For example, "select a from t" with 10 gives "SELECT TOP 10 a from t"; leading spaces before
     * SELECT make the result empty.
     */
    protected String GetRecordTopCountSQL(String strSQL, int nTopCount)
    {
        String strResult = "";

        String strSQLEx = strSQL.toUpperCase();
        if ( strSQLEx.indexOf("SELECT") == 0 )
        {
            // Everything after "SELECT " is taken from the original text, so literals keep
            // their case; input not starting with SELECT gives "".
            strSQLEx = strSQL.substring("SELECT".length() + 1);
            strResult = "SELECT TOP %s %s";
            strResult = String.format(strResult, nTopCount, strSQLEx);
        }

        return strResult;
    }

    protected String GetPrimaryField()
    {
        return m_strRegisterItem;
    }

    protected String GetReferenceField()
    {
        return m_strReferenceItem;
    }

    protected String GetDepthField()
    {
        return m_strDepthItem;
    }

    /**
     * For example, register "id", no reference or depth, no order-by and size 20 turn "SELECT *
     * FROM t" into "SELECT TOP 20 * FROM t ORDER BY id DESC". An empty register field adds no
     * sort.
     */
    protected String GetRecordPageSQL(String strSQL, int nPageSize)
    {
        String strResult = strSQL;

        String strPK = GetPrimaryField();
        if ( strSQL.length() > 0 && strPK.length() > 0 )
        {
            String strRefField = GetReferenceField();
            String strDepField = GetDepthField();
            if (strRefField.length() > 0 && strDepField.length() > 0)
            {
                strResult = "%s ORDER BY %s DESC, %s ASC";
                strResult = String.format(strResult, strSQL, strRefField, strDepField);
            }
            else
            {
                if ( m_strOrderBy.length() > 0 )
                {
                    strResult = String.format("%s", strSQL);
                }
                else
                {
                    strResult = "%s ORDER BY %s DESC";
                    strResult = String.format(strResult, strSQL, strPK);
                }
            }
        }

        // 한 페이지 크기만큼만 가져온다.
        return GetRecordTopCountSQL(strResult, nPageSize);
    }

    /**
     * Applies the same sort rules without TOP, for the Oracle and Limit paths that page by other
     * means.
     */
    protected String GetRecordPageSQL(String strSQL)
    {
        String strResult = strSQL;

        String strPK = GetPrimaryField();
        if ( strSQL.length() > 0 && strPK.length() > 0 )
        {
            String strRefField = GetReferenceField();
            String strDepField = GetDepthField();
            if (strRefField.length() > 0 && strDepField.length() > 0)
            {
                strResult = "%s ORDER BY %s DESC, %s ASC";
                strResult = String.format(strResult, strSQL, strRefField, strDepField);
            }
            else
            {
                if ( m_strOrderBy.length() > 0 )
                {
                    strResult = String.format("%s", strSQL);
                }
                else
                {
                    strResult = "%s ORDER BY %s DESC";
                    strResult = String.format(strResult, strSQL, strPK);
                }
            }
        }

        return strResult;
    }

    /**
     * Selects only the register field from the text after the last " FROM ", with the same sort,
     * limited to nTopCount rows, which gives the keys of all earlier pages. For example, page 3 of
     * size 20 asks for TOP 40.
     */
    protected String GetRecordPageSubSQL(String strSQL, int nTopCount)
    {
        String strSQLEx = strSQL.toUpperCase();
        String strPK = GetPrimaryField();
        String strRefField = GetReferenceField();
        String strDepField = GetDepthField();

        int nPos = strSQLEx.lastIndexOf(" FROM ");
        String strRecord = "";
        // Original-case tail from the last " FROM " onward; no FROM leaves it empty.
        if ( nPos > 0 )
            strRecord = strSQL.substring(nPos + 1);

        String strSQLSort = "";
        if (strRefField.length() > 0 && strDepField.length() > 0)
            strSQLSort = String.format("SELECT %s %s ORDER BY %s DESC, %s ASC", strPK, strRecord, strRefField, strDepField);
        else if ( m_strOrderBy.length() > 0 )
            strSQLSort = String.format("SELECT %s %s", strPK, strRecord);
        else
            strSQLSort = String.format("SELECT %s %s ORDER BY %s DESC", strPK, strRecord, strPK);

        return GetRecordTopCountSQL(strSQLSort, nTopCount);
    }

    /**
     * Kind 1 takes the ROWNUM form, kinds 5 and 8 take Limit, and every other kind takes the TOP
     * form.
     */
    public String GetRecordPageSQL(CDatabaseX objDBCtrl, String strSQL, int nPageSize, int nPageCurrent) {
        final int TYPE_ORACLE = 1;
        final int TYPE_MYSQL = 5;
        final int TYPE_POSTSQL = 8;
        if(TYPE_ORACLE == objDBCtrl.getDBKind().m_nKind)
            return GetRecordPageForOracle(objDBCtrl, strSQL, nPageSize, nPageCurrent);
        else if(TYPE_MYSQL == objDBCtrl.getDBKind().m_nKind || TYPE_POSTSQL == objDBCtrl.getDBKind().m_nKind)
            return GetRecordPageForMySQL(objDBCtrl, strSQL, nPageSize, nPageCurrent);

        return GetRecordPageForSQL(objDBCtrl, strSQL, nPageSize, nPageCurrent);
    }

    protected String GetRecordPageForSQL(CDatabaseX objDBCtrl, String strSQL, int nPageSize, int nPageCurrent)
    {
        String strResult = "";

        String strSQLEX = strSQL.toUpperCase();

        // Pages 0 and 1 need no exclusion and go straight to the TOP query.
        if ( nPageCurrent <= 1 )
        {
            strResult = GetRecordPageSQL(strSQL, nPageSize);
        }
        else
        {
            // 상위 n개의 데이터를 구한다.
            String strSubSQL = GetRecordPageSubSQL(strSQL, ((nPageCurrent - 1) * nPageSize));

            // 이전 페이지 대상 서브쿼리를 구성한다.
            String strPreSQL = "%s NOT IN (%s)";
            strPreSQL = String.format(strPreSQL, GetPrimaryField(), strSubSQL);

            // 서브 쿼리를 적용한다.
            int nFROM = strSQLEX.lastIndexOf(" FROM ");
            int nWHERE = strSQLEX.lastIndexOf(" WHERE ");
            String strWhereSQL;
            // A " WHERE " after the last " FROM " means a filter already exists, so the exclusion
            // is joined with AND. For example, page 2 of size 20 on "SELECT * FROM t WHERE x=1"
            // with register "id" adds " AND (id NOT IN (SELECT TOP 20 id FROM t WHERE x=1 ORDER BY
            // id DESC))".
            if (nFROM < nWHERE)
                strWhereSQL = " AND (%s)";
            else
                strWhereSQL = " WHERE %s";
            strWhereSQL = String.format(strWhereSQL, strPreSQL);

            // If the query contains " ORDER BY " plus the set order-by, in exact case, the
            // exclusion goes before it and the ORDER BY is put back at the end; otherwise the
            // exclusion is appended after the whole text.
            if ( m_strOrderBy.length() > 0 )
            {
                String strAddOrderBy = " ORDER BY " + m_strOrderBy;
                int nPos = strSQL.indexOf(strAddOrderBy);
                if (nPos > 0)
                {
                    strResult = "%s %s ORDER BY %s";
                    strResult = String.format(strResult, strSQL.substring(0, nPos), strWhereSQL, m_strOrderBy);
                }
                else
                    strResult = strSQL + strWhereSQL;
            }
            else
            {
                strResult = strSQL + strWhereSQL;
            }

            // The filtered query is sorted and limited to one page, so it returns the first
            // nPageSize rows not on earlier pages.
            strResult = GetRecordPageSQL(strResult, nPageSize);
        }

        return strResult;
    }

    protected String GetRecordPageForOracle(CDatabaseX objDBCtrl, String strSQL, int nPageSize, int nPageCurrent)
    {
        // Page 0 is treated as page 1. For example, size 20 on page 3 gives ROWNUM <= 60 and RN >=
        // 41.
        if ( nPageCurrent == 0 )
            nPageCurrent++;

        String strSQL1 = GetRecordPageSQL(strSQL);

        // ROWNUM은 1부터 시작한다.
        String strSQL2 = "SELECT * FROM (SELECT QUERY.*, ROWNUM RN FROM (%s) QUERY WHERE ROWNUM <= %s) WHERE RN >= %s";
        strSQL2 = String.format(strSQL2, strSQL1, (nPageSize * nPageCurrent), (nPageSize * (nPageCurrent - 1)) + 1);

        return strSQL2;
    }

    protected String GetRecordPageForMySQL(CDatabaseX objDBCtrl, String strSQL, int nPageSize, int nPageCurrent)
    {
        // MySQL의 경우 시작 레코드는 0부터 시작한다.
        if ( nPageCurrent == 0 )
            nPageCurrent++;

        String strSQL1 = GetRecordPageSQL(strSQL);

        // Limit %s, %s
        String strSQL2 = "%s Limit %s, %s";
        // The offset is size times page minus one, so size 20 on page 3 gives "Limit 40, 20".
        strSQL2 = String.format(strSQL2, strSQL1, (nPageSize * (nPageCurrent - 1)), nPageSize);

        return strSQL2;
    }

    public String KissGetString(CDatabaseX objDBCtrl, String strSQL)
    {
        if(m_objDoc == null)
            return "";

        // Connection details come from the login data source of state manager 0, not from
        // objDBCtrl, which is only checked for being open.
        DataSourceInfo objDSInfo = m_objDoc.getSQLModel().getStateManager(0).getLoginDataSourceInfo();
        int nDBIndex = objDSInfo.getDBIndex();
        String strModuleKey = objDSInfo.getModuleKey();
        String strCharset = "20";

        String objBuffer = null;
        try {
            // A null or closed connection jumps to the catch, so the method returns an empty
            // string, as it does for any exception or a null result.
            if(objDBCtrl == null || objDBCtrl.isOpen() == false)
                throw new Exception();

            // The query is converted for the data source index, rewritten to the DBMS form if it
            // is common SQL, converted again for a local SQLite database, and has atom variable
            // names replaced before it runs as a scalar query.
            String strNewSQL = m_objDoc.getSQLModel().convertQuery(strSQL, nDBIndex);
            if(SqlQueryLib.isCommonSQL(strNewSQL))
                strNewSQL = SqlQueryLib.getDBMSQuery(strNewSQL, m_objDoc.getSQLModel(), nDBIndex);

            // sqlite일때
            if(m_objDoc.getSQLModel().isLocalDB(nDBIndex))
                strNewSQL = SqlQueryLib.convertSqliteCustomQuery(strNewSQL);

            // atomvar in ($atomvar)문 처리
            strNewSQL = SqlQueryLib.replaceAtomVarName(strNewSQL, m_objDoc, false);

            objBuffer = DataService.executeOpenScalarX(strNewSQL, strCharset, nDBIndex, strModuleKey, m_objDoc.getSQLModel().isLocalDB(nDBIndex));
        }
        catch (Exception e) {
        }

        if(objBuffer != null)
            return objBuffer.toString();
        else
            return "";
    }

    public void setRegisterItem(String strItemValue)
    {
        // Each setter takes the value as is; the builders call length() on these fields, so none
        // may be null.
        m_strRegisterItem = strItemValue;
    }

    public void setReferenceItem(String strItemValue)
    {
        m_strReferenceItem = strItemValue;
    }

    public void setDepthItem(String strItemValue)
    {
        m_strDepthItem = strItemValue;
    }

    public void setOrderBy(String strOrderBy)
    {
        m_strOrderBy = strOrderBy;
    }
}
