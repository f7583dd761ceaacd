/*
 * A vertical scroll view holding one white TableLayout in which each data row (a MultiTableRow) is
 * followed by a thin spacer view, so row n sits at child index 2n and its spacer at 2n+1. Every
 * row accessor, insert and removal converts between row numbers and child indexes by doubling or
 * halving. Rows made through createTableRow get click and long-click handlers. When the global
 * touch status is TOUCH_WAIT, these handlers highlight the row, pass its number to the outer
 * MultiListViewEx and raise a browse event with the focus item text. setBrowseEventListener must
 * be called before any row is tapped, because the handlers dereference m_BrowseListView.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.event.BrowseEvent;
import com.bralador.pqbos.model.event.BrowseEventListener;
import com.bralador.pqbos.model.status.TOUCH_STATUS;
import com.bralador.pqbos.model.status.TouchStatus;
import com.bralador.pqbos.topatom.BrowseAttrib;
import com.bralador.pqbos.topatom.ReportBrowseAttrib;
import com.bralador.pqbos.topatom.utils.LayoutUtils;

/**
 * 带表格控件的滚动视图(每个数据行后跟一条分隔线)
 */
public class FixedScrollView extends ScrollView
{
    /**
     * The highlighted row, null until the first selection. getSelectRowIndex derives the selected
     * row number from this row's position in the table.
     */
    protected MultiTableRow     m_focusRow;			// 选种的TableRow
    protected BrowseEventListener m_eventBrowse;	// 浏览事件响应
    protected BrowseListView    m_BrowseListView;	// BROWSE ATOM
    /**
     * The outer control that is told the selected row number whenever a row is tapped.
     */
    protected MultiListViewEx   m_listViewEx;		// Browse外部控件
    /**
     * Its children alternate row and spacer, and every index calculation in this class depends on
     * that pairing.
     */
    protected TableLayout       m_listView;			// 表格控件实体

    public FixedScrollView(Context context, MultiListViewEx listViewEx)
    {
        super(context);
        m_listViewEx = listViewEx;
        // The table is built in the constructor, so m_listView is non-null for every other method.
        initFixedScrollView(context);
    }

    /**
     * ListView初始化
     */
    protected void initFixedScrollView(Context context)
    {
        setVerticalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        setSmoothScrollingEnabled(true);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // 创建表格控件
        m_listView = createTableLayout(context);
        addView(m_listView);
    }

    /**
     * 创建表格控件
     */
    protected TableLayout createTableLayout(Context context)
    {
        TableLayout tl = new TableLayout(context);
        LayoutUtils.Layout.WidthWrap_HeightWrap.applyTableLayoutParams(tl);
        tl.setBackgroundColor(Color.WHITE);
        return tl;
    }

    public TableLayout getTableLayout()
    {
        return m_listView;
    }

    /**
     * 创建表行
     */
    protected MultiTableRow createTableRow(Context context)
    {
        MultiTableRow multiTableRow = new MultiTableRow(context);
        multiTableRow.initMultiTableRow(context, false);
        // Rows created any other way get no click handling from this class.
        addRowEventListener(multiTableRow); // 加入浏览事件响应
        return multiTableRow;
    }

    /**
     * 把Browse数据加入SHOW
     */
    protected void addTableRow(MultiTableRow multiTableRow, BrowseAttrib objBrwAttrib)
    {
        // 将表行加入表格控件
        m_listView.addView(multiTableRow);

        // A spacer is added even when lines are hidden, so the row/spacer pairing holds for every
        // row.
        View objView = createSpacer(getContext());
        // 报表浏览时[是否显示框线]
        if (objBrwAttrib instanceof ReportBrowseAttrib)
        {
            ReportBrowseAttrib objReportAttrib = (ReportBrowseAttrib) objBrwAttrib;
            if (!objReportAttrib.isShowLines())
            {
                // Alpha 0 only hides the spacer. It still takes its one-pixel height and its child
                // slot.
                objView.setAlpha(0);
            }
        }
        m_listView.addView(objView);
    }

