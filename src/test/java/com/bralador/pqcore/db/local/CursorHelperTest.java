/*
 * Creates a three-row table in a database file TOP_COMM under the app's files directory, then
 * reads it through CursorHelper in two ways. getCursorTable pages through a cursor. makeDataTable
 * turns the whole cursor into a JBinDataTable with a type for each column.
 */
package com.bralador.pqcore.db.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.apserver.cursor.data.JCursorDBTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The local database answers in the app server's table shapes, page by page for cursors. */
@RunWith(RobolectricTestRunner.class)
public class CursorHelperTest {

    @Test
    public void cursorIsReadInPagesAndTablesCarryTypes() {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "TOP_COMM");
        DataBaseHelper helper = new DataBaseHelper(RuntimeEnvironment.getApplication(), file.getAbsolutePath());
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("CREATE TABLE t (id INTEGER, name TEXT, amount REAL)");
        for (int ii = 1; ii <= 3; ++ii)
            db.execSQL("INSERT INTO t VALUES (?, ?, ?)", new Object[] {ii, "n" + ii, ii * 1.5});

        CursorHelper cursorHelper = new CursorHelper(db);
        Cursor cursor = db.rawQuery("SELECT * FROM t ORDER BY id", null);
        // Page size 2, starting from -1. The page holds rows 1 and 2, CURSOR_POSITION becomes 2,
        // CURSOR_RECORD gives the total of 3, and CURSOR_REMAIN is true because one row is left.
        JCursorDBTable page = cursorHelper.getCursorTable(cursor, "q", 2, -1);
        assertEquals(2, page.TABLE.rowCount);
        assertEquals(2, page.CURSOR_POSITION);
        assertEquals(3, page.CURSOR_RECORD);
        assertTrue(page.CURSOR_REMAIN);
        // Passing in the returned position continues where the first page stopped. The next page
        // starts at row 3 ("n3"), and nothing remains.
        page = cursorHelper.getCursorTable(cursor, "q", 2, page.CURSOR_POSITION);
        assertEquals("n3", page.TABLE.rowData[0][1]);
        assertFalse(page.CURSOR_REMAIN);

        // Paging moved the cursor, so it is put back on its first row. From there makeDataTable
        // counts all three rows.
        cursor.moveToFirst();
        JBinDataTable table = cursorHelper.makeDataTable(cursor);
        assertEquals(3, table.rowCount);
        // The declared SQL types INTEGER, TEXT and REAL come out as "int", "text" and "double".
        // Values are held as text: row 3 has 3 * 1.5 = "4.5".
        assertEquals("int", table.colType[0]);
        assertEquals("text", table.colType[1]);
        assertEquals("double", table.colType[2]);
        assertEquals("4.5", table.rowData[2][2]);
        cursor.close();
        helper.close();
    }
}
