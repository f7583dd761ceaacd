/*
 * Adds vertical and horizontal scroll flags and three spare integers to the tab view attributes,
 * read from an archive after the superclass fields; storing writes nothing extra.
 */
package com.bralador.pqbos.topsmartatom;

import com.bralador.pqbos.topatom.TabViewAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class ScrollViewAttrib extends TabViewAttrib {
    protected boolean m_bVertScroll;
    protected boolean m_bHorzScroll;

    protected int m_nDummy1;
    protected int m_nDummy2;
    protected int m_nDummy3;


    public void serialize(CArchiveX pArchive) throws PQSerializeException {
        super.serialize(pArchive);

        if (pArchive.isStored())
            return;

        // The five values are read in this fixed order, which must match the archive layout.
        m_bVertScroll            = pArchive.toBoolean();
        m_bHorzScroll            = pArchive.toBoolean();
        m_nDummy1            = pArchive.toInt();
        m_nDummy2            = pArchive.toInt();
        m_nDummy3            = pArchive.toInt();
    }

  public boolean isVertScroll() {
        return m_bVertScroll;
    }

    public boolean isHorzScroll() {
        return m_bHorzScroll;
    }


}
