/*
 * Holds row and scroll settings for a scrolling input area. serialize reads row counts, a
 * serial-number flag and, for __CAttrib versions above 111, a bit field of row and direction
 * options. It then derives the matrix page row and the scroll type from those fields, on loading
 * and storing alike. Older archives leave every flag at its default, which yields scroll type 0.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * 스크롤 (Scroll) 설정 정보
 */
public class ScrollAttrib extends InputScndAttrib {
    protected boolean m_bSelectRow = false;
    private boolean m_bAddRow;
    private boolean m_bRemoveRow;

    protected boolean m_bVertScroll = false;
    protected boolean m_bHorzScroll = false;
    protected boolean m_bExpandScroll = false;
    protected boolean m_bWrappanel = false;
    protected int m_nScrollType = 0;
    protected boolean m_bVisibleScrollBar = false;

    public ScrollAttrib() {
    }

    protected int m_nPageRow;
    private int m_nMatrixPageRow;
    protected int m_nAllRow;
    private boolean m_bUpdateSerialNum;


    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);

        if( !ar.isStored() ) {
            int nAttrib = ar.getVersion("__CAttrib");
            int nScrollAttrib = ar.getVersion("__ScrollAttrib");

            m_nAllRow = ar.toInt();
            m_nPageRow = ar.toInt();

            m_bUpdateSerialNum = ar.toBoolean();

            if (111 < nAttrib) {
                int nFlag = ar.toUInt();
                // Bits 1 and 2 are inverted: a set bit forbids adding or removing rows, so nFlag
                // 12 allows both and turns on row selection and vertical scrolling.
                m_bAddRow = (nFlag & 1) == 0;
                m_bRemoveRow = (nFlag & 2) == 0;
                m_bSelectRow = (nFlag & 4) != 0;
                m_bVertScroll = (nFlag & 8) != 0;
                m_bHorzScroll = (nFlag & 16) != 0;
                m_bExpandScroll = (nFlag & 32) != 0;
                // 방향이 지정되지 않으면 세로 방향으로 세팅함
                if (!m_bVertScroll && !m_bHorzScroll && !m_bExpandScroll)
                    m_bVertScroll = true;
                m_bVisibleScrollBar = (nFlag & 64) != 0;
                m_bWrappanel = (nFlag & 128) != 0;
            }

            // Only when the __ScrollAttrib version reads as -1 and row selection is off is the
            // inherited background color replaced with Color(0).
            if ((-1 == nScrollAttrib) && false == m_bSelectRow) {

                m_colorBack = new Color(0);
            }
        }

        // Runs on load and store alike. The matrix page row copies m_nPageRow now, and a later
        // setPageRow does not update it. The scroll type follows the first set flag in the order
        // horizontal, expand, wrap; for nFlag 128 vertical is forced on, yet the type is still 3.
        m_nMatrixPageRow = m_nPageRow;
        // 0: 세로, 1: 가로, 2: 확장, 3: wrap panel
        if (m_bHorzScroll)
            m_nScrollType = 1;
        else if ( m_bExpandScroll )
            m_nScrollType = 2;
        else if ( m_bWrappanel )
            m_nScrollType = 3;
        else
            m_nScrollType = 0;
    }

    public int getScrollType() {
        return m_nScrollType;
    }

    // getter
    public boolean isExpandScroll() {
        return m_bExpandScroll;
    }

    public boolean isWrappanel() {
        return m_bWrappanel;
    }
    public boolean isVisibleScrollBar() { return m_bVisibleScrollBar;}

    public int getPageRow() {
        return m_nPageRow;
    }

    public int getMatrixPageRow() {
        return m_nMatrixPageRow;
    }

    public void setPageRow(int nPageRow) {
        m_nPageRow = nPageRow;
    }

    public int getAllRow() {
        return m_nAllRow;
    }

    public void setAllRow(int nAllRow) {
        m_nAllRow = nAllRow;
    }

    public boolean getIsUpdateSerialNum() {
        return m_bUpdateSerialNum;
    }

    public void setIsUpdateSerialNum(boolean bUpdate) {
        m_bUpdateSerialNum = bUpdate;
    }

    public boolean getIsAddRow() {
        return m_bAddRow;
    }

    public boolean getIsRemoveRow() {
        return m_bRemoveRow;
    }

    public boolean getIsSelectRow() {
        return m_bSelectRow;
    }
}
