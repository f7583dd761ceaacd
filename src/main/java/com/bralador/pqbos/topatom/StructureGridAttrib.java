package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

/**
 * Atom Attribute Header
 */
public class StructureGridAttrib extends LandAttrib {

	/**
	 * Holds 0 until a load or a set; storing writes it where a load reads it back.
	 */
	private int m_nParameterMode = 0;		/*!< Parameter mode. */
    private CObArray m_ltParameterList = new CObArray();
    protected String m_strOrgFieldName;
    protected String m_strFieldName = "";

    public int getParameterMode() { return m_nParameterMode; }

    public void setParameterMode(int nParameterMode) { m_nParameterMode = nParameterMode; }

    public CObArray getParameterList() { return m_ltParameterList; }

    public void setParameterList(CObArray listParameters) { m_ltParameterList = listParameters; }

    /**
     * True gives the field name set from the inner object, which may still be null; false gives
     * the plain field name, which starts empty.
     */
    public String getstrOrgFieldName(boolean bInnerObj) {
        if(bInnerObj)
            return m_strOrgFieldName;

        return m_strFieldName;
    }
    public void setstrOrgFieldName(String strFieldName) { m_strOrgFieldName = strFieldName; }

    public String getstrFieldName() { return m_strFieldName; }
    public void setstrFieldName(String strFieldName) { m_strFieldName = strFieldName; }

	/**
	 * Serialize the Setting Data
	 * @param p_ar the ArchiveX
	 * @throws PQSerializeException
	 */
	@Override
	public void serialize(CArchiveX p_ar) throws	PQSerializeException {

		// Atom Attribute
		super.serialize(p_ar);
        // A load takes the version tag from the version map and reads the parameter mode; a store
        // writes the parameter mode before the list.
        if(!p_ar.isStored()){//load
			// Structure Attribute
			p_ar.getVersion("__StructureAttrib");
			m_nParameterMode = p_ar.toInt();
		}
		else{//store
			p_ar.addValue(m_nParameterMode);
		}
		
		// Parameter List Serialize..
		m_ltParameterList.serialize(p_ar);
	}

}
