/*
 * Extends the map view attributes by reading one extra string, the app key, after the superclass
 * fields when loading.
 */
package com.bralador.pqbos.topsmartatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class NaverMapViewAttrib extends MapViewAttrib {

    @Override
    public void serialize(CArchiveX x) throws PQSerializeException {
        super.serialize(x);
        if (!x.isStored()) {
            m_strAppKey = x.toStringX();
        }
    }
}
