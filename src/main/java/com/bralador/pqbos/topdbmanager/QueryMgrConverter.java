/*
 * Reads a serialized query definition from a CArchiveX stream inside the constructor and exposes
 * its tables, joins, conditions, grouping, ordering, unions and procedures through the IDBMgrNode
 * getters. The constructor reads one leading tag and hands off to ReadRptQueryMgr or
 * ReadQueryMgrVer2. ReadQueryMgrVer2 may first call ReadQueryMgrVer1, which fills a parallel set
 * of m_oaOld* arrays and sets m_bOldQueryMgr, so the collection getters return those arrays
 * instead of the underscore fields. Every Read* helper consumes values in a fixed order, so each
 * read must stay in step with the stream layout. Stored numeric codes are mapped to node codes by
 * the Convert* and GetSQLMode methods.
 */
package com.bralador.pqbos.topdbmanager;

import android.content.res.Resources;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CArchiveX;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Acts as a data holder for IDBMgrNode: open does nothing and toQuery returns an empty string, so
 * callers read the parsed parts only through the getters.
 */
public class QueryMgrConverter implements IDBMgrNode {

	/**
	 * Set from the stream header by ReadRptQueryMgr or ReadQueryMgrVer2 and returned by SQLIndex;
	 * stays -1 when neither reader gets that far.
	 */
	private int _sqlIndex = -1;
	/**
	 * Starts at 1 and changes only through setDBIndex, which ReadQueryMgrVer1 calls with the DB
	 * index from its header.
	 */
	private int m_nOldDBIndex = 1;
	/**
	 * ReadQueryMgrVer2 sets this through ConvertToSqlMode; an embedded old query read afterwards
	 * overwrites it with the GetSQLMode result. GetFieldNodeInfo depends on it.
	 */
	private int _sqlMode = -1;
	/**
	 * Filled from bit 0 of a flag word in ReadQueryMgrVer2, or from a plain boolean in
	 * ReadRptQueryMgr.
	 */
	private boolean _distinct = false;

	private boolean _unionAll = false;

	/**
	 * Set only in ReadQueryMgrVer1 after its version check passes; once true, the collection
	 * getters switch to the m_oaOld* arrays.
	 */
	private boolean m_bOldQueryMgr = false;
	private String _text = "";
	/**
	 * Sections filled by ReadRptQueryMgr or ReadQueryMgrVer2; each stays null until its section is
	 * read.
	 */
	private SQLNode[] _tables = null;
	private SQLNode[] _joins = null;
	private SQLNode[] _wheres = null;
	private SQLNode[] _groupBy = null;
	private SQLNode[] _having = null;
	private SQLNode[] _orderBy = null;
	private SQLNode[] _unions = null;
	private SQLNode[] _procedures = null;

	/**
	 * Sections filled by ReadQueryMgrVer1 from the older layout, returned in place of the fields
	 * above while m_bOldQueryMgr is true.
	 */
	private SQLNode[] m_oaOldTables = null;
	private SQLNode[] m_oaOldJoins = null;
	private SQLNode[] m_oaOldWheres = null;
	private SQLNode[] m_oaOldGroupBy = null;
	private SQLNode[] m_oaOldHaving = null;
	private SQLNode[] m_oaOldOrderBy = null;
	private SQLNode[] m_oaOldUnions = null;
	private SQLNode[] m_oaOldProcedures = null;
	/**
	 * Receives the token-replaced table text when the old layout's mode maps to 5.
	 */
	private String m_strUserDefineSQL = "";

	/**
	 * ReadQueryMgrVer2 reads these as generic objects; ReadRptQueryMgr reads them as strings.
	 */
	private String[] _unionKeys = null;
	/**
	 * Keyed by the name read just before each sub query record; the value is a DBMgrNode filled by
	 * its own convert call on the archive.
	 */
	private Hashtable<String, DBMgrNode> _subQueryList = new Hashtable<String, DBMgrNode>();

	/**
	 * In storing mode nothing is read and every field keeps its default. Otherwise the first
	 * integer picks the layout: one tag goes to ReadRptQueryMgr, another to ReadQueryMgrVer2, and
	 * any other tag leaves the object empty.
	 */
	public QueryMgrConverter(CArchiveX archive) throws PQSerializeException {

		if (archive.isStored()) {
			return;
		}
		int ID = archive.toInt();
		switch (ID) {
		case 90:
			ReadRptQueryMgr(archive);
			break;
		case 250:
			ReadQueryMgrVer2(archive);
			break;
		default:
			break;
		}
	}

	/**
	 * Swaps the #SUB( prefix and the two owner markers for tokens from the app's string resources.
	 * It then turns CR, LF and tab into spaces so the text stays on one line. For example,
	 * "#SUB(a)\r\nx" becomes the subquery token followed by "(a)  x", with two spaces. The whole
	 * "#OWNER." including its dot is replaced by the owner token. Needs the application instance
	 * to be available.
	 */
	private String ReplaceSubQueryName(String text) {
		Resources res = ContextApplication.getInstance().getResources();

		return text.replace("#SUB(", res.getString(R.string.token_subquery) + "(").replace("#OWNER.", res.getString(R.string.token_db_owner))
				.replace("_OWNER_", res.getString(R.string.token_db_owner)).replace("\r", " ").replace("\n", " ").replace("\t", " ");

	}

	/**
	 * Reads one old-layout table record: a tag, a version, then a top DB number, a table index and
	 * three strings. Only the index and the middle string, the table name, are kept. Returns null
	 * when the tag doesn't match or the version is below 100.
	 */
	private TableNode ReadCTableInfoEX(CArchiveX archive) throws PQSerializeException {
		int typeID = archive.toInt();
		if (109 != typeID) {
			return null;
		}

		int version = archive.getVersion("__TIX");
		if (version < 100) {
			return null;
		}

		@SuppressWarnings("unused")
		long lTopDBNo = archive.toInt64();
		int nTableIndex = archive.toInt();

		@SuppressWarnings("unused")
		String strTopDBAlias = archive.toStringX();
		String strTableName = archive.toStringX();
		@SuppressWarnings("unused")
		String strAlias = archive.toStringX();

		return new TableNode(nTableIndex, strTableName);

	}

	/**
	 * Builds the lookup map that ReadCLinkInfoEx consults by table name. It walks only the
	 * TableNode entries of m_oaOldTables, so the old tables must already be read.
	 */
	private Hashtable GetTableNameDBIndexMap() {

		Hashtable retMap = new Hashtable();

		if (m_oaOldTables != null) {
			for (int i = 0; i < m_oaOldTables.length; i++) {
				TableNode pAdoTableNode = null;
				SQLNode pSqlNode = m_oaOldTables[i];

				if (pSqlNode instanceof TableNode) {
					pAdoTableNode = (TableNode) pSqlNode;
				}

				if (pAdoTableNode != null) {

					String tableName = pAdoTableNode.getText();
					pAdoTableNode.getTableIndex();
					// the map is never filled, only looked up
					retMap.containsKey(tableName);
				}
			}
		}

		return retMap;
	}

