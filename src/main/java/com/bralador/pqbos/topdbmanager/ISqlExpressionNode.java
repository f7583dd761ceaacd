/*
 * Expression node that reports the number of a table it names.
 */
package com.bralador.pqbos.topdbmanager;

public interface ISqlExpressionNode extends ISQLNode {

	public int indexOfTable();
}
