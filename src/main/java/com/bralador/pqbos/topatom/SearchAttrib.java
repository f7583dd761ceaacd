package com.bralador.pqbos.topatom;

import com.bralador.pqbos.topatom.extra.SEARCH_UNIT;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import java.util.ArrayList;

/**
 * Search atom attributes: the browse columns it searches, and its search rows. Each row names a
 * column (label), the index of that column's attribute in the row attribute array, whether it is
 * shown, and its conditions (units).
 */
public class SearchAttrib extends BrowseAttrib {

	public static class SEARCH_ROW {
		public String  strLabel = "";
		public int     nAttrib = 0;
		public boolean bShow = true;
		public ArrayList<SEARCH_UNIT> alUnits = new ArrayList<SEARCH_UNIT>();
	}

	private CObArray   m_oaRow = new CObArray();
	private CObArray   m_oaRowAttrib = new CObArray();
	private SEARCH_ROW m_objSearchRow = null;

	/**
	 * Load order after the browse data: the row count, then for each row its label, shown flag
	 * and the attribute object of its column. Each row starts with one empty unit.
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		if (!ar.isStored()) {
			// Clearing first lets a reload replace the rows instead of adding to them.
			m_oaRow.clear();
			m_oaRowAttrib.clear();
			int nCount = ar.toInt();
			for (int i = 0; i < nCount; i++) {
				SEARCH_ROW objRow = new SEARCH_ROW();
				objRow.strLabel = ar.toStringX();
				objRow.bShow = ar.toBoolean();
				// A row's nAttrib is its load position, which matches its entry in m_oaRowAttrib.
				objRow.nAttrib = i;
				Object objAttrib = ar.readObject();
				// The object is added even when it is not an Attrib, so the indices stay aligned;
				// the unit then gets null.
				m_oaRowAttrib.add(objAttrib);
				SEARCH_UNIT objUnit = new SEARCH_UNIT();
				objUnit.objAttrib = objAttrib instanceof Attrib ? (Attrib) objAttrib : null;
				objRow.alUnits.add(objUnit);
				m_oaRow.add(objRow);
			}
			// The first row is the current search row; with no rows it is null.
			m_objSearchRow = m_oaRow.getCount() > 0 ? (SEARCH_ROW) m_oaRow.getAt(0) : null;
		}
	}

	public CObArray getRowArray() { return m_oaRow; }

	public CObArray getRowAttribArray() { return m_oaRowAttrib; }

	public SEARCH_ROW getSearch_row() { return m_objSearchRow; }

	/** makes row nIndex of oaRows the current search row */
	public void setSearch_row(CObArray oaRows, int nIndex) {
		// A null array or an index out of range leaves the current row unchanged.
		if (oaRows != null && nIndex > -1 && nIndex < oaRows.getCount())
			m_objSearchRow = (SEARCH_ROW) oaRows.getAt(nIndex);
	}

	/** "Date", "Number" or "String", by the field type of the column's attribute */
	public String getSearchType(Attrib objAttrib) {
		if (objAttrib == null)
			return "String";
		String strType = objAttrib.getFieldTypeString();
		strType = strType == null ? "" : strType.toLowerCase();
		// Checked first and case-insensitive, so any type containing "date", such as "datetime",
		// is Date.
		if (strType.indexOf("date") > -1)
			return "Date";
		// "int" and "float" must match exactly, so "bigint" is String, while "decimal(10,2)" is
		// Number.
		if (strType.equals("int") || strType.equals("float") || strType.equals("double") || strType.indexOf("decimal") > -1)
			return "Number";
		return "String";
	}
}
