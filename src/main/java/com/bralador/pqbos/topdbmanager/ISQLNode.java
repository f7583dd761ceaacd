package com.bralador.pqbos.topdbmanager;

/**
 * A node of the query tree: its text, its kind and the SQL text it renders.
 */
public interface ISQLNode {

	public String getText();

	public boolean isKindOf(Class<?> classType);

	/**
	 * Copies dest into this node; implementations copy their own fields only when dest is of their
	 * kind.
	 */
	public void open(ISQLNode dest);

	public String toQuery();
}
