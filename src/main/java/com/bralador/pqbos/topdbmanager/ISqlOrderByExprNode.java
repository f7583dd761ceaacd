/*
 * ORDER BY item view; SqlOrderByExprNode.open copies its direction from it.
 */
package com.bralador.pqbos.topdbmanager;

public interface ISqlOrderByExprNode extends ISqlExpressionNode {

	public boolean isAscOrder();
}
