/*
 * Rewrites SQL text and procedure names for an Oracle data source by putting resolved database
 * owners in place of owner tokens and global session values in place of plus-sign tokens. getOwner
 * turns the module-key names from the caller into dotted owners, which the convertSQL forms apply
 * in a fixed order: indexed tokens, then bare _OWNER_ and #OWNER., then convertGlobal. Unlike
 * MySqlGenerator, the indexed convertSQL never switches to the active module key owners, and
 * convertProcedureName still applies an owner that is only ".".
 */
package com.bralador.pqbos.sql.generator;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqcore.define.ATOM_DEFINE;
import com.bralador.pqcore.state.StateManager;

import java.util.Map;

public class OracleSqlGenerator implements QueryGeneratorState
{
    /**
     * Holds the key names used for the week, period and organization lookups in convertGlobal.
     */
    private ATOM_DEFINE m_objAtomDefine = null;
    /**
     * Provides the module-key map, the database name list and the owners that getOwner resolves
     * against.
     */
    private StateManager m_objStateManager;

    public OracleSqlGenerator(StateManager stateManager) {


        m_objStateManager = stateManager;

        m_objAtomDefine = new ATOM_DEFINE();
    }

    /**
     * Prefixes the procedure with the dotted owner at index whenever that owner is non-null and
     * non-empty. An owner stored as empty still reaches this point as ".", because getOwner
     * appends the dot, and is then prefixed. Only the upper bound is checked, so index must not be
     * negative. Example: with owners {"a.", "b."} and index 0, "SP_X" becomes "a.SP_X".
     */
    @Override
    public String convertProcedureName(String strSP, String[] strDbNames, int index)
    {
        String strRet = strSP;

        String[] strOwner = getOwner(strDbNames);

        if ( index < strOwner.length )
        {
            // db:owner 가 공백인 경우 db owner 를 prefix 로 사용하지 않는다.
            if ( strOwner[index] != null && strOwner[index].length() != 0)
            {
                strRet = strOwner[index] + strSP;
            }
        }

        return strRet;
    }

    /**
     * Example with owners {"a.", "b."}: "_OWNER_1T, _OWNER_.U" becomes "b.T, b..U", because bare
     * _OWNER_ takes owner 1. Tokens whose owner is null remain in the SQL.
     */
    @Override
    public String convertSQL(String strSql, String[] strDbNames)
    {
        String strRet = strSql;

        String[] strOwner = getOwner(strDbNames);
        String strDEF = "_OWNER_";
        int nOwnerSize = strOwner.length;
        String strTemp;

        // Each pass replaces _OWNER_(i), then _OWNER_i, then the resource owner token followed by
        // (i), all with owner i.
        for (int i = 0; i != nOwnerSize; ++i) {
            strTemp = strDEF + "(" +i+")";
            if (-1 != strRet.indexOf(strTemp))
            {
                if (null != strOwner[i])
                    strRet = strRet.replace(strTemp, strOwner[i]);
            }

            strTemp = strDEF+i;
            if (-1 != strRet.indexOf(strTemp)) {
                if (null != strOwner[i])
                    strRet = strRet.replace(strTemp, strOwner[i]);
            }

            strTemp = ContextApplication.getInstance().getResources().getString(R.string.token_db_owner)+"("+i+")";
            if (-1 != strRet.indexOf(strTemp))
            {
                if (null != strOwner[i])
                    strRet = strRet.replace(strTemp, strOwner[i]);
            }
        }

        // _OWNER_ 라는 디폴트를 template 지정하면 1번 owner 할당한다.
        int nIdx;
        nIdx = strRet.indexOf(strDEF);
        // Whatever _OWNER_ text survives the loop takes owner 1, and only when at least two owners
        // exist and the second one is non-null.
        if (-1 < nIdx && 1 < strOwner.length && null != strOwner[1])
            strRet = strRet.replace("_OWNER_", strOwner[1]);

        // #OWNER. 시작하는 문자열은 1번 owner 로 replace 되도록 함
        nIdx = strRet.indexOf("#OWNER.");
        if (-1 < nIdx && 1 < strOwner.length && null != strOwner[1]) {
            strRet = strRet.replace("#OWNER.", strOwner[1]);
        }

        strRet = convertGlobal(strRet);

        return strRet;
    }