    protected void addTableRow(int i, MultiTableRow multiTableRow, BrowseAttrib objBrwAttrib)
    {
        // Example: i = 3 gives index 6. With two rows (4 children), 6 >= 4, so the row is appended
        // as row 2 rather than placed at row 3.
        int index = i * 2; // Linear占2个位置，就是view本体和spacer
        if (index >= m_listView.getChildCount())
        {
            addTableRow(multiTableRow, objBrwAttrib);
        }
        else
        {
            // 将表行加入表格控件
            m_listView.addView(multiTableRow, index);

            View objView = createSpacer(getContext());
            // 报表浏览时[是否显示框线]
            if (objBrwAttrib instanceof ReportBrowseAttrib)
            {
                ReportBrowseAttrib objReportAttrib = (ReportBrowseAttrib) objBrwAttrib;
                if (!objReportAttrib.isShowLines())
                {
                    objView.setAlpha(0);
                }
            }
            // 分隔线紧跟在插入的表行之后
            m_listView.addView(objView, index + 1);
        }
    }

    /**
     * 创建分隔线
     */
    protected View createSpacer(Context context)
    {
        View v = new View(context);
        // The spacer is 1 pixel high, which is what draws the line under each row.
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        v.setBackgroundResource(android.R.drawable.title_bar_tall);
        return v;
    }

    /**
     * 表格行添加表格单元
     */
    public void addListViewItem(MultiTableRow multiTableRow, TextView child)
    {
        if (multiTableRow != null)
        {
            multiTableRow.addSubItemView(child, 0);
            // A measure spec of 0 is UNSPECIFIED with size 0, so the row is measured at its
            // natural size after the cell is added.
            multiTableRow.measure(0, 0);
            multiTableRow.getMeasuredHeight();

        }
    }

    public int getDataRowCount()
    {
        // Each row counts with its spacer. Six children give 3 rows.
        return m_listView.getChildCount() / 2;
    }

    public int getSelectRowIndex()
    {
        // indexOfChild gives -1 when m_focusRow is null or not in the table. Java division
        // truncates toward zero, so that case returns 0.
        int nRowIndex = m_listView.indexOfChild(m_focusRow);
        return (nRowIndex / 2);
    }

    /**
     * 清除表格所有行
     */
    public void clearListViewItem()
    {
        m_listView.removeAllViews();
    }

    /**
     * 删除一行
     */
    public void removeViewItem(int nRowPos)
    {
        // The row number is converted to the child index of the row (2n); the row and its spacer
        // are removed together so the row/spacer pairing of later rows is kept.
        int nIndex = 2 * nRowPos;
        // Negative rows are rejected. The second check below allows a trailing row that has no
        // spacer.
        if (-1 < nRowPos && nIndex < m_listView.getChildCount())
        {
            m_listView.removeViewAt(nIndex);
            if (nIndex < m_listView.getChildCount())
            {
                m_listView.removeViewAt(nIndex);
            }
        }
    }

    public TextView getListViewSubItem(int nRowPos, int nColoumn)
    {
        int nRow = (2 * nRowPos);

        // A negative nRowPos passes this check, but getChildAt returns null for out-of-range
        // indexes, so the method returns null.
        if (nRow < m_listView.getChildCount())
        {
            // The cast relies on even child slots always holding MultiTableRow instances.
            MultiTableRow multiRow = (MultiTableRow) m_listView.getChildAt(nRow);
            if (multiRow != null)
            {
                return (TextView) multiRow.getSubItemView(nColoumn);
            }
        }
        return null;
    }

    public MultiTableRow getMultiTableRow(int nRow)
    {
        int nIndex = nRow * 2; // 之间的View是分隔线
        // As in getListViewSubItem, a negative row yields null through getChildAt.
        if (nIndex < m_listView.getChildCount())
        {
            return (MultiTableRow) m_listView.getChildAt(nIndex);
        }

        return null;
    }

