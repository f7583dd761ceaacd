/*
 * Checks which generator QueryGeneratorFactory returns for each database kind, and how that
 * generator rewrites owner tokens and globals in SQL and procedure names. _OWNER_(n) resolves
 * through the data source found for keys[n], so the owner follows the key array, not the order in
 * which the sources were registered.
 */
package com.bralador.pqbos.sql.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqcore.state.DataSourceInfo;
import com.bralador.pqcore.state.StateManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** SQL of the designer rewritten per DB kind by the generator that QueryGeneratorFactory picks. */
@RunWith(RobolectricTestRunner.class)
public class QueryGeneratorTest {

    private static final String SQL = "SELECT A FROM _OWNER_(1)T, _OWNER_(0)C WHERE Y = '+Y'";
    /**
     * The keys name modules: SALES is found through S01's info, whose owner is sa.
     */
    private static final String[] KEYS = { "TOP_COMM", "SALES" };

    private static StateManager state(int nKind) {
        StateManager state = new StateManager();
        state.getDataSourceManager().addDataSourceInfo("TOP_COMM",
                new DataSourceInfo("", "", "TOP_COMM", "TOP_COMM", 0, nKind, "", "COMMDB", "dbo", "", ""));
        state.getDataSourceManager().addDataSourceInfo("S01",
                new DataSourceInfo("S01", "Sales", "S01", "SALES", 1, nKind, "", "SALESDB", "sa", "", ""));
        return state;
    }

    @Test
    public void ownersAndGlobalsAreFilledPerDatabaseKind() {
        // Fills the '+Y' token, which the SQLite and MySQL generators below replace with 2024.
        CScriptApp.addGlobalInfo("AB_SYEAR", "2024");

        QueryGeneratorState sqlite = QueryGeneratorFactory.createQueryGeneratorState(state(8), false);
        assertTrue(sqlite instanceof SqliteGenerator);
        // The SQLite generator drops owners entirely, both in SQL and in procedure names.
        assertEquals("SELECT A FROM T, C WHERE Y = '2024'", sqlite.convertSQL(SQL, KEYS, 1));
        assertEquals("SP_X", sqlite.convertProcedureName("_OWNER_(1)SP_X", KEYS, 1));

        QueryGeneratorState mysql = QueryGeneratorFactory.createQueryGeneratorState(state(5), false);
        assertTrue(mysql instanceof MySqlGenerator);
        // keys[1] is SALES (owner sa) and keys[0] is TOP_COMM (owner dbo).
        assertEquals("SELECT A FROM sa.T, dbo.C WHERE Y = '2024'", mysql.convertSQL(SQL, KEYS, 1));
        // A procedure name without a token still gets the owner of keys[1] prefixed.
        assertEquals("sa.SP_X", mysql.convertProcedureName("SP_X", KEYS, 1));

        assertTrue(QueryGeneratorFactory.createQueryGeneratorState(state(1), false) instanceof OracleSqlGenerator);
        // Kind 3 has no generator: the factory returns null.
        assertNull(QueryGeneratorFactory.createQueryGeneratorState(state(3), false));
    }

    @Test
    public void ownersFollowTheModuleKeysWhateverTheirOrder() {
        // SALES is the second database; NOSUCH has no database.
        String[] keys = { "SALES", "NOSUCH" };

        QueryGeneratorState mssql = QueryGeneratorFactory.createQueryGeneratorState(state(0), false);
        // With kind 0 the owner is prefixed by the database name, giving SALESDB.sa.
        assertEquals("SELECT A FROM SALESDB.sa.T", mssql.convertSQL("SELECT A FROM _OWNER_(0)T", keys, 0));

        QueryGeneratorState mysql = QueryGeneratorFactory.createQueryGeneratorState(state(5), false);
        // keys[1] is NOSUCH, which has no data source, so the plain _OWNER_ before U is left as
        // written.
        assertEquals("SELECT A FROM sa.T, _OWNER_U", mysql.convertSQL("SELECT A FROM _OWNER_(0)T, _OWNER_U", keys, 1));
    }

    @Test
    public void oracleKeepsTheOwnerTokenOfAModuleWithoutDatabase() {
        QueryGeneratorState oracle = QueryGeneratorFactory.createQueryGeneratorState(state(1), false);
        String[] keys = { "TOP_COMM", "STOCK" };
        // STOCK has no data source, and both overloads of convertSQL leave _OWNER_ untouched.
        assertEquals("SELECT A FROM _OWNER_T", oracle.convertSQL("SELECT A FROM _OWNER_T", keys));
        assertEquals("SELECT A FROM _OWNER_T", oracle.convertSQL("SELECT A FROM _OWNER_T", keys, 1));
    }
}
