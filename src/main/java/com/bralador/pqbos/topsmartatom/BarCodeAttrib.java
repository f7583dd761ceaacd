/*
 * Adds the bar code type, such as its default of code128, to the SmartCodeAttrib fields read from
 * an archive.
 */
package com.bralador.pqbos.topsmartatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * @desc    Bar Code Attribute
 */
public class BarCodeAttrib extends SmartCodeAttrib {
    /**
     * Keeps code128 unless an archive load replaces it; stored archives get no type field from
     * this class.
     */
    public String m_strBarCodeType = "code128";

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
        // loading only
        if (!ar.isStored()) {
            m_strBarCodeType = ar.toStringX();
        }
    }

    /**
     * @desc    bar code type 반환
     */
    public String getBarCodeType() {
        return m_strBarCodeType;
    }
}
