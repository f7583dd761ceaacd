/*
 * Models one condition, either as plain text or as up to three operand nodes joined by an
 * operator, and renders it as SQL led by its AND/OR connector so that conditions can be joined one
 * after another. Operands come from the three-operand constructor, from open (which deep-copies
 * them by kind) or from serialize (which reads a node type code and then the node); each path
 * makes this node their parent so operands can reach the owning statement for table aliases. With
 * no first operand, table lookups go to the inherited text-based versions and toQuery renders the
 * node text.
 */
package com.bralador.pqbos.topdbmanager;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * A condition "first operator second [AND third]" with its AND/OR connector (defines.AndOr) and
 * operator (defines.Operator). A condition made from plain text renders that text.
 */
public class SqlConditionExprNode extends SqlExpressionNode implements ISqlConditionExprNode {

	/**
	 * toQuery indexes this with the operator code itself, so the codes of _Equal through _NotEqual
	 * must be 0 to 5 in the order of these symbols.
	 */
	private static final String[] s_arCompare = { "=", ">", "<", ">=", "<=", "<>" };

	/**
	 * Any value other than _And or _Or puts no connector in front of the rendered condition.
	 */
	private int m_nAndOr = defines.AndOr._Undefined;
	private int m_nOperator = defines.Operator._Undefined;
	/**
	 * A null first operand marks a plain-text condition.
	 */
	private SQLNode m_objFirst = null;
	private SQLNode m_objSecond = null;
	private SQLNode m_objThird = null;

	public SqlConditionExprNode() {
		super();
	}

	public SqlConditionExprNode(String strText) {
		super(strText);
	}

	/**
	 * Operator and connector stay undefined here; until setOperator is called toQuery renders the
	 * first operand alone.
	 */
	public SqlConditionExprNode(SQLNode objFirst, SQLNode objSecond, SQLNode objThird) {
		super();
		m_objFirst = objFirst;
		m_objSecond = objSecond;
		m_objThird = objThird;
		// Parent links let scanTableInfo on an operand find the statement through this node.
		setOperandParent();
	}

	@Override
	public int getAndOr() {
		return m_nAndOr;
	}

	public void setAndOr(int nAndOr) {
		m_nAndOr = nAndOr;
	}

	@Override
	public int getOperator() {
		return m_nOperator;
	}

	public void setOperator(int nOperator) {
		m_nOperator = nOperator;
	}

	@Override
	public SQLNode getFirstOperand() {
		return m_objFirst;
	}

	@Override
	public SQLNode getSecondOperand() {
		return m_objSecond;
	}

	@Override
	public SQLNode getThirdOperand() {
		return m_objThird;
	}

	private void setOperandParent() {
		if (m_objFirst != null) m_objFirst.setParent(this);
		if (m_objSecond != null) m_objSecond.setParent(this);
		if (m_objThird != null) m_objThird.setParent(this);
	}

	/**
	 * A fresh node of the operand's kind, opened from it.
	 */
	private SQLNode copyOperand(ISQLNode objOperand) {
		// A missing operand stays missing in the copy.
		if (objOperand == null) {
			return null;
		}
		SQLNode objNode;
		// The checks run from the most specific kind down: a condition is also an expression, so
		// testing ISqlExpressionNode first would drop a nested condition's operands. Other kinds,
		// such as field or join nodes, become a plain SQLNode or SqlExpressionNode that keeps only
		// the text.
		if (objOperand instanceof IDBMgrNode) {
			objNode = new DBMgrNode();
		} else if (objOperand instanceof ISqlConditionExprNode) {
			objNode = new SqlConditionExprNode();
		} else if (objOperand instanceof ISqlExpressionNode) {
			objNode = new SqlExpressionNode();
		} else {
			objNode = new SQLNode();
		}
		// Each copy is opened from the source, so the two conditions share no operand nodes.
		objNode.open(objOperand);
		return objNode;
	}

	@Override
	public void open(ISQLNode dest) {
		if (dest instanceof ISqlConditionExprNode) {
			ISqlConditionExprNode cond = (ISqlConditionExprNode) dest;
			m_nAndOr = cond.getAndOr();
			m_nOperator = cond.getOperator();
			m_objFirst = copyOperand(cond.getFirstOperand());
			m_objSecond = copyOperand(cond.getSecondOperand());
			m_objThird = copyOperand(cond.getThirdOperand());
			// Done after all three copies so every new operand gets this node as parent.
			setOperandParent();
		}
		// The text is copied last, after the condition's own parts.
		super.open(dest);
	}

