/*
 * A table of the query: its indices, kind, tag and field nodes.
 */
package com.bralador.pqbos.topdbmanager;

public interface ITableNode extends ISQLNode {

	public int getDBIndex();

	public int getTableIndex();

	public int getTableKind();

	public int getTableTag();

	public IFieldNode[] getFields();
}
