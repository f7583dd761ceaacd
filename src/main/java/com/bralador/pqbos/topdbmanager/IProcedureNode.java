/*
 * Read view of a procedure call; ProcedureNode.open deep-copies its parameters.
 */
package com.bralador.pqbos.topdbmanager;

public interface IProcedureNode extends ISQLNode {

	public int getProcedureIndex();

	public IParameterNode[] getParameters();
}
