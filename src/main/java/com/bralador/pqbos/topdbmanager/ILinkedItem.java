package com.bralador.pqbos.topdbmanager;

/**
 * An item of a query that is linked to a document variable or a script variable.
 */
public interface ILinkedItem {

	/**
	 * In the implementations shown, this is null when nothing is linked.
	 */
	public String[] getLinkedVariables();
}
