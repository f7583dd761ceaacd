/*
 * Builds and runs a scrollable grid whose columns come from the BrowseAtom list of a BrowseAttrib.
 * setLandStyle caches fonts, paddings and colors; createColumnHeader, and optionally
 * createIndexScrollBar, place the header and side bar in a parent layout; addListViewItem then
 * appends rows whose cell text is formatted by getProcessValue. Columns with an index below
 * m_nFixedColumn are repeated in m_fixedScroll, and a shared scroll listener keeps the horizontal
 * offsets of the header and m_horzScroll equal. Row taps, long presses and check-box taps update
 * m_alSelectRow or m_focusRow and are reported through the BrowseEventListener and through script
 * actions on the LightJDoc. Read-back methods such as getRowValue and getColumnData undo the
 * display formatting through checkReturnValue. When a WebBoard is supplied, the header is handed
 * to it, and rows gain reply indentation and picture cells.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.ScrollEvent;
import com.bralador.pqbos.model.ScrollEventListener;
import com.bralador.pqbos.model.event.BrowseEvent;
import com.bralador.pqbos.model.event.BrowseEventListener;
import com.bralador.pqbos.model.status.TOUCH_STATUS;
import com.bralador.pqbos.model.status.TouchStatus;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.Browse;
import com.bralador.pqbos.topatom.BrowseAtom;
import com.bralador.pqbos.topatom.BrowseAttrib;
import com.bralador.pqbos.topatom.ReportBrowseAttrib;
import com.bralador.pqbos.topatom.control.fastscroll.IndexScrollBar;
import com.bralador.pqbos.topatom.utils.LayoutUtils;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topwebatom.WebBoard;
import com.bralador.pqbos.topwebatom.WebBoardAttrib;
import com.bralador.pqcore.library.ExpressionFormatter;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.BROWSECOND_INFO;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CStringArray;
import com.bralador.pqcore.topapp.gdi.ObjectFont;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BrowseListView extends MultiListViewEx {

    /**
     * Created by createColumnHeader. Most header, layout and check-box methods dereference it, so
     * that call has to come first.
     */
    protected ColumnHeader m_columnHeader;
    protected IndexScrollBar m_indexScrollBar;
    protected ObjectFont m_objHeaderFont, m_objItemFont;
    /**
     * Set by setLandStyle and read while building rows and handling check taps. A back color with
     * alpha 0 makes every colored area transparent.
     */
    protected BrowseAttrib m_BroeseAttrib;
    /**
     * Column definitions, one BrowseAtom per column, in display order. Their count bounds the cell
     * loop in addListViewItem and the loop in checkReturnValue.
     */
    protected CObArray m_oaBrowseAtom;
    /**
     * Number of stacked header rows. The header height is getHeaderColumnHeight() times this
     * value, and the constructors start it at 1.
     */
    protected int m_nHeaderRowCount;
    /**
     * Flipped by each tap on the header check box and then copied to the check box of every row in
     * arTableRow.
     */
    private boolean m_bHeaderCheckButtonisCheck = false;
    protected int m_nHeaderPadding;
    protected int m_nItemPadding;
    /**
     * Script index passed as the first argument of executeScriptAction when a check box is tapped.
     */
    private int m_nScrIndex;
    /**
     * Set by setQueryBindIndex and cleared when checking a row runs the Browse connection model.
     */
    protected int[] m_arQueryBindIndex;
    protected Bitmap m_objBitmapAsc;
    protected Bitmap m_objBitmapDesc;
    private int coulmnHeight = -1;
    /**
     * Decides whether the row click handlers toggle rows in m_alSelectRow or do a single
     * selection; setMultiSelect keeps it paired with that list.
     */
    protected boolean m_bMultiSelect;
    /**
     * Selected row indexes. It is null while multi-select is off, until a single selection
     * replaces it with a one-element list; isSelectedRow falls back to the focus row only while it
     * is null.
     */
    protected ArrayList<Integer> m_alSelectRow;
    /**
     * Every row passed through addListViewItem, in the order added, including a null entry when
     * createTableRow returns null. The header check box handler and setClickOff/setClickOn walk
     * this list.
     */
    public ArrayList<MultiTableRow> arTableRow = new ArrayList<MultiTableRow>();

    protected ScrollEventListener m_eventScroll;
    protected BrowseEventListener m_eventBrowse;

    /**
     * Document used for script actions and for looking up the Browse atom. It must be set through
     * setLightJDoc before text cells are added, because addListViewItem dereferences it.
     */
    private LightJDoc m_objDoc = null;
    /**
     * Non-null only through the second constructor. It switches header placement and cell building
     * to the web-board paths.
     */
    private WebBoard objWebBoard;

    /**
     * Loads the sort-order bitmaps and builds the scroll listener. Field initializers such as
     * padding and arTableRow have already run right after super(context).
     */
    public BrowseListView(Context context) {
        super(context);
        m_arQueryBindIndex = null;
        m_nHeaderRowCount = 1;
        m_objBitmapAsc       = null;
        m_objBitmapDesc      = null;
        m_bMultiSelect       = false;
        arTableRow.clear();
        initOrderByImage();
        setEventListner();
    }

    /**
     * Same setup as the one-argument constructor, and also keeps the WebBoard that receives the
     * header and supplies the reply and picture settings.
     */
    public BrowseListView(Context context, WebBoard objWebBoard) {
        super(context);
        m_arQueryBindIndex = null;
        m_nHeaderRowCount = 1;
        m_objBitmapAsc = null;
        m_objBitmapDesc = null;
        m_bMultiSelect = false;
        arTableRow.clear();
        initOrderByImage();
        setEventListner();
        this.objWebBoard = objWebBoard;
    }

    /**
     * Horizontal padding for cells and header items: 5 units times the display scale, so scale 2
     * gives 10 pixels.
     */
    private int padding = (int)(5 * GraphicLib.s_fScale);

    /**
     * Stores the document and script index that check-box taps and addListViewItem's Browse lookup
     * read later.
     */
    public void setLightJDoc(LightJDoc objDoc, int scrIndex) {
        m_objDoc = objDoc;
        m_nScrIndex = scrIndex;
    }

    /**
     * Turns off click and long-click on every tracked row, so addRowEventListener's handlers stop
     * firing; setClickOn turns them back on.
     */
    public void setClickOff() {
        for (MultiTableRow multiTableRow : arTableRow) {
            multiTableRow.setClickable(false);
            multiTableRow.setLongClickable(false);
        }
    }
    public void setClickOn() {
        for (MultiTableRow multiTableRow : arTableRow) {
            multiTableRow.setClickable(true);
            multiTableRow.setLongClickable(true);
        }
    }

    /**
     * Caches the fonts, the check-box flag and the paddings, then applies the back color. Item
     * padding is computed after m_objItemFont is set because getTextItemHeight measures that font.
     * getHeaderPadding calls getHeaderColumnHeight, which still reads the previous
     * m_nHeaderPadding (0 on the first call).
     */
    public void setLandStyle(Attrib objAttrib) {
        BrowseAttrib attrib = (BrowseAttrib)objAttrib;
        m_BroeseAttrib = attrib;
        m_oaBrowseAtom = m_BroeseAttrib.getBrowseAtoms();
        m_objItemFont  = m_BroeseAttrib.getFont(m_BroeseAttrib.getFontKey());
        m_objHeaderFont = new ObjectFont(m_BroeseAttrib.getHeaderFont(), m_BroeseAttrib.getHeaderFontColor());
        m_bShowCheck   = m_BroeseAttrib.getIsCheckBoxes();
        m_nItemPadding    = getItemPadding(attrib);
        m_nHeaderPadding  = getHeaderPadding(attrib);

        // Alpha 0 means transparent: the background is cleared instead of painted. The fixed area
        // and the list view below follow the same rule.
        if (m_BroeseAttrib.getBackColor().getAlpha() == 0) {
            setBackgroundColor(0);
        } else {
            setAlpha(m_BroeseAttrib.getBackColor().getAlpha());
            setBackgroundColor(m_BroeseAttrib.getBackColor().getRGB());
        }

        // The fixed area and the list view are each null-checked before they are colored.
        if (m_fixedScroll != null) {
            if (m_BroeseAttrib.getBackColor().getAlpha() == 0) {
                m_fixedScroll.setBackgroundColor(0);
            } else {
                m_fixedScroll.setBackgroundColor(m_BroeseAttrib.getBackColor().getRGB());
                m_fixedScroll.setAlpha(m_BroeseAttrib.getBackColor().getAlpha());
            }
        }
        if (m_listView != null) {
            if (m_BroeseAttrib.getBackColor().getAlpha() == 0) {
                m_listView.setBackgroundColor(0);
            } else {
                m_listView.setBackgroundColor(m_BroeseAttrib.getBackColor().getRGB());
                m_listView.setAlpha(m_BroeseAttrib.getBackColor().getAlpha());
            }
        }
    }

    /**
     * Builds one listener shared by the header and the row scroller. Event type 1 copies the
     * header's horizontal offset to m_horzScroll, and type 2 copies m_horzScroll's offset back to
     * the header. It takes effect only after setScrollEventListner attaches it.
     */
    protected void setEventListner() {
        m_eventScroll = new ScrollEventListener() {

            @Override
            public void scrollEventOccured(ScrollEvent event) {
                switch (event.getEventType()) {
                //header to row
                case 1:
                {
                    int nScrollX = m_columnHeader.getScrollX();
                    m_horzScroll.scrollTo(nScrollX, 0);
                }
                break;
                //row to header
                case 2:
                {
                    int nScrollX = m_horzScroll.getScrollX();
                    m_columnHeader.scrollTo(nScrollX, 0);
                }
                break;

                }
            }
        };
    }

    /**
     * Dereferences m_columnHeader and m_horzScroll, so createColumnHeader calls it only after the
     * header exists.
     */
    protected void setScrollEventListner() {
        m_columnHeader.setScrollEventListener(m_eventScroll);
        m_horzScroll.setScrollEventListener(m_eventScroll);
    }

    /**
     * Also passes the handler on to the header, so it must be called after createColumnHeader.
     */
    public void setBrowseEventListener(BrowseEventListener handler) {
        m_eventBrowse = handler;
        m_columnHeader.setBrowseEventListener(handler);
    }

    /**
     * Decoded once per view; updateColumnItem gives both bitmaps to every header item.
     */
    protected void initOrderByImage() {
        m_objBitmapAsc  = BitmapFactory.decodeResource(getResources(), R.drawable.column_sort_asc);
        m_objBitmapDesc = BitmapFactory.decodeResource(getResources(), R.drawable.column_sort_desc);
    }

    public int getHeaderRowCount() {
        return m_nHeaderRowCount;
    }

    public void setHeaderRowCount(int count) {
        m_nHeaderRowCount = count;
    }

    /**
     * Font height plus 10 scaled units plus header padding on both sides, never less than 32. For
     * example, font 20 at scale 2 gives 20 + 20 = 40, and padding 5 adds 10, for 50. Font 10 at
     * scale 1 gives 20, which is raised to 32.
     */
    public int getHeaderColumnHeight() {
        int nHeight = (int)(GraphicLib.getMeasureHeight(m_objHeaderFont)+(10*GraphicLib.s_fScale));
        nHeight += m_nHeaderPadding * 2;

        if (nHeight < 32)
            nHeight =  32;
        return nHeight;
    }

    /**
     * Item font height plus 10 scaled units, with no padding and no minimum. getItemPadding uses
     * it as its base.
     */
    public int getTextItemHeight() {
        return (int)(GraphicLib.getMeasureHeight(m_objItemFont) + 10 * GraphicLib.s_fScale);
    }

    public int getHeaderPadding() {
        return m_nHeaderPadding;
    }

    public int getColumnCount() {
        return m_columnHeader.getColumnCount();
    }

    /**
     * Places a 30-pixel index bar against the right edge of rtItem, starting below the whole
     * header. For example, right 720, top 100 and a 50-pixel header with 2 rows give left 690, top
     * 200 and height rtItem.height() − 100.
     */
    public void createIndexScrollBar(Context context, ViewGroup parent, Rect rtItem) {
        int nScrolWidth    = 30;
        m_indexScrollBar = new IndexScrollBar(getContext());
        m_indexScrollBar.setListView(this);
        m_indexScrollBar.createIndexInfoBar(context, parent, rtItem);

        int nHeaderHeight = getHeaderColumnHeight() * getHeaderRowCount();
        int nLeft         = rtItem.right - nScrolWidth;
        int nTop          = rtItem.top + nHeaderHeight ;
        int nWidth        = nScrolWidth;
        int nHeight       = rtItem.height() - nHeaderHeight;

        RelativeLayout.LayoutParams params;
        params = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(nWidth, nHeight));
        params.setMargins(nLeft, nTop, 0, 0);
        parent.addView(m_indexScrollBar, params);
    }

    /**
     * Minimum height for header items, computed in the report branch of createColumnHeader and
     * possibly rescaled there for the device.
     */
    int nColumnHeight;

    /**
     * Creates the header with the width of rtItem and a height of getHeaderColumnHeight() × header
     * rows, adds one item per atom, and wires the scroll sync. Report attribs add the header and
     * the fixed header to parent directly; other attribs give them to the WebBoard when one is
     * present.
     */
    public void createColumnHeader(Context context, ViewGroup parent, Rect rtItem, BrowseAttrib browseAttrib) {
        m_columnHeader = new ColumnHeader(getContext(), m_bShowCheck);
        LayoutUtils.Layout.WidthWrap_HeightFill.applyViewGroupParams(m_columnHeader);
        RelativeLayout.LayoutParams params;

        if(browseAttrib instanceof ReportBrowseAttrib) {
            ReportBrowseAttrib reportBrowseAttrib = (ReportBrowseAttrib)browseAttrib;

            if (reportBrowseAttrib.getHeaderBackColor().getAlpha() == 0) {
                m_columnHeader.setBackgroundColor(0);
            } else {
                m_columnHeader.setBackgroundColor(reportBrowseAttrib.getHeaderBackColor().getRGB());
            }

            int nWidth = rtItem.width();
            nColumnHeight   = getHeaderColumnHeight();
            int nHeight = nColumnHeight * getHeaderRowCount();
            int nLeft   = rtItem.left;
            int nTop    = rtItem.top;

            // The view height nHeight is already fixed above; only the items' minimum height is
            // rescaled here, by device check and scale. For example, 50 at scale 2 on the 1.1
            // branch becomes 110, and on the isGalLte/isGalFHD branch it becomes 67.
            if (!reportBrowseAttrib.isAutoWrap()) {
                if (!GraphicLib.isGalLte() && !GraphicLib.isGalFHD()) {
                    if (GraphicLib.isGalNote()) {
                        nColumnHeight = (int)(nColumnHeight * GraphicLib.s_fScale * 0.6); //note
                    } else {
                        if (1.f < GraphicLib.s_fScale) {
                            nColumnHeight = (int)(nColumnHeight * GraphicLib.s_fScale * 1.1);
                        } else {
                            nColumnHeight = (int)(nColumnHeight * GraphicLib.s_fScale * 0.9);
                        }
                    }
                } else {
                    nColumnHeight = (int)(nColumnHeight * GraphicLib.s_fScale * 0.67);
                }
            }

            params = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(nWidth, nHeight));
            params.setMargins(nLeft, nTop, 0, 0);
            parent.addView(m_columnHeader, params);

            // Items take the possibly rescaled nColumnHeight as their minimum height, while the
            // header view keeps nHeight.
            createColumnItem(browseAttrib, nColumnHeight);

            setScrollEventListner();

            // Fixed columns get their own header copy at the same origin, wrap-content wide and as
            // tall as the main header. m_fixedScroll is then sized to the total width of those
            // columns.
            if (m_nFixedColumn > 0) {
                int nFixedWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
                params = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(nFixedWidth, nHeight));
                params.setMargins(nLeft, nTop, 0, 0);

                LinearLayout objFixedHeader = m_columnHeader.getFixedHeader();

                if (reportBrowseAttrib.getHeaderBackColor().getAlpha() == 0) {
                    objFixedHeader.setBackgroundColor(0);
                } else {
                    objFixedHeader.setBackgroundColor(reportBrowseAttrib.getHeaderBackColor().getRGB());
                }

                parent.addView(objFixedHeader, params);
                setFixedColumnWidth(browseAttrib);
            }
        } else {
            // A web board's or a tree's attrib: the header is handed to the WebBoard, if present,
            // else (a tree) added to parent.
            BrowseAttrib reportBrowseAttrib = browseAttrib;

            if (reportBrowseAttrib.getHeaderBackColor().getAlpha() == 0) {
                m_columnHeader.setBackgroundColor(0);
            } else {
                m_columnHeader.setBackgroundColor(reportBrowseAttrib.getHeaderBackColor().getRGB());
            }

            int nWidth    = rtItem.width();
            int nMinHeight = getHeaderColumnHeight();
            int nHeight   = nMinHeight * getHeaderRowCount();
            int nLeft     = rtItem.left;
            int nTop      = rtItem.top;

            params = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(nWidth, nHeight));
            params.setMargins(nLeft, nTop, 0, 0);

            // This branch uses the unscaled header height as the items' minimum height and builds
            // the items before the header is placed.
            createColumnItem(browseAttrib, nMinHeight);
            setScrollEventListner();

            // When a WebBoard is present, the header and its params go to the board instead of
            // parent.
            if (objWebBoard != null) {
                objWebBoard.setColumnLayoutAndPaams(m_columnHeader, params);
            } else
                parent.addView(m_columnHeader, params);

            if (m_nFixedColumn > 0) {
                int nFixedWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
                params = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(nFixedWidth, nHeight));
                params.setMargins(nLeft, nTop, 0, 0);

                LinearLayout objFixedHeader = m_columnHeader.getFixedHeader();
                if (reportBrowseAttrib.getHeaderBackColor().getAlpha() == 0) {
                    objFixedHeader.setBackgroundColor(0);
                }
                // The fixed header is handed over only to a WebBoard, and its background is
                // cleared only for a transparent color.
                if (objWebBoard != null) {
                    objWebBoard.setFixedLayoutAndParams(objFixedHeader, params);
                }
                setFixedColumnWidth(browseAttrib);
            }
        }
    }

    /**
     * For each atom i, adds an item to the main header at the atom's header row index. Atoms below
     * m_nFixedColumn also get a copy in the fixed header, styled the same way.
     */
    public void createColumnItem(BrowseAttrib browseAttrib, int nMinHeight) {
        CObArray objAtoms = browseAttrib.getBrowseAtoms();

        for (int i = 0; i < objAtoms.getCount(); i++) {
            BrowseAtom objAtom      = (BrowseAtom)objAtoms.getAt(i);
            ColumnItemView objColumnItem = m_columnHeader.addColumnItem(objAtom.getColumLabel(), objAtom.getHeaderRowIndex(), i);
            updateColumnItem(browseAttrib, nMinHeight, objAtom, objColumnItem);

            if (i < m_nFixedColumn) {
                objColumnItem = m_columnHeader.addFixedColumnItem(objAtom.getColumLabel(),
                        objAtom.getHeaderRowIndex(), i);
                updateColumnItem(browseAttrib, nMinHeight, objAtom, objColumnItem);
            }
        }
    }

    /**
     * Applies sort bitmaps, padding, minimum height, width, alignment and header font to one item.
     * The check-column width is used when the atom's header column index is 0 and check boxes are
     * shown. The header text color is set only for report attribs.
     */
    protected void updateColumnItem(BrowseAttrib browseAttrib, int nMinHeight,
                                    BrowseAtom objAtom, ColumnItemView objColumnItem) {
        objColumnItem.setBitmapOrderBy(m_objBitmapAsc, m_objBitmapDesc);
        objColumnItem.setPadding(padding, m_nHeaderPadding, padding, m_nHeaderPadding);
        objColumnItem.setMinimumHeight(nMinHeight);

        if (0 == objAtom.getHeaderColIndex() && true == m_bShowCheck) {
            setCheckColumnWidth(objAtom, objColumnItem);
        } else {
            setColumnWidth(objAtom, objColumnItem);
        }

        GraphicLib.setViewAlign(objColumnItem, objAtom.getAlignType());
        GraphicLib.setFontStyle(objColumnItem, m_objHeaderFont);
        GraphicLib.setFontSize(objColumnItem, m_objHeaderFont.getFont().getSize());

        if (browseAttrib instanceof ReportBrowseAttrib) {
            ReportBrowseAttrib objReportBrowseAttrib = (ReportBrowseAttrib)browseAttrib;
            objColumnItem.setTextColor(objReportBrowseAttrib.getHeaderFontColor().getRGB());
        }
    }

    /**
     * Adds up the scaled widths of the first m_nFixedColumn atoms, skipping null and hidden ones
     * (getDisplayOrHide() != 0). For example, widths 60 and 80 at scale 2 give 120 + 160 = 280;
     * each term is truncated separately.
     */
    protected int getFixedColumnWidth(BrowseAttrib objAttrib) {
        CObArray objAtoms = objAttrib.getBrowseAtoms();
        int nWidth = 0;

        for (int i = 0; i < m_nFixedColumn; i++) {
            BrowseAtom objAtom = (BrowseAtom)objAtoms.getAt(i);
            if (objAtom == null)
                continue;

            if( objAtom.getDisplayOrHide() != 0 )
            {
                continue;
            }
            nWidth += (int)(objAtom.getRealLen() * GraphicLib.s_fScale);
        }

        return nWidth;
    }

    /**
     * m_fixedScroll must already have layout params, because their width is overwritten in place.
     */
    protected void setFixedColumnWidth(BrowseAttrib objAttrib) {
        int nFixedWidth = getFixedColumnWidth(objAttrib);
        ViewGroup.LayoutParams param = m_fixedScroll.getLayoutParams();
        param.width = nFixedWidth;
        m_fixedScroll.setLayoutParams(param);
    }

    /**
     * Takes getItemHeight() as a percentage of the text height, halves it with integer division,
     * then scales it. For example, text height 40 at 50 percent gives 20, halved to 10, and at
     * scale 2 the method returns 20.
     */
    protected int getItemPadding(BrowseAttrib objAttrib) {
        float nHeight = getTextItemHeight();
        int nPadding   = (int)(nHeight * objAttrib.getItemHeight() / 100);
        return (int)(nPadding / 2 * GraphicLib.s_fScale);
    }

    /**
     * Non-report attribs use the fixed horizontal padding. Report attribs take getRowHeight()
     * percent of the header height and halve it, so a 50-pixel header at 40 percent gives 20,
     * halved to 10.
     */
    protected int getHeaderPadding(BrowseAttrib objAttrib) {
        int nPadding = padding;
        if(objAttrib instanceof ReportBrowseAttrib) {
            ReportBrowseAttrib objReportBrowseAttrib = (ReportBrowseAttrib)objAttrib;
            float nHeight = getHeaderColumnHeight();
            nPadding = (int)(nHeight * objReportBrowseAttrib.getRowHeight() / 100);
            nPadding /= 2;
        }
        return nPadding;
    }

    /**
     * Hidden or parent atoms collapse to width 0 and GONE. Otherwise the width is the scaled width
     * plus the check button's width, so 40 at scale 2 with a 30-pixel button gives 110.
     */
    protected void setCheckColumnWidth(BrowseAtom objAtom, TextView objColumnView) {
        if (objAtom.getDisplayOrHide() != 0 || objAtom.isParent()) {
            objColumnView.setWidth(0);
            objColumnView.setVisibility(View.GONE);
            return;
        }

        int nWidth = (int)(objAtom.getRealLen()* GraphicLib.s_fScale);
        if (m_bShowCheck) {
            nWidth += getCheckButtonWidth();
        }
        objColumnView.setWidth(nWidth);
    }

    /**
     * Hidden or parent atoms keep their scaled width but are set to GONE. Atoms with a real length
     * of 5 or less get zero-width LinearLayout params that replace the view's params, keeping
     * either its measured height (measure(0,0) is unspecified in both directions) or its current
     * height. Longer atoms get their scaled width.
     */
    protected void setColumnWidth(BrowseAtom objAtom, TextView objColumnView) {
        int nWidth = (int)(objAtom.getRealLen()* GraphicLib.s_fScale);

        if (objAtom.getDisplayOrHide() != 0 || objAtom.isParent()) {
            objColumnView.setWidth(nWidth);
            objColumnView.setVisibility(View.GONE);
            return;
        }

        if (objAtom.getRealLen() <= 5) {
            if (objColumnView.getLayoutParams() == null) {
                objColumnView.measure(0,0);
                int height = objColumnView.getMeasuredHeight();
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, height);
                objColumnView.setLayoutParams(layoutParams);
            } else {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, objColumnView.getLayoutParams().height);
                objColumnView.setLayoutParams(layoutParams);
            }
        } else {
            objColumnView.setWidth(nWidth);
        }
    }

    /**
     * Makes cells for the main list and the fixed area. BrowseTextView is used when vertical lines
     * are on. Text is black, size 20, one line with an ellipsis at the end, with half the item
     * padding above and below.
     */
    @Override
    protected TextView createTextView(Context context) {
        TextView objTextView;
        if (m_bVerticalLine) {
            objTextView	= new BrowseTextView(context);
        } else {
            objTextView	= new TextView(context);
        }

        objTextView.setTextColor(Color.BLACK);
        objTextView.setTextSize(20);
        objTextView.setPadding(padding, m_nItemPadding / 2, padding, m_nItemPadding / 2);
        objTextView.setMaxLines(1);
        objTextView.setEllipsize(TextUtils.TruncateAt.END);
        return objTextView;
    }

    /**
     * Recomputes sizes after the area changes: the main header first, then its items and cells,
     * then the fixed counterparts. The check-button refresh and the index bar run only when the
     * attrib enables them. It needs m_columnHeader to exist.
     */
    public void resetLayout(BrowseAttrib objAttrib, Rect rect) {
        resetLayoutColumnHeader(objAttrib, rect);
        resetLayoutColumn(objAttrib);
        resetLayoutSubItem(objAttrib);
        resetLayoutFixedColumnHeader(objAttrib, rect);
        resetLayoutFixedColumn(objAttrib);
        resetLayoutFixedSubItem(objAttrib);

        if( true == objAttrib.getIsCheckBoxes()) {
            resetLayoutCheckButton();
        }
        if (true == objAttrib.isIndexScrollBar()) {
            resetLayoutIndexBar(rect);
        }
    }

    /**
     * Returns null until createColumnHeader has run.
     */
    public ViewGroup.LayoutParams getColumnLayoutParams() {
        ViewGroup.LayoutParams layoutParams = null;
        if ( null != m_columnHeader) {
            layoutParams = m_columnHeader.getLayoutParams();
        }

        return layoutParams;
    }

    public ColumnHeader getColumnHeader() {
        return m_columnHeader;
    }

    public ColumnItemView getColumnItemView(int nIndex) {
        return m_columnHeader.getColumnItem(nIndex);
    }

    /**
     * Uses the same 30-pixel geometry as createIndexScrollBar and does nothing when no index bar
     * was created.
     */
    protected void resetLayoutIndexBar(Rect rtItem) {
        if (m_indexScrollBar != null) {
            int nScrolWidth    = 30;
            int nHeaderHeight = getHeaderColumnHeight() * getHeaderRowCount();

            int nLeft         = rtItem.right - nScrolWidth;
            int nTop          = rtItem.top + nHeaderHeight ;
            int nWidth        = nScrolWidth;
            int nHeight       = rtItem.height() - nHeaderHeight;

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(nWidth, nHeight));
            params.setMargins(nLeft, nTop, 0, 0);
            m_indexScrollBar.setLayoutParams(params);
        }
    }

    protected void resetLayoutColumnHeader(BrowseAttrib browseAttrib, Rect rtItem) {
        if (m_columnHeader != null) {
            int nWidth  = rtItem.width();
            int nHeight = getHeaderColumnHeight() * getHeaderRowCount();
            int nLeft   = rtItem.left;
            int nTop    = rtItem.top;

            RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(nWidth, nHeight));
            layoutParams.setMargins(nLeft, nTop, 0, 0);
            m_columnHeader.setLayoutParams(layoutParams);
        }
    }

    /**
     * Unlike the main header, the fixed header is sized to getFixedColumnWidth instead of the
     * width of rtItem.
     */
    protected void resetLayoutFixedColumnHeader(BrowseAttrib browseAttrib, Rect rtItem) {
        int nWidth  = getFixedColumnWidth(browseAttrib);
        int nHeight = getHeaderColumnHeight() * getHeaderRowCount();
        int nLeft   = rtItem.left;
        int nTop    = rtItem.top;

        RelativeLayout.LayoutParams layoutParams =
            new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(nWidth, nHeight));
        layoutParams.setMargins(nLeft, nTop, 0, 0);

        LinearLayout fixedHeader = m_columnHeader.getFixedHeader();
        fixedHeader.setLayoutParams(layoutParams);
    }

    /**
     * Here column 0 is chosen by its position i for the check width, whereas updateColumnItem
     * tests the atom's header column index. Items the header does not have are skipped.
     */
    protected void resetLayoutColumn(BrowseAttrib objAttrib) {
        int nHeight = getHeaderColumnHeight();
        CObArray objAtoms = objAttrib.getBrowseAtoms();

        for (int i = 0; i < objAtoms.getCount(); i++) {
            BrowseAtom objAtom = (BrowseAtom)objAtoms.getAt(i);
            ColumnItemView columnItem = m_columnHeader.getColumnItem(i);

            if (columnItem == null)
                continue;

            if (0 == i && true == m_bShowCheck) {
                setCheckColumnWidth(objAtom, columnItem);
            } else {
                setColumnWidth(objAtom, columnItem);
            }

            GraphicLib.setFontStyle(columnItem, m_objHeaderFont);
            GraphicLib.setFontSize(columnItem, m_objHeaderFont.getFont().getSize());
            columnItem.setMinimumHeight(nHeight);
        }
    }

    /**
     * Walks every atom and skips those for which getFixedColumnItem returns null.
     */
    protected void resetLayoutFixedColumn(BrowseAttrib objAttrib) {
        int nHeight = getHeaderColumnHeight();
        CObArray objAtoms = objAttrib.getBrowseAtoms();

        for (int i = 0; i < objAtoms.getCount(); i++) {

            BrowseAtom objAtom = (BrowseAtom)objAtoms.getAt(i);
            ColumnItemView columnItem = m_columnHeader.getFixedColumnItem(i);

            if (columnItem == null)
                continue;

            if (0 == i && true == m_bShowCheck) {
                setCheckColumnWidth(objAtom, columnItem);
            } else {
                setColumnWidth(objAtom, columnItem);
            }

            GraphicLib.setFontStyle(columnItem, m_objHeaderFont);
            GraphicLib.setFontSize(columnItem, m_objHeaderFont.getFont().getSize());
            columnItem.setMinimumHeight(nHeight);
        }
    }

    /**
     * For each column and each data row, text cells get the column width and the item font size.
     * LinearLayout cells are resized to the atom's scaled width and the WebBoard's scaled picture
     * height, then centered.
     */
    protected void resetLayoutSubItem(BrowseAttrib objAttrib) {
        CObArray objAtoms = objAttrib.getBrowseAtoms();

        for (int nCol = 0; nCol < objAtoms.getCount(); nCol++) {
            BrowseAtom objAtom = (BrowseAtom)objAtoms.getAt(nCol);
            int nRowSize = getDataRowCount();

            for (int i = 0; i < nRowSize; i++) {
                View view = getListViewSubItem(i, nCol);

                if (view != null && view instanceof TextView) {
                    TextView objSubItemView = (TextView) view;
                    setColumnWidth(objAtom, objSubItemView);
                    GraphicLib.setFontSize(objSubItemView, m_objItemFont.getFont().getSize());
                } else if (view != null && view instanceof LinearLayout) {
                    LinearLayout linearLayout = (LinearLayout) view;

                    // Reads the WebBoard attrib, so LinearLayout cells need objWebBoard to be set.
                    int height = (int) (((WebBoardAttrib) objWebBoard.getAttrib()).getPictureHeight() * GraphicLib.s_fScale);
                    int width = (int) (objAtom.getRealLen() * GraphicLib.s_fScale);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
                    ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(width, height);

                    linearLayout.setLayoutParams(params);
                    linearLayout.setGravity(Gravity.CENTER);
                }
            }
        }
    }

    /**
     * Sets the static re-init flag on ImageCheckButton for each row that has a check button.
     */
    public void resetLayoutCheckButton(){
        Rect r = new Rect();
        int nHeight = getTextItemHeight();
        r.set(0, 0, nHeight, nHeight);

        int nRowSize = getDataRowCount();

        for (int i = 0; i < nRowSize; i++) {
            View view = (View)getListViewCheckButton(i);

            if (view != null) {
                ImageCheckButton.setBackDrwableReInit(true);
            }
        }
    }

    protected void resetLayoutFixedSubItem(BrowseAttrib objAttrib) {
        CObArray objAtoms = objAttrib.getBrowseAtoms();

        for (int nCol = 0; nCol < m_nFixedColumn; nCol++) {
            BrowseAtom objAtom = (BrowseAtom)objAtoms.getAt(nCol);

            if (objAtom == null)
                continue;

            int  nRowSize = getDataRowCount();
            for (int i = 0; i < nRowSize; i++) {
                TextView objSubItemView = m_fixedScroll.getListViewSubItem(i, nCol);

                if (objSubItemView == null)
                    continue;

                setColumnWidth(objAtom, objSubItemView);
                GraphicLib.setFontSize(objSubItemView, m_objItemFont.getFont().getSize());
            }
        }
    }

    /**
     * Builds a throwaway ImageCheckButton only to read its width, so the result does not depend on
     * existing rows.
     */
    protected int getCheckButtonWidth() {
        Rect r = new Rect();
        int nHeight = getTextItemHeight();
        r.set(0, 0, nHeight, nHeight);
        ImageCheckButton button = new ImageCheckButton(getContext());
        return button.getImageCheckButtonWidth();
    }

    /**
     * Returns null for an index at or past the atom count. Callers such as setCellValue
     * dereference the result.
     */
    public BrowseAtom getBrowseAtom(int index) {
        return index < m_oaBrowseAtom.size()? (BrowseAtom)m_oaBrowseAtom.getAt(index) : null;
    }

    /**
     * Each row takes two children of m_listView, so 10 children mean 5 rows; setSingleSelectRow
     * halves child positions the same way.
     */
    public int getRowSize() {
        return m_listView.getChildCount() / 2;
    }

    public void setQueryBindIndex(int[] index) {
        m_arQueryBindIndex = index;
    }

    /**
     * Also clears the index bar's data so it matches the emptied list.
     */
    @Override
    public void clearListViewItem() {
        super.clearListViewItem();

        if (m_indexScrollBar != null) {
            m_indexScrollBar.clearIndexerData();
        }
    }


    /**
     * Divides the list height among the data rows after taking off one pixel per row. For example,
     * height 505 with 5 rows gives 100; with no rows the result is 0.
     */
    public int getRowHeight() {
        int nHeight       = m_listView.getHeight();
        int nRowSize      = getDataRowCount();
        int nRowHeight = 0;
        if (nRowSize > 0) {
            nRowHeight = (nHeight - nRowSize) / nRowSize;
        }
        return nRowHeight;
    }

    /**
     * Appends the row at the current count returned by getRowSize.
     */
    public void addListViewItem(ArrayList<String> arRowData, int nTextColor, int nBackColor) {
        int rowIndex = getRowSize();
        addListViewItem(rowIndex, arRowData, nTextColor, nBackColor);
    }

    /**
     * Builds one row: the row itself, plus a fixed-area row when columns are fixed, then the check
     * buttons, then one cell per column with text formatted by getProcessValue, as a text cell or
     * a picture cell. The row is inserted at rowIndex in the list and the fixed area, indexed by
     * its first value, and appended to arTableRow.
     */
    public void addListViewItem(int rowIndex, ArrayList<String> arRowData, int nTextColor, int nBackColor) {
        // On these device checks, the check image height is set to the check button width before
        // the row is made.
        if (GraphicLib.isLgG3() || GraphicLib.isGalFHD() || (Build.VERSION.RELEASE.startsWith("4.") && GraphicLib.isGalLte())) {
            GraphicLib.setImageCheckHeight(getCheckButtonWidth());
        }

        MultiTableRow objTabelRow = createTableRow(getContext());
        // When no row can be made, a null entry is still appended to arTableRow and nothing else
        // happens.
        if (objTabelRow == null) {
            arTableRow.add(objTabelRow);
            return;
        }

        objTabelRow.initDataContainer(arRowData);
        objTabelRow.setSeparateBackColor(nBackColor);

        MultiTableRow objFixedRow = null;

        if (m_nFixedColumn > 0) {
            objFixedRow = m_fixedScroll.createTableRow(getContext());
            objFixedRow.setSeparateBackColor(nBackColor);
            // The browse listener is attached to the fixed area again for every row.
            m_fixedScroll.setBrowseEventListener(m_eventBrowse, this);
        }

        // The header check box's listener is replaced for every row added. A tap flips
        // m_bHeaderCheckButtonisCheck, applies it to every row in arTableRow, and reports row "-1"
        // with the button state to the script.
        if (m_bShowCheck) {
            Rect r = new Rect();
            int nHeight = getTextItemHeight();
            r.set(0, 0, nHeight, nHeight);
            final ImageCheckButton checkButton = objTabelRow.getCheckButton();
            ImageCheckButton.setBackDrwableReInit(false);

            if (m_bShowCheck) {
                ImageCheckButton headCheckButton = m_columnHeader.getCheckButton();
                ImageCheckButton.setBackDrwableReInit(false);

                headCheckButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChangeHeaderCheckButtonState();

                        for (int i = 0; i < arTableRow.size(); i++) {
                            MultiTableRow view = arTableRow.get(i);
                            view.getCheckButton().setChecked(m_bHeaderCheckButtonisCheck);
                        }

                        ImageCheckButton objButton = (ImageCheckButton) v;
                        String strRow = "-1";
                        String strCheck = (objButton.isChecked() == true) ? "true" : "false";

                        m_objDoc.executeScriptAction(m_nScrIndex, 91, new String[] {strRow, strCheck}, true);
                    }
                });
            }

            // The row's check button keeps rowIndex, and its click reports the 1-based row number,
            // so index 0 is sent as "1", together with "true" or "false".
            checkButton.setCurrentIndex(rowIndex);

            checkButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    ImageCheckButton objButton = (ImageCheckButton) v;
                    int nRow = objButton.getCurrentIndex();
                    String strRow = TypeX.toString(nRow + 1);
                    String strCheck = (objButton.isChecked() == true) ? "true" : "false";

                    // Checking selects and focuses the row, runs the Browse connection model with
                    // the unformatted values when there are any, and schedules the delayed click
                    // event. Unchecking only calls unselectRow.
                    if (strCheck.equals("true")) {
                        setSelectedRow(nRow);
                        m_focusRow = getMultiTableRow(nRow);

                        if (m_focusRow != null) {
                            String[] arSelectedValue  = m_focusRow.getChildItemText();
                            String[] returnValue = checkReturnValue(arSelectedValue, true);
                            if (returnValue != null) {
                                Browse objBrowse = (Browse)m_objDoc.getAtomByVarName(m_BroeseAttrib.getProperVar());
                                m_arQueryBindIndex = null;

                                if (objBrowse != null) {
                                    objBrowse.executeConnectionModel(returnValue);
                                }
                            }

                            arSelectedValue = getFocusItemText();

                            if (arSelectedValue == null || m_eventBrowse == null) {
                                m_bisClicked = false;
                            } else {
                                setThreadonClickScript(v, nRow, arSelectedValue);
                            }
                        }
                    } else {
                        unselectRow(nRow);
                    }

                    // The script action runs after the selection work, for both checking and
                    // unchecking.
                    m_objDoc.executeScriptAction(m_nScrIndex, 91, new String[] {strRow, strCheck}, true);
                }
            });

            if (m_bShowCheck == false) {
                checkButton.setVisibility(View.GONE);
            }
        }

        // With report separators on, each even rowIndex (0, 2, 4…) gets a fixed tint. That color
        // goes to the fixed row and to addTableRow, while the cells' separate color stays
        // nBackColor.
        int nBkColor = nBackColor;
        if (m_BroeseAttrib instanceof ReportBrowseAttrib) {
            if (((ReportBrowseAttrib)m_BroeseAttrib).isShowSeparater()) {
                if (rowIndex % 2 == 0) {
                    nBkColor = Color.argb(0xFF, 0xE7, 0xF4, 0xFF);
                }
            }
        }

        for (int nCol = 0; nCol < m_oaBrowseAtom.size(); nCol++) {
            TextView objDataView;
            StringBuilder sbText = new StringBuilder();

            // Columns past the supplied data get an empty string, so short rows still create every
            // cell.
            if (arRowData.size() > nCol)
                sbText = new StringBuilder(TypeX.toString(arRowData.get(nCol)));

            BrowseAtom objAtom = getBrowseAtom(nCol);
            if (objAtom != null) {
                StringBuilder sbProcValue = new StringBuilder();
                sbProcValue.append(getProcessValue(sbText.toString(), objAtom));

                // Web-board reply indentation: the reply-filter column's value for this row sets
                // the depth. For the reply-content column with non-empty text not already marked,
                // a value of length n > 1 adds "┗ " and n − 2 copies of the escaped character in
                // front. For example, length 4 gives two copies followed by the mark.
                if (objWebBoard != null) {
                    JBinDataTable mData = objWebBoard.getData();
                    List<String> colNameList = Arrays.asList(mData.colName);
                    // indexOf returns -1 when the filter column is absent, which skips the
                    // indentation.
                    int replyFilterIndex = colNameList.indexOf(((WebBoardAttrib) objWebBoard.getAttrib()).getReplyFilter());

                    if (replyFilterIndex > -1) {
                        if (!sbProcValue.toString().isEmpty() && !sbProcValue.toString().contains("┗")) {
                            // The board's table is read at rowIndex, so row indexes here line up
                            // with mData.rowData.
                            String replyfilteValue = (String) mData.rowData[rowIndex][replyFilterIndex];
                            int intentLen = replyfilteValue.length();
                            String filterContentVar = ((WebBoardAttrib) objWebBoard.getAttrib()).getReplyContent();

                            if (filterContentVar.equals(objAtom.getBrowseVar()) && intentLen > 1) {
                                sbProcValue.insert(0, "┗ ");
                                for (int i = 0; i < intentLen - 2; i++) {
                                    sbProcValue.insert(0, "\u115f");
                                }
                            }
                        }
                    }
                }

                int headerRowIndex = objAtom.getHeaderRowIndex();
                ImageView imageView;

                // The picture column gets an image cell at the scaled picture size; every other
                // column gets a text cell.
                if (objWebBoard != null && ((WebBoardAttrib) objWebBoard.getAttrib()).getPictureItem().equals(objAtom.getBrowseVar())) {
                    WebBoardAttrib webBoardAttrib = (WebBoardAttrib) objWebBoard.getAttrib();
                    int imgWidth = (int) (webBoardAttrib.getPictureWidth() * GraphicLib.s_fScale);
                    int imgHeight = (int) (webBoardAttrib.getPictureHeight() * GraphicLib.s_fScale);

                    imageView = addListViewSubItemimage(objAtom, objTabelRow, sbProcValue.toString(), headerRowIndex, imgWidth, imgHeight);

                    // Atoms on a lower header row (index above 0) drop the top padding and keep
                    // the item padding at the bottom.
                    if (headerRowIndex > 0) {
                        imageView.setPadding(padding, 0, padding, m_nItemPadding);
                    }
                } else {
                    objDataView = addListViewSubItem(objTabelRow, sbProcValue.toString(), headerRowIndex);

                    // When the board shows pictures, text cells take the picture height so they
                    // match the image cells.
                    if (objWebBoard != null && !((WebBoardAttrib) objWebBoard.getAttrib()).getPictureItem().isEmpty()) {
                        objDataView.setHeight((int) (((WebBoardAttrib) objWebBoard.getAttrib()).getPictureHeight() * GraphicLib.s_fScale));
                    }

                    if (headerRowIndex > 0) {
                        objDataView.setPadding(padding, 0, padding, m_nItemPadding);
                    }

                    setColumnWidth(objAtom, objDataView);

                    // Reply-filter cells use alignment 2 and reply-content cells use alignment 0,
                    // instead of the atom's own alignment.
                    if (objWebBoard != null && ((WebBoardAttrib) objWebBoard.getAttrib()).getReplyFilter().equals(objAtom.getBrowseVar())) {
                        GraphicLib.setViewAlign(objDataView, 2);
                    } else if (objWebBoard != null && ((WebBoardAttrib) objWebBoard.getAttrib()).getReplyContent().equals(objAtom.getBrowseVar())) {
                        GraphicLib.setViewAlign(objDataView, 0);
                    } else {
                        GraphicLib.setViewAlign(objDataView, objAtom.getAlignType());
                    }

                    // The cell font comes from the Browse atom's condition info when it has one,
                    // and from the item font otherwise. Both m_objDoc and the Browse lookup must
                    // succeed here.
                    Browse objBrowse = (Browse) m_objDoc.getAtomByVarName(m_BroeseAttrib.getProperVar());
                    BROWSECOND_INFO condInfo = objBrowse.getObjCondInfo();

                    if (condInfo == null) {
                        GraphicLib.setFontStyle(objDataView, m_objItemFont);
                        GraphicLib.setFontSize(objDataView, m_objItemFont.getFont().getSize());
                    } else {
                        GraphicLib.setFontStyle(objDataView, condInfo.fontCond);
                        GraphicLib.setFontSize(objDataView, condInfo.fontCond.getSize());
                    }

                    objDataView.setTextColor(nTextColor);

                    if (m_BroeseAttrib != null && objDataView != null) {
                        if (m_BroeseAttrib.getBackColor().getAlpha() == 0) {
                            objDataView.setBackgroundColor(0);
                        }
                    }
                }

                // For check fields, when the display pattern from its eighth character on equals
                // the shown value, the row's check box starts checked.
                if (objAtom.isCheckField() && objAtom.getDisplay().substring(7).equals(sbProcValue.toString())
                        && objTabelRow.getCheckButton() != null) {
                    objTabelRow.getCheckButton().setChecked(true);
                }

                // Fixed columns repeat the processed text in the fixed row.
                if (nCol < m_nFixedColumn) {
                    addListFixedViewItem(objFixedRow, objAtom, sbProcValue.toString(), nTextColor, nBkColor);
                }
            }
        }

        // A transparent browse clears the row color and passes 0 to addTableRow.
        if (objTabelRow != null) {
            if (m_BroeseAttrib.getBackColor().getAlpha() == 0) {
                objTabelRow.setBackgroundColor(0);
                nBkColor = 0;
            }

            addTableRow(rowIndex, objTabelRow, nBkColor, m_BroeseAttrib);

            if (m_nFixedColumn > 0) {
                m_fixedScroll.addTableRow(rowIndex, objFixedRow, m_BroeseAttrib);
            }

            if (m_indexScrollBar != null) {
                // The index bar is keyed by the raw first value, or by an empty string when the
                // row has no data.
                String sIndex = (arRowData.size() > 0)? arRowData.get(0) : "";
                m_indexScrollBar.setIndexerData(sIndex, rowIndex);
            }
        }
        arTableRow.add(objTabelRow);
    }

    /**
     * Creates one fixed-area cell and appends it to objRow. Each call also reapplies the browse
     * back color to the row and to m_fixedScroll, while the cell itself stays transparent. Widths
     * follow the same check-column rule as the header.
     */
    protected void addListFixedViewItem(MultiTableRow objRow, BrowseAtom objAtom, String text, int nTextColor, int nBackColor) {
        TextView objDataView  = createTextView(getContext());
        if (m_BroeseAttrib != null) {
            boolean bTransparent = m_BroeseAttrib.getBackColor().getAlpha() == 0;
            if (objDataView != null) {
                objDataView.setBackgroundColor(0);
                if (!bTransparent)
                    objDataView.setAlpha(m_BroeseAttrib.getBackColor().getAlpha());
            }

            if (objRow != null) {
                objRow.setBackgroundColor(bTransparent ? 0 : nBackColor);
                if (!bTransparent)
                    objRow.setAlpha(m_BroeseAttrib.getBackColor().getAlpha());
            }

            if (m_fixedScroll != null) {
                m_fixedScroll.setBackgroundColor(bTransparent ? 0 : m_BroeseAttrib.getBackColor().getRGB());
                if (!bTransparent)
                    m_fixedScroll.setAlpha(m_BroeseAttrib.getBackColor().getAlpha());
            }
        }

        if (0 == objAtom.getHeaderColIndex() && true == m_bShowCheck) {
            setCheckColumnWidth(objAtom, objDataView);
        } else {
            setColumnWidth(objAtom, objDataView);
        }

        setColumnWidth(objAtom, objDataView);

        // Under a web board with pictures, fixed cells take the picture height like the main
        // cells.
        if (objWebBoard != null) {
            WebBoardAttrib webBoardAttrib = (WebBoardAttrib) objWebBoard.getAttrib();

            if (!webBoardAttrib.getPictureItem().isEmpty()) {
                objDataView.setHeight((int) (webBoardAttrib.getPictureHeight() * GraphicLib.s_fScale));
            }
        }

        GraphicLib.setViewAlign(objDataView, objAtom.getAlignType());
        GraphicLib.setFontStyle(objDataView, m_objItemFont);
        GraphicLib.setFontSize(objDataView, m_objItemFont.getFont().getSize());

        objDataView.setText(text);
        objDataView.setTextColor(nTextColor);
        m_fixedScroll.addListViewItem(objRow, objDataView);
    }

    /**
     * Formats a raw value for display, applying the display pattern first. For int, float and
     * double, the result is parsed: forms containing "e+" as a double, others with commas removed.
     * Commas and decimals then come from periodAndComma when a pattern exists, or from insertComma
     * otherwise, with int values cut at any '.'. Other types go through dateType unless the result
     * is "-", and datetime values holding "$DATE:" lose their dashes first.
     */
    public String getProcessValue(String sValue, BrowseAtom objAtom) {
        String sDisplay     = objAtom.getDisplay();
        String sResult      = ExpressionFormatter.userDisplay(sDisplay, sValue);
        String sType        = objAtom.getType();

        if (sType.equalsIgnoreCase("int")
                || sType.equalsIgnoreCase("float")
                || sType.equalsIgnoreCase("double")) {
            int nPeriod;

            if (!StringLib.isEmpty(sResult) && sResult.indexOf("e+") > -1) {
                sResult = TypeX.toString(TypeX.toDouble(sResult));
            } else {
                if (sType.equalsIgnoreCase("int")) {
                    sResult = TypeX.toString(TypeX.toInt(sResult.replace(",", "")));
                } else {
                    sResult = TypeX.toString(TypeX.toDouble(sResult.replace(",", "")));
                }
            }

            nPeriod = objAtom.getPeriod();

            if(!StringLib.isEmpty(sDisplay)) {
                sResult = ExpressionFormatter.periodAndComma(nPeriod, true, sResult.toString());
            } else {
                sResult = StringLib.insertComma(sResult);
                if (sType.equalsIgnoreCase("int")) {
                    if (sResult.contains(".")) {
                        sResult = sResult.substring(0, sResult.indexOf("."));
                    }
                }
            }
        } else if (!sResult.equals("-")) {
            if (sType.equalsIgnoreCase("datetime") && sResult.indexOf("$DATE:") > -1) {
                sResult = sResult.replaceAll("-", "");
            }

            sResult = ExpressionFormatter.dateType(sDisplay, sResult);
        }

        return sResult;
    }

    /**
     * Returns null when no row has focus; otherwise the focused row's texts with display
     * formatting undone.
     */
    public String[] getFocusItemText() {
        if (m_focusRow != null) {
            String[] arResult = m_focusRow.getChildItemText();
            return checkReturnValue(arResult, true);
        }

        return null;
    }

    public void setClicked(boolean clicked) {
        m_bisClicked = clicked;
    }

    /**
     * Set when a tap starts and cleared when no browse event can be sent; setClicked lets callers
     * reset it.
     */
    public boolean m_bisClicked = false;

    /**
     * Attaches tap and long-press handlers that act on the global touch status. A tap in
     * TOUCH_WAIT updates the selection (toggle in multi-select, otherwise single selection with
     * highlight), schedules the delayed event 2 and mirrors the row in the fixed area. A double
     * tap sends event 7 at once with the current selection.
     */
    @Override
    protected void addRowEventListener(final MultiTableRow tableRow) {
        tableRow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TOUCH_STATUS.TOUCH_WAIT == TouchStatus.getTouchStatus()) {
                    m_bisClicked = true;
                    String[] arSelectedValue = null;
                    int nRowIndex = 0;

                    if (m_bMultiSelect && m_alSelectRow != null) {
                        setMultiSelectRow((MultiTableRow) view);
                    } else {
                        setSingleSelectRow((MultiTableRow) view);
                        setRowBackground(view);
                    }

                    nRowIndex = getSelectRowIndex();
                    arSelectedValue = getFocusItemText();

                    if (arSelectedValue == null || m_eventBrowse == null) {
                        m_bisClicked = false;
                    } else {
                        setThreadonClickScript(view, nRowIndex, arSelectedValue);
                    }

                    // -1 is treated as no selection and leaves the fixed area unchanged.
                    if (-1 != nRowIndex) {
                        m_fixedScroll.setSelectedRow(nRowIndex);
                    }
                } else if (TOUCH_STATUS.TOUCH_DOUBLETAP == TouchStatus.getTouchStatus()) {
                    int nRowIndex = getSelectRowIndex();
                    String[] arSelectedValue = getFocusItemText();

                    if (arSelectedValue != null && m_eventBrowse != null) {
                        m_eventBrowse.browseEventOccured(new BrowseEvent(view, 7, nRowIndex, arSelectedValue));
                    }
                }
            }
        });

        // A long press selects like a tap, then sends event 3 and returns true to consume the
        // press. It returns false outside TOUCH_WAIT or when there is no value or no listener.
        tableRow.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                if (TOUCH_STATUS.TOUCH_WAIT != TouchStatus.getTouchStatus())
                    return false;
                int nRowIndex;
                String[] arSelectedValue;

                if (m_bMultiSelect && m_alSelectRow != null) {
                    setMultiSelectRow((MultiTableRow) view);
                } else {
                    setSingleSelectRow((MultiTableRow) view);
                    setRowBackground(view);
                }

                nRowIndex = getSelectRowIndex();

                if (-1 != nRowIndex) {
                    m_fixedScroll.setSelectedRow(nRowIndex);
                }

                arSelectedValue = getFocusItemText();

                if (arSelectedValue == null || m_eventBrowse == null) {
                    m_bisClicked = false;
                    return false;
                }

                BrowseEvent event = new BrowseEvent(view, 3, nRowIndex, arSelectedValue);
                m_eventBrowse.browseEventOccured(event);
                return true;
            }
        });
    }

    /**
     * Delays the click event: a background thread sleeps 200 ms through timer() and posts -1 to a
     * Handler bound to the calling thread's looper. The handler sends event 2 only if the touch
     * status is still TOUCH_WAIT, so a double tap that changes the status within that window
     * suppresses the single-click event.
     */
    public void setThreadonClickScript(View view, int nRowIndex, String[] arSelectedValue ) {
        final View reView = view;
        final int rnRowIndex = nRowIndex;
        final String[] rarSelectedValue = arSelectedValue;

        final Handler mTimerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (-1 == msg.what && TOUCH_STATUS.TOUCH_WAIT == TouchStatus.getTouchStatus()){
                    m_eventBrowse.browseEventOccured(
                            new BrowseEvent(reView, 2, rnRowIndex, rarSelectedValue));
                }
            }
        };

        Thread mThread = new Thread() {
            @Override
            public void run() {
                int cmd = timer();
                mTimerHandler.sendEmptyMessage(cmd);
            }
        };

        mThread.start();
    }

    /**
     * Returns -1 whether or not the sleep is interrupted, which is the value the handler waits
     * for.
     */
    public int timer() {
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * Starts a new one-element list, which drops any earlier selection; the index comes from
     * halving the child position.
     */
    protected void setSingleSelectRow(MultiTableRow selRow) {
        m_alSelectRow = new ArrayList<Integer>();

        int nIndex = m_listView.indexOfChild(selRow) / 2;
        selRow.setBackgroundResource(R.drawable.mbiz_select_bg_press);
        m_alSelectRow.add(nIndex);
    }

    /**
     * Toggles the row: a row already in the list is removed and its background restored; otherwise
     * it is highlighted, added and made the focus row. m_alSelectRow must be non-null, which the
     * click handler checks.
     */
    protected void setMultiSelectRow(MultiTableRow selRow) {
        int nIndex = m_listView.indexOfChild(selRow) / 2;
        int nCurIndex = m_alSelectRow.indexOf(nIndex);

        if (-1 < nCurIndex) {
            GraphicLib.setBackgroundDrawable(selRow, R.drawable.mbiz_select_bg_press, R.drawable.mbiz_select_bg);
            selRow.resetBackgroundColor();
            m_alSelectRow.remove(nCurIndex);
        } else {
            selRow.setBackgroundResource(R.drawable.mbiz_select_bg_press);
            m_alSelectRow.add(nIndex);
            m_focusRow = selRow;
        }
    }

    /**
     * Copies the selection in selection order; m_alSelectRow must not be null.
     */
    public int[] getSelectRows() {
        int nRowSize = m_alSelectRow.size();
        int[] arIndex = new int[nRowSize];

        for (int i = 0; i < nRowSize; i++) {
            arIndex[i] = m_alSelectRow.get(i);
        }

        return arIndex;
    }

    public ArrayList<Integer> getSelectRowArray() {
        return m_alSelectRow;
    }

    /**
     * Without a selection list, only the focus row index counts as selected.
     */
    public boolean isSelectedRow(int nRow) {
        if (m_alSelectRow != null)
            return m_alSelectRow.contains(nRow);
        else {
            int nFocusRow = getSelectRowIndex();
            if (nFocusRow == nRow)
                return true;
            else
                return false;
        }
    }

    /**
     * Fires event 4 with the scroll offset when within 30 pixels of the bottom but not exactly at
     * it. For example, list height 2000, view height 800 and t 1180 give end 20. The index bar is
     * told about every scroll.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int end  = m_listView.getHeight() - getHeight() - t;

        if (end < 30) {
            if (m_eventBrowse != null && end != 0) {
                BrowseEvent event = new BrowseEvent(this, 4, t, null);
                m_eventBrowse.browseEventOccured(event);
            }
        }

        if (m_indexScrollBar != null) {
            m_indexScrollBar.onScrollChanged();
        }
    }

    /**
     * Only ACTION_UP is forwarded to the index bar; the base class then handles the event as
     * usual.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (m_indexScrollBar != null) {
                m_indexScrollBar.parentTouchEvent(event);
            }
        }

        return super.onTouchEvent(event);
    }

    public MultiTableRow getTabelRow(int nIndex) {
        return getMultiTableRow(nIndex);
    }

    /**
     * Returns the row's texts with formatting undone for string columns, or null for a missing
     * row.
     */
    public String[] getRowValue(int nIndex) {
        MultiTableRow objMultiTableRow = getMultiTableRow(nIndex);
        String[] returnValue = null;

        if (objMultiTableRow != null) {
            returnValue = objMultiTableRow.getChildItemText();
            returnValue = checkReturnValue(returnValue, true);
        }

        return returnValue;
    }

    /**
     * With notUse false, every non-numeric column has its display pattern reversed, not just
     * string columns.
     */
    public String[] getRowValue(int nIndex, boolean notUse) {
        MultiTableRow objMultiTableRow = getMultiTableRow(nIndex);
        String[] returnValue = null;

        if (objMultiTableRow != null) {
            returnValue = objMultiTableRow.getChildItemText();
            returnValue = checkReturnValue(returnValue, notUse);
        }

        return returnValue;
    }

    /**
     * Works in place on data and stops at the atom count, so any extra values are left unchanged.
     */
    private String[] checkReturnValue(String[] data, boolean notUse) {
        int size = m_oaBrowseAtom.size();
        for (int i = 0; i < data.length; i++) {
            if (i >= size)
                break;

            String value = data[i];
            data[i] = checkReturnValue(value, i, notUse);
        }
        return data;
    }

    /**
     * Numeric columns only lose their commas. String columns, or any column when notUse is false,
     * go through reverseUserDisplay if they have a display pattern; otherwise the text is returned
     * unchanged.
     */
    public String checkReturnValue(String value, int i, boolean notUse) {
        String returnValue;
        BrowseAtom atom = (BrowseAtom)m_oaBrowseAtom.get(i);
        String atomType = atom.getType();

        if ("int".equals(atomType) || "float".equals(atomType) || "double".equals(atomType)) {
            returnValue = StringLib.removeComma(value);
        } else {
            if ("string".equals(atomType) || !notUse) {
                String display = atom.getDisplay();

                if (display != null && display.length() > 0) {
                    returnValue = ExpressionFormatter.reverseUserDisplay(display, value);
                } else {
                    returnValue = value;
                }
            } else {
                returnValue = value;
            }
        }

        return returnValue;
    }

    /**
     * Returns "" for a missing row or for a column past the row's data. When notUse is false, the
     * shown text is run through the display pattern again, and for $DATE patterns it is trimmed
     * and stripped of '-', '/' and ':', so "a-b/c:d" becomes "abcd".
     */
    public String getValue(int nRow, int nCol, boolean notUse) {
        final String ERROR_VALUE		= "";
        MultiTableRow objMultiTableRow = getMultiTableRow(nRow);

        if (objMultiTableRow != null) {
            String[] data = objMultiTableRow.getChildItemText();
            // When notUse is false, the cell in column nCol is formatted with that column's
            // pattern.
            if ( !notUse) {
                if (nCol < data.length) {
                    String str = data[nCol];
                    BrowseAtom atom = (BrowseAtom)m_oaBrowseAtom.get(nCol);
                    String display = atom.getDisplay();
                    if (display != null && display.length() > 0) {
                        str = ExpressionFormatter.userDisplay(display, str);
                        if (display.contains("$DATE:")) {
                            str = str.trim();
                            str = str.replaceAll("-", "");
                            str = str.replaceAll("/", "");
                            str = str.replaceAll(":", "");
                        }
                    }
                    data[nCol] = str;
                }
            }

            if (nCol < data.length)
                return data[nCol];
        }

        return ERROR_VALUE;
    }

    /**
     * Returns the shown text unchanged, or "" when the row or column is missing.
     */
    public String getValue(int nRow, int nCol) {
        final String ERROR_VALUE		= "";

        MultiTableRow objMultiTableRow = getMultiTableRow(nRow);
        if (objMultiTableRow != null) {
            String[] data = objMultiTableRow.getChildItemText();
            if (nCol < data.length)
                return data[nCol];
        }

        return ERROR_VALUE;
    }

    /**
     * Reads the raw value the row keeps, not the shown text; a null entry becomes the string
     * "null" through String.valueOf.
     */
    public String getRealValue(int nRow, int nCol) {
        final String ERROR_VALUE		= "";

        MultiTableRow objMultiTableRow = getMultiTableRow(nRow);

        if (objMultiTableRow != null) {
            ArrayList<String> data = objMultiTableRow.getRealDataContainer();

            if (nCol < data.size())
                return String.valueOf(data.get(nCol));
        }

        return ERROR_VALUE;
    }

    /**
     * Only highlights the row; the selection list is left unchanged.
     */
    public void selectRow(int nIndex) {
        MultiTableRow objMultiTableRow = getMultiTableRow(nIndex);

        if (objMultiTableRow != null) {
            setRowBackground(objMultiTableRow);
        }
    }

    /**
     * Replaces the selection list with this one index before highlighting the row.
     */
    public void multiSelectRow(int nIndex) {
        MultiTableRow objMultiTableRow = getMultiTableRow(nIndex);
        m_alSelectRow = new ArrayList<Integer>();
        m_alSelectRow.add(nIndex);

        if (objMultiTableRow != null) {
            setMultiRowBackground(objMultiTableRow);
        }
    }

    public void unselectRow(int nIndex) {
        MultiTableRow objMultiTableRow = getMultiTableRow(nIndex);

        if (objMultiTableRow != null) {
            setUnRowBackground(objMultiTableRow);
        }
    }

    public void selectAllRow(int nIndex) {
        MultiTableRow objMultiTableRow = getMultiTableRow(nIndex);

        if (objMultiTableRow != null) {
            setAllRowBackground(objMultiTableRow);
        }
    }

    /**
     * Stores the raw value when the row has a real-data container, then shows the getProcessValue
     * result at the atom's header row and column.
     */
    public void setCellValue(int nRow, int nCol, String value, boolean isRealValue) {
        MultiTableRow objMultiTableRow = getMultiTableRow(nRow);
        String processValue = value;

        if (objMultiTableRow != null) {
            if (objMultiTableRow.getRealDataContainer() != null) {
                objMultiTableRow.setDataContainer(nCol, value);
            }

            BrowseAtom objAtom = getBrowseAtom(nCol);
            processValue = getProcessValue(value, objAtom);
            objMultiTableRow.setChildItemText(objAtom.getHeaderRowIndex(),
                                              objAtom.getHeaderColIndex(), processValue);
        }
    }

    /**
     * Applies the color to the whole row through its separate back color.
     */
    public void setConditionColor(int nRow, int nCol, int nColor) {
        MultiTableRow objMultiTableRow = getMultiTableRow(nRow);

        if (objMultiTableRow != null) {
            objMultiTableRow.setSeparateBackColor(nColor);
        }
    }

    /**
     * Cells are addressed by the atom's header row and column indexes, not by nCol directly.
     */
    public void setCellBackColor(int nRow, int nCol, boolean bFocus) {
        MultiTableRow objMultiTableRow = getMultiTableRow(nRow);

        if (objMultiTableRow != null) {
            BrowseAtom objAtom = getBrowseAtom(nCol);

            objMultiTableRow.setChildItemBackColor(objAtom.getHeaderRowIndex(),
                                                   objAtom.getHeaderColIndex(), bFocus);

        }
    }

    /**
     * Keeps m_alSelectRow paired with the mode: a new empty list when on, null when off.
     */
    public void setMultiSelect(boolean multiSelect) {
        m_bMultiSelect = multiSelect;

        if (multiSelect)
            m_alSelectRow = new ArrayList<Integer>();
        else
            m_alSelectRow = null;
    }

    /**
     * Same as setCellBackColor, but on the fixed area's row.
     */
    public void setFixedCellBackColor(int nRow, int nCol, boolean bFocus) {
        MultiTableRow objMultiTableRow = m_fixedScroll.getMultiTableRow(nRow);

        if (objMultiTableRow != null) {
            BrowseAtom objAtom = getBrowseAtom(nCol);

            objMultiTableRow.setChildItemBackColor(objAtom.getHeaderRowIndex(),
                                                   objAtom.getHeaderColIndex(), bFocus);
        }
    }

    /**
     * Existing rows get the values as given, without getProcessValue; a missing row is added
     * instead, with black text on white.
     */
    public void setRowData(int nRow, CStringArray objValueArray) {
        MultiTableRow objMultiTableRow = getMultiTableRow(nRow);

        if (objMultiTableRow != null) {
            for (int i = 0; i < objValueArray.size(); i++) {
                BrowseAtom objAtom = getBrowseAtom(i);
                objMultiTableRow.setChildItemText(objAtom.getHeaderRowIndex(),
                        objAtom.getHeaderColIndex(), (String)objValueArray.get(i));
            }
        } else {
            addRowData(nRow, objValueArray, Color.BLACK, Color.WHITE);
        }
    }

    public boolean addRowData(int nRow, CStringArray objValueArray, int nTextColor, int nBackColor) {
        addListViewItem(nRow, objValueArray, nTextColor, nBackColor);
        return true;
    }

    /**
     * Scans rows 0 to getRowSize() − 1 and collects the ones whose check is set.
     */
    public ArrayList<Integer> getAllCheckedRow() {
        ArrayList<Integer> arRow = new ArrayList<Integer>();
        int nRowSize = getRowSize();

        for (int i = 0; i < nRowSize; i++) {
            MultiTableRow objMultiTableRow = getTabelRow(i);
            if (objMultiTableRow.isChecked()) {
                arRow.add(i);
            }
        }

        return arRow;
    }

    public void checkRow(int nIndex, boolean enable) {
        MultiTableRow objMultiTableRow = getTabelRow(nIndex);

        if (objMultiTableRow != null) {
            objMultiTableRow.setCheck(enable);
        }
    }

    /**
     * Collects column nCol from checked rows when bCheckRows is true, or from selected rows
     * otherwise, with formatting undone as checkReturnValue does for notUse true.
     */
    public CStringArray getColumnData(int nCol, boolean bCheckRows) {
        int nRowSize = getRowSize();
        CStringArray objStringArray = new CStringArray();

        for (int i = 0; i < nRowSize; i++) {
            MultiTableRow objMultiTableRow = getMultiTableRow(i);

            if (objMultiTableRow != null) {
                TextView objFont = (TextView)objMultiTableRow.getSubItemView(nCol);

                if (objFont != null) {
                    if (bCheckRows) {
                        if (objMultiTableRow.isChecked()) {
                            objStringArray.add(checkReturnValue(objFont.getText().toString(), nCol, true));
                        }
                    } else {
                        if (isSelectedRow(i)) {
                            objStringArray.add(checkReturnValue(objFont.getText().toString(), nCol, true));
                        }
                    }
                }
            }
        }

        return objStringArray;
    }

    /**
     * Highlights row 0 in the main list and selects it in the fixed area.
     */
    public void setInItFastItem() {
        selectRow(0);
        m_fixedScroll.setSelectedRow(0);
    }

    /**
     * Shows or hides every row's check button and the header's, then recomputes the header item
     * widths, where column 0 uses the check-column width while check boxes are on. The header
     * button is changed inside the loop, so with no rows its visibility stays as it was.
     */
    public void setCheckBoxDataRow(boolean m_bShowCheck) {
        this.m_bShowCheck = m_bShowCheck;

        for (MultiTableRow row : arTableRow) {
            ImageCheckButton checkButton = row.getCheckButton();
            ImageCheckButton headCheckButton = m_columnHeader.getCheckButton();

            if (this.m_bShowCheck) {
                checkButton.setVisibility(View.VISIBLE);
                headCheckButton.setVisibility(View.VISIBLE);
            } else {
                checkButton.setVisibility(View.GONE);
                headCheckButton.setVisibility(View.GONE);
            }
        }

        resetLayoutColumn(m_BroeseAttrib);
    }


    /**
     * Flips the flag that the header check box handler copies to every row.
     */
    public void ChangeHeaderCheckButtonState() {
        if (m_bHeaderCheckButtonisCheck == true) {
            m_bHeaderCheckButtonisCheck = false;
        } else if (m_bHeaderCheckButtonisCheck == false) {
            m_bHeaderCheckButtonisCheck = true;
        }
    }

    public CObArray getColumnData() {
        return m_oaBrowseAtom;
    }

    /**
     * A positive direction asks whether the view can scroll down; zero or a negative direction
     * asks whether it can scroll up.
     */
    public boolean canScroll(int direction) {
        if (direction > 0) {
            return canScrollVertically(1);
        } else {
            return canScrollVertically(-1);
        }
    }

}
