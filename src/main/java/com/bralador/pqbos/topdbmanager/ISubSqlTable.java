/*
 * A table node that also exposes one linked node of the query tree.
 */
package com.bralador.pqbos.topdbmanager;

public interface ISubSqlTable extends ITableNode {

	public ISQLNode getLinkedNode();
}
