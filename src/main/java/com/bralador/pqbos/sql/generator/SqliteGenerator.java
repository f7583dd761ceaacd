package com.bralador.pqbos.sql.generator;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqcore.define.ATOM_DEFINE;
import com.bralador.pqcore.state.StateManager;

/**
 * Generator for the local SQLite databases. A local database file is its own module, with no
 * owner, so every owner placeholder is removed; the global +Y, +W, +P, +O and +D markers are
 * substituted as in the other generators.
 */
public class SqliteGenerator implements QueryGeneratorState {
    private ATOM_DEFINE m_objAtomDefine = null;
    private StateManager m_objStateManager;

    public SqliteGenerator(StateManager stateManager) {
        m_objStateManager = stateManager;
        m_objAtomDefine = new ATOM_DEFINE();
    }

    @Override
    public String convertProcedureName(String strSP, String[] strDbNames, int index) {
        // Only owners are removed; global markers are not substituted in a procedure name.
        return removeOwner(strSP);
    }

    @Override
    public String convertSQL(String strSql, String[] strDbNames) {
        // The databases are unused: with no owner, every placeholder is dropped the same way.
        return convertGlobal(removeOwner(strSql));
    }

    @Override
    public String convertSQL(String strSql, String[] strDbNames, int index) {
        return convertGlobal(removeOwner(strSql));
    }

    /**
     * Drops "_OWNER_(n)", "_OWNER_n", the resource token "(n)" forms, a bare "_OWNER_" and "#OWNER.".
     */
    private String removeOwner(String strSql) {
        if (strSql == null) {
            return null;
        }
        String strToken = ContextApplication.getInstance().getResources().getString(R.string.token_db_owner);
        // The numbered forms go first. Removing a bare "_OWNER_" earlier would leave the number
        // behind, e.g. "_OWNER_(1)TBL" must become "TBL", not "(1)TBL".
        String strRet = strSql.replaceAll("_OWNER_\\(\\d+\\)", "").replaceAll("_OWNER_\\d+", "");
        if (strToken != null && strToken.length() > 0) {
            // Quoted so that regex characters in the token are taken literally. Only the token's
            // "(n)" form is removed; a bare token stays.
            strRet = strRet.replaceAll(java.util.regex.Pattern.quote(strToken) + "\\(\\d+\\)", "");
        }
        // Plain replace, not regex; "#OWNER." goes together with its dot.
        return strRet.replace("_OWNER_", "").replace("#OWNER.", "");
    }

    private String convertGlobal(String strSql) {
        String strGlobalRet = strSql;
        // Values are substituted in this order, so a value that contains a later marker is
        // rewritten too.
        String[][] arMarkers = {
                { "+Y", "AB_SYEAR" },
                { "+W", m_objAtomDefine.ENTRY_MMWR },
                { "+P", m_objAtomDefine.PR_SYEAR },
                { "+O", m_objAtomDefine.ENTRY_PRCODE },
                { "+D", "DP_SCODE" } };

        for (String[] arMarker : arMarkers) {
            // A global is looked up only when its marker occurs. Every occurrence is replaced,
            // including inside string literals, and a missing global becomes empty.
            if (-1 < strGlobalRet.indexOf(arMarker[0])) {
                String strValue = CScriptApp.lookupGlobalInfo(arMarker[1]);
                strGlobalRet = strGlobalRet.replace(arMarker[0], strValue == null ? "" : strValue);
            }
        }
        return strGlobalRet;
    }
}