    public int getMultiTableRowIndex(MultiTableRow multiRow)
    {
        int nRowIndex = -1;
        int nTotalCount = m_listView.getChildCount();

        // The scan steps over spacers and returns the row number, not the child index. If the same
        // row appears twice, the last match wins.
        for (int i = 0; i < nTotalCount; i += 2)
        {
            MultiTableRow multiRowTemp = (MultiTableRow) m_listView.getChildAt(i);

            if (multiRowTemp == multiRow)
            {
                nRowIndex = i / 2;
            }
        }

        return nRowIndex;
    }

    /**
     * 设置浏览事件响应
     */
    public void setBrowseEventListener(BrowseEventListener objListener, BrowseListView objBrwListView)
    {
        // The listener and the BrowseListView are read at tap time, so replacing them affects rows
        // that already exist.
        m_eventBrowse = objListener;
        m_BrowseListView = objBrwListView;
    }

    /**
     * 加入浏览事件响应
     */
    protected void addRowEventListener(MultiTableRow multiTableRow)
    {
        // 短按事件
        multiTableRow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 仅在等待触摸状态下处理
                if (TOUCH_STATUS.TOUCH_WAIT == TouchStatus.getTouchStatus())
                {
                    // 设置 CurItem
                    setRowBackground(v);
                    // setRowBackground has just made v the focus row, so this is the tapped row's
                    // number.
                    int nRowIndex = getSelectRowIndex();
                    if (-1 != nRowIndex)
                    {
                        m_listViewEx.setSelectedRow(nRowIndex);
                    }
                    // The key text comes from the BrowseListView's focus item, not from this row's
                    // cells.
                    String[] strDBKey = m_BrowseListView.getFocusItemText();
                    // 触发浏览事件
                    if (strDBKey != null && m_eventBrowse != null)
                    {
                        // The second argument tells the gesture apart: 2 for a short click here, 3
                        // in the long-click handler.
                        m_eventBrowse
                                .browseEventOccured(new BrowseEvent(v, 2, nRowIndex, strDBKey));
                    }
                }
            }
        });

        // 长按事件
        multiTableRow.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                // 仅在等待触摸状态下处理
                if (TOUCH_STATUS.TOUCH_WAIT == TouchStatus.getTouchStatus())
                {
                    // 设置 CurItem
                    setRowBackground(v);
                    int nRowIndex = getSelectRowIndex();
                    if (-1 != nRowIndex)
                    {
                        m_listViewEx.setSelectedRow(nRowIndex);
                    }
                    String[] strDBKey = m_BrowseListView.getFocusItemText();
                    // 触发浏览事件
                    if (strDBKey != null && m_eventBrowse != null)
                    {
                        // true is returned only once the event has been delivered. If there is no
                        // key or no listener, the click handler also runs.
                        m_eventBrowse
                                .browseEventOccured(new BrowseEvent(v, 3, nRowIndex, strDBKey));
                        // 返回TRUE，长按事件已处理
                        return true;
                    }
                }
                // 返回FALSE，交给短按事件处理
                return false;
            }
        });
    }

    /**
     * 设置选中行的背景色
     */
    protected void setRowBackground(View v)
    {
        // 若之前有选中行,把选中行的颜色，设为普通颜色
        if (null != m_focusRow)
        {
            // The previously selected row is first reset to its normal background, so only one row
            // stays highlighted.
            GraphicLib.setBackgroundDrawable(m_focusRow, R.drawable.mbiz_select_bg_press, R.drawable.mbiz_select_bg);
            m_focusRow.resetBackgroundColor();
        }
        v.setBackgroundResource(R.drawable.mbiz_select_bg_press);
        // The cast holds because only rows from this table reach here, through the row handlers
        // and setSelectedRow.
        m_focusRow = (MultiTableRow) v;
    }

    public void setSelectedRow(int nRowIndex)
    {
        // This only highlights the row. It neither tells m_listViewEx nor raises a browse event.
        MultiTableRow multiRow = getMultiTableRow(nRowIndex);
        if (multiRow != null)
        {
            setRowBackground(multiRow);
        }
    }

}
