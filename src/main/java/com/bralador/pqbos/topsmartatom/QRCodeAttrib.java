/*
 * Adds no archived fields of its own: both the store and load branches are empty, so only
 * SmartCodeAttrib data is serialized.
 */
package com.bralador.pqbos.topsmartatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class QRCodeAttrib extends SmartCodeAttrib {

    @Override
    public void serialize(CArchiveX x) throws PQSerializeException {
        super.serialize(x);
        if (x.isStored()) {
        }
        else {
        }
    }
}
