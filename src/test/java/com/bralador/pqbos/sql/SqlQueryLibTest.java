/*
 * Checks that common SQL, with bracketed functions and the _OWNER_ token, is detected and
 * rewritten per database kind, using a fresh two-source StateManager for each kind.
 */
package com.bralador.pqbos.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bralador.pqcore.state.DataSourceInfo;
import com.bralador.pqcore.state.StateManager;

import org.junit.Test;

/** Common SQL (bracketed functions, _OWNER_) rewritten for the login database's kind. */
public class SqlQueryLibTest {

    /**
     * Both sources share nKind; TOP_COMM and S01 differ in database name (COMMDB, SALESDB) and
     * owner (dbo, sa).
     */
    private static StateManager state(int nKind) {
        StateManager state = new StateManager();
        state.getDataSourceManager().addDataSourceInfo("TOP_COMM",
                new DataSourceInfo("", "", "TOP_COMM", "TOP_COMM", 0, nKind, "", "COMMDB", "dbo", "", ""));
        state.getDataSourceManager().addDataSourceInfo("S01",
                new DataSourceInfo("S01", "Sales", "S01", "SALES", 1, nKind, "", "SALESDB", "sa", "", ""));
        return state;
    }

    @Test
    public void commonSqlIsRewrittenForTheDatabaseKind() {
        String strCommon = "SELECT [ISNULL](A, 0) FROM _OWNER_T";
        String[] arKeys = { "TOP_COMM", "S01" };
        assertTrue(SqlQueryLib.isCommonSQL(strCommon));
        assertFalse(SqlQueryLib.isCommonSQL("SELECT A FROM T"));

        assertEquals("SELECT NVL(A, 0) FROM sa.T", SqlQueryLib.getDBMSQuery(strCommon, arKeys, false, state(1)));
        assertEquals("SELECT IFNULL(A, 0) FROM sa.T", SqlQueryLib.getDBMSQuery(strCommon, arKeys, false, state(5)));
        // Kind 0 puts the database name before the owner, so _OWNER_ becomes SALESDB.sa., while
        // kinds 1 and 5 give only sa.
        assertEquals("SELECT isnull(A, 0) FROM SALESDB.sa.T", SqlQueryLib.getDBMSQuery(strCommon, arKeys, false, state(0)));
    }
}
