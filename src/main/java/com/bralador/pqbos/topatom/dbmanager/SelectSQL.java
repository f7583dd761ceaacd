/*
 * Holds the parts of a SELECT statement beyond what SQLMaster keeps: the field list, ORDER BY,
 * GROUP BY, UNION and HAVING text, each paired with a modified copy, plus DISTINCT and UNION ALL
 * flags, two field index arrays and a table alias map. serialize fills these when loading an
 * archive, after the base class has read its own part. Callers then read them through getters that
 * turn a null into an empty string, and setters can overwrite only the modified copies.
 */
package com.bralador.pqbos.topatom.dbmanager;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.cmapx.CMapStringToString;

public class SelectSQL extends SQLMaster
{
	private String m_strField;
	private String m_strOrderBy;
	private String m_strGroupBy;
	private String m_strUnion;
	private String m_strHaving;
	private String m_strModifyField;
	private String m_strModifyOrder;
	private String m_strModifyGroup;
	private String m_strModifyUnion;
	private String m_strModifyHaving;

	protected boolean m_bDistinct = false;
	protected boolean m_bUnionAll = false;

	private CObArray m_waFieldIndex; 
	private CObArray m_waModifyFieldIndex;
	
	/**
	 * Created with the object, so getTableAliasMap never returns null, even after loading an
	 * archive too old to carry the map.
	 */
	private CMapStringToString m_mapTableAlias = new CMapStringToString();

	public SelectSQL()
	{
		super();
	}

	public String getField() 
	{ 
		return m_strField == null ? "" : m_strField; 
	}
	
	public String getOrderBy() 
	{ 
		return m_strOrderBy == null ? "" : m_strOrderBy; 
	}
	
	public String getGroupBy() 
	{ 
		return m_strGroupBy == null ? "" : m_strGroupBy; 
	}
	
	public String getUnion() 
	{ 
		return m_strUnion == null ? "" : m_strUnion; 
	}

	public String getHaving()
	{
		return m_strHaving == null ? "" : m_strHaving; 
	}
	
	public String getModifyField() 
	{ 
		return m_strModifyField == null ? "" : m_strModifyField; 
	}
	
	public void setModifyField(String strModifyField)
	{
		m_strModifyField = strModifyField;
	}
	
	public String getModifyOrderBy() 
	{ 
		return m_strModifyOrder == null ? "" : m_strModifyOrder; 
	}
	
	public void setModifyOrderBy(String strModifyOrder)
	{
		m_strModifyOrder = strModifyOrder;
	}
	
	public String getModifyGroupBy() 
	{ 
		return m_strModifyGroup == null ? "" : m_strModifyGroup; 
	}
	
	public void setModifyGroupBy(String strModifyGroup)
	{
		m_strModifyGroup = strModifyGroup;
	}
	
	public String getModifyUnion() 
	{ 
		return m_strModifyUnion == null ? "" : m_strModifyUnion; 
	}
	
	public void setModifyUnion(String strModifyUnion)
	{
		m_strModifyUnion = strModifyUnion;
	}
	
	public String getModifyHaving()
	{
		return m_strModifyHaving == null ? "" : m_strModifyHaving; 
	}
	
	public void setModifyHaving(String strModifyHaving)
	{
		m_strModifyHaving = strModifyHaving;
	}

	public CMapStringToString getTableAliasMap()
	{
		return m_mapTableAlias;
	}

	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (ar.isStored())
		{
		}
		else
		{
			// The "__CAtom" version read here decides only whether the alias map follows. The
			// string reads must keep exactly this order, including modified GROUP BY before
			// modified ORDER BY, because the archive is read sequentially.
			int nVersion = ar.getVersion("__CAtom");
			m_strField = ar.toStringX();
			m_strOrderBy = ar.toStringX();
			m_strGroupBy = ar.toStringX();
			m_strUnion = ar.toStringX();
			m_strModifyField = ar.toStringX();
			m_strModifyGroup = ar.toStringX();
			m_strModifyOrder = ar.toStringX();
			m_strModifyUnion = ar.toStringX();
			// The index arrays are created on first load; an array that already exists is used as
			// the target for the read.
			if (m_waFieldIndex == null)
			{
				m_waFieldIndex = new CObArray();
			}
			m_waFieldIndex.serialize(ar);
			if (m_waModifyFieldIndex == null)
			{
				m_waModifyFieldIndex = new CObArray();
			}
			m_waModifyFieldIndex.serialize(ar);

			// Only "__CAtom" versions above 101 carry the alias map; for older archives it stays
			// empty.
			if (101 < nVersion)
			{
				m_mapTableAlias.serialize(ar);
			}

			nVersion = ar.getVersion("__DM");
			if (103 < nVersion)
			{
				int nSelectType = ar.toInt();
				// Bit 0 sets DISTINCT and bit 1 sets UNION ALL, so a stored 3 turns on both and a
				// 2 turns on only UNION ALL.
				m_bDistinct = (nSelectType & 1) != 0;
				m_bUnionAll = (nSelectType & 2) != 0;
			}
			// HAVING text is read only when the "__DM" version is above 104; otherwise both HAVING
			// getters return an empty string.
			if (104 < nVersion)
			{
				m_strHaving = ar.toStringX();
				m_strModifyHaving = ar.toStringX();
			}
		}
	}
}
