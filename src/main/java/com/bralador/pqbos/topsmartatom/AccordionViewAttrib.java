/*
 * Holds the accordion's settings: tab margin, auto-size, auto-collapse, arrow visibility and a
 * bounds-status array. It reads or writes them in one fixed order after the TabViewAttrib fields.
 */
package com.bralador.pqbos.topsmartatom;

import com.bralador.pqbos.topatom.TabViewAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

public class AccordionViewAttrib extends TabViewAttrib {
    /**
     * Defaults to 5 in the constructor, and is overwritten whenever an archive is loaded.
     */
    protected int m_nTabMargin;
    protected boolean m_bAutoSize;
    protected boolean m_bAutoCollapsed;
    protected boolean m_bArrowVisiility;
    /**
     * Created here so it is never null; serialize reads into it or writes from it in place.
     */
    protected CObArray m_oaBoundsStatus = new CObArray();

    /**
     * None of these three ints has a getter, but serialize still reads and writes them so the
     * fields that follow line up in the stream.
     */
    protected int m_nDummy1;
    protected int m_nDummy2;
    protected int m_nDummy3;

    public AccordionViewAttrib(){
        m_nTabMargin = 5;
    }
    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
        // Scalar fields are read on load and written on store in the same order, then the bounds
        // status array is serialized in both directions.
        if(!ar.isStored()){
            m_nTabMargin = ar.toInt();
            m_bAutoSize = ar.toBoolean();
            m_bAutoCollapsed= ar.toBoolean();
            m_bArrowVisiility= ar.toBoolean();

            m_nDummy1= ar.toInt();
            m_nDummy2= ar.toInt();
            m_nDummy3= ar.toInt();
        }
        else{
            ar.addValue(m_nTabMargin);
            ar.addValue(m_bAutoSize);
            ar.addValue(m_bAutoCollapsed);
            ar.addValue(m_bArrowVisiility);

            ar.addValue(m_nDummy1);
            ar.addValue(m_nDummy2);
            ar.addValue(m_nDummy3);
        }
        // Runs in both directions after the scalar fields, so it always occupies the last slot of
        // this attribute's data.
        m_oaBoundsStatus.serialize(ar);
    }

    public int getTabMargin() {
        return m_nTabMargin;
    }

    public boolean isAutoSize() {
        return m_bAutoSize;
    }

    public boolean isAutoCollapsed() {
        return m_bAutoCollapsed;
    }

    public boolean isArrowVisiility() {
        return m_bArrowVisiility;
    }

    /**
     * Returns the live array rather than a copy, so changes made by a caller affect what is
     * serialized next.
     */
    public CObArray getBoundsStatus() {
        return m_oaBoundsStatus;
    }
}
