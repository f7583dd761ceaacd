/*
 * Static helpers that copy, slice and shrink a JBinDataTable, plus an instance wrapper that reads
 * single cells into a CVariantX. Column names are resolved with ArrayLib.search, and a negative
 * index is treated as not found. The instance keeps its own copy from copyOf and converts each
 * cell through its string form, using the column's type name to pick int, double or string.
 */
package com.bralador.pqbos.script.server;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqcore.library.ArrayLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CVariantX;

import java.lang.reflect.Array;

public class JBinDataTableHelper {

    /**
     * Copies the row count, column count and table name, then each array through ArrayLib.copyOf
     * at its full length. If any of the five arrays is null, reading its length throws a
     * NullPointerException.
     */
    public static JBinDataTable copyOf(JBinDataTable objSrc) {
        JBinDataTable objTable = new JBinDataTable();

        objTable.rowCount = objSrc.rowCount;
        objTable.colCount = objSrc.colCount;
        objTable.tableName = objSrc.tableName;

        objTable.colName = ArrayLib.copyOf(objSrc.colName, objSrc.colName.length);
        objTable.colType = ArrayLib.copyOf(objSrc.colType, objSrc.colType.length);
        objTable.colNullable = ArrayLib.copyOf(objSrc.colNullable, objSrc.colNullable.length);
        objTable.rowData = ArrayLib.copyOf(objSrc.rowData, objSrc.rowData.length);
        objTable.param = ArrayLib.copyOf(objSrc.param, objSrc.param.length);

        return objTable;
    }

    /**
     * Returns null for a column outside 0..colCount-1. It reads rowCount rows from rowData, so
     * rowData must hold at least that many rows.
     */
    public static Object[] getArrayByColumnIndex(JBinDataTable objSrc, int nColumnIndex) {
        if (nColumnIndex < 0 || objSrc.colCount <= nColumnIndex) {
            return null;
        }

        Object[] arrObject = new Object[objSrc.rowCount];

        for (int i = 0; i < objSrc.rowCount; i++) {
            arrObject[i] = objSrc.rowData[i][nColumnIndex];
        }
        
        return arrObject;
    }

    public static Object[] getArrayByColumnName(JBinDataTable objSrc, String strColumnName) {
        int nColumnIndex = ArrayLib.search(objSrc.colName, strColumnName);
        if (nColumnIndex < 0) {
            return null;
        }

        return getArrayByColumnIndex(objSrc, nColumnIndex);
    }

    /**
     * Returns null when the name is not found. Otherwise the result is a one-column table built by
     * getTableByColumnIndex.
     */
    public static JBinDataTable getTableByColumnName(JBinDataTable objSrc, String strColumnName) {
        int nColumnIndex = ArrayLib.search(objSrc.colName, strColumnName);
        if (nColumnIndex < 0) {
            return null;
        }

        return JBinDataTableHelper.getTableByColumnIndex(objSrc, nColumnIndex);
    }

    /**
     * Example: with 3 rows and nRowIndex 1, destination row 0 takes source row 0, then the source
     * index jumps, so destination row 1 takes source row 2. The skip fires at most once because
     * the destination index passes nRowIndex only once.
     */
    public static JBinDataTable removeRow(JBinDataTable objTableSrc, int nRowIndex) {
        JBinDataTable objTableDest = new JBinDataTable();

        objTableDest.colCount = objTableSrc.colCount;
        // One fewer row than the source. The loop below copies exactly this many rows.
        objTableDest.rowCount = objTableSrc.rowCount - 1;
        objTableDest.tableName = String.valueOf(objTableSrc.tableName);

        objTableDest.colName = objTableSrc.colName.clone();
        objTableDest.colNullable = objTableSrc.colNullable.clone();
        objTableDest.colType = objTableSrc.colType.clone();
        objTableDest.param = objTableSrc.param.clone();
        objTableDest.rowData = (Object[][]) Array.newInstance(Object.class, objTableSrc.rowCount, objTableSrc.colCount);

        // copy every row except nRowIndex, converting cells to strings
        for (int nSrcRowIdx = 0, nDestRowIdx = 0; nDestRowIdx < objTableDest.rowCount; nDestRowIdx++, nSrcRowIdx++) {
            if (nDestRowIdx == nRowIndex) {
                nSrcRowIdx++;
            }

            for (int column = 0; column < objTableSrc.colCount; column++) {
                objTableDest.rowData[nDestRowIdx][column] = TypeX.toString(objTableSrc.rowData[nSrcRowIdx][column]);
            }
        }

        return objTableDest;
    }

