/*
 * Attributes for the code atom: a function kind plus input and output strings, defaulting to 0 and
 * empty. They are read after the base fields when an archive is loaded.
 */
package com.bralador.pqbos.topsmartatom;

import com.bralador.pqbos.topatom.InputScndAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class SmartCodeAttrib extends InputScndAttrib {
	int m_nFunctionKind = 0;
	String m_strInputValue = "";
	String m_strOutputValue = "";

	public SmartCodeAttrib() {
    }

    @Override
    public void serialize (CArchiveX objAr) throws	PQSerializeException {
        super.serialize(objAr);
		// Only loading reads these three values, in the order kind, input, output; storing writes
		// nothing beyond the base fields.
		if( !objAr.isStored() ) {
            m_nFunctionKind = objAr.toInt();
            m_strInputValue = objAr.toStringX();
			m_strOutputValue = objAr.toStringX();
		}
	}

	public int getFunctionKind() { return m_nFunctionKind; }
	public void setFunctionKind(int nValue) { m_nFunctionKind = nValue; }

	public String getInputValue() { return m_strInputValue; }
	public void setInputValue(String strContents) { m_strInputValue = strContents; }

	public String getOutputValue() { return m_strOutputValue; }
	public void setOutputValue(String strValue) { m_strOutputValue = strValue; }
}
