/*
 * Extends the input attributes with a star count and checked and unchecked image keys. These are
 * read as three ints in that order after the superclass fields on load; storing writes nothing
 * extra.
 */
package com.bralador.pqbos.topsmartatom;

import com.bralador.pqbos.topatom.InputScndAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class RatingBarAttrib extends InputScndAttrib {
    protected int m_nNumStars;
    /**
     * The image keys stay -1 and the star count 0 until an archive is loaded.
     */
    protected int m_nCheckImageKey = -1;
    protected int m_nUnCheckImageKey = -1;

    @Override
    public void serialize(CArchiveX x) throws PQSerializeException {
        super.serialize(x);
        if (x.isStored()) {
        }
        else {
            m_nNumStars = x.toInt();
            m_nCheckImageKey = x.toInt();
            m_nUnCheckImageKey = x.toInt();
        }
    }

    public int getNumStars() {
        return m_nNumStars;
    }

    public int getCheckImageKey() {
        return m_nCheckImageKey;
    }

    public int getUnCheckImageKey() {
        return m_nUnCheckImageKey;
    }
}
