package com.bralador.pqbos.topdbmanager;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

/**
 * Base of every query node: the node text and the parent node. Table markers in the text are the
 * circled letters U+24D0..U+24E9 (one or two of them for a table number, as DocQueryMgr writes
 * them), standing for "alias." of that table.
 */
public class SQLNode extends CObjectX implements ISQLNode {

	private String m_strText;
	private SQLNode m_objParent;

	public SQLNode() {
		m_strText = "";
		m_objParent = null;
	}

	public SQLNode(String strText) {
		// A null text is kept as "", so getText never returns null and callers need no null check.
		m_strText = strText == null ? "" : strText;
		m_objParent = null;
	}

	@Override
	public String getText() {
		return m_strText;
	}

	public void setText(String strText) {
		m_strText = strText == null ? "" : strText;
	}

	public SQLNode getParent() {
		return m_objParent;
	}

	public void setParent(SQLNode objParent) {
		m_objParent = objParent;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public boolean isKindOf(Class classType) {
		// A null class gives false; otherwise this is true for this class, any superclass and any
		// interface it implements.
		return classType != null && classType.isInstance(this);
	}

	public int getNodeType() {
		// Subclasses return the code that createNode builds them from, so a stored node is read
		// back as the same kind.
		return defines.NodeType._Undefined;
	}

	/**
	 * Copies the text of the source node; subclasses copy their own parts first and call this last.
	 */
	@Override
	public void open(ISQLNode dest) {
		if (dest != null) {
			setText(dest.getText());
		}
	}

	/**
	 * On load the node text is read; subclasses read their own parts after it.
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		// The base part is read first and the text after it; this order must match the stream.
		super.serialize(ar);
		if (!ar.isStored()) {
			setText(ar.toStringX());
		}
	}

	@Override
	public String toQuery() {
		return scanTableInfo(getText());
	}

	public String toQuery(boolean fields) {
		return toQuery();
	}

	/**
	 * Makes the node of the given node type code (defines.NodeType); an unknown code gives a plain
	 * SQLNode, which reads only its text.
	 */
	public SQLNode createNode(int nNodeType) {
		// These codes must match each class's getNodeType, because readOperand rebuilds operands
		// from the stored code.
		switch (nNodeType) {
		case defines.NodeType._DBManager:
			return new DBMgrNode();
		case defines.NodeType._Table:
			return new TableNode();
		case defines.NodeType._SubSqlTable:
			return new SubSqlTableNode();
		case defines.NodeType._Field:
			return new FieldNode();
		case defines.NodeType._Expression:
			return new SqlExpressionNode();
		case defines.NodeType._JoinExpression:
			return new SqlJoinExprNode();
		case defines.NodeType._ConditionExpression:
			return new SqlConditionExprNode();
		case defines.NodeType._OrderByExpression:
			return new SqlOrderByExprNode();
		case defines.NodeType._Procedure:
			return new ProcedureNode();
		case defines.NodeType._Parameter:
			return new ParameterNode();
		default:
			return new SQLNode();
		}
	}

	/**
	 * The nearest DBMgrNode above this node, or null.
	 */
	protected DBMgrNode getDBMgrNode() {
		// The search starts at the parent, so a DBMgrNode nested in another finds the outer one,
		// not itself.
		SQLNode node = this.getParent();
		while (node != null) {
			if (node instanceof DBMgrNode) {
				return (DBMgrNode) node;
			}
			node = node.getParent();
		}
		return null;
	}

	/**
	 * Number of tables of the owning statement; 0 without one.
	 */
	public int GetTableCount() {
		DBMgrNode node = getDBMgrNode();
		return node == null ? 0 : node.getTableCount();
	}

	/**
	 * SQL mode of the owning statement; 0 (select) without one.
	 */
	public int GetSqlMode() {
		DBMgrNode node = getDBMgrNode();
		return node == null ? defines.SqlMode._Select : node.getSqlMode();
	}

	/**
	 * Turns the table markers of the text into "alias." when the statement has more than one table,
	 * and drops them otherwise; a node outside a statement keeps them. Two markers in a row are one
	 * table number, e.g. U+24D1 U+24D0 gives "ba.".
	 */
	protected String scanTableInfo(String strText) {
		if (strText == null) {
			return "";
		}
		// Outside a statement the markers stay, for the owner to replace them.
		if (getDBMgrNode() == null) {
			return strText;
		}
		// With a single table, column names need no alias, so the markers are dropped.
		boolean bUseAlias = GetTableCount() > 1;
		StringBuilder builder = new StringBuilder();
		StringBuilder alias = new StringBuilder();
		for (int i = 0; i < strText.length(); i++) {
			char ch = strText.charAt(i);
			// U+24D0..U+24E9 map to 'a'..'z', so U+24D2 gives 'c'.
			if (ch >= 9424 && ch <= 9449) {
				alias.append((char) ('a' + (ch - 9424)));
				continue;
			}
			// The first character that is not a marker ends a pending run of markers.
			if (alias.length() > 0) {
				if (bUseAlias) {
					builder.append(alias).append('.');
				}
				alias.setLength(0);
			}
			builder.append(ch);
		}
		// Markers at the very end of the text are still pending here; with several tables a text
		// ending in U+24D0 ends in "a.".
		if (alias.length() > 0 && bUseAlias) {
			builder.append(alias).append('.');
		}
		return builder.toString();
	}
}
