/*
 * Turns SQL text and stored procedure names into their final form for a MySQL-style data source by
 * putting database owner prefixes in place of owner tokens and global session values in place of
 * plus-sign tokens. getOwner resolves the module-key names passed in to dotted owner strings using
 * the StateManager's maps and lists. Both convertSQL forms then run the same order of steps:
 * indexed owner tokens first, then bare owner tokens, then convertGlobal. convertProcedureName
 * prefixes a procedure with one owner from the same resolved list.
 */
package com.bralador.pqbos.sql.generator;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqcore.define.ATOM_DEFINE;
import com.bralador.pqcore.state.ModuleKeyManager;
import com.bralador.pqcore.state.StateManager;

import java.util.Map;

public class MySqlGenerator implements QueryGeneratorState {
    /**
     * Supplies the key names for the week, period and organization global values read in
     * convertGlobal.
     */
    private ATOM_DEFINE m_objAtomDefine = null;
    /**
     * Source of the module-key map, the database name list and the owner names that every owner
     * lookup reads.
     */
    private StateManager m_objStateManager;

    public MySqlGenerator(StateManager stateManager) {
        m_objStateManager = stateManager;
        m_objAtomDefine = new ATOM_DEFINE();
    }

    /**
     * Puts the dotted owner at position index in front of the procedure name. Owners from getOwner
     * already end in '.', so an empty owner arrives as "." and is skipped like a null one. Only
     * the upper bound is checked, so index must be non-negative. Example: with owners {"a.",
     * "b."}, index 1 and "SP_X" give "b.SP_X", and index 5 returns "SP_X" unchanged.
     */
    @Override
    public String convertProcedureName(String strSP, String[] strDbNames, int index) {
        String strRet = strSP;

        String[] strOwner = getOwner(strDbNames);

        if ( index < strOwner.length )
        {
            // db:owner 가 공백이거나 "." 인 경우 db owner 를 prefix 로 사용하지 않는다.
            if ( strOwner[index] != null && strOwner[index].length() != 0 && strOwner[index].equals(".") == false )
            {
                strRet = strOwner[index] + strSP;
            }
        }

        return strRet;
    }

