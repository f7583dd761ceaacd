/*
 * Each test writes a query archive value by value with CArchiveX, reads it back into a DBMgrNode,
 * and compares the SQL that toQuery builds. The helpers write expression, condition and table
 * records in the order the node reads them. read hands the writer's bytes to a second archive in
 * load mode. The tests show the rendering rules: circled-letter markers become table aliases a and
 * b in a join and are dropped for a single table. Each condition's connector (0 gives AND, 1 gives
 * OR) goes before it unless it is the first. Operator codes 0, 5, 6, 9, 10 and 11 render as =, <>,
 * BETWEEN, LIKE 'x%', LIKE '%x' and IS NULL.
 */
package com.bralador.pqbos.topdbmanager;

import static org.junit.Assert.assertEquals;

import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqcore.topapp.CArchiveX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/** Queries are read from archives written with CArchiveX's writers in the order the nodes read them. */
@RunWith(RobolectricTestRunner.class)
public class DBMgrNodeTest {

    private static void expr(CArchiveX w, String text) {
        // An expression record is the tag 4 followed by its text.
        w.addValue(4); w.addValue(text);
    }

    /** type, text, connector, operator, first and second expressions, no third. */
    private static void cond(CArchiveX w, int andOr, int op, String first, String second) {
        w.addValue(6); w.addValue(""); w.addValue(andOr); w.addValue(op);
        expr(w, first); expr(w, second); w.addValue(-1);
    }

    private static void table(CArchiveX w, String name, int index, String[] fields, int[] kinds, String[] aliases) {
        w.addValue(1); w.addValue(name); w.addValue(1); w.addValue(index); w.addValue(0); w.addValue(0);
        // After the field count, each field writes its name, a blank, its alias, 8, its kind, its
        // position and two zeros. Kind 0 renders plain, 2 renders COUNT and 3 renders SUM; an
        // empty alias adds no AS.
        w.addValue(fields.length);
        for (int i = 0; i < fields.length; i++) {
            w.addValue(fields[i]); w.addValue(""); w.addValue(aliases[i]);
            w.addValue(8); w.addValue(kinds[i]); w.addValue(i); w.addValue(0); w.addValue(0);
        }
    }

    private static DBMgrNode read(CArchiveX w) throws Exception {
        CArchiveX ar = new CArchiveX();
        // Loading mode plus the same encoding version as the writer makes serialize read the
        // values back in the order they were written.
        ar.setStored(false);
        ar.setVersion("__Encoding", 1);
        ar.setLoadBuffer(new DataInputStream(new ByteArrayInputStream(w.getSaveBuffer().toByteArray())));
        DBMgrNode node = new DBMgrNode();
        node.serialize(ar);
        return node;
    }

    @Test
    public void joinedSelectIsBuiltWithAliasesFromTheTableMarkers() throws Exception {
        CArchiveX w = new CArchiveX();
        w.setVersion("__Encoding", 1);
        // The query name comes first, then two flags. The first flag gives SELECT DISTINCT when
        // true, as the second test shows.
        w.addValue("Q"); w.addValue(false); w.addValue(false); w.addValue(0);
        w.addValue(2);
        // The markers ⓐ and ⓑ tie each field to its table, and the joined query renders them as a.
        // and b.
        table(w, "CUST", 1, new String[] {"\u24d0NAME"}, new int[] {0}, new String[] {""});
        table(w, "ORD", 2, new String[] {"\u24d1AMT"}, new int[] {3}, new String[] {"TOTAL"});
        w.addValue(1);
        // A single join record follows, holding the condition that matches CUST.ID to ORD.CUST_ID;
        // it renders as LEFT OUTER JOIN … ON.
        w.addValue(5); w.addValue(""); w.addValue(1); w.addValue(1);
        cond(w, -1, 0, "\u24d0ID", "\u24d1CUST_ID");
        // One WHERE condition, operator 9 on "K", which renders as LIKE 'K%'. Its connector is
        // dropped because it is the first.
        w.addValue(1); cond(w, 0, 9, "\u24d0NAME", "K");
        w.addValue(1); expr(w, "\u24d0NAME");
        w.addValue(0);
        // One ORDER BY entry on a.NAME, which renders with DESC.
        w.addValue(1); w.addValue(7); w.addValue("\u24d0NAME"); w.addValue(false);
        w.addValue(0); w.addValue(0);

        // The joined FROM puts two spaces before the first table and two after its alias.
        assertEquals("SELECT a.NAME, SUM (b.AMT) AS TOTAL\r\nFROM  _OWNER_(1)CUST a  \r\nLEFT OUTER JOIN _OWNER_(1)ORD b"
                + " ON a.ID = b.CUST_ID\r\nWHERE a.NAME LIKE 'K%'\r\nGROUP BY a.NAME\r\nORDER BY a.NAME DESC", read(w).toQuery());
    }

