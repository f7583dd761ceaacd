package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

/**
 * Item
 */
public class StructureGridItem extends CObjectX {

	private String m_strParameterName;		/*!< Parameter Name. */
    private String m_strDefaultValue;		/*!< Default Value of Parameter. */

    /**
     * Empty strings rather than null, so callers can read name and value before any load.
     */
    public StructureGridItem() {
        m_strParameterName = "";
        m_strDefaultValue = "";
    }

    public StructureGridItem(String strName, String strDefaultValue) {
        m_strParameterName = strName;
        m_strDefaultValue = strDefaultValue;
    }

    public String getParameterName() {
        return m_strParameterName;
    }
    public void setParameterName(String strName) {
        m_strParameterName = strName;
    }

    public String getDefaultValue() { return m_strDefaultValue; }
    public void setDefaultValue(String strValue) { m_strDefaultValue = strValue; }

	/**
	 * Serialize the Item Data
	 * @param p_ar the ArchiveX
	 * @throws PQSerializeException
	 */
	@Override
	public void serialize(CArchiveX p_ar) throws	PQSerializeException {

		// CObject...
		super.serialize(p_ar);
        // Name is read before default value; a load must keep that order to match the archive.
        if(!p_ar.isStored()) {//load
			// Structure Item...
			p_ar.getVersion("__StructureItem");
			// A store writes the same two strings, in the same order, below.
			m_strParameterName = p_ar.toStringX();
			m_strDefaultValue = p_ar.toStringX();
		}
		else{//store
			p_ar.addValue(m_strParameterName);
			p_ar.addValue(m_strDefaultValue);
		}
	}

}
