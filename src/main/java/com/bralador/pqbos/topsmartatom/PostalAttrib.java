/*
 * Adds three address strings to the Land attributes: postal code, address and extra address. They
 * are read in that order after the superclass fields when loading and stay null until then, while
 * storing writes nothing extra.
 */
package com.bralador.pqbos.topsmartatom;

import com.bralador.pqbos.topatom.LandAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class PostalAttrib extends LandAttrib {
    private String m_strPostalCode;
    private String m_strAddress;
    private String m_strExtraAddress;

    @Override
    public void serialize(CArchiveX x) throws PQSerializeException {
        super.serialize(x);
        if (!x.isStored()) {
            m_strPostalCode = x.toStringX();
            m_strAddress = x.toStringX();
            m_strExtraAddress = x.toStringX();
        }
    }

    public String getPostalCode() {
        return m_strPostalCode;
    }

    public String getAddress() {
        return m_strAddress;
    }

    public String getExtraAddress() {
        return m_strExtraAddress;
    }

}
