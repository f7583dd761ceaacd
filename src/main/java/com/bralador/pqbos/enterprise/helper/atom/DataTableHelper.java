/*
 * Builds a JCursorDBTable from an XML table node. The node's attributes give the row count, column
 * count and table name, and its colName and colType children hold semicolon-separated lists.
 * GetDataTableEx copies these values into the table's TABLE fields. It then fills a
 * rowCount-by-colCount array from the Row children under Rows, splitting each row's text on tabs.
 * Any exception raised while filling is logged, and the partly filled table is still returned.
 * Both methods read the same header values.
 */
package com.bralador.pqbos.enterprise.helper.atom;

import android.util.Log;

import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.lib.library.XmlLib;
import com.bralador.pqcore.library.TypeX;

import java.util.ArrayList;

public class DataTableHelper
{
    // GetDataTable
    public static JCursorDBTable GetDataTable(org.w3c.dom.Node node)
    {
        String strRowCount = XmlLib.getAttribute(node, "rowCount");
        int rowCount = TypeX.toInt(strRowCount);

        String strColCount = XmlLib.getAttribute(node, "colCount");
        int colCount = TypeX.toInt(strColCount);

        String strTableName = XmlLib.getAttribute(node, "tablename");

        org.w3c.dom.Node colNameNode = XmlLib.selectSingleChildNode(node, "colName");
        org.w3c.dom.Node colTypeNode = XmlLib.selectSingleChildNode(node, "colType");

        String strColName = XmlLib.getTextValue(colNameNode);
        String strColType = XmlLib.getTextValue(colTypeNode);

        // String.split drops trailing empty strings, so "A;B;" yields two names, not three.
        String[] strColNameList = strColName.split(";");
        String[] strColTypeList = strColType.split(";");

        JCursorDBTable table = new JCursorDBTable();
        try
        {
            org.w3c.dom.NodeList rowNode = (org.w3c.dom.NodeList)XmlLib.selectSingleChildNode(node, "Row");
            for (int i = 0; i < rowNode.getLength(); ++i)
            {
                org.w3c.dom.NodeList colNodeList = (org.w3c.dom.NodeList)XmlLib.selectSingleChildNode(rowNode.item(i), "Col");
                for (int j = 0; j < colNodeList.getLength(); ++j)
                {
                    String value = XmlLib.getTextValue(rowNode.item(j));

                }
            }
        }
        catch (Exception e)
        {

        }

        return table;
    }

    // GetDataTableEx
    public static JCursorDBTable GetDataTableEx(org.w3c.dom.Node node)
    {
        int rowCount = TypeX.toInt(XmlLib.getAttribute(node, "rowCount"));
        int colCount = TypeX.toInt(XmlLib.getAttribute(node, "colCount"));
        String strTableName = XmlLib.getAttribute(node, "tablename");

        String strColName = XmlLib.getTextValue(XmlLib.selectSingleChildNode(node, "colName"));
        String strColType = XmlLib.getTextValue(XmlLib.selectSingleChildNode(node, "colType"));

        String[] strColNameList = strColName.split(";");
        String[] strColTypeList = strColType.split(";");

        JCursorDBTable cursorTable = new JCursorDBTable();
        try
        {
            // These header fields are set before the size check, so they stay set even when that
            // check throws and rowData is never allocated.
            cursorTable.TABLE.rowCount = rowCount;
            cursorTable.TABLE.colCount = colCount;
            cursorTable.TABLE.tableName = strTableName;

            org.w3c.dom.Node rowsNode = XmlLib.selectSingleChildNode(node, "Rows");
            // Without a Rows child the list is empty, so the check below passes only for a
            // rowCount of 0.
            ArrayList<org.w3c.dom.Node> rowNode = (rowsNode != null)
                    ? XmlLib.selectChildNodeList(rowsNode, "Row")
                    : new ArrayList<org.w3c.dom.Node>();

            // The declared counts may not exceed the content: rowCount 3 with two Row elements, or
            // colCount 4 with three names, throws here and ends in the catch below.
            if (rowCount < 0 || rowCount > rowNode.size() || colCount < 0 || colCount > strColNameList.length)
                throw new IllegalArgumentException("rowCount/colCount do not match table content");

            // The array is sized by the declared counts, not by the content. If a row has more tab
            // fields than colCount, or there are more Row elements than rowCount, the write leaves
            // the bounds. The catch then stops the fill, and the later cells stay null.
            cursorTable.TABLE.rowData = new Object[rowCount][colCount];

            cursorTable.TABLE.colName = strColNameList;
            cursorTable.TABLE.colType = strColTypeList;

            if(rowsNode != null)
            {
                for (int i = 0; i < rowNode.size(); ++i)
                {
                    // each row is a tab-separated list of column values
                    String rowValue = XmlLib.getTextValue(rowNode.get(i));
                    // Trailing empty fields are dropped by split, so "a\tb\t\t" gives two values
                    // and the remaining columns of that row stay null.
                    String[] value = rowValue.split("\t");
                    for (int j = 0; j < value.length; ++j)
                    {
                        String val = value[j];
                        cursorTable.TABLE.rowData[i][j] = value[j];
                    }
                }
            }
        }
        catch (Exception e)
        {
            Log.e("DataTableHelper", "GetDataTableEx : ");
        }

        return cursorTable;
    }
}
