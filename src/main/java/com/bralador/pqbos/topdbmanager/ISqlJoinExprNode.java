/*
 * A join expression: its join kind and its condition nodes.
 */
package com.bralador.pqbos.topdbmanager;

public interface ISqlJoinExprNode extends ISqlExpressionNode {

	public int getJoinKind();

	public ISQLNode[] getConditions();
}
