/*
 * Read-only view of one SQL statement node: its flags and mode, a node array for each clause
 * (tables, joins, wheres, grouping, having, ordering, unions, procedures) and the designer's
 * settings. SqlConditionExprNode copies an operand of this kind into a fresh DBMgrNode and renders
 * it inside parentheses.
 */
package com.bralador.pqbos.topdbmanager;

/**
 * One SQL statement: flags, the clause arrays and the designer's query settings.
 */
public interface IDBMgrNode extends ISQLNode {

	public int getDBIndex();

	public boolean getDistinct();

	public boolean getUnionAll();

	public int getSqlMode();

	public ISQLNode[] getTables();

	public ISQLNode[] getJoins();

	public ISQLNode[] getWheres();

	public ISQLNode[] getGroupBy();

	public ISQLNode[] getHaving();

	public ISQLNode[] getOrderBy();

	public ISQLNode[] getUnions();

	public ISQLNode[] getProcedures();

	public String getUserDefineSQL();

	public int SQLIndex();

	public boolean isOuterSQL();

	public boolean isAutoSQL();

	public boolean isUserEdit();

	public boolean isAloneLoad();

	public boolean isBrowse();

	public boolean isTieLoad();

	public String getTieLoadString();

	public int getWorkViewID();

	public ITableNode[] getDocTableItems();

	public ILinkedItem[] getLinkedItems();

	public ILinkedItem[] getLinkedScriptItems();
}