	/**
	 * Reads one old link record: a join type, two table/column pairs, and a flag read only to keep
	 * the stream aligned. Each side becomes "table.column", unless its table name is a key in
	 * tableNameMap; then the mapped value is joined straight to the column with no dot added.
	 * Example: tables ORD and CUST with columns ID and ORD_ID, neither in the map, give ORD.ID =
	 * CUST.ORD_ID, wrapped as a one-item join.
	 */
	private SqlJoinExprNode ReadCLinkInfoEx(CArchiveX archive, Hashtable tableNameMap) throws PQSerializeException {
		int typeID = archive.toInt();
		if (107 != typeID) {
			return null;
		}

		int version = archive.getVersion("__LIX");
		if (version < 100) {
			return null;
		}

		int nType = archive.toInt();

		String strA1st = archive.toStringX();
		String strA2nd = archive.toStringX();
		String strB1st = archive.toStringX();
		String strB2nd = archive.toStringX();

		@SuppressWarnings("unused")
		boolean bRM = archive.toBoolean();

		String strA1st_;
		if (true == tableNameMap.containsKey(strA1st)) {
			strA1st_ = tableNameMap.get(strA1st) + strA2nd;
		} else {
			strA1st_ = strA1st + "." + strA2nd;
		}

		String strB1st_;
		if (true == tableNameMap.containsKey(strB1st)) {
			strB1st_ = tableNameMap.get(strB1st) + strB2nd;
		} else {
			strB1st_ = strB1st + "." + strB2nd;
		}

		SqlConditionExprNode nodeExpr = new SqlConditionExprNode(new SqlExpressionNode(strA1st_), new SqlExpressionNode(strB1st_), null);
		// equal operator
		nodeExpr.setOperator(0);

		ArrayList<SQLNode> nodeList = new ArrayList<SQLNode>();
		nodeList.add(nodeExpr);

		// A stored join type outside 0 to 2 becomes -1.
		int joinKind = ConvertToJoinKind(nType);
		return new SqlJoinExprNode(joinKind, nodeList.toArray(new SQLNode[nodeList.size()]));
	}

