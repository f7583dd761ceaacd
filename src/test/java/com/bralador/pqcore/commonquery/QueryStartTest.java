/*
 * Tests QueryStart.doMakeQuery, which rewrites bracketed keywords, _OWNER_ marks and join marks
 * into the SQL of one database kind. Every case goes through make, which registers two owners and
 * collapses whitespace so the expected strings ignore spacing. The last case also runs the SQLite
 * output in an in-memory database to check what it returns.
 */
package com.bralador.pqcore.commonquery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Common SQL is rewritten per database kind (0 MSSQL, 1 Oracle, 5 MySQL, 8 SQLite) with owners put in (spacing aside). */
@RunWith(RobolectricTestRunner.class)
public class QueryStartTest {

    /**
     * Owners are picked by their order in the list: _OWNER_(0) becomes OWN and _OWNER_(1) becomes
     * OW2, while a bare _OWNER_ with kind 8 takes the "DBO." prefix passed below.
     */
    private static String make(String strQuery, boolean bCondition, int nDBKind) {
        QueryStart start = new QueryStart();
        start.getOwnerList().add("OWN");
        start.getOwnerList().add("OW2");
        // Runs of whitespace shrink to one space, so "GETDATE ()" keeps exactly one space before
        // its parentheses.
        return start.doMakeQuery(strQuery, bCondition, nDBKind, false, "DBO.").replaceAll("\\s+", " ");
    }

    @Test
    public void keywordsAndOwnersAreRewrittenPerDatabase() {
        String strQuery = "SELECT A, [SYSDATE] FROM _OWNER_(0)T WHERE B = 1";
        // For kind 0, [SYSDATE] becomes GETDATE () and _OWNER_(0)T becomes OWN.T; kind 1 leaves
        // SYSDATE bare.
        assertEquals("SELECT A, GETDATE () FROM OWN.T WHERE B = 1", make(strQuery, false, 0));
        assertEquals("SELECT A, SYSDATE FROM OWN.T WHERE B = 1", make(strQuery, false, 1));
        assertEquals("SELECT A FROM DBO.T", make("SELECT A FROM _OWNER_T", false, 8));
    }

    @Test
    public void oracleFunctionTagsAndOwnerFilterAreRewritten() {
        assertEquals("SELECT SUBSTR( C, 1, 2), D FROM OWN.T", make("SELECT [LEFT](C, 2), D FROM _OWNER_(0)T", false, 1));
        // The Oracle catalog query gets a filter on the first owner, OWN.
        assertEquals("SELECT OBJECT_NAME FROM SYS.ALL_OBJECTS where owner='OWN' ORDER BY OBJECT_NAME",
                make("SELECT [NAME] FROM [SYSOBJECTS] ORDER BY [NAME]", false, 1));
    }

    @Test
    public void sqliteJoinsTextWithItsConcatOperator() {
        assertEquals("SELECT A || B FROM DBO.T", make("SELECT A [||] B FROM _OWNER_T", false, 8));
    }

    @Test
    public void conditionKeepsItsTablePartAfterOneDollar() {
        // With bCondition true, the text after the dollar sign is rewritten as a table part and
        // the dollar sign kept; a condition without one comes back unchanged.
        assertEquals("B = 1$OW2.U", make("B = 1$_OWNER_(1)U", true, 0));
        assertEquals("B = 1", make("B = 1", true, 0));
    }

    @Test
    public void joinMarksBecomeJoinClauses() {
        assertEquals("SELECT A.X FROM OWN.A LEFT JOIN OWN.B ON A.K = B.K WHERE A.X = 1",
                make("SELECT A.X FROM [J_LEFT]{_OWNER_(0)A,_OWNER_(0)B,A.K = B.K} WHERE A.X = 1", false, 0));
        assertEquals("A.X = 1$OWN.A LEFT JOIN OWN.B ON A.K = B.K",
                make("A.X = 1$[J_LEFT]{_OWNER_(0)A,_OWNER_(0)B,A.K = B.K}", true, 0));
        String strQuery = "SELECT A.X FROM [J_INNER]{_OWNER_(0)A,[J_LEFT]{_OWNER_(0)B,_OWNER_(0)C,B.K = C.K},A.K = B.K} ORDER BY A.X";
        // Oracle (1) flattens the nested joins into a comma list with (+) outer-join conditions in
        // WHERE, while MySQL (5) keeps nested JOIN clauses with the inner ON first.
        assertEquals("SELECT A.X FROM OWN.A, OWN.B, OWN.C WHERE B.K = C.K (+) AND A.K = B.K ORDER BY A.X", make(strQuery, false, 1));
        assertEquals("SELECT A.X FROM OWN.A INNER JOIN OWN.B LEFT JOIN OWN.C ON B.K = C.K ON A.K = B.K ORDER BY A.X", make(strQuery, false, 5));
    }

    @Test
    public void sqliteRunsTheHostNameAsTheDeviceModel() {
        // create(null) gives an in-memory database, so the rewritten SQL really runs.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        Cursor cursor = db.rawQuery(make("SELECT [HOSTNAME]", false, 8), null);
        assertTrue(cursor.moveToFirst());
        assertEquals(Build.MODEL, cursor.getString(0));
        cursor.close();
        db.close();
    }
}
