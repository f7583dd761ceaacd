/*
 * An ORDER BY item that adds an ascending flag to an expression; open copies the flag, serialize
 * reads it after the text, and toQuery adds the direction.
 */
package com.bralador.pqbos.topdbmanager;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * An ORDER BY item: the expression and its direction.
 */
public class SqlOrderByExprNode extends SqlExpressionNode implements ISqlOrderByExprNode {

	/**
	 * Ascending by default, so a new item renders with no direction keyword.
	 */
	private boolean m_bAscOrder = true;

	public SqlOrderByExprNode() {
		super();
	}

	public SqlOrderByExprNode(String strText) {
		super(strText);
	}

	@Override
	public boolean isAscOrder() {
		return m_bAscOrder;
	}

	public void setAscOrder(boolean bAscOrder) {
		m_bAscOrder = bAscOrder;
	}

	@Override
	public void open(ISQLNode dest) {
		if (dest instanceof ISqlOrderByExprNode) {
			m_bAscOrder = ((ISqlOrderByExprNode) dest).isAscOrder();
		}
		super.open(dest);
	}

	/**
	 * After the text: the ascending flag.
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		if (!ar.isStored()) {
			m_bAscOrder = ar.toBoolean();
		}
	}

	@Override
	public int getNodeType() {
		return defines.NodeType._OrderByExpression;
	}

	@Override
	public String toQuery() {
		String strQuery = super.toQuery().trim();
		// An empty expression gives "" so no lone " DESC" is produced.
		if (strQuery.length() == 0) {
			return "";
		}
		// Ascending adds nothing (no "ASC"); e.g. "name" with the flag false gives "name DESC".
		return m_bAscOrder ? strQuery : strQuery + " DESC";
	}
}