	/**
	 * Linear search of m_oaOldTables for the first TableNode whose text equals tableName, with
	 * null allowed on either side. Returns null when the list is unset or nothing matches.
	 */
	private TableNode GetEqualTableNode(String tableName) {
		if (m_oaOldTables != null) {
			for (int i = 0; i < m_oaOldTables.length; i++) {
				TableNode pAdoTableNode = null;
				SQLNode pSqlNode = m_oaOldTables[i];
				if (pSqlNode instanceof TableNode) {
					pAdoTableNode = (TableNode) pSqlNode;
				}

				if (pAdoTableNode != null) {
					String text = pAdoTableNode.getText();
					if (tableName == null ? text == null : tableName.equals(text)) {
						return pAdoTableNode;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Reads one old-layout field record and attaches it to the table of the same name in
	 * m_oaOldTables. A field naming no known table is read and then dropped. The picture string
	 * becomes the field's single linked variable.
	 */
	private void ReadCFieldInfoEx(CArchiveX archive) throws PQSerializeException {

		int typeID = archive.toInt();
		if (108 != typeID) {
			return;
		}

		int version = archive.getVersion("__FIX");
		if (version < 100) {
			return;
		}

		String strTableName = archive.toStringX();
		String strFieldName = archive.toStringX();
		int nDataType = archive.toInt();
		@SuppressWarnings("unused")
		String strTypeX = archive.toStringX();

		String strPicture = archive.toStringX();

		// Only two stored codes are kept apart here (0 becomes 8 and 2 becomes 5); every other
		// code collapses to 1.
		switch (nDataType) {
		case 0:
			nDataType = 8;
			break;
		case 2:
			nDataType = 5;
			break;
		default:
			nDataType = 1;
			break;
		}

		FieldNode pFieldNode = new FieldNode(strFieldName);
		pFieldNode.setDataType(nDataType);

		pFieldNode.setLinkedVariables(new String[] { strPicture });

		TableNode pTableNode = GetEqualTableNode(strTableName);
		if (pTableNode != null) {
			pTableNode.addField(pFieldNode);
		}
	}

	/**
	 * Splits a sort spec on every comma, with no regard to parentheses or quotes. The " DESC" or "
	 * ASC" suffix is searched in an upper-cased copy, but the cut is taken from the original, so
	 * the expression keeps its case. Example: "Name desc, Age" gives Name descending, then Age
	 * ascending. An item with no suffix is ascending. Empty items are not skipped, unlike in
	 * ParseGroupBy.
	 */
	private ArrayList<SqlOrderByExprNode> ParserOrderBy(String strOrderBy) {

		ArrayList<SqlOrderByExprNode> retNodeList = new ArrayList<SqlOrderByExprNode>();
		String[] arrayRows = strOrderBy.split(",");

		for (int i = 0; i < arrayRows.length; i++) {
			String strRow = arrayRows[i].trim();

			String sSubItem = strRow.toUpperCase();
			int ndx = sSubItem.lastIndexOf(" DESC");
			if (-1 != ndx) {
				sSubItem = strRow.substring(0, ndx);

				SqlOrderByExprNode nodeOrderBy = new SqlOrderByExprNode(sSubItem);
				nodeOrderBy.setAscOrder(false);

				retNodeList.add(nodeOrderBy);
			} else {
				sSubItem = strRow.toUpperCase();
				ndx = sSubItem.lastIndexOf(" ASC");
				if (-1 != ndx) {
					sSubItem = strRow.substring(0, ndx);
				} else {
					sSubItem = strRow;
				}
				SqlOrderByExprNode nodeOrderBy = new SqlOrderByExprNode(sSubItem);
				nodeOrderBy.setAscOrder(true);

				retNodeList.add(nodeOrderBy);
			}
		}

		return retNodeList;
	}

	/**
	 * Splits on commas, trims each item and skips blank ones; "a, ,b" yields the two expression
	 * nodes a and b.
	 */
	private ArrayList<SqlExpressionNode> ParseGroupBy(String strGroupBy) {

		ArrayList<SqlExpressionNode> retNodeList = new ArrayList<SqlExpressionNode>();
		String[] arrayRows = strGroupBy.split(",");

		for (int i = 0; i < arrayRows.length; i++) {
			String s = arrayRows[i].trim();
			if (s.length() == 0) {
				continue;
			}
			SqlExpressionNode nodeGroupBy = new SqlExpressionNode(s);
			retNodeList.add(nodeGroupBy);
		}

		return retNodeList;
	}

	/**
	 * Comma split with trimming that drops empty items; "A, B,,C " yields [A, B, C]. Both field
	 * parsers use it.
	 */
	private ArrayList<String> SplitSQLString(String strSource) {

		ArrayList<String> retNodeList = new ArrayList<String>();

		String[] arrayRows = strSource.split(",");

		for (int i = 0; i < arrayRows.length; i++) {
			String strRow = arrayRows[i].trim();
			if (strRow.length() == 0) {
				continue;
			}
			retNodeList.add(strRow);
		}
		return retNodeList;
	}

	/**
	 * Pairs the i-th name with the i-th value and builds kind 8 FieldNodes, the kind ReadFieldInfo
	 * treats as linked. A value containing #NONE# is emptied and not linked, and a name with no
	 * matching value gets no linked variable.
	 */
	private ArrayList ParseSelectInsertFieldNodeInfo(String strField, String strValue) {
		ArrayList retNodeList = new ArrayList();

		ArrayList<String> fNameList = SplitSQLString(strField);
		ArrayList<String> fValueList = SplitSQLString(strValue);

		// Marks where the surplus values begin; it stays -1 when there are at least as many names
		// as values. Example: names "A,B" and values "1,2,3,4" give 2.
		int naNoneIndex = -1;
		if (fNameList.size() < fValueList.size()) {
			naNoneIndex = fNameList.size();
		}

		FieldNode lastNode = null;
		for (int i = 0; i < fNameList.size(); i++) {

			String field_name = fNameList.get(i);

			String field_value = "";

			if (i < fValueList.size()) {
				field_value = fValueList.get(i);

				if (-1 != field_value.indexOf("#NONE#")) {
					field_value = "";
				}
			}

			lastNode = new FieldNode(field_name);
			lastNode.setFieldKind(8);
			if (field_value.length() != 0) {
				lastNode.setLinkedVariables(new String[] { field_value });
			}
			retNodeList.add(lastNode);
		}

		// values left over without a field name go to the last field
		if (-1 != naNoneIndex) {
			// Each surplus value is prefixed with a comma. With 3 and 4 left over the text is
			// ",3,4"; if B already links "2" the result is "2,3,4", and if B's own value was
			// #NONE# the result keeps its leading comma.
			String field_value = "";
			for (int i = naNoneIndex; i < fValueList.size(); i++) {
				field_value = field_value + "," + fValueList.get(i);
			}

			// The joined extra values are used alone when the last field has no linked value of its
			// own; otherwise they are appended to that field's value.
			if (field_value.length() != 0 && lastNode != null) {

				String linkedVariable = field_value;
				if (lastNode.getLinkedVariables() != null && lastNode.getLinkedVariables().length != 0) {
					linkedVariable = lastNode.getLinkedVariables()[0] + field_value;
				}

				lastNode.setLinkedVariables(new String[] { linkedVariable });
			}

		}

		return retNodeList;
	}

	/**
	 * Turns "name=value" items into kind 8 FieldNodes. Name and value are not trimmed around '=',
	 * so "a = 1" keeps "a " and " 1".
	 */
	private ArrayList<FieldNode> ParseUpdateFieldNodeInfo(String strField) {

		ArrayList<FieldNode> retNodeList = new ArrayList<FieldNode>();

		ArrayList<String> fList = SplitSQLString(strField);

		for (int i = 0; i < fList.size(); i++) {
			String strRow = fList.get(i);

			if (strRow.length() == 0) {
				continue;
			}

			// An item that is only "=" splits into an empty array and is skipped. "a=" splits to
			// just ["a"] because trailing empty parts are dropped, so it yields a name with no
			// value.
			String[] arrayRows = strRow.split("=");
			if (arrayRows.length == 0) {
				continue;
			}

			String field_name = "";
			String field_value = "";

			if (1 == arrayRows.length) {
				field_name = arrayRows[0];
			} else if (2 == arrayRows.length) {
				field_name = arrayRows[0];
				field_value = arrayRows[1];

				if (-1 != field_value.indexOf("#NONE")) {
					field_value = "";
				}

			} else {
				// With more than one '=', everything after the first is rejoined with '=', so
				// "a=b=c" gives name a and value b=c; this branch does not apply the #NONE check.
				field_name = arrayRows[0];

				for (int k = 1; k < arrayRows.length; k++) {
					String field_value_temp = arrayRows[k];

					if (1 != k) {
						field_value += "=";
					}
					field_value += field_value_temp;
				}

			}

			FieldNode pFieldNode = new FieldNode(field_name);
			pFieldNode.setFieldKind(8);

			if (field_value.length() != 0) {
				pFieldNode.setLinkedVariables(new String[] { field_value });
			}

			retNodeList.add(pFieldNode);
		}

		return retNodeList;
	}

	/**
	 * Chooses the parser from the current _sqlMode, so setSqlMode must run first. Mode 2 uses
	 * name=value parsing and ignores strValue. Modes 0, 1 and 3 pair names with values. Any other
	 * mode yields an empty array.
	 */
	private FieldNode[] GetFieldNodeInfo(String strField, String strValue) {

		ArrayList retNodeList = new ArrayList();

		int sql_mode = getSqlMode();
		if (sql_mode == 2) {
			retNodeList = ParseUpdateFieldNodeInfo(strField);
		} else if (sql_mode == 0 || sql_mode == 1 || sql_mode == 3) {
			retNodeList = ParseSelectInsertFieldNodeInfo(strField, strValue);
		}

		return (FieldNode[]) retNodeList.toArray(new FieldNode[retNodeList.size()]);

	}

	/**
	 * Reads the older layout into the m_oaOld* arrays. The order is: a fixed header of flags, DB
	 * index, mode and seven spec strings; then counted table, link and field records; then the
	 * spec strings parsed into where, order by, group by and union nodes. Links consult the table
	 * map and fields attach to tables by name, so the three record loops must keep this order.
	 */
	private void ReadQueryMgrVer1(CArchiveX archive) throws PQSerializeException {

		int version = archive.getVersion("__QM");
		if (version < 100) {
			return;
		}

		m_bOldQueryMgr = true;

		boolean bAdoTable = archive.toBoolean();
		@SuppressWarnings("unused")
		int DBType = archive.toInt();
		int DBIndex = archive.toInt();
		@SuppressWarnings("unused")
		boolean bDistinct = archive.toBoolean();
		@SuppressWarnings("unused")
		String strMSDB = archive.toStringX();
		int sql_mode = archive.toInt();

		String strFldColValue = archive.toStringX();
		String strFldSpec = archive.toStringX();
		String strTbl = archive.toStringX();
		String strCndSpec = archive.toStringX();
		String strSortSpec = archive.toStringX();
		String strGrpSpec = archive.toStringX();
		String UnionSQL = archive.toStringX();

		setDBIndex(DBIndex);
		// GetSQLMode is a different mapping from ConvertToSqlMode: a stored 0 becomes 1 and a
		// stored 3 becomes 0. The result replaces any mode ReadQueryMgrVer2 set earlier.
		sql_mode = GetSQLMode(sql_mode);
		setSqlMode(sql_mode);

		// Token replacement runs on all seven strings before any parsing, including the table text
		// later used as user-defined SQL.
		String strFldColValue_ = ReplaceSubQueryName(strFldColValue);
		String strFldSpec_ = ReplaceSubQueryName(strFldSpec);
		String strTbl_ = ReplaceSubQueryName(strTbl);
		String strCndSpec_ = ReplaceSubQueryName(strCndSpec);
		String strSortSpec_ = ReplaceSubQueryName(strSortSpec);
		String strGrpSpec_ = ReplaceSubQueryName(strGrpSpec);
		String strUniSpec_ = ReplaceSubQueryName(UnionSQL);

		// Table
		m_oaOldTables = new SQLNode[archive.toInt()];
		// Tables get sequential indexes from 1 in stream order, replacing the index read from each
		// record, and all share the header's DBIndex.
		for (int i = 0; i < m_oaOldTables.length; i++) {
			TableNode pSqlNode = ReadCTableInfoEX(archive);

			// Table Kind
			pSqlNode.setTableKind(0);

			int nTableIndex = i + 1;
			pSqlNode.setTableIndex(nTableIndex);
			pSqlNode.setDBIndex(DBIndex);

			m_oaOldTables[i] = pSqlNode;
		}

		// Built after the table loop so that it walks the tables just read.
		Hashtable tableNameMap = GetTableNameDBIndexMap();

		// Join
		m_oaOldJoins = new SQLNode[archive.toInt()];

		for (int i = 0; i < m_oaOldJoins.length; i++) {
			m_oaOldJoins[i] = ReadCLinkInfoEx(archive, tableNameMap);
		}

		// Field
		int nFieldSize = archive.toInt();
		@SuppressWarnings("unused")
		Object[] oaFieldNodes = new Object[nFieldSize];
		// Each field record names its own table, and ReadCFieldInfoEx attaches it there, so
		// nothing is kept in this loop.
		for (int i = 0; i < nFieldSize; i++) {
			ReadCFieldInfoEx(archive);
		}

		// The whole condition string becomes one where node rather than being parsed into parts.
		if (strCndSpec_.length() != 0) {
			m_oaOldWheres = new SqlConditionExprNode[1];
			m_oaOldWheres[0] = new SqlConditionExprNode(strCndSpec_);
		}

		if (strSortSpec_.length() != 0) {
			ArrayList<SqlOrderByExprNode> orderByList = ParserOrderBy(strSortSpec_);
			m_oaOldOrderBy = orderByList.toArray(new SqlOrderByExprNode[orderByList.size()]);
		}

		if (strGrpSpec_.length() != 0) {
			ArrayList<SqlExpressionNode> groupByList = ParseGroupBy(strGrpSpec_);
			m_oaOldGroupBy = groupByList.toArray(new SqlExpressionNode[groupByList.size()]);
		}

		// The union text is kept as a single DBMgrNode built from the string.
		if (strUniSpec_.length() != 0) {
			m_oaOldUnions = new DBMgrNode[1];
			DBMgrNode pUnionSql = new DBMgrNode(strUniSpec_);
			m_oaOldUnions[0] = pUnionSql;
		}

		// a single table built from the stored field and value lists replaces the read tables
		if (true == bAdoTable && strTbl_.length() != 0) {
			// Example: with bAdoTable set, table text "T", fields "A,B" and values "1,2" in mode
			// 1, the result is one table T whose fields A and B link to 1 and 2. The joins are
			// cleared along with the read tables.
			TableNode pTableNode = new TableNode(strTbl_);
			pTableNode.setTableKind(0);
			pTableNode.setDBIndex(DBIndex);

			FieldNode[] fieldNodes = GetFieldNodeInfo(strFldSpec_, strFldColValue_);
			pTableNode.addFields(fieldNodes);

			m_oaOldTables = new TableNode[1];
			m_oaOldTables[0] = pTableNode;
			m_oaOldJoins = null;
		}

		// user defined SQL mode
		if (getSqlMode() == 5) {
			// The table text, already token-replaced, serves as the statement text.
			setUserDefineSQL(strTbl_);
		}

		return;
	}

	/**
	 * Reads one procedure parameter: tag, version, name, value, data type code and parameter type
	 * code. Above version 100 it also reads a string that is dropped and then a length; older
	 * records get a length of 255. A null name becomes empty text, and a non-empty value becomes
	 * the single linked variable. The node is always marked as used and DB based.
	 */
	private ParameterNode ReadProcParamInfo(CArchiveX archive) throws PQSerializeException {
		int typeID = archive.toInt();
		if (261 != typeID) {
			return null;
		}

		int version = archive.getVersion("__SPPRM");
		String name = archive.toStringX();
		String value = archive.toStringX();
		String text = name;
		if (text == null) {
			text = "";
		}
		ParameterNode param = new ParameterNode();
		param.setText(text);
		if (value.length() > 0) {
			param.setLinkedVariables(new String[] { value });
		}
		param.setDataType(ConvertParameterDataTypeToDataType(archive.toInt()));
		param.setParameterType(ConvertToParameterType(archive.toInt()));
		if (version > 100) {
			@SuppressWarnings("unused")
			String value2 = archive.toStringX();
			param.setDataLength(archive.toInt());
		} else {
			param.setDataLength(255);
		}
		param.setUse(true);
		param.setDBBase(true);
		return param;
	}

	/**
	 * Reads a procedure index, a name and a counted parameter list; a parameter whose tag doesn't
	 * match stays null in the array.
	 */
	private ProcedureNode ReadCProcedureInfo(CArchiveX archive) throws PQSerializeException {
		int typeID = archive.toInt();
		if (260 != typeID) {
			return null;
		}
		int procedureIndex = archive.toInt();
		String procedureName = archive.toStringX();
		int paramCount = archive.toInt();
		ParameterNode[] params = new ParameterNode[paramCount];
		for (int i = 0; i < paramCount; i++) {
			params[i] = ReadProcParamInfo(archive);
		}
		return new ProcedureNode(procedureIndex, procedureName, params);
	}

	/**
	 * Reads the newer layout into the underscore fields. Union keys come only above version 100, a
	 * procedure record above 101 when the mode is 4, and a flag word above 102. Tables, joins,
	 * where, group by, having, order by and sub queries always follow, in that fixed order. If an
	 * embedded old query is read, the getters switch to the old arrays even though the sections
	 * below are still read.
	 */
	private void ReadQueryMgrVer2(CArchiveX archive) throws PQSerializeException {

		int version = archive.getVersion("__QM2");
		if (version < 100) {
			return;
		}

		this._sqlIndex = archive.toInt();
		this._sqlMode = ConvertToSqlMode(archive.toInt());

		// A flag says whether an embedded old-layout query follows. Its tag must match, or the
		// read stops here and every later section stays unread.
		boolean isthere = archive.toBoolean();
		if (isthere) {
			int ID = archive.toInt();
			if (106 != ID) {
				return;
			}
			ReadQueryMgrVer1(archive);
		}

		if (version > 100) {
			this._unionKeys = new String[archive.toInt()];
			for (int i = 0; i < _unionKeys.length; i++) {
				Object objectRead = archive.toObject();
				// Any union key that is not a String is stored as null.
				this._unionKeys[i] = objectRead instanceof String ? (String) objectRead : null;
			}
		}

		// procedure call mode
		if (version > 101) {
			if (this._sqlMode == 4) {
				_procedures = new SQLNode[1];
				_procedures[0] = ReadCProcedureInfo(archive);
			}
		}
		if (102 < version) {
			int distinct_bit = archive.toInt();
			// Bit 0 of the flag word sets DISTINCT and bit 1 sets UNION ALL; a value of 3 sets
			// both, and 2 sets only UNION ALL.
			this._distinct = TypeX.toBoolean(distinct_bit & (1 << 0));
			this._unionAll = TypeX.toBoolean(distinct_bit & (1 << 1));
		}

		{
			// tables
			this._tables = new SQLNode[archive.toInt()];
			for (int i = 0; i < this._tables.length; i++) {
				this._tables[i] = ReadTableInfo(archive);
			}
		}
		// fields of sub-query tables are moved onto the last real table
		if (_tables != null) {
			ArrayList<TableNode> pSubTableList = new ArrayList<TableNode>();
			ArrayList<TableNode> pRealTableList = new ArrayList<TableNode>();
			// Tables are split by kind: kind 2 goes to the sub list, and every other kind,
			// including -1 from an unknown code, goes to the real list. Null entries land in
			// neither.
			for (int i = 0; i < _tables.length; i++) {
				TableNode pAdoTableNode = null;
				SQLNode pSqlNode = _tables[i];

				if (pSqlNode instanceof TableNode) {
					pAdoTableNode = (TableNode) pSqlNode;
				}

				if (pAdoTableNode != null) {
					int tableKind = pAdoTableNode.getTableKind();
					if (tableKind == 2)
						pSubTableList.add(pAdoTableNode);
					else {
						pRealTableList.add(pAdoTableNode);
					}
				}
			}

			// Fields move only when both lists are non-empty; each moved field is set to kind 8.
			// Example: tables A (kind 0), S (kind 2, fields x and y) and B (kind 0) leave _tables
			// as [A, B], with x and y appended to B.
			if (pSubTableList.size() != 0 && pRealTableList.size() != 0) {
				TableNode pAdoTableNode = pRealTableList.get(pRealTableList.size() - 1);
				if (pAdoTableNode != null) {
					for (int i = 0; i < pSubTableList.size(); i++) {
						TableNode pFindTableNode = pSubTableList.get(i);
						if (pFindTableNode != null && pFindTableNode.getFields() != null && pFindTableNode.getFields().length != 0) {
							for (int k = 0; k < pFindTableNode.getFields().length; k++) {
								FieldNode fieldNode = (FieldNode) pFindTableNode.getFields()[k];
								if (fieldNode != null) {
									fieldNode.setFieldKind(8);
									pAdoTableNode.addField(fieldNode);
								}
							}
						}
					}
				}
			}
			// Sub-query tables leave _tables even when there was no real table to receive their
			// fields.
			_tables = pRealTableList.toArray(new SQLNode[pRealTableList.size()]);
		}

		{ // [join]
			this._joins = new SQLNode[archive.toInt()];
			for (int i = 0; i < this._joins.length; i++) {
				// Each join record carries its own tag; an unknown tag leaves a null entry.
				this._joins[i] = ReadJoinInfo(archive);
			}
		}

		{ // [where]
			// Where, group by, having and order by all use ReadSqlExprInfo, which dispatches on
			// each item's tag, so any expression kind may appear in any of these sections.
			this._wheres = new SQLNode[archive.toInt()];
			for (int i = 0; i < this._wheres.length; i++) {
				this._wheres[i] = ReadSqlExprInfo(archive);
			}
		}

		{ // [group by]
			this._groupBy = new SQLNode[archive.toInt()];
			for (int i = 0; i < this._groupBy.length; i++) {
				this._groupBy[i] = ReadSqlExprInfo(archive);
			}
		}

		{ // [having]
			this._having = new SQLNode[archive.toInt()];
			for (int i = 0; i < this._having.length; i++) {
				this._having[i] = ReadSqlExprInfo(archive);
			}
		}

		{ // [order by]
			this._orderBy = new SQLNode[archive.toInt()];
			for (int i = 0; i < this._orderBy.length; i++) {
				this._orderBy[i] = ReadSqlExprInfo(archive);
			}
		}

		{
			// sub queries
			int nCount = archive.toInt();
			// Each sub query is a name object followed by a DBMgrNode record. The name becomes the
			// node's text and its key in _subQueryList.
			for (int i = 0; i < nCount; i++) {
				Object object = archive.toObject();
				DBMgrNode pSqlNode = new DBMgrNode();
				pSqlNode.convert(archive);
				pSqlNode.setText(object.toString());

				if (object != null && false == _subQueryList.contains(object)) {
					_subQueryList.put((String) object, pSqlNode);

				}
			}
		}
	}

	@Override
	public int getDBIndex() {
		return this.m_nOldDBIndex;
	}

	public void setDBIndex(int dbIndex) {
		this.m_nOldDBIndex = dbIndex;
	}

	@Override
	public boolean getDistinct() {
		return this._distinct;
	}

	@Override
	public ISQLNode[] getGroupBy() {
		if (true == m_bOldQueryMgr) {
			return this.m_oaOldGroupBy;
		}

		return this._groupBy;
	}

	/** GroupBy Having */
	@Override
	public ISQLNode[] getHaving() {
		if (true == m_bOldQueryMgr)
			return this.m_oaOldHaving;
		return this._having;
	}

	@Override
	public ISQLNode[] getJoins() {
		if (true == m_bOldQueryMgr)
			return this.m_oaOldJoins;
		return this._joins;
	}

	@Override
	public ISQLNode[] getOrderBy() {
		if (true == m_bOldQueryMgr)
			return this.m_oaOldOrderBy;
		return this._orderBy;
	}

	/** procedure */
	@Override
	public ISQLNode[] getProcedures() {
		if (true == m_bOldQueryMgr)
			return this.m_oaOldProcedures;
		return this._procedures;
	}

	@Override
	public int getSqlMode() {
		return this._sqlMode;
	}

	public void setSqlMode(int sqlMode) {
		this._sqlMode = sqlMode;
	}

	@Override
	public ISQLNode[] getTables() {
		if (true == m_bOldQueryMgr)
			return this.m_oaOldTables;
		return this._tables;
	}

	@Override
	public boolean getUnionAll() {
		return this._unionAll;
	}

	@Override
	public ISQLNode[] getUnions() {
		if (true == m_bOldQueryMgr)
			return this.m_oaOldUnions;
		return this._unions;
	}

	@Override
	public String getUserDefineSQL() {
		return this.m_strUserDefineSQL;
	}

	public void setUserDefineSQL(String strUserSql) {
		this.m_strUserDefineSQL = strUserSql;
	}

	@Override
	public ISQLNode[] getWheres() {
		if (true == m_bOldQueryMgr)
			return this.m_oaOldWheres;
		return this._wheres;
	}

	@Override
	public int SQLIndex() {
		return this._sqlIndex;
	}

	@Override
	public void open(ISQLNode parent) {
	}

	@Override
	public String toQuery() {
		return "";
	}

	@Override
	public boolean isOuterSQL() {
		return true;
	}

	@Override
	public boolean isAutoSQL() {
		return false;
	}

	/**
	 * Trims the value, then removes one pair of surrounding single quotes: " 'abc' " becomes abc,
	 * while "'a" is unchanged. A lone "'" makes substring throw, and the trimmed "'" is returned.
	 * Empty input makes charAt throw, and "" is returned. Null input throws in trim and comes back
	 * as null.
	 */
	private String GetUserValue(String linkedVariable) {
		try {
			linkedVariable = linkedVariable.trim();
			char firstC = linkedVariable.charAt(0);
			char lastC = linkedVariable.charAt(linkedVariable.length() - 1);

			// strip surrounding single quotes
			if ('\'' == firstC && '\'' == lastC) {
				linkedVariable = linkedVariable.substring(1, linkedVariable.length() - 1);
			}

		} catch (Exception e) {

		}
		return linkedVariable;
	}

	/**
	 * Reads the and/or code, keeping 0 and 1 and turning anything else into -1. Then it reads
	 * three text operands in stream order and passes them as the condition's three parts.
	 */
	private SQLNode ReadCBetweenExpr(CArchiveX archive) throws PQSerializeException {

		int nAndOr = archive.toInt();
		switch (nAndOr) {
		case 0:
			nAndOr = 0;
			break;
		case 1:
			nAndOr = 1;
			break;
		default:
			nAndOr = -1;
			break;
		}
		SQLNode pParamI = ReadCTextInfo(archive);
		SQLNode pParamO = ReadCTextInfo(archive);
		SQLNode pParamP = ReadCTextInfo(archive);

		SqlConditionExprNode pConditionNode = new SqlConditionExprNode(pParamI, pParamO, pParamP);
		pConditionNode.setAndOr(nAndOr);
		// between operator
		pConditionNode.setOperator(6);

		return pConditionNode;
	}

	/**
	 * The layout is left operand, operator text, right operand. After trimming, the operators =,
	 * >, <, >=, <= and <> map to 0 through 5. ReadRptCompareExpr instead reads both operands
	 * before the operator.
	 */
	private SQLNode ReadCCompareExpr(CArchiveX archive) throws PQSerializeException {

		int nAndOr = archive.toInt();
		switch (nAndOr) {
		case 0:
			nAndOr = 0;
			break;
		case 1:
			nAndOr = 1;
			break;
		default:
			nAndOr = -1;
			break;
		}

		SQLNode pParamI = ReadCTextInfo(archive);

		String strOp = archive.toStringX().trim();
		int nOp = -1;
		if (strOp.equals("=")) {
			nOp = 0;
		} else if (strOp.equals(">")) {
			nOp = 1;
		} else if (strOp.equals("<")) {
			nOp = 2;
		} else if (strOp.equals(">=")) {
			nOp = 3;
		} else if (strOp.equals("<=")) {
			nOp = 4;
		} else if (strOp.equals("<>")) {
			nOp = 5;
		} else {
			nOp = -1;
		}

		SQLNode pParamO = null;

		// the second operand is only stored for a known operator
		if (nOp != -1)
			pParamO = ReadCTextInfo(archive);

		SqlConditionExprNode pConditionNode = new SqlConditionExprNode(pParamI, pParamO, null);
		pConditionNode.setAndOr(nAndOr);
		pConditionNode.setOperator(nOp);

		return pConditionNode;
	}

	/**
	 * Reads the and/or code, two operands, then an operator code whose 0 to 3 become 7 to 10; an
	 * unknown code falls back to 7.
	 */
	private SQLNode ReadCInExpr(CArchiveX archive) throws PQSerializeException {

		int nAndOr = archive.toInt();
		switch (nAndOr) {
		case 0:
			nAndOr = 0;
			break;
		case 1:
			nAndOr = 1;
			break;
		default:
			nAndOr = -1;
			break;
		}

		SQLNode pParamI = ReadCTextInfo(archive);

		SQLNode pParamO = ReadCTextInfo(archive);

		int nOp = archive.toInt();

		switch (nOp) {
		case 0:
			nOp = 7;
			break;
		case 1:
			nOp = 8;
			break;
		case 2:
			nOp = 9;
			break;
		case 3:
			nOp = 10;
			break;
		default:
			nOp = 7;
			break;
		}

		SqlConditionExprNode pConditionNode = new SqlConditionExprNode(pParamI, pParamO, null);
		pConditionNode.setAndOr(nAndOr);
		pConditionNode.setOperator(nOp);

		return pConditionNode;
	}

	/**
	 * The column index is read and dropped. A true direction means ascending.
	 */
	private SQLNode ReadCQMSortInfo(CArchiveX archive) throws PQSerializeException {
		@SuppressWarnings("unused")
		int nColIndx = archive.toInt();
		String strExpr = archive.toStringX();
		boolean bDirection = archive.toBoolean();

		SqlOrderByExprNode pOrderExpr = new SqlOrderByExprNode(strExpr);
		pOrderExpr.setAscOrder(bDirection);
		return pOrderExpr;
	}

	/**
	 * Accepts two tags, and only one of them carries a version that must be at least 100. Any
	 * other tag returns null after only the tag is read.
	 */
	private SQLNode ReadCTextInfo(CArchiveX archive) throws PQSerializeException {

		SqlExpressionNode pExpr1 = null;

		int typeID = archive.toInt();
		if (259 != typeID && 112 != typeID)
			return null;

		if (112 == typeID) {

			int version = archive.getVersion("__RptTextExpr");
			if (version < 100) {
				return null;
			}
		}

		int genType = archive.toInt();

		String strExpr = archive.toStringX();

		// generated type 1 is a nested SQL statement
		if (genType == 1) {
			return new DBMgrNode(strExpr);
		} else {
			pExpr1 = new SqlExpressionNode(strExpr);
		}
		return pExpr1;
	}

	/**
	 * Handles two field layouts. In the first, a field whose bStat flag is false is still read in
	 * full and then returned as null, so table readers can drop it. In the second, three leading
	 * booleans and one after the data type are read and discarded, and linked values come as a
	 * first string plus a counted list.
	 */
	private FieldNode ReadFieldInfo(CArchiveX archive) throws PQSerializeException {

		int typeID = archive.toInt();
		if (typeID == 252) {
			FieldNode fieldNode = new FieldNode();
			fieldNode.setFieldName(archive.toStringX());
			fieldNode.setExpression(archive.toStringX());
			String linkedValue = archive.toStringX();
			String strAlias = archive.toStringX();
			if (fieldNode.getFieldName() != strAlias) {
				fieldNode.setAlias(strAlias);
			}
			boolean bStat = archive.toBoolean();
			fieldNode.setDataType(ConvertToDataType(archive.toInt()));
			fieldNode.setFieldKind(ConvertToFieldType(archive.toInt()));
			if (!bStat) {
				return null;
			}
			if (linkedValue.length() > 0) {
				// quotes are stripped unless the field is a linked field
				fieldNode.setLinkedVariables(new String[] { 8 != fieldNode.getFieldKind() ? GetUserValue(linkedValue) : linkedValue });
			}
			return fieldNode;
		}

		if (typeID == 111) {
			int version = archive.getVersion("__RptField");
			if (version < 100) {
				return null;
			}

			FieldNode fieldNode = new FieldNode();

			archive.toBoolean();
			archive.toBoolean();
			archive.toBoolean();

			fieldNode.setFieldName(archive.toStringX());
			fieldNode.setExpression(archive.toStringX());
			fieldNode.setAlias(archive.toStringX());
			fieldNode.setDataType(ConvertToDataType(archive.toInt()));
			archive.toBoolean();
			fieldNode.setFieldKind(ConvertToFieldType(archive.toInt()));

			String linkedValue = archive.toStringX();
			// Example: first value "x" with a count of 2 gives an array of three, x plus the two
			// following strings. An empty first value with a count of 2 gives an array of two,
			// filled from index 0. An empty first value with a count of 0 stores no linked
			// variables.
			int nFirst = linkedValue.length() > 0 ? 1 : 0;
			int nLinkedCount = archive.toInt() + nFirst;
			if (nLinkedCount > 0) {
				String[] linkedVariables = new String[nLinkedCount];
				// an empty first value is overwritten by the values that follow
				linkedVariables[0] = linkedValue;
				for (int i = nFirst; i < nLinkedCount; i++) {
					linkedVariables[i] = archive.toStringX();
				}
				fieldNode.setLinkedVariables(linkedVariables);
			}
			return fieldNode;
		}

		return null;
	}

	/**
	 * The index is read and dropped; only the expression is kept.
	 */
	private SQLNode ReadGroupInfo(CArchiveX archive) throws PQSerializeException {
		@SuppressWarnings("unused")
		int iIndex = archive.toInt();
		String strExpr = archive.toStringX();

		return new SqlExpressionNode(strExpr);
	}

	/**
	 * Both tags share one body: a join type, an item count, then that many expressions read with
	 * ReadSqlExprInfo. The second tag also needs a version of at least 100.
	 */
	private SqlJoinExprNode ReadJoinInfo(CArchiveX archive) throws PQSerializeException {

		int typeID = archive.toInt();
		if (253 == typeID) {

			int nType = archive.toInt();

			int nIndexOfItem = archive.toInt();
			SQLNode[] joinItems = new SQLNode[nIndexOfItem];
			for (int i = 0; i < nIndexOfItem; i++) {
				joinItems[i] = ReadSqlExprInfo(archive);
			}

			int joinKind = ConvertToJoinKind(nType);

			return new SqlJoinExprNode(joinKind, joinItems);
		} else if (104 == typeID) {
			if (archive.getVersion("__RptJoinInfo") < 100) {
				return null;
			}

			int nType = archive.toInt();

			int nIndexOfItem = archive.toInt();
			SQLNode[] joinItems = new SQLNode[nIndexOfItem];
			for (int i = 0; i < nIndexOfItem; i++) {
				joinItems[i] = ReadSqlExprInfo(archive);
			}

			int joinKind = ConvertToJoinKind(nType);

			return new SqlJoinExprNode(joinKind, joinItems);
		}

		return null;
	}

	/**
	 * Unlike ReadCCompareExpr, both operands are always read and come before the operator text; an
	 * unknown operator is kept as -1.
	 */
	private SQLNode ReadRptCompareExpr(CArchiveX archive) throws PQSerializeException {

		int nAndOr = archive.toInt();
		switch (nAndOr) {
		case 0:
			nAndOr = 0;
			break;
		case 1:
			nAndOr = 1;
			break;
		default:
			nAndOr = -1;
			break;
		}

		SQLNode pParamI = ReadCTextInfo(archive);
		SQLNode pParamO = ReadCTextInfo(archive);
		String strOp = archive.toStringX().trim();
		int nOp = -1;
		if (strOp.equals("=")) {
			nOp = 0;
		} else if (strOp.equals(">")) {
			nOp = 1;
		} else if (strOp.equals("<")) {
			nOp = 2;
		} else if (strOp.equals(">=")) {
			nOp = 3;
		} else if (strOp.equals("<=")) {
			nOp = 4;
		} else if (strOp.equals("<>")) {
			nOp = 5;
		} else {
			nOp = -1;
		}

		SqlConditionExprNode pConditionNode = new SqlConditionExprNode(pParamI, pParamO, null);
		pConditionNode.setAndOr(nAndOr);
		pConditionNode.setOperator(nOp);
		return pConditionNode;
	}

	/**
	 * The two leading integers are read only to keep the stream aligned.
	 */
	private SQLNode ReadRptGroupInfo(CArchiveX archive) throws PQSerializeException {

		archive.toInt();
		archive.toInt();

		String strExpr = archive.toStringX();

		return new SqlExpressionNode(strExpr);
	}

	/**
	 * Uses the same mappings as ReadCInExpr, but in this layout the operator code comes before the
	 * operands.
	 */
	private SQLNode ReadRptInExprInfo(CArchiveX archive) throws PQSerializeException {

		int nAndOr = archive.toInt();
		switch (nAndOr) {
		case 0:
			nAndOr = 0;
			break;
		case 1:
			nAndOr = 1;
			break;
		default:
			nAndOr = -1;
			break;
		}

		int nOp = archive.toInt();
		switch (nOp) {
		case 0:
			nOp = 7;
			break;
		case 1:
			nOp = 8;
			break;
		case 2:
			nOp = 9;
			break;
		case 3:
			nOp = 10;
			break;
		default:
			nOp = 7;
			break;
		}

		SQLNode pParamI = ReadCTextInfo(archive);
		SQLNode pParamO = ReadCTextInfo(archive);

		SqlConditionExprNode pConditionNode = new SqlConditionExprNode(pParamI, pParamO, null);
		pConditionNode.setAndOr(nAndOr);
		pConditionNode.setOperator(nOp);
		return pConditionNode;
	}

	/**
	 * Reads the report layout: text, SQL index, then a statement header whose tag must be at least
	 * 91 and whose version must be at least 100. Each section after tables starts with a mask
	 * integer that is dropped before its count. Then come union keys as strings, sub queries, a
	 * dropped string, and above version 100 the DISTINCT and UNION ALL flags. m_bOldQueryMgr stays
	 * false here.
	 */
	private void ReadRptQueryMgr(CArchiveX archive) throws PQSerializeException {
		int version = archive.getVersion("__RptQueryMgr");
		if (version < 100) {
			return;
		}

		this._text = archive.toStringX();
		this._sqlIndex = archive.toInt();

		int nStatementID = archive.toInt();

		int nVersion = archive.getVersion("__RptSqlStatement");

		{
			if (nStatementID < 91)
				return;
			if (nVersion < 100)
				return;
		}

		{
			// tables
			this._tables = new SQLNode[archive.toInt()];
			for (int i = 0; i < this._tables.length; i++)
				this._tables[i] = ReadTableInfo(archive);
		}

		{
			// [join]
			@SuppressWarnings("unused")
			int nMask = archive.toInt();
			this._joins = new SQLNode[archive.toInt()];
			for (int i = 0; i < this._joins.length; i++) {
				this._joins[i] = ReadJoinInfo(archive);
			}
		}

		{
			// [where]
			@SuppressWarnings("unused")
			int nMask = archive.toInt();
			this._wheres = new SQLNode[archive.toInt()];
			for (int i = 0; i < this._wheres.length; i++) {
				this._wheres[i] = ReadSqlExprInfo(archive);
			}
		}

		{
			// [group by]
			@SuppressWarnings("unused")
			int nMask = archive.toInt();
			this._groupBy = new SQLNode[archive.toInt()];
			for (int i = 0; i < this._groupBy.length; i++) {
				this._groupBy[i] = ReadSqlExprInfo(archive);
			}
		}

		{
			// [having]
			@SuppressWarnings("unused")
			int nMask = archive.toInt();
			this._having = new SQLNode[archive.toInt()];
			for (int i = 0; i < this._having.length; i++) {
				this._having[i] = ReadSqlExprInfo(archive);
			}
		}

		{
			// [order by]
			@SuppressWarnings("unused")
			int nMask = archive.toInt();

			this._orderBy = new SQLNode[archive.toInt()];
			for (int i = 0; i < this._orderBy.length; i++) {
				this._orderBy[i] = ReadSqlExprInfo(archive);
			}
		}

		{
			this._unionKeys = new String[archive.toInt()];
			for (int i = 0; i < this._unionKeys.length; i++) {
				this._unionKeys[i] = archive.toStringX();
			}
		}

		{
			// sub queries
			int nCount = archive.toInt();
			for (int i = 0; i < nCount; i++) {
				String object = archive.toStringX();
				DBMgrNode pSqlNode = new DBMgrNode();
				pSqlNode.convert(archive);
				pSqlNode.setText(object);

				if (object != null && false == _subQueryList.contains(object)) {
					_subQueryList.put(object, pSqlNode);
				}

			}
		}

		// This string is read only to reach the flags that follow.
		archive.toStringX();
		if (version > 100) {
			this._distinct = archive.toBoolean();
			this._unionAll = archive.toBoolean();
		}
	}

	/**
	 * Direction comes before the expression here, the reverse of ReadCQMSortInfo.
	 */
	private SQLNode ReadRptSortInfo(CArchiveX archive) throws PQSerializeException {

		boolean bDirection = archive.toBoolean();
		String strExpr = archive.toStringX();

		SqlOrderByExprNode orderExprNode = new SqlOrderByExprNode(strExpr);
		orderExprNode.setAscOrder(bDirection);
		return orderExprNode;
	}

	/**
	 * Dispatches on the item's tag to the matching reader. One tag is followed by a single integer
	 * that is consumed, and that item yields null. Unknown tags return null without reading
	 * further.
	 */
	private SQLNode ReadSqlExprInfo(CArchiveX archive) throws PQSerializeException {

		SQLNode pExprNode = null;

		int typeID = archive.toInt();
		switch (typeID) {
		case 254: {
			pExprNode = ReadCQMSortInfo(archive);
			break;
		}
		case 258:
			pExprNode = ReadCInExpr(archive);
			break;
		case 256:
			pExprNode = ReadCCompareExpr(archive);
			break;
		case 257:
		case 100:
			pExprNode = ReadCBetweenExpr(archive);
			break;
		case 103:
			pExprNode = ReadRptSortInfo(archive);
			break;
		case 101:
			pExprNode = ReadRptInExprInfo(archive);
			break;
		case 99:
			pExprNode = ReadRptCompareExpr(archive);
			break;
		case 102:
			pExprNode = ReadRptGroupInfo(archive);
			break;
		case 262:
			pExprNode = ReadGroupInfo(archive);
			break;
		case 255: {
			archive.toInt();
			break;
		}
		default:
			break;
		}
		return pExprNode;
	}

	/**
	 * Handles two layouts. The first reads linked index, name, index and kind, then two counted
	 * field lists, keeping only non-null fields. The second proceeds only at version 100 or below,
	 * skips two flags, and reads one field list whose null entries stay in the array. Kind 1
	 * builds a SubSqlTableNode, which is given no linked index.
	 */
	private TableNode ReadTableInfo(CArchiveX archive) throws PQSerializeException {

		int nTable = archive.toInt();
		if (251 == nTable) {
			int nLinkedIndex = archive.toInt();
			String strName = archive.toStringX();
			int nIndex = archive.toInt();
			int nTableKind = ConvertToTableKind(archive.toInt());

			ArrayList<FieldNode> fieldList = new ArrayList<FieldNode>();
			int fieldCount = archive.toInt();
			for (int i = 0; i < fieldCount; i++) {
				FieldNode pField = ReadFieldInfo(archive);
				if (pField != null) {
					fieldList.add(pField);
				}
			}
			int otherFieldCount = archive.toInt();
			for (int i = 0; i < otherFieldCount; i++) {
				FieldNode pField = ReadFieldInfo(archive);
				if (pField != null) {
					fieldList.add(pField);
				}
			}

			TableNode pTableNode;
			// table kind 1 is a sub SQL table
			if (nTableKind == 1) {
				pTableNode = new SubSqlTableNode(nIndex, strName, fieldList.toArray(new FieldNode[fieldList.size()]));
			} else {
				pTableNode = new TableNode(nLinkedIndex, nIndex, strName, fieldList.toArray(new FieldNode[fieldList.size()]));
			}
			pTableNode.setTableKind(nTableKind);
			return pTableNode;
		}

		if (110 == nTable) {
			int version = archive.getVersion("__RptTable");
			if (100 < version) {
				return null;
			}

			@SuppressWarnings("unused")
			boolean bAuto = archive.toBoolean();
			@SuppressWarnings("unused")
			boolean bTemp = archive.toBoolean();
			int nLinkedIndex = archive.toInt();
			String strName = archive.toStringX();
			int nIndex = archive.toInt();
			int nTableKind = ConvertToTableKind(archive.toInt());
			int fieldCount = archive.toInt();

			FieldNode[] fieldNodes = new FieldNode[fieldCount];
			for (int i = 0; i < fieldCount; i++) {
				FieldNode pField = ReadFieldInfo(archive);
				fieldNodes[i] = pField;
			}

			TableNode pTableNode;
			if (nTableKind == 1) {
				pTableNode = new SubSqlTableNode(nIndex, strName, fieldNodes);
			} else {
				pTableNode = new TableNode(nLinkedIndex, nIndex, strName, fieldNodes);
			}
			pTableNode.setTableKind(nTableKind);
			return pTableNode;
		}

		return null;
	}

	/**
	 * Maps five stored parameter type codes to data type codes; any other code gives -1.
	 */
	private int ConvertParameterDataTypeToDataType(int datatype) {

		int nDataTypeID = -1;

		switch (datatype) {
		default:
			break;
		case 1080:
			nDataTypeID = 1;
			break;
		case 1081:
			nDataTypeID = 4;
			break;
		case 1082:
			nDataTypeID = 8;
			break;
		case 1029:
			nDataTypeID = 5;
			break;
		case 1330:
			nDataTypeID = 9;
			break;
		}

		return nDataTypeID;

	}

	/**
	 * Passes 0 through 6 unchanged and turns every other code into -1.
	 */
	private int ConvertToDataType(int oldDataType) {
		int dataType = -1;

		switch (oldDataType) {
		case 0:
			dataType = 0;
			break;
		case 1:
			dataType = 1;
			break;
		case 2:
			dataType = 2;
			break;
		case 3:
			dataType = 3;
			break;
		case 4:
			dataType = 4;
			break;
		case 5:
			dataType = 5;
			break;
		case 6:
			dataType = 6;
			break;
		}

		return dataType;

	}

	/**
	 * Passes 0 through 8 unchanged and turns every other code into -1.
	 */
	private int ConvertToFieldType(int nFieldKind) {

		int fieldKind = -1;

		switch (nFieldKind) {
		case 0:
			fieldKind = 0;
			break;
		case 1:
			fieldKind = 1;
			break;
		case 2:
			fieldKind = 2;
			break;
		case 3:
			fieldKind = 3;
			break;
		case 4:
			fieldKind = 4;
			break;
		case 5:
			fieldKind = 5;
			break;
		case 6:
			fieldKind = 6;
			break;
		case 7:
			fieldKind = 7;
			break;
		case 8:
			fieldKind = 8;
			break;
		}

		return fieldKind;
	}

	/**
	 * Passes 0 through 2 unchanged; other codes become -1.
	 */
	private int ConvertToJoinKind(int join_index) {

		int nData_index = -1;
		switch (join_index) {
		case 0:
			nData_index = 0;
			break;
		case 1:
			nData_index = 1;
			break;
		case 2:
			nData_index = 2;
			break;
		default:
			break;
		}
		return nData_index;
	}

	/**
	 * Maps four stored parameter kinds; the codes 1328 and 1329 map to 2 and 1, so their order
	 * flips. Any other code gives -1.
	 */
	private int ConvertToParameterType(int oldParamType) {

		int paramkind = -1;

		switch (oldParamType) {
		case 1327:
			paramkind = 0;
			break;
		case 1328:
			paramkind = 2;
			break;
		case 1329:
			paramkind = 1;
			break;
		case 1091:
			paramkind = 3;
			break;

		}

		return paramkind;

	}

	/**
	 * Keeps 0 through 3, swaps 4 and 5, and turns anything else into -1. GetSQLMode differs
	 * because it also rotates 0 through 3.
	 */
	private int ConvertToSqlMode(int oldSqlMode) {

		int newSqlMode = -1;
		switch (oldSqlMode) {
		case 0:
			newSqlMode = 0;
			break;
		case 1:
			newSqlMode = 1;
			break;
		case 2:
			newSqlMode = 2;
			break;
		case 3:
			newSqlMode = 3;
			break;
		case 4:
			newSqlMode = 5;
			break;
		case 5:
			newSqlMode = 4;
			break;
		}

		return newSqlMode;
	}

	private int ConvertToTableKind(int nKind) {

		int nNewKind = -1;

		switch (nKind) {
		case 0:
			nNewKind = 0;
			break;
		case 1:
			nNewKind = 1;
			break;
		case 2:
			nNewKind = 2;
			break;
		case 3:
			nNewKind = 3;
			break;
		}

		return nNewKind;
	}

	/**
	 * Used only for the old layout: 0 becomes 1, 1 becomes 2, 2 becomes 3, 3 becomes 0, and 4 and
	 * 5 swap as in ConvertToSqlMode; any other code gives -1.
	 */
	private int GetSQLMode(int oldSqlMode) {

		int newSqlMode = -1;
		switch (oldSqlMode) {
		case 0:
			newSqlMode = 1;
			break;
		case 1:
			newSqlMode = 2;
			break;
		case 2:
			newSqlMode = 3;
			break;
		case 3:
			newSqlMode = 0;
			break;
		case 4:
			newSqlMode = 5;
			break;
		case 5:
			newSqlMode = 4;
			break;
		}

		return newSqlMode;
	}

	/**
	 * These IDBMgrNode members return fixed values, so this node reports no document tables,
	 * linked items, work view or tie-load data.
	 */
	@Override
	public ITableNode[] getDocTableItems() {
		return null;
	}

	@Override
	public ILinkedItem[] getLinkedItems() {
		return null;
	}

	@Override
	public ILinkedItem[] getLinkedScriptItems() {
		return null;
	}

	public int getNodeType() {
		return 0;
	}

	@Override
	public int getWorkViewID() {
		return 0;
	}

	@Override
	public boolean isAloneLoad() {
		return false;
	}

	@Override
	public boolean isBrowse() {
		return false;
	}

	@Override
	public boolean isKindOf(Class<?> classType) {
		return false;
	}

	@Override
	public boolean isTieLoad() {
		return false;
	}

	@Override
	public boolean isUserEdit() {
		return true;
	}

	@Override
	public String getTieLoadString() {
		return "";
	}

	@Override
	public String getText() {
		return null;
	}

}