    /**
     * Example with owners {"a.", "b."}: "from _OWNER_(0)T join #OWNER.U" becomes "from a.T join
     * b.U". A null owner entry leaves its indexed tokens in the SQL.
     */
    @Override
    public String convertSQL(String strSql, String[] strDbNames) {
        String strRet = strSql;

        String[] strOwner = getOwner(strDbNames);
        String strDEF = "_OWNER_";
        int nOwnerSize = strOwner.length;
        String strTemp;

        // For each owner position i, three spellings are replaced: _OWNER_(i), _OWNER_i, and the
        // owner token from the app resources followed by (i).
        for (int i = 0; i != nOwnerSize; ++i) {
            strTemp = strDEF + "(" + i + ")";
            if (-1 != strRet.indexOf(strTemp)) {
                if (null != strOwner[i])
                    strRet = strRet.replace(strTemp, strOwner[i]);
            }

            strTemp = strDEF + i;
            if (-1 != strRet.indexOf(strTemp)) {
                if (null != strOwner[i])
                    strRet = strRet.replace(strTemp, strOwner[i]);
            }

            strTemp = ContextApplication.getInstance().getResources().getString(R.string.token_db_owner) + "(" + i + ")";
            if (-1 != strRet.indexOf(strTemp)) {
                if (null != strOwner[i])
                    strRet = strRet.replace(strTemp, strOwner[i]);
            }
        }

        // _OWNER_ 라는 디폴트를 template 지정하면 1번 owner 할당한다.
        int nIdx;
        nIdx = strRet.indexOf(strDEF);
        // This runs after the loop, so it catches whatever _OWNER_ text is left, including the
        // start of an indexed token whose owner was null. That text takes owner 1, and nothing
        // happens when there are fewer than two owners.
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
     * Uses the same token pass as the two-argument form, but the owners may come from the active
     * module key and bare _OWNER_ takes owner index, while #OWNER. still takes owner 1.
     */
    @Override
    public String convertSQL(String strSql, String[] strDbNames, int index) {
        String strRet = strSql;

        String[] strOwner = getOwner(strDbNames);

        // When the module key has changed, the active owner list replaces the one resolved from
        // strDbNames.
        if (ModuleKeyManager.isChangeModuleKey()) {
            strOwner = ModuleKeyManager.getActiveOwner();
        }

        String strDEF = "_OWNER_";
        String strTemp;

        for (int i = 0; i < strOwner.length; i++) {
            strTemp = strDEF + "(" + i + ")";
            if (-1 != strRet.indexOf(strTemp)) {
                if (null != strOwner[i]) {
                    strRet = strRet.replace(strTemp, strOwner[i]);
                }
            }
            strTemp = strDEF + i;
            if (-1 != strRet.indexOf(strTemp)) {
                if (null != strOwner[i]) {
                    strRet = strRet.replace(strTemp, strOwner[i]);
                }
            }

            strTemp = ContextApplication.getInstance().getResources().getString(R.string.token_db_owner) + "(" + i + ")";
            if (-1 != strRet.indexOf(strTemp)) {
                if (null != strOwner[i])
                    strRet = strRet.replace(strTemp, strOwner[i]);
            }
        }

        // _OWNER_ 는 index 번 owner, #OWNER. 시작하는 문자열은 1번 owner 로 replace 되도록 함
        int nIdx;
        nIdx = strRet.indexOf(strDEF);
        // Here index is checked at both ends, so an index out of range leaves bare _OWNER_ in
        // place.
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
     * Replaces +Y, +W, +P, +O and +D anywhere in the SQL with the matching global values, in that
     * order. Each pattern is a backslash and then the token, so the plus sign is matched literally
     * and not as a regex quantifier. The values serve as regex replacement text, so a dollar sign
     * or backslash in them is treated specially.
     */
    private String convertGlobal(String strSql) {
        String strGlobalRet = strSql;
        String prefix = "\\";
        String strSyear = CScriptApp.lookupGlobalInfo("AB_SYEAR");
        String strWeek = CScriptApp.lookupGlobalInfo(m_objAtomDefine.ENTRY_MMWR);
        String strPeriod = CScriptApp.lookupGlobalInfo(m_objAtomDefine.PR_SYEAR);
        String strOrg = CScriptApp.lookupGlobalInfo(m_objAtomDefine.ENTRY_PRCODE);
        String strStudent = CScriptApp.lookupGlobalInfo( "DP_SCODE" );

        // Any exception stops the remaining substitutions, and the SQL as replaced so far is
        // returned. The lookups above run outside this guard.
        try {
            if (-1 < strGlobalRet.indexOf("+Y")) {
                strGlobalRet = strGlobalRet.replaceAll(prefix + "+Y", strSyear);
            }
            if (-1 < strGlobalRet.indexOf("+W")) {
                strGlobalRet = strGlobalRet.replaceAll(prefix + "+W", strWeek);
            }
            if (-1 < strGlobalRet.indexOf("+P")) {
                strGlobalRet = strGlobalRet.replaceAll(prefix + "+P", strPeriod);
            }
            if (-1 < strGlobalRet.indexOf("+O")) {
                strGlobalRet = strGlobalRet.replaceAll(prefix + "+O", strOrg);
            }
            if (-1 < strGlobalRet.indexOf("+D")) {
                strGlobalRet = strGlobalRet.replaceAll(prefix + "+D", strStudent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strGlobalRet;
    }

    /**
     * Appends '.' to each entry of the state manager's owner list, writing into the array that
     * call returned. Every entry must be non-null.
     */
    private String[] getOwner() {
        String[] strRet = m_objStateManager.getDBNameOwnerList();
        int nCount = strRet.length;

        for (int i = 0; i != nCount; ++i) {
            strRet[i] = strRet[i].concat(".");
        }

        return strRet;
    }

    /**
     * Maps each name through the module key map to a database name, finds that name's position in
     * getDBNameList, and takes the owner at that position plus '.'. The result has one slot per
     * input name, and a slot stays null when the name has no mapping or its database is not
     * listed. Example: with map {"K": "SALES"}, list {"HR", "SALES"} and owner "own" at position
     * 1, input {"K"} gives {"own."}. Null or empty input returns the full owner list.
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
