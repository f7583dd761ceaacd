/*
 * Read view of a field node, which FieldNode.open copies field by field, linked variables
 * included.
 */
package com.bralador.pqbos.topdbmanager;

public interface IFieldNode extends ISQLNode, ILinkedItem {

	public String getFieldName();

	public String getExpression();

	public String getAlias();

	public int getDataType();

	public int getFieldKind();

	public int getFieldIndex();

	public boolean isAutoIncrease();
}
