/*
 * Copies SQLite rows into App Server tables. getCursorTable works out the page window and the
 * totals. The private makeDataTable then moves the cursor to the start row and fills row values,
 * column types and nullable flags as it goes. The cursor's position is changed by reading, so a
 * caller must not count on where it was left.
 */
package com.bralador.pqcore.db.local;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.apserver.cursor.data.JCursorDBTable;

/** SQLite Cursor의 결과를 App Server와 같은 표(JBinDataTable, JCursorDBTable)로 옮긴다.
 *  값은 문자열(BLOB은 byte[], NULL은 null)이고, 열 형식은 첫 행의 값으로 정한다 (int, double, text, blob).
 */
public class CursorHelper {

	private SQLiteDatabase m_objDB;

	public CursorHelper(SQLiteDatabase objDB) {
		m_objDB = objDB;
	}

	/** Cursor의 모든 행 */
	public JBinDataTable makeDataTable(Cursor objCursor) {
		return makeDataTable(objCursor, 0, objCursor.getCount());
	}

	/**
	 * nPosition(첫 요청은 -1)부터 nPageSize 행(0 이하이면 모두)을 읽는다.
	 * CURSOR_POSITION은 다음에 읽을 위치, CURSOR_REMAIN은 남은 행이 있는지, CURSOR_RECORD는 전체 행 수
	 */
	public JCursorDBTable getCursorTable(Cursor objCursor, String strQuery, int nPageSize, int nPosition) {
		JCursorDBTable objTable = new JCursorDBTable();
		// Example: with 25 rows and page size 10, position -1 reads rows 0 to 9 and gives position
		// 10, remain true. Position 10 gives 20. Position 20 reads 5 rows and gives 25, remain
		// false.
		int nStart = Math.max(nPosition, 0);
		int nTotal = objCursor.getCount();
		int nCount = Math.max(nTotal - nStart, 0);
		if (nPageSize > 0)
			nCount = Math.min(nCount, nPageSize);

		objTable.TABLE = makeDataTable(objCursor, nStart, nCount);
		objTable.CURSOR_POSITION = nStart + nCount;
		objTable.CURSOR_RECORD = nTotal;
		objTable.CURSOR_REMAIN = objTable.CURSOR_POSITION < nTotal;
		return objTable;
	}

	private JBinDataTable makeDataTable(Cursor objCursor, int nStart, int nCount) {
		JBinDataTable objTable = new JBinDataTable();
		int nColumn = objCursor.getColumnCount();
		objTable.colCount = nColumn;
		objTable.colName = objCursor.getColumnNames();
		objTable.colType = new String[nColumn];
		objTable.colNullable = new boolean[nColumn];
		objTable.rowData = new Object[nCount][];

		int nRow = 0;
		if (nCount > 0 && objCursor.moveToPosition(nStart)) {
			do {
				Object[] arRow = new Object[nColumn];
				for (int ii = 0; ii < nColumn; ++ii) {
					int nType = objCursor.getType(ii);
					// A column typed "text" after the first row (because that row held a NULL or a
					// string) is retyped by the first later number or blob; for example, NULL and
					// then 5 gives "int". A type other than "text" is never changed after that.
					if (nRow == 0 || objTable.colType[ii].equals("text") && nType != Cursor.FIELD_TYPE_NULL && nType != Cursor.FIELD_TYPE_STRING)
						objTable.colType[ii] = getTypeName(nType);
					if (nType == Cursor.FIELD_TYPE_NULL)
						objTable.colNullable[ii] = true;
					else if (nType == Cursor.FIELD_TYPE_BLOB)
						arRow[ii] = objCursor.getBlob(ii);
					else
						arRow[ii] = objCursor.getString(ii);
				}
				objTable.rowData[nRow++] = arRow;
			} while (nRow < nCount && objCursor.moveToNext());
		}
		// If no row was read, every type is still null here and becomes "text".
		for (int ii = 0; ii < nColumn; ++ii) {
			if (objTable.colType[ii] == null)
				objTable.colType[ii] = "text";
		}
		objTable.rowCount = nRow;
		return objTable;
	}

	private static String getTypeName(int nType) {
		switch (nType) {
			case Cursor.FIELD_TYPE_INTEGER:
				return "int";
			case Cursor.FIELD_TYPE_FLOAT:
				return "double";
			case Cursor.FIELD_TYPE_BLOB:
				return "blob";
			default:
				return "text";
		}
	}
}
