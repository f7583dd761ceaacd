/*
 * Stores the cell data of a script-driven grid table as a list of GridTableExItem entries. Each
 * item carries text, a font key and size, a border flag, style flags, four brush values and two
 * alignments. serialize writes or reads the list count followed by each item, and each item first
 * handles its GridItem part. The align, line-align, font-key and title overrides return fixed
 * values, not attribute data.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqbos.topatom.components.GridItem;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Font;
import com.bralador.pqcore.topapp.CArchiveX;

import java.util.ArrayList;
import java.util.List;

public class GridTableExAttrib extends LookAttrib {

    /**
     * Defaults of 3 rows and 3 columns; this class's serialize neither reads nor writes them.
     */
    protected int m_nRow = 3;
    protected int m_nColumn = 3;
    protected int m_nDBIndex = 1;
    protected String m_strOwner = "";
    protected String m_strOrgDSN = "";
    protected String m_strDSN = "";
    protected String m_strOrgTable = "";
    protected String m_strTable = "";
    protected int m_nInsertMode;
    private Font objFont;


    public int getRow(){
        return m_nRow;
    }

    public int getColumn(){
        return m_nColumn;
    }

    /**
     * Null until a load creates it, so storing requires a prior load or an assigned list.
     */
    protected List<GridTableExItem> m_CellDataList = null;

    public List<GridTableExItem> getCellDataList() {

        return m_CellDataList;
    }



    /**
     * An inner class, so each item is bound to the GridTableExAttrib that creates it.
     */
    public  class GridTableExItem extends GridItem{
        /**
         * Alignment defaults of 1 and 2, font key -1 and size 18 apply to items that have not been
         * loaded.
         */
        protected int m_CellContentVerticalAlignment =1;
        protected int m_CellContentHorizontalAlignment =2;

        protected String m_strText = "";
        protected int m_nFontKey = -1;
        protected double m_dCellFontSize = 18.0f;

        protected int m_BorderFlag = 0x00000000;

        protected boolean isBold = false;
        protected boolean isItalic =false;
        protected boolean isUnderLine = false;

        protected int m_CellBackBrush =0x0000;
        protected int m_CellFontBrush =0x0000;
        protected int m_CellBorderBrush =0x0000;
        protected int m_CellBaseBorderBrush =0x0000;

        @Override
        public void serialize(CArchiveX ar) throws PQSerializeException {
            super.serialize(ar);

            // Storing and loading handle text, font key, size, border flag, style flags,
            // four brushes and alignment in the same order.
            if (true == ar.isStored()) {
                ar.addValue(m_strText);
                ar.addValue(m_nFontKey);
                ar.addValue(m_dCellFontSize);

                ar.addValue(m_BorderFlag);
                ar.addValue(isBold);
                ar.addValue(isItalic);
                ar.addValue(isUnderLine);

                ar.addValue(m_CellBackBrush);
                ar.addValue(m_CellFontBrush);
                ar.addValue(m_CellBorderBrush);
                ar.addValue(m_CellBaseBorderBrush);

                ar.addValue(m_CellContentVerticalAlignment);
                ar.addValue(m_CellContentHorizontalAlignment);
            }else  {

                m_strText = ar.toStringX();
                m_nFontKey = ar.toInt();
                m_dCellFontSize = ar.toDouble();

                // The border flag is read as an unsigned value into an int field.
                m_BorderFlag = ar.toUInt();
                isBold = ar.toBoolean();
                isItalic = ar.toBoolean();
                isUnderLine = ar.toBoolean();

                m_CellBackBrush = ar.toInt();
                m_CellFontBrush = ar.toInt();
                m_CellBorderBrush = ar.toInt();
                m_CellBaseBorderBrush = ar.toInt();

                m_CellContentVerticalAlignment = ar.toInt();
                m_CellContentHorizontalAlignment = ar.toInt();
            }
        }

        public String getStrText() {
            return m_strText;
        }

        public boolean isBold() {
            return isBold;
        }

        public boolean isItalic() {
            return isItalic;
        }

        public boolean isUnderLine() {
            return isUnderLine;
        }

        public int getHorizontalAlignment() {
            return m_CellContentHorizontalAlignment;
        }

        public int getVerticalAlignment() {
            return m_CellContentVerticalAlignment;
        }

        public int getCellBackBrush() {
            return m_CellBackBrush;
        }

        public int getCellBorderBrush() {
            return m_CellBorderBrush;
        }

        public int getCellFontBrush() {
            return m_CellFontBrush;
        }

    }

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);

        if (true == ar.isStored()) {
            // The count is written first so the load branch knows how many items to read back.
            int nSize = m_CellDataList.size();
            ar.addValue(nSize);
            for (GridTableExItem item : m_CellDataList) {
                item.serialize(ar);
            }
        } else {
            int nSize = ar.toInt();
            // A fresh list replaces any earlier one, so a load never appends to old items.
            m_CellDataList = new ArrayList<>();
            for (int i=0; i<nSize; i++)
            {
                GridTableExItem item = new GridTableExAttrib.GridTableExItem();
                item.serialize(ar);
                m_CellDataList.add(item);
            }
        }    }

    @Override
    public int getAlign() {
        return 0;
    }

    @Override
    public int getLineAlign() {
        return 0;
    }

    @Override
    public int getFontKey() {
        return 0;
    }

    @Override
    public String getTitle() {
        // Returns null, so callers of getTitle get no text for this atom.
        return null;
    }



}
