/*
 * Holds the sliding-panel settings that SlidingView reads, such as direction, anchor and shadow
 * sizes, scroll flags and cover touchability. serialize loads the scalar fields only when the
 * archive is being read, in a fixed order, and then serializes the bounds array in both
 * directions. The setters change the values in memory only.
 */
package com.bralador.pqbos.topsmartatom;

import com.bralador.pqbos.topatom.TabViewAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

public class SlidingViewAttrib  extends TabViewAttrib {

    /**
     * Serialized after the scalar fields whether the archive is storing or loading.
     */
    protected CObArray m_oaBoundsStatus = new CObArray();
    protected int m_nSlidingDirection;
    protected int m_nAnchorSize;
    protected int m_nShadowSize;
    protected boolean m_bVertScroll;
    protected boolean m_bHorzScroll;
    protected int m_nAnchorState;
    /**
     * Stays false until loaded or set.
     */
    protected boolean m_bisCoverTouchable = false;
    protected int m_nDummy1;
    protected int m_nDummy2;
    protected int m_nDummy3;

    @Override
    public void serialize(CArchiveX kar) throws PQSerializeException {
        super.serialize(kar);

        // The scalar fields are read only on load; the read order must match the archive exactly,
        // or every later value shifts.
        if(kar.isStored() == false) {
            m_nSlidingDirection = kar.toInt();
            m_nAnchorState = kar.toInt();
            m_nAnchorSize = kar.toInt();
            m_nShadowSize = kar.toInt();

            m_bVertScroll = kar.toBoolean();
            m_bHorzScroll = kar.toBoolean();

            m_bisCoverTouchable = kar.toBoolean();

            // These three ints are read so that the archive position moves past them before the
            // bounds array.
            m_nDummy1 = kar.toInt();
            m_nDummy2 = kar.toInt();
            m_nDummy3 = kar.toInt();
        }

        m_oaBoundsStatus.serialize(kar);
    }

    public int getSlidingDirection() {
        return m_nSlidingDirection;
    }

    public void setSlidingDirection(int nSlidingDirection) {
        this.m_nSlidingDirection = nSlidingDirection;
    }

    public int getAnchorSize() {
        return m_nAnchorSize;
    }

    public void setAnchorSize(int nAnchorSize) {
        this.m_nAnchorSize = nAnchorSize;
    }

    public int getShadowSize() {
        return m_nShadowSize;
    }

    public boolean isAnchorModeOn() {
        // True for any shadow size above zero; zero or negative gives false, whatever the anchor
        // size is.
        return (m_nShadowSize > 0);
    }

    public void setShadowSize(int nShadowSize) {
        this.m_nShadowSize = nShadowSize;
    }

    public int getAnchorState() {
        return m_nAnchorState;
    }

    public void setAnchorState(int nAnchorState) {
        this.m_nAnchorState = nAnchorState;
    }

    public boolean isVertScroll() {
        return m_bVertScroll;
    }

    public void setVertScroll(boolean vertScroll) {
        this.m_bVertScroll = vertScroll;
    }

    public boolean isHorzScroll() {
        return m_bHorzScroll;
    }

    public void setHorzScroll(boolean horzScroll) {
        this.m_bHorzScroll = horzScroll;
    }

    public boolean isCoverTouchable() {
        return m_bisCoverTouchable;
    }

    public void setCoverTouchable(boolean bupdate) {
        this.m_bisCoverTouchable = bupdate;
    }

}
