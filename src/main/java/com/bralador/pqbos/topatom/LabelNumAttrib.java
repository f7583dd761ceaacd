package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Default label attribute for the number label: the title starts as "1", both colors are null,
 * effect and border style are 0, and loading adds nothing to the inherited data.
 */
public class LabelNumAttrib extends LabelAttrib {

    public LabelNumAttrib()
	{
	    m_strTitle = "1";
        
		m_colorFore = null;
		m_colorBack = null;

        m_nEffectStyle = 0;
        m_nBorderStyle = 0;      
	}
    
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
	}
}
