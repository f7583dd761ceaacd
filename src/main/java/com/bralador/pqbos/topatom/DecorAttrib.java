/*
 * Holds the pen key, shadow width and pen-fill switch of a decorative element. It reads them after
 * the base fields when an archive is read and copies them in `assignCopy`. GDI slot 0 is mapped to
 * the pen key; other slots go to the base class.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class DecorAttrib extends Attrib {

    private int     m_nPenKey;
    private int     m_nShadowWidth;
    private boolean m_bPenFill;

    public DecorAttrib() {
        this.m_nPenKey = 0;
        this.m_nShadowWidth = 0;
        // Pen fill starts true, while the key and width start at 0.
        this.m_bPenFill = true;
    }
    @Override
    public int getPenKey() {
        return m_nPenKey;
    }
    public void setShadowWidth(int nWidth) {
        m_nShadowWidth = nWidth;
    }
    public int getShadowWidth() {
        return m_nShadowWidth;
    }
    public void setPenFill(boolean bFill) {
        m_bPenFill = bFill;
    }
    public boolean isPenFill() {
        return m_bPenFill;
    }
    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
        if (! ar.isStored()) {
            this.m_nPenKey = ar.toInt();
            this.m_nShadowWidth = ar.toInt();
            this.m_bPenFill = ar.toBoolean();
        }
    }

    @Override
    public boolean assignCopy(Attrib objSrcAttr) {
        // The cast throws if the source is not a `DecorAttrib`. The base class copy runs after
        // these fields, and its result is returned.
        DecorAttrib objDecorAttr = (DecorAttrib)objSrcAttr;
        this.m_nPenKey = objDecorAttr.getPenKey();
        this.m_nShadowWidth = objDecorAttr.getShadowWidth();
        this.m_bPenFill = objDecorAttr.isPenFill();
        return super.assignCopy(objSrcAttr);
    }
    @Override
    public boolean setGDIKey(int nIndex, int nGDIKey) {
        // Only index 0 is handled here, where it replaces the pen key and returns true.
        if (0 == nIndex) {
            this.m_nPenKey = nGDIKey;
            return true;
        }
        else
        return super.setGDIKey(nIndex, nGDIKey);
    }
}