    @Test
    public void singleTableDropsMarkersAndJoinsConditionsByTheirConnectors() throws Exception {
        CArchiveX w = new CArchiveX();
        w.setVersion("__Encoding", 1);
        w.addValue("Q"); w.addValue(true); w.addValue(false); w.addValue(0);
        w.addValue(1);
        table(w, "CUST", 1, new String[] {"\u24d0NAME", "\u24d0ID"}, new int[] {0, 2}, new String[] {"", "N"});
        w.addValue(0);
        w.addValue(3);
        // The connectors trace as follows: the first condition's 1 is dropped, the second's 1
        // gives OR, and the third's 0 gives AND.
        cond(w, 1, 0, "\u24d0ID", "1");
        cond(w, 1, 5, "\u24d0NAME", "'X'");
        // Operator 6 is written by hand because BETWEEN needs a third expression, here 2 and 9.
        w.addValue(6); w.addValue(""); w.addValue(0); w.addValue(6);
        expr(w, "\u24d0ID"); expr(w, "2"); expr(w, "9");
        w.addValue(0); w.addValue(0); w.addValue(0); w.addValue(0); w.addValue(0);

        assertEquals("SELECT DISTINCT NAME, COUNT (ID) AS N\r\nFROM _OWNER_(1)CUST\r\nWHERE ID = 1 OR NAME <> 'X' AND ID BETWEEN 2 AND 9",
                read(w).toQuery());
    }

    @Test
    public void copiedQueryRendersLikeItsSource() throws Exception {
        CArchiveX w = new CArchiveX();
        w.setVersion("__Encoding", 1);
        w.addValue("Q"); w.addValue(false); w.addValue(false); w.addValue(0);
        w.addValue(1);
        table(w, "CUST", 1, new String[] {"\u24d0NAME"}, new int[] {0}, new String[] {""});
        w.addValue(0); w.addValue(1); cond(w, -1, 11, "\u24d0NAME", "");
        w.addValue(0); w.addValue(0); w.addValue(0); w.addValue(0); w.addValue(0);
        DBMgrNode source = read(w);

        DBMgrNode copy = new DBMgrNode();
        // open copies from an already read node, so the copy needs no archive of its own.
        copy.open(source);
        assertEquals("SELECT NAME\r\nFROM _OWNER_(1)CUST\r\nWHERE NAME IS NULL", copy.toQuery());
        assertEquals(source.toQuery(), copy.toQuery());
    }

    @Test
    public void endsWithMatchesOnlyTheEndOfTheValue() throws Exception {
        CArchiveX w = new CArchiveX();
        w.setVersion("__Encoding", 1);
        w.addValue("Q"); w.addValue(false); w.addValue(false); w.addValue(0);
        w.addValue(1);
        table(w, "CUST", 1, new String[] {"\u24d0NAME"}, new int[] {0}, new String[] {""});
        // Operator 10 puts the wildcard before the value, giving '%son'.
        w.addValue(0); w.addValue(1); cond(w, -1, 10, "\u24d0NAME", "son");
        w.addValue(0); w.addValue(0); w.addValue(0); w.addValue(0); w.addValue(0);

        assertEquals("SELECT NAME\r\nFROM _OWNER_(1)CUST\r\nWHERE NAME LIKE '%son'", read(w).toQuery());
    }

    @Test
    public void documentSelectPutsItsHavingAfterItsGroupAndBeforeItsUnion() throws Exception {
        CArchiveX w = new CArchiveX();
        w.setVersion("__Encoding", 1);
        w.addValue("Q"); w.addValue(false); w.addValue(false); w.addValue(0);
        w.addValue(1);
        table(w, "T", 1, new String[] {"\u24d0D"}, new int[] {0}, new String[] {""});
        // All seven counts after the table are zero, so the node alone renders only SELECT and
        // FROM.
        for (int i = 0; i < 7; i++) w.addValue(0);
        DocQueryMgr query = new DocQueryMgr();
        query.open(read(w));
        // Parts 2, 7 and 4 render as GROUP BY, HAVING and UNION. They are set out of order on
        // purpose, so the assertion checks that the output order does not follow the order of the
        // calls.
        query.setModifyPartSQL(2, false, "D");
        query.setModifyPartSQL(7, false, "COUNT(*) > 1");
        query.setModifyPartSQL(4, false, "SELECT D FROM U");

        // Runs of spaces are squeezed and the ends trimmed, so only the wording and order of the
        // clauses is compared.
        assertEquals("SELECT D FROM _OWNER_(1)T GROUP BY D HAVING COUNT(*) > 1 UNION SELECT D FROM U",
                query.toQuery().replaceAll(" +", " ").trim());
    }
}
