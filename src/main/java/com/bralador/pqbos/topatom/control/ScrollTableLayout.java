/*
 * Holds scroll items that are addressed by a flat index, with an optional matrix mode in which
 * items sit in columns. In matrix mode, setMatrixScroll builds a horizontal container holding one
 * vertical LinearLayout per column. getScrollChildAt and getScrollChildCount then translate the
 * flat index into a column and row inside that container; otherwise both fall back to this table's
 * own children.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import com.bralador.pqbos.topatom.utils.LayoutUtils;

public class ScrollTableLayout extends TableLayout {

    /**
     * Matrix mode counts only when the column count is non-zero; otherwise lookups use the table's
     * own children.
     */
    private boolean m_bMatrixScroll = false;
    private int m_nColumnCount = 0;
    private LinearLayout m_objContainerLayout = null;

    /**
     * Null until setMatrixScroll has run.
     */
    public LinearLayout getScrollTableContainerLayout() {
        return m_objContainerLayout;
    }

    public ScrollTableLayout(Context context) {
        super(context);

        LayoutUtils.Layout.WidthFill_HeightWrap.applyViewGroupParams(this);
    }

    /**
     * Each call creates a new container and adds it as another child of this table, even when
     * bMatrixScroll is false.
     */
    public void setMatrixScroll(boolean bMatrixScroll, int nColumnCount) {
        m_bMatrixScroll = bMatrixScroll;
        m_nColumnCount = nColumnCount;

        m_objContainerLayout = new LinearLayout(getContext());
        LayoutUtils.Layout.WidthFill_HeightWrap.applyViewGroupParams(m_objContainerLayout);
        m_objContainerLayout.setOrientation(LinearLayout.HORIZONTAL);

        // Columns start empty; the lookups below find items only after they are added to these
        // column layouts.
        for (int i=0; i<m_nColumnCount; i++) {
            LinearLayout layout = new LinearLayout(getContext());
            LayoutUtils.Layout.WidthWrap_HeightWrap.applyViewGroupParams(layout);
            layout.setOrientation(LinearLayout.VERTICAL);

            m_objContainerLayout.addView(layout);
        }

        this.addView(m_objContainerLayout);
    }

    public View getScrollChildAt(int iIndex) {
        // -1 means no item and yields null.
        if (-1 == iIndex)
            return null;

        if (true == m_bMatrixScroll && 0 != m_nColumnCount) {
            // Items run across the columns first: with 3 columns, index 7 gives row 2, column 1.
            int nRow = iIndex / m_nColumnCount;
            int nColumn = iIndex % m_nColumnCount;

            ViewGroup layout = (ViewGroup) m_objContainerLayout.getChildAt(nColumn);
            return layout.getChildAt(nRow);
        }

        return this.getChildAt(iIndex);
    }

    public int getScrollChildCount() {
        if (true == m_bMatrixScroll && 0 != m_nColumnCount) {
            // The count is the first column's row count times the number of columns, so 3 rows in
            // 3 columns report 9 items whether or not the later columns are full.
            ViewGroup layout = (ViewGroup) m_objContainerLayout.getChildAt(0);
            int nRowCount = layout.getChildCount();
            return nRowCount * m_nColumnCount;
        }

        return this.getChildCount();
    }
}