    /**
     * Fills only colCount, colName, colType, rowCount and rowData. The table name, nullability and
     * parameters of the source are not carried over.
     */
    private static JBinDataTable getTableByColumnIndex(JBinDataTable objSrc, int nColumnIndex) {
        if (nColumnIndex < 0 || nColumnIndex >= objSrc.colCount) {
            return null;
        }

        JBinDataTable objDest = new JBinDataTable();

        objDest.colCount = 1;
        objDest.colName = new String[]{objSrc.colName[nColumnIndex]};
        objDest.colType = new String[]{objSrc.colType[nColumnIndex]};
        objDest.rowCount = objSrc.rowCount;
        objDest.rowData = (Object[][]) Array.newInstance(Object.class, objDest.rowCount, objDest.colCount);

        for (int i = 0; i < objDest.rowCount; i++) {
            objDest.rowData[i][0] = objSrc.rowData[i][nColumnIndex];
        }

        return objDest;
    }

    /**
     * Wrapper state: the table produced by copyOf in the constructor, not the reference the caller
     * passed in.
     */
    private JBinDataTable m_objDataTable;

    public JBinDataTableHelper(JBinDataTable objDataTable) {
        m_objDataTable = JBinDataTableHelper.copyOf(objDataTable);
    }

    /**
     * Does nothing if either index fails validation, leaving objResultValue unchanged. Otherwise
     * the cell is turned into a string first and then parsed according to the column type. For
     * example, a cell 42 in an "int" column becomes "42" and then the int 42. The type names are
     * matched exactly, with case counting.
     */
    public void setReturnValue(CVariantX objResultValue, int nRowIndex, int nColumnIndex) {
        if (!isValidRowIndex(nRowIndex) || !isValidColumnIndex(nColumnIndex)) {
            return;
        }

        String strTemp = TypeX.toString(m_objDataTable.rowData[nRowIndex][nColumnIndex]);
        String strColType = m_objDataTable.colType[nColumnIndex];
        if (strColType.equals("int")) {
            objResultValue.setValue(TypeX.toInt(strTemp));
        } else if (strColType.equals("float") || strColType.equals("double") || strColType.equals("numeric")) {
            objResultValue.setValue(TypeX.toDouble(strTemp));
        } else {
            objResultValue.setValue(TypeX.toString(strTemp));
        }
    }

    /**
     * If the name is not found, the negative index fails isValidColumnIndex, so nothing is
     * written.
     */
    public void setReturnValue(CVariantX objResultValue, int nRowIndex, String strColumnName) {
        int nColumnIndex = ArrayLib.search(this.m_objDataTable.colName, strColumnName);
        setReturnValue(objResultValue, nRowIndex, nColumnIndex);
    }

    private boolean isValidColumnIndex(int nColumnIndex) {
        return m_objDataTable != null && (-1 < nColumnIndex && nColumnIndex < m_objDataTable.colCount);
    }

    /**
     * Also rejects a row that is null or has no cells, so setReturnValue never indexes into an
     * empty row.
     */
    private boolean isValidRowIndex(int nRowIndex) {
        return m_objDataTable != null && (-1 < nRowIndex && nRowIndex < m_objDataTable.rowCount)
                && m_objDataTable.rowData[nRowIndex] != null && m_objDataTable.rowData[nRowIndex].length > 0;
    }
}