	/**
	 * After the text: connector, operator, then each of the three operands as a node type code
	 * (-1 for none) followed by that node's data.
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		// The text is read first, so the stream order is text, connector, operator, then first,
		// second and third operand.
		super.serialize(ar);
		if (!ar.isStored()) {
			m_nAndOr = ar.toInt();
			m_nOperator = ar.toInt();
			m_objFirst = readOperand(ar);
			m_objSecond = readOperand(ar);
			m_objThird = readOperand(ar);
			setOperandParent();
		}
	}

	private SQLNode readOperand(CArchiveX ar) throws PQSerializeException {
		int nType = ar.toInt();
		// A negative code means the operand slot is empty.
		if (nType < 0) {
			return null;
		}
		// createNode picks the class by code; an unknown code gives a plain SQLNode that reads
		// only its text.
		SQLNode objNode = createNode(nType);
		objNode.serialize(ar);
		return objNode;
	}

	@Override
	public int getNodeType() {
		return defines.NodeType._ConditionExpression;
	}

	/**
	 * The first table number that the operands name, or -1.
	 */
	@Override
	public int indexOfTable() {
		// Operands are tried in order first, second, third; the first non-negative table number
		// wins. Operands that are not SqlExpressionNode, such as field nodes, are skipped.
		SQLNode[] arOperands = { m_objFirst, m_objSecond, m_objThird };
		for (SQLNode objNode : arOperands) {
			if (objNode instanceof SqlExpressionNode) {
				int nIndex = ((SqlExpressionNode) objNode).indexOfTable();
				if (nIndex >= 0) {
					return nIndex;
				}
			}
		}
		// The inherited lookup on the node text is used only when there is no first operand; with
		// operands that name no table the result is -1.
		return m_objFirst == null ? super.indexOfTable() : -1;
	}

	@Override
	public int[] indexOfTableArray() {
		if (m_objFirst == null) {
			return super.indexOfTableArray();
		}
		// The sorted set drops repeats and orders the numbers, e.g. operands naming tables 2, 0
		// and 2 give [0, 2].
		java.util.TreeSet<Integer> setIndices = new java.util.TreeSet<Integer>();
		SQLNode[] arOperands = { m_objFirst, m_objSecond, m_objThird };
		for (SQLNode objNode : arOperands) {
			if (objNode instanceof SqlExpressionNode) {
				for (int nIndex : ((SqlExpressionNode) objNode).indexOfTableArray()) {
					setIndices.add(nIndex);
				}
			}
		}
		int[] arResult = new int[setIndices.size()];
		int i = 0;
		for (int nIndex : setIndices) {
			arResult[i++] = nIndex;
		}
		return arResult;
	}

	@Override
	public boolean isRelativeTo(TableNode tableNode) {
		if (m_objFirst == null) {
			return super.isRelativeTo(tableNode);
		}
		SQLNode[] arOperands = { m_objFirst, m_objSecond, m_objThird };
		for (SQLNode objNode : arOperands) {
			// True as soon as any expression operand relates to the table.
			if (objNode instanceof SqlExpressionNode && ((SqlExpressionNode) objNode).isRelativeTo(tableNode)) {
				return true;
			}
		}
		return false;
	}

	private String operandQuery(SQLNode objNode) {
		// An absent operand gives "", which toQuery treats the same as an empty one.
		if (objNode == null) {
			return "";
		}
		if (objNode instanceof DBMgrNode) {
			// A nested statement is put in parentheses as a subquery and is not trimmed; other
			// operands are trimmed.
			return "(" + objNode.toQuery() + ")";
		}
		return objNode.toQuery().trim();
	}

	/**
	 * " AND cond" or " OR cond" by the connector (nothing for -1), so that conditions can be put one
	 * after another. An operator that lacks its operands gives the first operand alone.
	 */
	@Override
	public String toQuery() {
		// Example: operator _Between with operands rendering "x", "1" and "5" and connector _And
		// gives " AND x BETWEEN 1 AND 5"; _StartWith with "name" and "ab" gives "name LIKE 'ab%'".
		String strQuery;
		if (m_objFirst == null) {
			// Plain-text conditions turn table markers into aliases through scanTableInfo before
			// trimming.
			strQuery = scanTableInfo(getText()).trim();
		} else {
			String s1 = operandQuery(m_objFirst);
			String s2 = operandQuery(m_objSecond);
			String s3 = operandQuery(m_objThird);

			StringBuilder builder = new StringBuilder(s1);
			switch (m_nOperator) {
			case defines.Operator._Equal:
			case defines.Operator._MoreThan:
			case defines.Operator._LessThan:
			case defines.Operator._Above:
			case defines.Operator._Below:
			case defines.Operator._NotEqual:
				// A comparison with an empty second operand is dropped, leaving the first operand
				// alone.
				if (s2.length() > 0) {
					builder.append(" " + s_arCompare[m_nOperator] + " " + s2);
				}
				break;
			case defines.Operator._Between:
				if (s2.length() > 0 && s3.length() > 0) {
					builder.append(" BETWEEN " + s2 + " AND " + s3);
				}
				break;
			case defines.Operator._Contain:
				if (s2.length() > 0) {
					builder.append(" IN (" + s2 + ")");
				}
				break;
			case defines.Operator._NotContain:
				if (s2.length() > 0) {
					builder.append(" NOT IN (" + s2 + ")");
				}
				break;
			case defines.Operator._StartWith:
				if (s2.length() > 0) {
					builder.append(" LIKE '" + s2 + "%'");
				}
				break;
			case defines.Operator._EndWith:
				if (s2.length() > 0) {
					builder.append(" LIKE '%" + s2 + "'");
				}
				break;
			case defines.Operator._IsNull:
				// IS NULL needs no second operand and ignores the others.
				builder.append(" IS NULL");
				break;
			}
			strQuery = builder.toString();
		}

		// An empty condition returns "" with no connector, so no lone AND or OR is left in the
		// joined text.
		if (strQuery.length() == 0) {
			return "";
		}
		switch (m_nAndOr) {
		case defines.AndOr._And:
			return " AND " + strQuery;
		case defines.AndOr._Or:
			return " OR " + strQuery;
		default:
			return strQuery;
		}
	}
}