    /**
     * Bare _OWNER_ takes the owner at index, and #OWNER. keeps taking owner 1. The owners always
     * come from strDbNames here.
     */
    @Override
    public String convertSQL(String strSql, String[] strDbNames, int index) {
        String strRet = strSql;

        String[] strOwner = getOwner(strDbNames);

        String strDEF = "_OWNER_";
        String strTemp;

        for (int i = 0; i < strOwner.length; i++)
        {
            strTemp = strDEF + "(" + i + ")";
            if ( -1 != strRet.indexOf(strTemp) )
            {
                if (null != strOwner[i])
                    strRet = strRet.replace(strTemp, strOwner[i]);
            }

            strTemp = strDEF + i;
            if ( -1 != strRet.indexOf(strTemp) )
            {
                if (null != strOwner[i])
                    strRet = strRet.replace(strTemp, strOwner[i]);
            }

            strTemp = ContextApplication.getInstance().getResources().getString(R.string.token_db_owner) + "(" + i + ")";
            if ( -1 != strRet.indexOf(strTemp) )
            {
                if (null != strOwner[i])
                    strRet = strRet.replace(strTemp, strOwner[i]);
            }

        }

        // _OWNER_ 는 index 번 owner, #OWNER. 시작하는 문자열은 1번 owner 로 replace 되도록 함
        int nIdx;
        nIdx = strRet.indexOf(strDEF);
        // Checking both bounds of index means a bad index leaves bare _OWNER_ untouched rather
        // than throwing.
        if (-1 < nIdx && -1 < index && index < strOwner.length && null != strOwner[index])
            strRet = strRet.replace("_OWNER_", strOwner[index]);

        nIdx = strRet.indexOf("#OWNER.");
        if (-1 < nIdx && 1 < strOwner.length && null != strOwner[1]) {
            strRet = strRet.replace("#OWNER.", strOwner[1]);
        }

        strRet = convertGlobal(strRet);

        return strRet;
    }

    /**
     * Substitutes the global values for the year, week, period, organization and student code in
     * place of +Y, +W, +P, +O and +D. Escaping the plus with a backslash makes each regex match
     * the literal token. Because replaceAll is used, a dollar sign or backslash in a value is read
     * as replacement syntax.
     */
    private String convertGlobal( String strSql )
    {
        String strGlobalRet = strSql;
        String prefix = "\\";
        String strSyear = CScriptApp.lookupGlobalInfo("AB_SYEAR");
        String strWeek = CScriptApp.lookupGlobalInfo(m_objAtomDefine.ENTRY_MMWR);
        String strPeriod = CScriptApp.lookupGlobalInfo(m_objAtomDefine.PR_SYEAR);
        String strOrg = CScriptApp.lookupGlobalInfo(m_objAtomDefine.ENTRY_PRCODE);
        String strStudent = CScriptApp.lookupGlobalInfo( "DP_SCODE" );

        // An exception here ends the remaining substitutions, and the partly replaced SQL is still
        // returned.
        try {
            if ( -1 < strGlobalRet.indexOf("+Y") )
            {
                strGlobalRet = strGlobalRet.replaceAll(prefix + "+Y", strSyear);
            }
            if ( -1 < strGlobalRet.indexOf("+W") )
            {
                strGlobalRet = strGlobalRet.replaceAll(prefix + "+W", strWeek);
            }
            if ( -1 < strGlobalRet.indexOf("+P") )
            {
                strGlobalRet = strGlobalRet.replaceAll(prefix + "+P", strPeriod);
            }
            if ( -1 < strGlobalRet.indexOf("+O") )
            {
                strGlobalRet = strGlobalRet.replaceAll(prefix + "+O", strOrg);
            }
            if ( -1 < strGlobalRet.indexOf("+D") )
            {
                strGlobalRet = strGlobalRet.replaceAll(prefix + "+D", strStudent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strGlobalRet;
    }

    /**
     * Fallback owner list in which each state manager owner gets a trailing '.', written into the
     * returned array. A null entry would stop the loop with an exception.
     */
    private String[] getOwner() {
        String[] strRet = m_objStateManager.getDBNameOwnerList();
        int nCount = strRet.length;

        for (int i = 0; i != nCount; ++i)
        {
            strRet[i] = strRet[i].concat(".");
        }

        return strRet;
    }

    /**
     * Resolves each requested name to an owner in two steps: module key to database name through
     * getModuleKeyMap, then database name to a position in getDBNameList, whose owner gets a '.'
     * appended. Names that fail either step leave a null slot, which the callers skip. Null or
     * empty input falls back to every owner.
     */
    private String[] getOwner(String[] strDBName) {
        String[] strRet;

        if (null != strDBName && 0 < strDBName.length) {
            Map<String, String> mapName = m_objStateManager.getModuleKeyMap();
            String[] strDbList = m_objStateManager.getDBNameList();
            int nDbCount = strDBName.length;
            int nDbSize = strDbList.length;
            String strDb;

            strRet = new String[strDBName.length];
            for (int i = 0; i != nDbCount; ++i) {
                strDb = mapName.get(strDBName[i]);
                if (null != strDb) {
                    for (int j = 0; j < nDbSize; j++) {
                        if (strDb.equals(strDbList[j])) {
                            strRet[i] = m_objStateManager.getOwnerWithDBName(j).concat(".");
                            break;
                        }
                    }
                }
            }

        } else {
            strRet = getOwner();
        }

        return strRet;
    }

}
