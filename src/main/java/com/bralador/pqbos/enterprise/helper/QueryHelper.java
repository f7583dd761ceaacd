/*
 * Builds the query part of a request and holds what the query replies carry. MakeRequest stamps
 * the node with an event name, a DB index and a module key. The ResponseResult methods parse a
 * reply node or a network stream into shared state: text into m_strResult, tab-split rows and
 * tables into maps keyed by index string, and a cursor table with its status array. Callers read
 * that state back through the getters, and ClearData empties the text and both maps. The two
 * GetQueryEventName overloads translate between QUERY_EVENT values and their XML names.
 */
package com.bralador.pqbos.enterprise.helper;

import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.pqbos.enterprise.define.QUERY_EVENT;
import com.bralador.pqbos.enterprise.helper.atom.DataTableHelper;
import com.bralador.lib.library.XmlLib;
import com.bralador.pqbos.enterprise.param.ServiceParameter;
import com.bralador.pqcore.library.TypeX;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class QueryHelper {

	protected String m_strResult = "";

	/**
	 * Both maps are keyed by the index as a string. The int overloads convert with TypeX.toString
	 * and share entries with the String overloads.
	 */
	protected Hashtable<String, Object[]> m_mapDataRow = new Hashtable<String, Object[]>();
	protected Hashtable<String, JCursorDBTable> m_mapDataTable = new Hashtable<String, JCursorDBTable>();
	protected JCursorDBTable m_cursorTable;
	protected BufferedOutputStream m_memoryStream;
	protected boolean m_bCursorRemain = false;
	/**
	 * The slots are rowCount, the cursor-remains flag and recordCount, in the order
	 * ResponseResultCursorTable fills them.
	 */
	protected Object[] m_cursorStatus = { 0, false, 0 };

	public void setResult(String strResult) {
		m_strResult = strResult;
	}

	public String getResult() { 
		return m_strResult;
	}

	public void setMemoryStream(BufferedOutputStream memoryStream) {
		m_memoryStream = memoryStream;
	}

	public BufferedOutputStream getMemoryStream() {
		return m_memoryStream;
	}

	public void setCursorTable(JCursorDBTable cursorTable) {
		m_cursorTable = cursorTable;
	}

	public JCursorDBTable getCursorTable() { 
		return m_cursorTable;
	}

	public void setCursorRemain(boolean bCursorRemain) {
		m_bCursorRemain = bCursorRemain;
	}

	public boolean getCursorRemain() {
		return m_bCursorRemain;
	}

	/**
	 * The array is kept by reference, so a later ResponseResultCursorTable writes its values into
	 * the caller's array.
	 */
	public void setCursorStatus(Object[] cursorStatus) {
		m_cursorStatus = cursorStatus;
	}

	public Object[] getCursorStatus() {
		return m_cursorStatus;
	}

	/**
	 * Returns null when nothing was stored under this index.
	 */
	public Object[] GetDataRow(int index) {
		if (m_mapDataRow.containsKey(TypeX.toString(index)))
			return m_mapDataRow.get(TypeX.toString(index));
		else
			return null;
	}

	public JCursorDBTable GetDataTable(int index) {
		if (m_mapDataTable.containsKey(TypeX.toString(index)))
			return m_mapDataTable.get(TypeX.toString(index));
		else
			return null;
	}
	
	public void SetDataRow(int index, Object[] arrValue) {
		SetDataRow(TypeX.toString(index), arrValue);
	}
	
	public void SetDataTable(int index, JCursorDBTable table)
	{
		SetDataTable(TypeX.toString(index), table);
	}

	/**
	 * Hashtable rejects null values, so a null arrValue throws NullPointerException. A repeated
	 * index replaces the earlier row.
	 */
	public void SetDataRow(String strIndex, Object[] arrValue) {
		m_mapDataRow.put(strIndex, arrValue);
	}

	/**
	 * As with rows, a null table throws NullPointerException and a repeated index replaces the
	 * stored table.
	 */
	public void SetDataTable(String strIndex, JCursorDBTable table) {
		m_mapDataTable.put(strIndex, table);
	}
	
	/**
	 * The cursor table, cursor flag, cursor status and memory stream are left as they are.
	 */
	public void ClearData()
	{
		m_strResult = "";
		m_mapDataRow.clear();
		m_mapDataTable.clear();
	}
	
	public void ResponseResult(ServiceParameter parameter, Node node) {

	}

	public void ResponseResultEx(ServiceParameter parameter,
			org.w3c.dom.Document doc) {

	}

	/**
	 * EventName comes from GetQueryEventName, so NONE or any unlisted event writes an empty value.
	 * DBIndex and ModuleKey are fixed.
	 */
	public void MakeRequest(ServiceParameter param, Node node) {

		// main
		XmlLib.setAttribute(node, "EventName", GetQueryEventName(param.getEventName()));
		// sub
		XmlLib.setAttribute(node, "DBIndex", 1);
		XmlLib
				.setAttribute(node, "ModuleKey", "TOP_BOOK");
	}

	// 아래는 쿼리가 실행된 결과에 대한 parsing....
	
	public void ResponseResultScalar(Node node) {
		m_strResult = XmlLib.getTextValue(node);
	}

	public void ResponseResultDataRow(Node node) {
		ArrayList<String> alstRow = new ArrayList<String>();

		for (int i = 0; i < node.getChildNodes().getLength(); i++) {
			Node nodeChild = node.getChildNodes().item(i);
			String strValue = XmlLib.getTextValue(nodeChild);
			alstRow.add(strValue);

		}

	}

	/**
	 * Splits the node text on tabs, so "10\tabc" becomes the row {"10", "abc"}. String.split drops
	 * trailing empty fields, so "a\t\t" gives {"a"}, while empty text still gives one empty field.
	 */
	public void ResponseResultDataRow(String strIndex, Node node) {
		ArrayList<String> alstRow = new ArrayList<String>();
		String strText = XmlLib.getTextValue(node);

		String[] aspLine = strText.split("\t");
		for (int i = 0; i < aspLine.length; i++) {
			alstRow.add(aspLine[i]);
		}
		SetDataRow(strIndex, alstRow.toArray());
	}

	public void ResponseResultDataTable(String strIndex, Node node) {
		JCursorDBTable table = DataTableHelper.GetDataTableEx(node);
		SetDataTable(strIndex, table);
	}

	/**
	 * Note the lowercase "recordcount" attribute name beside "rowCount". Only a cursorRemain of
	 * exactly "1" sets the flag. Example: rowCount "20", cursorRemain "1" and recordCount "75"
	 * leave the status {20, true, 75}, then the table is built from the same node.
	 */
	public void ResponseResultCursorTable(Node node) {
		String recordCount = XmlLib.getAttribute(node, "recordcount");
		String rowCount = XmlLib.getAttribute(node, "rowCount");
		String cursorRemain = XmlLib.getAttribute(node, "cursorRemain");
		if (cursorRemain.compareTo("1") == 0)
			m_bCursorRemain = true;
		else
			m_bCursorRemain = false;
		m_cursorStatus[0] = TypeX.toInt(rowCount);
		m_cursorStatus[1] = m_bCursorRemain;
		m_cursorStatus[2] = TypeX.toInt(recordCount);

		m_cursorTable = DataTableHelper.GetDataTableEx(node);
	}

	public void ResponseResultTransaction(Node node) {
		// - EventName : Transaction
		// - Result : Result Data
		m_strResult = XmlLib.getTextValue(node);
	}

	/**
	 * Copies the network stream into a file in chunks of up to 1024 bytes and keeps the buffered
	 * file stream as m_memoryStream. The loop ends when read returns 0 or less, -1 meaning end of
	 * stream.
	 */
	public void ResponseResultMemoryStream(InputStream inNetwork) {

		FileOutputStream out;
		try {
			out = new FileOutputStream(
					"mnt/sdcard/mbizengin/.temp/memoryStream");
			m_memoryStream = new BufferedOutputStream(out);

			byte[] arrRead = new byte[1024];
			int readReal;
			while (true) {
				readReal = inNetwork.read(arrRead, 0, arrRead.length);
				if (readReal <= 0)
					break;
				// The stream is neither flushed nor closed here, so the last buffered bytes stay
				// in memory until the caller flushes it. Any exception is rethrown unchecked and
				// may leave a partly written file.
				m_memoryStream.write(arrRead, 0, readReal);

			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

	}

	/**
	 * Unlisted values, NONE included, give an empty string.
	 */
	public String GetQueryEventName(QUERY_EVENT eventName) {
		String strEvent = "";
		if (eventName == QUERY_EVENT.SCALAR) {
			strEvent = "Scalar";
		} else if (eventName == QUERY_EVENT.DATAROW) {
			strEvent = "DataRow";
		} else if (eventName == QUERY_EVENT.DATATABLE) {
			strEvent = "DataTable";
		} else if (eventName == QUERY_EVENT.OPENCURSOR) {
			strEvent = "OpenCursor";
		} else if (eventName == QUERY_EVENT.NEXTCURSOR) {
			strEvent = "NextCursor";
		} else if (eventName == QUERY_EVENT.TRANSACTIONEX) {
			strEvent = "TransactionEx";
		} else if (eventName == QUERY_EVENT.TRANSACTION) {
			strEvent = "Transaction";
		} else if (eventName == QUERY_EVENT.PROCEDURE) {
			strEvent = "Procedure";
		}
		return strEvent;
	}

	/**
	 * Inverse of the instance overload. Matching is case-sensitive, any other string gives NONE,
	 * and a null name throws NullPointerException at the first equals.
	 */
	public static QUERY_EVENT GetQueryEventName(String eventName) {
		QUERY_EVENT queryEvent = QUERY_EVENT.NONE;
		if (eventName.equals("Scalar"))
			queryEvent = QUERY_EVENT.SCALAR;
		else if (eventName.equals("DataRow"))
			queryEvent = QUERY_EVENT.DATAROW;
		else if (eventName.equals("DataTable"))
			queryEvent = QUERY_EVENT.DATATABLE;
		else if (eventName.equals("OpenCursor"))
			queryEvent = QUERY_EVENT.OPENCURSOR;
		else if (eventName.equals("NextCursor"))
			queryEvent = QUERY_EVENT.NEXTCURSOR;
		else if (eventName.equals("TransactionEx"))
			queryEvent = QUERY_EVENT.TRANSACTIONEX;
		else if (eventName.equals("Transaction"))
			queryEvent = QUERY_EVENT.TRANSACTION;
		else if (eventName.equals("Procedure"))
			queryEvent = QUERY_EVENT.PROCEDURE;

		return queryEvent;

	}
	
}
