package com.bralador.pqbos.topatom.dbmanager;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

/**
 * The parts every kind of statement has, the table and the where clause, each followed in the
 * archive by its "modify" copy; the statement classes read their own parts after these.
 */
public class SQLMaster extends CObjectX
{
	private String m_strTable;
	private String m_strWhere;
	private String m_strModifyTable;
	private String m_strModifyWhere;

	public String getTable()
	{
		// Both getters give "" before loading, never null.
		return m_strTable == null ? "" : m_strTable;
	}

	public String getWhere()
	{
		return m_strWhere == null ? "" : m_strWhere;
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		// The base fields come first in the archive, and these four must follow in this order. The
		// statement classes read theirs after this.
		super.serialize(ar);
		// Only loading is handled: table, where, and their modify copies, in this order.
		if (!ar.isStored())
		{
			m_strTable = ar.toStringX();
			m_strWhere = ar.toStringX();
			m_strModifyTable = ar.toStringX();
			m_strModifyWhere = ar.toStringX();
		}
	}
}
