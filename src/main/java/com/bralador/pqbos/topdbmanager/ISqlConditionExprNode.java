/*
 * Read view of a condition; SqlConditionExprNode.open copies its connector, its operator and each
 * operand.
 */
package com.bralador.pqbos.topdbmanager;

public interface ISqlConditionExprNode extends ISQLNode {

	public int getAndOr();

	public int getOperator();

	public ISQLNode getFirstOperand();

	public ISQLNode getSecondOperand();

	public ISQLNode getThirdOperand();
}
