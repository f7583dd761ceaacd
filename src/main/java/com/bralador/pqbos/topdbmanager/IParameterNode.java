/*
 * Read view of a procedure parameter; ParameterNode.open copies every getter from it.
 */
package com.bralador.pqbos.topdbmanager;

public interface IParameterNode extends ISQLNode, ILinkedItem {

	public int getDataType();

	public int getDataLength();

	public int getParameterType();

	public boolean isUse();

	public boolean isDBBase();
}
