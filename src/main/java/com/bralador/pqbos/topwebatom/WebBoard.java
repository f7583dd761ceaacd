/*
 * Shows query results as a paged board with a column header, an optional search box and an
 * optional pager, driven by script calls and by touch events. createControl builds the
 * WebBoardofAtom control plus the page and reference query helpers, and createWindowAtom then adds
 * the header and wires the event listeners, so it must run after createControl. Script access
 * comes through setProperty, action and getProperty, which send a small index and its larger twin
 * to the same handler. Search results arrive in setSearchData, which fills the list view and keeps
 * m_objDataTable in step. The paging actions change the current page and call LoadPageEvent, which
 * runs BrowseStart and then page-changed scripts; SearchEnablePage turns the query into the SQL
 * for one page. When auto-sizing is on, calculateHeight, animateTheAtoms and animateWebboard grow
 * the board and move or resize linked atoms by the height the content needs beyond the frame.
 */
package com.bralador.pqbos.topwebatom;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.lib.exception.PropertyLibException;
import com.bralador.lib.library.PropertyLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.function.atom.BrowseAction;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.library.LogWriterLib;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.model.event.BrowseEvent;
import com.bralador.pqbos.model.event.BrowseEventListener;
import com.bralador.pqbos.model.event.ReportEvent;
import com.bralador.pqbos.model.event.ReportEventListener;
import com.bralador.pqbos.param.BrowseActionParam;
import com.bralador.pqbos.script.server.CArrayServer;
import com.bralador.pqbos.script.server.CDataColServer;
import com.bralador.pqbos.script.server.CDataRowServer;
import com.bralador.pqbos.script.server.CDataTableServer;
import com.bralador.pqbos.sql.SqlQueryLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.Browse;
import com.bralador.pqbos.topatom.BrowseAtom;
import com.bralador.pqbos.topatom.BrowseAttrib;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.Look;
import com.bralador.pqbos.topatom.ScrollType;
import com.bralador.pqbos.topatom.Tree;
import com.bralador.pqbos.topatom.control.ColumnHeader;
import com.bralador.pqbos.topatom.control.ColumnItemView;
import com.bralador.pqbos.topatom.control.ImageCheckButton;
import com.bralador.pqbos.topatom.control.MultiTableRow;
import com.bralador.pqbos.topatom.control.search.BrowseReportPopup;
import com.bralador.pqbos.topatom.control.search.BrowseVisibleDialog;
import com.bralador.pqbos.topatom.extra.SumInfoManager;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqbos.topwebatom.control.WebBoardofAtom;
import com.bralador.pqbos.topwebatom.data.BoundsStatus;
import com.bralador.pqbos.topwebatom.data.ColumnParameter;
import com.bralador.pqbos.topwebatom.data.PageQueryEx;
import com.bralador.pqbos.topwebatom.data.ReferenceQuery;
import com.bralador.pqcore.define.EVS_TYPE;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.ExpressionFormatter;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.state.DataSourceInfo;
import com.bralador.pqcore.topapp.BROWSECOND_INFO;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CDatabaseX;
import com.bralador.pqcore.topapp.CVarArrayX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;
import com.bralador.pqcore.topapp.cmapx.CMapStringToString;
import com.bralador.pqcore.topapp.cmapx.CMapWordToStringX;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class WebBoard extends Browse implements ScrollType {
    private boolean m_bScrollable;
    /**
     * Built in createControl from the document. SetBoardAttributeEx loads it with the key, reply,
     * depth and order-by fields, and SearchEnablePage uses it both to count records and to build
     * the SQL for one page.
     */
    private PageQueryEx m_pPageQueryEx;
    /**
     * Built from the document in createControl. UpdateReferenceCount builds it from this atom if
     * it is still null, or attaches this atom if it has none, before it runs the count.
     */
    private ReferenceQuery m_pReferenceQuery = null;
    private WebBoardofAtom m_wndBoard;
    /**
     * Stays true except while LoadPageEvent runs BrowseStart. While it is true, BrowseStart goes
     * back to page 1 and SearchEnablePage recomputes the page total; the false window lets a page
     * change keep the chosen page.
     */
    private boolean m_bRefresh = true;
    /**
     * Read and emptied only by SetReferancePage, which parses it as a whole number when it is not
     * empty.
     */
    private String m_strRefPage = "";
    /**
     * The three-part condition built by OnSearchControlSearchClick: an empty first entry, the
     * column's browse var, and a LIKE clause. It is reset to null when the search text is empty.
     * When it is set, BrowseStart uses it in place of alConditionWhere, so a text search also
     * holds across page changes.
     */
    private String[] arRowQuery;
    /**
     * Filled by setConditionWhere. BrowseStart uses it only while arRowQuery is null.
     */
    ArrayList<String[]> alConditionWhere;
    protected CMapWordToStringX m_pScriptEventMaps;
    private int m_nPictureItem;
    protected ColumnParameter m_pSelectColumnParameter = null;
    private BrowseEventListener m_eventBrowseListener;
    /**
     * The last cursor table that setSearchData received. Its row count feeds the fixed-row-height
     * branch of calculateHeight, which sees zero rows before the first search, and getData returns
     * it.
     */
    private JBinDataTable objectData;
    /**
     * Layout params of the column header, handed in with setColumnLayoutAndPaams. getColumnParam
     * sets any positive left or top margin on this same object to zero before it returns it.
     */
    private RelativeLayout.LayoutParams objParam;
    private ColumnHeader m_columnHeader;
    /**
     * The board's scaled height minus the scaled height of its content, set by calculateHeight. A
     * negative value means the content needs more room than the frame has, and the sizing methods
     * add that room to the board and to the atoms linked to it.
     */
    private int heigtDifference = 0;
    /**
     * A copy of each linked atom's first rect, taken once by animateTheAtoms in the order of the
     * bounds-status list. Later resizes start from these copies and not from the live rects, which
     * earlier passes have already changed, so the change does not build up from pass to pass.
     */
    private ArrayList<Rectangle> rectList = new ArrayList<Rectangle>();
    /**
     * The board's scaled height at creation, recorded only when auto-sizing is on. animateWebboard
     * and the scaling branch of animateTheAtoms measure against it.
     */
    private int originalHeight = 0;
    /**
     * The fixed-column strip and its params, handed in with setFixedLayoutAndParams. resetLayout
     * clears their margins in the same way as the header's, and does so only when this field is
     * not null.
     */
    private LinearLayout fixedColoumn;
    private RelativeLayout.LayoutParams fixedParmas;
    /**
     * Set when a script changes the WHERE part of the query. In setSearchData it turns one append
     * into a replace when not all rows are loaded at once, so results of a new filter are not
     * added below rows from the old one.
     */
    private boolean m_bChangedCondition = false;
    /**
     * Written only by setSumAvaliable.
     */
    protected boolean m_bSumAvaliable = false;

    /**
     * The attribute cast to WebBoardAttrib in createControl. Methods that read this field depend
     * on createControl having run first.
     */
    WebBoardAttrib webBoardAttrib;

    public WebBoard() {
        super();
    }

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {

        super.serialize(ar);
    }

    /**
     * Sets up the control in a fixed order. The page and reference queries come first, then the
     * board control and its listeners, then init, and last the auto-wrap header, which needs
     * m_wndBoard to exist. The height is recorded last.
     */
    @Override
    protected View createControl(Context mContext) {
        this.mContext = mContext;
        webBoardAttrib = (WebBoardAttrib) m_pAttrib;

        // Both helpers take the document, so they can run queries before any page has been shown.
        m_pPageQueryEx = new PageQueryEx(m_objDoc);
        m_pReferenceQuery = new ReferenceQuery(m_objDoc);

        this.m_wndBoard = new WebBoardofAtom(mContext, this);
        m_wndBoard.setEventListener();
        init();

		// Sends the scaled rect and the auto-wrap flag to the board. It also saves the flag as the
		// starting state that setToggleAutoWrap later flips.
		setAutoWrapHeaderControl();

        // The height in pixels, as scaled by GraphicLib. For example, 300 units at scale 2.0 gives
        // 600.
        if(webBoardAttrib.isAutoSizable())
            originalHeight = (int)(getRect().getHeight()*GraphicLib.s_fScale);

        return m_wndBoard;
    }

    /**
     * Grows the board only when the content is taller than the frame. The new height is
     * originalHeight minus the negative difference: with an original height of 600 and a
     * difference of -150, the board becomes 750 high. A difference of zero or more leaves the
     * current height as it is.
     */
    public void animateWebboard(){
        if(webBoardAttrib.isAutoSizable() && heigtDifference < 0) {
            RelativeLayout.LayoutParams webBoardParams = (RelativeLayout.LayoutParams) getAtomView().getLayoutParams();
            webBoardParams.height = originalHeight - heigtDifference;
            getAtomView().requestLayout();
            getAtomView().invalidate();
        }
    }

    /**
     * Resizes or moves every atom listed in the bounds-status list so that it follows the board's
     * height change, but only when auto-sizing is on. When animate is true, moves are posted so
     * they run after the current work. The first call takes the rect copies that all later calls
     * start from.
     */
    public void animateTheAtoms(final boolean animate){
        if(!webBoardAttrib.isAutoSizable())
            return;

        int tempBoundsStatusCount = 0;
        for (Object boundsStatusTemp : webBoardAttrib.getBoundsStatus()) {
            if (boundsStatusTemp instanceof BoundsStatus) {

                final BoundsStatus boundsStatus = (BoundsStatus) boundsStatusTemp;
                // A null var name becomes an empty string, so the lookup can run. An atom that is
                // not found is then skipped further down.
                final Atom boundedAtom = m_objDoc.getAtomByVarName(boundsStatus.getProperVar() != null ? boundsStatus.getProperVar() : "");

                // The list of copies is filled only until it matches the bounds-status list in
                // size, so the copies keep the atoms' first rects. A missing atom still adds an
                // empty rect, which keeps later entries at the same positions.
                if (rectList.size() != webBoardAttrib.getBoundsStatus()
                        .size()) {
                    Rectangle clonedRectangle = new Rectangle();
                    if (boundedAtom != null) {
                        clonedRectangle.setHeight(boundedAtom.getRect().getHeight());
                        clonedRectangle.setWidth(boundedAtom.getRect().getWidth());
                        clonedRectangle.setX(boundedAtom.getRect().getX());
                        clonedRectangle.setY(boundedAtom.getRect().getY());
                        clonedRectangle.setRight(boundedAtom.getRect().getRight());
                        clonedRectangle.setBottom(boundedAtom.getRect().getBottom());
                    }
                    rectList.add(clonedRectangle);
                }

                // bound status 0: the atom is resized, 1: the atom is moved
                if (boundedAtom != null && boundsStatus.getBoundStatus() == 0) {
                    // This case is taken when the difference is larger than the atom's first
                    // height, which would leave it with a negative size. The atom is then scaled
                    // by a ratio instead. For example, with a first height of 40, a difference of
                    // 100 and an original board height of 400, the ratio is 0.25, so the atom ends
                    // up a quarter of its first height.
                    if ((rectList.get(tempBoundsStatusCount).getHeight() - heigtDifference)
                            * GraphicLib.s_fScale < 0.0F) {
                        double animationLevel;
                        // A negative difference gives the grown board's share of the original
                        // height. For example, an original height of 400 and a difference of -100
                        // give a ratio of 1.25.
                        if (heigtDifference < 0) {
                            animationLevel = Math
                                    .abs((originalHeight - heigtDifference) / (double) originalHeight);
                        } else
                            animationLevel = heigtDifference / (double) originalHeight;

                        ((RelativeLayout.LayoutParams) boundedAtom.getAtomView()
                                .getLayoutParams()).height = (int) (rectList.get(
                                tempBoundsStatusCount).getHeight()
                                * GraphicLib.s_fScale
                                * animationLevel);
                        // The view's bottom edge and the model rect are both set to the same
                        // ratio. The view takes scaled pixels and the rect takes unscaled units.
                        boundedAtom.getAtomView()
                                .setBottom(
                                        (int) (rectList.get(
                                                tempBoundsStatusCount).getBottom()
                                                * GraphicLib.s_fScale
                                                * animationLevel));
                        boundedAtom.getRect().setBottom(
                                (int) (rectList.get(tempBoundsStatusCount)
                                        .getBottom() * animationLevel));
                        boundedAtom.getRect().setHeight(
                                (int) (rectList.get(tempBoundsStatusCount)
                                        .getHeight() * animationLevel));
                    } else {
                        // Here the atom's scaled first height grows by the shortfall. For example,
                        // a height of 100 at scale 2 with a difference of -50 gives 250 pixels,
                        // which is saved in the rect as 125 units.
                        final int reNewHeight = (int) ((rectList
                                .get(tempBoundsStatusCount).getHeight()) * GraphicLib.s_fScale
                                - heigtDifference);

                        ((RelativeLayout.LayoutParams) boundedAtom.getAtomView()
                                .getLayoutParams()).height = reNewHeight;

                        boundedAtom.getAtomView().setBottom(
                                rectList.get(tempBoundsStatusCount)
                                        .getMarginTop()
                                        + reNewHeight);

                        boundedAtom.getRect().setBottom(
                                (int) (rectList.get(tempBoundsStatusCount)
                                        .getMarginTop() + reNewHeight
                                        / GraphicLib.s_fScale));
                        boundedAtom.getRect().setHeight(
                                (int) (reNewHeight / GraphicLib.s_fScale));
                    }
                    // A layout pass is requested so the new params take effect; invalidate then
                    // redraws with the new size.
                    boundedAtom.getAtomView().requestLayout();
                    boundedAtom.getAtomView().invalidate();
                } else if (boundedAtom != null
                        && boundsStatus.getBoundStatus() == 1) {

                    // Moves the atom so its top follows the board's growth: the scaled top margin
                    // minus the difference. For example, a margin of 300 at scale 2 with a
                    // difference of -50 gives 650. The posted form runs on the calling thread's
                    // looper after the current work is done.
                    if (animate) {
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                ((RelativeLayout.LayoutParams) boundedAtom.getAtomView()
                                        .getLayoutParams()).topMargin = (int) ((boundedAtom
                                        .getRect().getMarginTop())
                                        * GraphicLib.s_fScale - heigtDifference);

                                boundedAtom.getAtomView().requestLayout();
                            }
                        });
                    } else
                        ((RelativeLayout.LayoutParams) boundedAtom.getAtomView()
                                .getLayoutParams()).topMargin = (int) ((boundedAtom
                                .getRect().getMarginTop())
                                * GraphicLib.s_fScale - heigtDifference);

                    // Also runs in the posted case, where it acts before the new margin is set;
                    // the posted runnable asks for layout again after setting it.
                    boundedAtom.getAtomView().requestLayout();
                }
            }
            // The counter goes up for every entry in the list, so it follows each entry's place in
            // that list.
            tempBoundsStatusCount++;
        }
    }

    /**
     * Works out how much of the board's scaled height is left after the list, header, pager and
     * search box, and saves it in heigtDifference. It returns true only when the value differs
     * from the previous one; the start value is 0, so a first result of 0 also returns false. For
     * example, a root of 800, a list of 600, a header of 60 and a pager of 50 give 90.
     */
    public boolean calculateHeight() {
        int rootFrameHeight = (int) (getRect().getHeight() * GraphicLib.s_fScale);

        // Before any search, objectData is null and zero rows are counted.
        int nItemCountTemp = objectData != null ? objectData.rowCount : 0;
        int listViewHeight = 0;

        // measure(0, 0) passes UNSPECIFIED measure specs, so each view reports its natural size.
        // In auto-wrap mode the header's laid-out height is taken off the measured list height,
        // because the list measure includes the header.
        if (webBoardAttrib.isAutoWrap()) {
            m_wndBoard.getBrowseListView().measure(0, 0);
            m_wndBoard.getBrowseListView().getColumnHeader().measure(0, 0);
            listViewHeight = m_wndBoard.getBrowseListView()
                    .getMeasuredHeight()
                    - m_wndBoard.getBrowseListView()
                    .getColumnHeader().getHeight();
        } else if (webBoardAttrib.isAutoSizable()) {
            m_wndBoard.getBrowseListView()
                    .measure(0, 0);
            listViewHeight = m_wndBoard.getBrowseListView()
                    .getMeasuredHeight();
        } else
            listViewHeight = (int) ((webBoardAttrib.getRowHeight() + 4) * GraphicLib.s_fScale * m_wndBoard
                    .getItemNumber(nItemCountTemp));

        int columnHeaderHeight = 0;
        // Each extra part counts only when it is shown. Auto-sized boards use the measured height
        // plus one scaled pixel; fixed boards use the laid-out height plus one, scaled.
        if (webBoardAttrib.isShowHeader()) {
            if (webBoardAttrib.isAutoSizable()) {
                m_wndBoard.getColumnHeader().measure(0, 0);
                columnHeaderHeight = (int) (m_wndBoard.getColumnHeader().getMeasuredHeight() + (GraphicLib.s_fScaleY * 1));
            } else
                columnHeaderHeight = (int) ((m_wndBoard.getColumnHeader()
                        .getHeight() + 1) * GraphicLib.s_fScale);
        }

        int pagerHeight = 0;
        if (webBoardAttrib.isShowPager()) {
            if (webBoardAttrib.isAutoSizable()) {
                m_wndBoard.getSearchpage().measure(0, 0);
                pagerHeight = (int) (m_wndBoard.getSearchpage()
                        .getMeasuredHeight() + (GraphicLib.s_fScaleY * 1));
            } else
                pagerHeight = (int) ((m_wndBoard.getSearchpage().getHeight() + 1) * GraphicLib.s_fScale);
        }

        int searchHeight = 0;
        if (webBoardAttrib.isShowSearch()) {
            if (webBoardAttrib.isAutoSizable()) {
                m_wndBoard.getSearchdata().measure(0, 0);
                searchHeight = (int) (m_wndBoard.getSearchdata()
                        .getMeasuredHeight() + (GraphicLib.s_fScaleY * 1));
            } else
                searchHeight = (int) ((m_wndBoard.getSearchdata()
                        .getHeight() + 1) * GraphicLib.s_fScale);
        }

        int oldHeightDifference = heigtDifference;
        heigtDifference =
                rootFrameHeight
                        - (listViewHeight
                        + columnHeaderHeight + pagerHeight + searchHeight);

        boolean isChaged = (oldHeightDifference == heigtDifference) ? false : true;
        if (isChaged == false)
            return false;
        return true;
    }

    /**
     * Applies the board, page-query and picture settings from the attribute, in that order. It
     * does nothing before the board control exists.
     */
    public void InitRunmode(int nRunMode) {
        WebBoardAttrib pAttrib = (WebBoardAttrib)m_pAttrib;

        if ( m_wndBoard != null )
        {
            SetBoardAttribute() ;
            SetBoardAttributeEx() ;
            SetPictureAttribute() ;
        }
    }

    /**
     * Refits the board after the base layout has run. It sets the wrap widths, moves the column
     * header and fixed column back to their start edge, and recomputes auto-size height with moves
     * posted. It reads m_columnHeader without a null check, so setColumnLayoutAndPaams must have
     * run first.
     */
    @Override
    public void resetLayout(boolean dataChanged) {
        super.resetLayout(dataChanged);

        WebBoardAttrib attrib = (WebBoardAttrib) getAttrib();
        Rect rect = GraphicLib.getScaleRect(getRect());
        // A border takes one pixel from each side, so every width below is two pixels narrower.
        if (attrib.getBorderStyle() != 0) {
            rect.inset(1, 1);
        }
        if (attrib.isAutoWrap()) {
            m_wndBoard.getBrowseListView().getColumnHeader()
                    .setColumnHeaderWidth(rect.width());
            m_wndBoard.getBrowseListView().getTableLayout()
                    .setMinimumWidth(rect.width() - 1);
        }

        // Header params of either FrameLayout or RelativeLayout type are handled the same way:
        // when the header sits away from its start edge, a positive top margin clears both left
        // and top while keeping right and bottom, and otherwise only the start margin is cleared.
        if(m_columnHeader.getLayoutParams() instanceof FrameLayout.LayoutParams
                && (m_columnHeader.getLeft() != 0 || ((FrameLayout.LayoutParams) m_columnHeader.getLayoutParams())
                .getMarginStart() != 0)) {

            FrameLayout.LayoutParams coloumnParams =
                    (FrameLayout.LayoutParams) m_columnHeader.getLayoutParams();

            if (coloumnParams.topMargin > 0)
                coloumnParams.setMargins(0, 0, coloumnParams.rightMargin, coloumnParams.bottomMargin);
            else
                coloumnParams.setMarginStart(0);

            m_columnHeader.setLayoutParams(coloumnParams);

            // The fixed column gets the same margin reset, so it stays lined up with the header.
            if(fixedColoumn != null) {

                if(fixedParmas.topMargin > 0)
                    fixedParmas.setMargins(0, 0, fixedParmas.rightMargin, fixedParmas.bottomMargin);
                else
                    fixedParmas.setMarginStart(0);

                fixedColoumn.setLayoutParams(fixedParmas);
            }
        }
        else {
            // The cast to RelativeLayout params fails for any other params type; the resulting
            // exception is caught and logged, and the reset is skipped.
            try {
                if (m_columnHeader.getLeft() != 0 || ((RelativeLayout.LayoutParams) m_columnHeader.getLayoutParams())
                        .getMarginStart() != 0) {

                    RelativeLayout.LayoutParams coloumnParams =
                            (RelativeLayout.LayoutParams) m_columnHeader.getLayoutParams();

                    if (coloumnParams.topMargin > 0)
                        coloumnParams.setMargins(0, 0, coloumnParams.rightMargin, coloumnParams.bottomMargin);
                    else
                        coloumnParams.setMarginStart(0);

                    m_columnHeader.setLayoutParams(coloumnParams);
                    if(fixedColoumn != null) {

                        if(fixedParmas.topMargin > 0)
                            fixedParmas.setMargins(0, 0, fixedParmas.rightMargin, fixedParmas.bottomMargin);
                        else
                            fixedParmas.setMarginStart(0);

                        fixedColoumn.setLayoutParams(fixedParmas);
                    }
                }
            }
            catch(Exception e){
                Log.e("WebBoard", "CannotSet Layout Params in reset");
            }
        }

        // Recomputes the height and applies it on every reset. Unlike setSearchData, this does not
        // depend on calculateHeight reporting a change, and moves are posted.
        if (attrib.isAutoSizable()) {
            calculateHeight();
            animateTheAtoms(true);
            animateWebboard();
        }
    }

    /**
     * Adds the parts that need a parent layout: the index scroll bar, the column header, the
     * auto-wrap widths and the hidden-header state. It then runs the board's layout and sets up
     * the listeners. It depends on m_wndBoard from createControl.
     */
    @Override
    public void createWindowAtom(Context context, ViewGroup parentLayout) {
        super.createWindowAtom(context, parentLayout);
        Rect rect = GraphicLib.getScaleRect(getRect());
        WebBoardAttrib attrib = (WebBoardAttrib)getAttrib();

        // The same one-pixel inset that resetLayout applies to bordered boards.
        if (attrib.getBorderStyle() != 0)
            rect.inset(1, 1);

        if (attrib.isIndexScrollBar()) {
            m_wndBoard.getBrowseListView().createIndexScrollBar(context,
                    parentLayout, rect);
        }

        m_wndBoard.getBrowseListView().createColumnHeader(context,
                parentLayout, rect, (BrowseAttrib) getAttrib());
        if (attrib.isAutoWrap()) {
            ColumnHeader header = m_wndBoard.getBrowseListView()
                    .getColumnHeader();
            if (header != null) {
                header.setColumnHeaderWidth(rect.width());
            }
            m_wndBoard.getBrowseListView().getTableLayout()
                    .setMinimumWidth(rect.width() - 1);
        }
        if (m_objBrowseAttr.getIsHeaderHidden() == true) {
            ColumnHeader header = m_wndBoard.getBrowseListView()
                    .getColumnHeader();
            if (header != null) {
                setVisibility(header, false);
            }
        }
        m_wndBoard.initLayout();

        // The listeners must be created before the next call, which hands the new browse listener
        // to the list view. The report listener is used later by the popup opened from
        // onColumnLongClick.
        setBrowseEventListener();
        setReportEventListener();
        m_wndBoard.getBrowseListView().setBrowseEventListener(
                m_eventBrowseListener);

    }

    /**
     * Maps each script property to its handler. Most properties have a small index and a larger
     * one, and both reach the same handler with the larger one. An index not listed returns 3.
     */
    @Override
    public int setProperty(int nIndex, CVariantX[] args, CVariantX property) {
        switch (nIndex) {
            case 0:
            case 203:
                return set_Value(args, property);
            case 2:
            case 369:
                return set_BrowseProperty(369, args, property);
            case 3:
            case 370:
                return set_BrowseProperty(370, args, property);
            case 5:
            case 308:
                return set_ItemProperty(308, args, property);
            case 8:
            case 350:
                return set_ItemProperty(350, args, property);
            case 12:
            case 352:
                return set_ItemProperty(352, args, property);
            case 15:
            case 355:
                return set_ItemProperty(355, args, property);
            case 16:
            case 356:
                return set_ItemProperty(356, args, property);
            case 17:
            case 357:
                return set_ItemProperty(357, args, property);
            case 18:
            case 358:
                return set_QueryProperty(358, args, property);
            case 19:
            case 359:
                return set_QueryProperty(359, args, property);
            case 20:
            case 360:
                return set_BrowseProperty(360, args, property);
            case 21:
            case 361:
                return set_BrowseProperty(361, args, property);
            case 23:
            case 363:
                return set_BrowseProperty(363, args, property);
            case 30:
            case 286:
                return set_GdiProperty(286, args, property);
            case 31:
            case 287:
                return set_GdiProperty(287, args, property);
            case 32:
            case 253:
                return set_GdiProperty(253, args, property);
            case 33:
            case 263:
                return set_BrowseProperty(263, args, property);
            case 34:
            case 288:
                return set_CellProperty(288, args, property);
            case 35:
            case 302:
                return set_NULL_EX(302, args, property);
            case 36:
            case 303:
                return set_RefProperty(303, args, property);
            case 37:
            case 304:
                return set_RefProperty(304, args, property);
            case 38:
            case 251:
                return set_AtomProperty(251, args, property);
            case 39:
            case 300:
                return set_AtomProperty(300, args, property);
            case 40:
            case 301:
                return set_AtomProperty(301, args, property);
            case 58:
            case 202:
                return set_NULL_EX(202, args, property);
            case 67:
            case 113:
                return set_CellProperty(113, args, property);
            default:
                return 3;
        }
    }

    /**
     * Maps script actions the same way as setProperty. Indexes 52, 64, 218 and 273 all clear the
     * board. An index not listed here is passed to getProperty, so readable properties can also be
     * reached through this method.
     */
    @Override
    public int action(int nIndex, CVariantX[] args, CVariantX property) {
        switch (nIndex) {
            case 60:
            case 520:
                return raw_Action(520, args, property);
            case 52:
            case 64:
            case 218:
            case 273:
                return raw_Action(273, args, property);
            case 53:
            case 381:
                return raw_Action(381, args, property);
            case 55:
            case 306:
                return raw_MoveAtom(args, property);
            case 56:
            case 344:
                return raw_LandAction(344, args, property);
            case 57:
            case 345:
                return raw_Refresh(345, args, property);
            case 43:
            case 372:
                return raw_Search(372, args, property);
            case 44:
            case 373:
                return raw_SelectAction(373, args, property);
            case 45:
            case 374:
                return raw_SelectAction(374, args, property);
            case 46:
            case 375:
                return raw_SelectAction(375, args, property);
            case 47:
            case 376:
                return raw_SelectAction(376, args, property);
            case 48:
            case 377:
                return raw_SelectAction(377, args, property);
            case 49:
            case 378:
                return raw_RowAction(378, args, property);
            case 50:
            case 379:
                return raw_RowAction(379, args, property);
            case 51:
            case 380:
                return raw_RowAction(380, args, property);
            case 65:
            case 237: {
                // previous page
                property.setValue(0);
                if (m_wndBoard != null) {
                    // Steps back one page and redraws the page group that holds it. The page unit
                    // must be above zero, since it is a divisor. With a unit of 10, going from
                    // page 15 to 14 gives group 1 and pages 11 to 20 are shown; going from 11 to
                    // 10 gives group 1, which a clean division lowers to 0, so pages 1 to 10 are
                    // shown.
                    int nPrevPage = m_wndBoard.getCurrentPage() - 1;
                    int nPageUnit = ((WebBoardAttrib) getAttrib()).getPageUnit();
                    int nGroup = nPrevPage / nPageUnit;
                    if (nPrevPage % nPageUnit == 0)
                        nGroup--;
                    // On page 1 the previous page is 0, so nothing is loaded; the UI back step
                    // below still runs.
                    if (1 <= nPrevPage && nGroup >= 0) {
                        m_wndBoard.setCurrentPage(nPrevPage);
                        int nStart = nGroup * nPageUnit;
                        m_wndBoard.getPageViewlist()[0] = nStart + 1;
                        m_wndBoard.getPageViewlist()[1] = nStart + nPageUnit;
                        LoadPageEvent();
                    }
                    m_wndBoard.GoPrevPageUI();
                }
                return 0;
            }
            case 66:
            case 238: {
                // next page
                property.setValue(0);
                if (m_wndBoard != null) {
                    // The group is the current page divided by the unit, and it names the group of
                    // the next page. With a unit of 10 and 25 pages in total, going from 10 to 11
                    // gives group 1 and pages 11 to 20; going from 20 to 21 gives group 2 and
                    // pages 21 to 25, because the end is capped at the total.
                    int nCurPage = m_wndBoard.getCurrentPage();
                    int nPageUnit = ((WebBoardAttrib) getAttrib()).getPageUnit();
                    int nGroup = nCurPage / nPageUnit;
                    if (nCurPage < m_wndBoard.getTotalPage()) {
                        m_wndBoard.setCurrentPage(nCurPage + 1);
                        int nStart = nGroup * nPageUnit;
                        m_wndBoard.getPageViewlist()[0] = nStart + 1;
                        int nEnd = nStart + nPageUnit;
                        if (nEnd < m_wndBoard.getTotalPage())
                            m_wndBoard.getPageViewlist()[1] = nEnd;
                        else
                            m_wndBoard.getPageViewlist()[1] = m_wndBoard.getTotalPage();
                    }
                    // Reloads even on the last page, where the page number does not change.
                    LoadPageEvent();
                    m_wndBoard.GoNextPageUI();
                }
                return 0;
            }
            default:
                return getProperty(nIndex, args, property);
        }
    }

    /**
     * Reads script properties. Most handlers return straight away, the value read uses nRet, and
     * indexes not listed fall through to the base class. A PQScriptException from any handler
     * becomes 3.
     */
    @Override
    public int getProperty(int nIndex, CVariantX[] args, CVariantX property) {
        int nRet;
        try {
            switch (nIndex) {
                case 0:
                case 203:
                    nRet = get_Value(args, property, false);
                    break;
                case 5:
                case 308:
                    return get_ItemProperty(308, args, property);
                case 8:
                case 350:
                    return get_ItemProperty(350, args, property);
                case 12:
                case 352:
                    return get_ItemProperty(352, args, property);
                case 23:
                case 363:
                    return get_BrowseProperty(363, args, property);
                // The selected row index and the selected row data can be read as properties as
                // well as run as actions.
                case 45:
                case 374:
                    return raw_SelectAction(374, args, property);
                case 46:
                case 375:
                    return raw_SelectAction(375, args, property);
                case 71:
                case 848:
                    return get_DisplayValue(args, property);
                default:
                    nRet = super.getProperty(nIndex, args, property);
                    break;
            }
            return nRet;
        } catch (PQScriptException e) {
            return 3;
        }
    }

    /**
     * Only index 345 reloads. It first checks the sum columns, except on tree atoms, and then runs
     * BrowseStart with init set, which goes back to page 1. A missing attribute returns 7; any
     * other index returns 0 without doing anything.
     */
    @Override
    public int raw_Refresh(int nRefreshType, CVariantX[] args, CVariantX property) {

        BrowseAttrib pAttrib = (BrowseAttrib)getAttrib( );
        if (pAttrib == null) {
            return 7;
        }

        if (nRefreshType == 345) {
            if (isKindOf(Tree.class) == false) {
                CheckSumBrowseAtom( ) ;
            }

            BrowseStart(pAttrib, true);
        }

        return 0;
    }


    @Override
    public void setSumAvaliable(boolean bAvaliable) {
        m_bSumAvaliable = bAvaliable;
    }

    /**
     * Returns true in every case.
     */
    @Override
    public boolean CheckSumBrowseAtom() {
        CObArray browseAtoms = ((BrowseAttrib)m_pAttrib).getBrowseAtoms() ;
        for (int idx = 0 ; idx > browseAtoms.size() ; idx++) {
            BrowseAtom atom = getBrowseAtom(idx) ;
            if (atom == null) {
                continue;
            }
            // Character columns never change the sum flag. For any other column, the flag is first
            // cleared and is set again only when the column names a var or table and this atom is
            // a Look or an Input.
            if (atom.isCharType() == true) {
                continue;
            }

            setSumAvaliable(false);
            String strVar = atom.getBrowseVar().trim( ) ;
            String strTableName = atom.getTable().trim( ) ;
            if ( strVar.length()==0 && strTableName.length()==0 ) {
                continue;
            }

            if (!isKindOf(Look.class) && !isKindOf(Input.class))
                continue;

            setSumAvaliable(true);
        }
        return true;
    }

    /**
     * Reads the value as it is shown on screen by passing true to get_Value. A script exception
     * becomes 7.
     */
    @Override
    public int get_DisplayValue(CVariantX[] args, CVariantX variant) {
        try {
            return get_Value(args, variant, true);
        } catch (PQScriptException e) {
            return 7;
        }
    }

    /**
     * Returns the whole table, one row, one column or one cell, chosen by the subscripts. A count
     * of 1 with a type 1 argument picks a row. A count of 2 picks a cell, and in that case the
     * type 3 argument is read as a column name, whichever position it is in. Anything else reads
     * the whole table. The result starts as an empty string, so a case that yields nothing leaves
     * "" in place. Any exception returns 7.
     */
    @Override
    public int get_Value(CVariantX[] args, CVariantX property, boolean isFlag) throws PQScriptException {

        try {
            int nIndex1 = -1;
            int nIndex2 = -1;
            // Non-null args with a count of 0 fall to the whole-table case.
            property.setValue("");
            if (m_wndBoard == null)
                return 7;

            int nSubscript = 0;
            if (args != null)
                nSubscript = args[0].toInt();

            if ((nSubscript == 1) && (args[1].getType() == 1)) {
                nIndex1 = getRealIndex(args[1].toInt());
                nIndex2 = -1;
            } else if ((nSubscript == 2) && (args[1].getType() == 1) && (args[2].getType() == 1)) {
                nIndex1 = getRealIndex(args[1].toInt());
                nIndex2 = getRealIndex(args[2].toInt());
            } else if ((nSubscript == 2) && (args[1].getType() == 3) && (args[2].getType() == 1)) {
                nIndex1 = getRealIndex(args[2].toInt());
                nIndex2 = getColIDFromName(args[1].toStringX());
            } else if ((nSubscript == 2) && (args[1].getType() == 1) && (args[2].getType() == 3)) {
                nIndex1 = getRealIndex(args[1].toInt());
                nIndex2 = getColIDFromName(args[2].toStringX());
            } else {
                nIndex1 = -1;
                nIndex2 = -1;
            }

            // The whole-table read copies every row as text into a data table object for the
            // script. An error here is printed and the method still returns 0.
            if (-1 == nIndex1 && -1 == nIndex2) { // whole table
                try {
                    JBinDataTable dataTable = makeDataTable(false);
                    int nRowCount = m_wndBoard.getBrowseListView().getRowSize() ;
                    dataTable.rowCount = nRowCount ;
                    dataTable.rowData = new String[nRowCount][];
                    for (int i=0; i < nRowCount; i++) {
                        dataTable.rowData[i] = m_wndBoard.getBrowseListView().getRowValue(i, isFlag);
                    }
                    CDataTableServer exeServer = new CDataTableServer(getDocument(),
                        dataTable, nRowCount, getDocument().isEBLSource());
                    property.setValue(exeServer);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (-1 < nIndex1 && -1 == nIndex2) { // line data

                // The row object also gets a map from browse var to field for each column. If two
                // columns share a browse var, the later one wins.
                JBinDataTable dataTable = makeDataTable(false);
                m_wndBoard.getBrowseListView().getRowSize() ;
                dataTable.rowCount = 1 ;
                dataTable.rowData = new String[1][];
                dataTable.rowData[0] = m_wndBoard.getBrowseListView().getRowValue(nIndex1, isFlag);
                CDataRowServer exeServer = new CDataRowServer(getDocument(),
                    dataTable, nIndex1, getDocument().isEBLSource());
                CObArray arBrowseAtoms = ((BrowseAttrib)m_pAttrib).getBrowseAtoms() ;
                HashMap<String, String> nameline = new HashMap<String, String>();

                for (int i=0; i < arBrowseAtoms.getCount(); i++) {
                    BrowseAtom obAtom = (BrowseAtom) arBrowseAtoms.get(i);
                    nameline.put(obAtom.getBrowseVar(), obAtom.getField());

                }

                exeServer.setNameInfo(nameline);
                property.setValue(exeServer);

            } else if (-1 == nIndex1 && -1 < nIndex2) { // column data:

                CStringArray asColumn = new CStringArray( );
                // The column is returned only if GetColumnData succeeds. That call collects the
                // selected rows into a scratch array, and all rows are then added to the column.
                if (GetColumnData(nIndex2, new CStringArray( ), false))
                {
                    // The column read takes one value from every row, not only from selected ones,
                    // and uses the display flag.
                    int nRowCount = m_wndBoard.getBrowseListView().getRowSize() ;
                    for (int i=0; i < nRowCount; i++) {
                        String strValue = m_wndBoard.getBrowseListView().getValue(i, nIndex2, isFlag) ;
                        asColumn.add(strValue);
                    }
                    property.setValue(asColumn);
                }

            } else if (-1 < nIndex1 && -1 < nIndex2) { // cell data:

                // A row past the end yields null, and the empty string stays in place.
                CVariantX variant = getCellVaraint(nIndex1, nIndex2, isFlag);
                if (variant != null)
                    property.setValue(variant);
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 7;
        }
    }

    /**
     * Answers selection queries. The optional args[1] is a selector that defaults to 1160. Each
     * case reads it in its own way: the count and column cases tell 1161 (checked rows) apart from
     * the rest, and the index and data cases handle 1160, 1161 and 1162, leaving other values with
     * no result. A missing board returns 7.
     */
    @Override
    public int raw_SelectAction(int nSelectActionType, CVariantX[] args, CVariantX property) {
        int nSubscript = 0;
        property.setValue(0);
        if (m_wndBoard == null)
            return 7;
        if (args != null)
            nSubscript = args[0].toInt();
        switch (nSelectActionType) {
            case 373: {
                // With the default selector, the count is the number of selected rows; any other
                // selector counts checked rows.
                int nAllindex = 1160;
                if (nSubscript > 0)
                    nAllindex = args[1].toInt();
                if (nAllindex == 1160) {
                    property.setValue(m_wndBoard.getSelectRows().length);
                } else {
                    property.setValue(m_wndBoard.getAllCheckedRow().size());
                }
                return 0;
            }
            case 374: {
                int nAllindex = 1160;
                if (nSubscript > 0)
                    nAllindex = args[1].toInt();
                getRealIndex(1 < nSubscript ? args[2].toInt() : 0);
                // Indexes go back through getRealReturnIndex so that scripts see them in their own
                // numbering. 1161 returns every checked row and 1162 every selected row, each as a
                // variant array.
                if (nAllindex == 1160) {
                    property.setValue(getRealReturnIndex(m_wndBoard.getBrowseListView().getSelectRowIndex()));
                } else if (nAllindex == 1161 || nAllindex == 1162) {
                    if (nAllindex == 1161) {
                        ArrayList<Integer> alRows = m_wndBoard.getBrowseListView().getAllCheckedRow();
                        property.makeVarArray( );
                        int nSize = alRows.size( ) ;
                        for (int i=0; i != nSize; i++) {
                            int nIdx = getRealReturnIndex(alRows.get(i).intValue());
                            property.toArray().setAtGrow(i, nIdx);
                        }
                    } else {
                        int[] alRows = m_wndBoard.getBrowseListView().getSelectRows();
                        property.makeVarArray( );
                        int nSize = alRows.length;
                        for (int i=0; i != nSize; i++) {
                            int nIdx = getRealReturnIndex(alRows[i]);
                            property.toArray().setAtGrow(i, nIdx);
                        }
                    }
                }
                return 0;
            }
            case 375: {
                int nAllindex = 1160;
                if (nSubscript > 0) {
                    nAllindex = args[1].toInt();
                }
                getRealIndex(2 < nSubscript ? args[3].toInt() : -1);
                // 1160 returns the selected row as a data row. 1161 returns the checked rows and
                // 1162 the selected rows as a table.
                if (nAllindex == 1160) {
                    String[] asColumns = m_wndBoard.getBrowseListView().getRowValue(m_wndBoard.getBrowseListView().getSelectRowIndex());
                    JBinDataTable objDataTable = new JBinDataTable();
                    objDataTable.rowData = new String[][]{asColumns};
                    objDataTable.rowCount = 1;
                    objDataTable.colCount = objDataTable.colName.length;
                    CDataRowServer pDataRow = new CDataRowServer(getDocument(), objDataTable, 0, getDocument().isEBLSource());
                    property.setValue(pDataRow);
                } else if (nAllindex == 1161 || nAllindex == 1162) {
                    int[] alRows;
                    if (nAllindex == 1161) {
                        ArrayList<Integer> alChecked = m_wndBoard.getBrowseListView().getAllCheckedRow();
                        // Checked rows come back as an Integer list and are unboxed, so both
                        // sources reach the table loop as int arrays.
                        alRows = new int[alChecked.size()];
                        for (int i=0; i < alRows.length; i++)
                            alRows[i] = alChecked.get(i).intValue();
                    } else
                        alRows = m_wndBoard.getBrowseListView().getSelectRows();
                    int nSize = alRows.length;
                    JBinDataTable objDataTable = new JBinDataTable();
                    objDataTable.rowData = new Object[alRows.length][];
                    objDataTable.rowCount = nSize;
                    for (int i=0; i < alRows.length; i++) {
                        String[] asColumns = m_wndBoard.getBrowseListView().getRowValue(alRows[i]);
                        objDataTable.rowData[i] = asColumns;
                    }
                    CDataTableServer pTable = new CDataTableServer(getDocument(), objDataTable, nSize, getDocument().isEBLSource());
                    property.setValue(pTable);
                }
                return 0;
            }
            // Reads one column from every row, or from checked rows only when the selector is
            // 1161. A column given by name is used as it stands; a numeric one goes through
            // getRealIndex. Null args return 9.
            case 376:
                if (args != null && 1 <= args.length) {
                    int nIdx = 0;
                    if (args[1].getType() == 3) {
                        nIdx = getColumnIDFromName(args[1].toStringX());
                    } else {
                        nIdx = args[1].toInt();
                    }

                    if (args[1].getType() != 3)
                        nIdx = getRealIndex(nIdx);

                    int nAllindex = 1160;
                    if (1 < nSubscript)
                        nAllindex = args[2].toInt();

                    JBinDataTable objDataTable = makeDataTable(nIdx,
                        m_wndBoard.getBrowseListView().getColumnData(nIdx, (nAllindex == 1161)));

                    CDataColServer pColArray = new CDataColServer(m_objDoc, true);
                    pColArray.attach(objDataTable, false);
                    property.setValue(pColArray);
                    return 0;
                }
                return 9;
            // Always returns 14.
            case 377:
                return 14;
            default:
                return 3;
        }
    }

    /**
     * The board's rect is turned into an Android Rect, then scaled before the control uses it.
     */
    private void setAutoWrapHeaderControl() {
        WebBoardAttrib pAttrib = (WebBoardAttrib) getAttrib();
        Rect rect = GraphicLib.getRect(this.getRect());
        rect = GraphicLib.getScaleRect(rect);
        m_wndBoard.setAutoWrapHeaderControl(pAttrib, rect, pAttrib.isAutoWrap());
        setAutoWrapStatus(pAttrib.isAutoWrap());
    }

    @Override
    protected void setReportEventListener() {
        m_eventReportListener = new ReportEventListener() {

            @Override
            public void reportEventOccured(ReportEvent reportEvent) {
                reportEventHandlerOccured(reportEvent);
            }
        };
    }

    @Override
    protected void setBrowseEventListener() {
        m_eventBrowseListener = new BrowseEventListener() {
            @Override
            public void browseEventOccured(BrowseEvent browseEvent) {
                browseEventHandlerOccured(browseEvent);
            }
        };
    }

    /**
     * Saves the event index in selectedIndex before dispatch, for every event type, so after a
     * column event it holds a column index. executeRowSelect and getSelectedRowIndex read this
     * value. Event types not listed are ignored.
     */
    @Override
    protected void browseEventHandlerOccured(BrowseEvent browseEvent) {
        int type = browseEvent.getType();
        m_wndBoard.selectedIndex = browseEvent.getIndex();
        switch (type) {
            case 1: // column click
                onColumnClick(browseEvent.getIndex());
                break;
            case 5: // column long click
                onColumnLongClick(browseEvent.getIndex());
                break;
            case 6: // column double click
                onColumnDoubleClick(browseEvent.getIndex());
                break;
            case 3: // row long click
                onRowLongClick(browseEvent.getIndex(), browseEvent.getArgs());
                break;
            case 7: // row double click
            {
                onRowDoubleClick(browseEvent.getIndex(), browseEvent.getArgs());
                break;
            }

            case 2: // row click
                onRowClick(browseEvent.getIndex(), browseEvent.getArgs());
                break;
            case 4: // scrolled to bottom
                onScrollBottom(browseEvent.getIndex());
                break;
        }
    }

    /**
     * Report types 0 through 3 all sort the column. Whether the sort is ascending or descending
     * comes from the column's current order state, not from the report type.
     */
    @Override
    protected void reportEventHandlerOccured(ReportEvent reportEvent) {
        int type = reportEvent.getType();
        switch (type) {
            case 0:
            case 1:
            case 2:
            case 3:
                onColumnSort(reportEvent.getIndex());
                break;
        }
    }

    /**
     * Loads a cursor result into the list view and keeps m_objDataTable in step. It either
     * replaces the shown rows or adds to them, and it recolors rows by condition and alternate-row
     * settings. It hides a value that repeats the previous row where the column asks for that, and
     * it inserts sum rows. The height is rechecked at the end, even when the table is missing.
     */
    @Override
    public void setSearchData(JCursorDBTable cursorTable, boolean bAppend, String[] asSelectValues) {
        // The page number text is drawn from the current page total before any rows arrive.
        m_wndBoard.createTextView(m_wndBoard.getTotalPage());
        String strNoData = m_objDoc.getActivityCtx().getText(R.string.msg_browse_1).toString();
        if (cursorTable != null && cursorTable.TABLE != null && cursorTable.TABLE.rowData != null) {
            // Saves whether the server has more rows, which onScrollBottom checks before it
            // fetches more.
            m_bCursorRemain = cursorTable.CURSOR_REMAIN;
            int nSeparate = 1;
            if (true == bAppend && m_bChangedCondition && !((BrowseAttrib) getAttrib()).getIsAllLoad()) {
                m_bChangedCondition = false;
                bAppend = false;
            }
            // A replace clears the view first. The condition flag is cleared here too, so only the
            // first load after a change of condition is forced to replace.
            if (!bAppend) {
                m_wndBoard.getBrowseListView().clearListViewItem();
                if (m_bChangedCondition && !((BrowseAttrib) getAttrib()).getIsAllLoad()) {
                    m_bChangedCondition = false;
                }
            }
            Object[][] rowData = cursorTable.TABLE.rowData;
            int nRowCount = cursorTable.TABLE.rowCount;
            objectData = cursorTable.TABLE;
            checkSelectAtomValue(asSelectValues);
            initQueryBindIndex(cursorTable.TABLE.colName, asSelectValues);
            ImageCheckButton.setBackDrwableReInit(true);
            // Sum rows are drawn in green on the board's back color, so they stand apart from data
            // rows.
            int nSumTextColor = new Color(0, 180, 0).getRGB();
            int nSumBackColor = m_objBrowseAttr.getBackColor().getRGB();
            CObArray browseAtoms = ((BrowseAttrib) m_pAttrib).getBrowseAtoms();
            for (int nRow = 0; nRow < nRowCount; nRow++) {
                int nTextColor = m_objBrowseAttr.getForeColor().getRGB();
                int nBackColor = m_objBrowseAttr.getBackColor().getRGB();
                BROWSECOND_INFO condInfo = getConditionFontInfo(rowData[nRow]);
                int nAlpha;
                if (condInfo != null) {
                    nTextColor = condInfo.objColor.getRGB();
                    nBackColor = condInfo.objCellColor.getRGB();
                    nAlpha = condInfo.objCellColor.getAlpha();
                } else {
                    nAlpha = 0;
                }
                // Alternate tinting starts with the first row, because nSeparate starts at 1, so
                // rows 0, 2 and 4 are light blue. The other rows return to the plain back color
                // only when a condition matched with a fully clear cell color; otherwise they keep
                // the condition or plain color.
                if (((WebBoardAttrib) m_pAttrib).isShowSeparate()) {
                    if (nSeparate != 0) {
                        nBackColor = android.graphics.Color.argb(255, 231, 244, 255);
                    } else if (condInfo != null && nAlpha == 0) {
                        nBackColor = m_objBrowseAttr.getBackColor().getRGB();
                    }
                    nSeparate ^= 1;
                }
                ArrayList<String> alColumns = getArrayListRow(rowData[nRow]);
                // Each row is compared with the previous raw row, not the blanked one. Three equal
                // values in a row therefore blank rows 1 and 2. The loop reads one browse atom per
                // column, so there must be at least as many browse atoms as columns.
                if (nRow != 0) {
                    // hide values equal to the previous row
                    ArrayList<String> alPrevColumns = getArrayListRow(rowData[nRow - 1]);
                    for (int nCol = 0; nCol < alPrevColumns.size(); nCol++) {
                        if (((BrowseAtom) browseAtoms.get(nCol)).isSameDataHide()
                                && alPrevColumns.get(nCol).equals(alColumns.get(nCol))) {
                            alColumns.set(nCol, "");
                        }
                    }
                }
                // Sum rows from getSumData come before the data row that closes a group. The last
                // rows from getLastSumData come after the final data row.
                if (m_SumInfoManager != null) {
                    ArrayList<ArrayList<String>> sumData = m_SumInfoManager.getSumData(alColumns);
                    for (int nSum = 0; nSum != sumData.size(); nSum++) {
                        m_wndBoard.getBrowseListView().addListViewItem(sumData.get(nSum), nSumTextColor, nSumBackColor);
                    }
                    m_wndBoard.getBrowseListView().addListViewItem(alColumns, nTextColor, nBackColor);
                    if (nRow == nRowCount - 1) {
                        ArrayList<ArrayList<String>> lastSumData = m_SumInfoManager.getLastSumData();
                        for (int nSum = 0; nSum != lastSumData.size(); nSum++) {
                            m_wndBoard.getBrowseListView().addListViewItem(lastSumData.get(nSum), nSumTextColor, nSumBackColor);
                        }
                    }
                } else {
                    m_wndBoard.getBrowseListView().addListViewItem(alColumns, nTextColor, nBackColor);
                }
            }
            if (!bAppend) {
                m_objDataTable = cursorTable.TABLE;
            } else {
                // An append builds a new table of string copies: the old rows first, then the new
                // ones, each as wide as its own source. For example, 20 old rows and 10 new give
                // 30 rows, and rows 20 to 29 come from new rows 0 to 9. This needs m_objDataTable
                // from an earlier load.
                JBinDataTable mergedTable = makeDataTable(false);
                mergedTable.rowCount = m_objDataTable.rowCount + cursorTable.TABLE.rowCount;
                mergedTable.rowData = new String[m_objDataTable.rowCount + cursorTable.TABLE.rowCount][];
                for (nRowCount = 0; nRowCount < m_objDataTable.rowCount + cursorTable.TABLE.rowCount; nRowCount++) {
                    if (nRowCount < m_objDataTable.rowCount) {
                        String[] asRow = new String[m_objDataTable.colCount];
                        for (int nCol = 0; nCol < m_objDataTable.colCount; nCol++) {
                            asRow[nCol] = (String) m_objDataTable.rowData[nRowCount][nCol];
                        }
                        mergedTable.rowData[nRowCount] = asRow;
                    } else if (nRowCount - m_objDataTable.rowCount >= 0) {
                        String[] asRow = new String[cursorTable.TABLE.colCount];
                        for (int nCol = 0; nCol < cursorTable.TABLE.colCount; nCol++) {
                            asRow[nCol] = (String) cursorTable.TABLE.rowData[nRowCount - m_objDataTable.rowCount][nCol];
                        }
                        mergedTable.rowData[nRowCount] = asRow;
                    }
                }
                m_objDataTable = mergedTable;
            }
            m_nAllCursorRow = cursorTable.CURSOR_RECORD;
            printRowClickResult(0);
            // In the replace path this is the number of rows fetched. In the append path the merge
            // loop has left it at the merged total.
            if (nRowCount == 0) {
                LogWriterLib.writeQueryLog("BrowseSearch : ", strNoData);
            }
            if (!bAppend && m_objDataTable != null && m_objDataTable.colCount > 0 && m_objDataTable.rowCount > 0) {
                String[] asFirstRow = new String[m_objDataTable.colCount];
                for (int nCol = 0; nCol < m_objDataTable.colCount; nCol++) {
                    asFirstRow[nCol] = (String) m_objDataTable.rowData[0][nCol];
                }
            }
        } else if (!bAppend) {
            LogWriterLib.writeQueryLog("WebBoardSearch : ", "Result = null or TABLE.rowData = null");
        }
        // After data loads, moves are applied at once rather than posted, and only when the height
        // difference has changed.
        if (calculateHeight()) {
            animateTheAtoms(false);
            animateWebboard();
        }
    }

    public void GoNextPage() {
        if (m_wndBoard != null) {
            int nCurPage = m_wndBoard.getCurrentPage();
            int nPageUnit = ((WebBoardAttrib) getAttrib()).getPageUnit();
            // The group after the current one. With a unit of 10 and page 7, nGroup is 1, so the
            // jump lands on page 11. On page 10 (a group boundary) the group is first 2 and is
            // pulled back to 1 right away, so the jump again lands on 11.
            int nGroup = nCurPage / nPageUnit + 1;
            if (nCurPage % nPageUnit == 0)
                nGroup--;
            // Jumps only when the first page of the next group (nGroup * unit + 1) is at most
            // the total. Otherwise only the current page is reloaded.
            if (nGroup * nPageUnit + 1 <= m_wndBoard.getTotalPage()) {
                // The page is left alone on the last page. The shown group ends at the total when
                // the unit would run past it; for example, a total of 15 shows 11 to 15.
                if (nCurPage < m_wndBoard.getTotalPage()) {
                    int nStart = nGroup * nPageUnit;
                    m_wndBoard.setCurrentPage(nStart + 1);
                    m_wndBoard.getPageViewlist()[0] = nStart + 1;
                    int nEnd = nStart + nPageUnit;
                    if (nEnd < m_wndBoard.getTotalPage())
                        m_wndBoard.getPageViewlist()[1] = nEnd;
                    else
                        m_wndBoard.getPageViewlist()[1] = m_wndBoard.getTotalPage();
                }
            }
            LoadPageEvent();
        }
    }

    /**
     * Jumps back to the first page of the previous group and shows that group. With a unit of 10,
     * page 25 gives group 1, so it goes to page 11 and shows 11 to 20; page 15 gives group 0 and
     * goes to page 1. From page 10 or lower the group is negative, so nothing changes and nothing
     * reloads.
     */
    public void GoPrevPage() {
        if (m_wndBoard != null) {
            int nPrevPage = m_wndBoard.getCurrentPage() - 1;
            int nPageUnit = ((WebBoardAttrib) getAttrib()).getPageUnit();
            int nGroup = nPrevPage / nPageUnit - 1;
            if (1 < nPrevPage && nGroup >= 0) {
                int nStart = nGroup * nPageUnit;
                m_wndBoard.setCurrentPage(nStart + 1);
                m_wndBoard.getPageViewlist()[0] = nStart + 1;
                m_wndBoard.getPageViewlist()[1] = nStart + nPageUnit;
                LoadPageEvent();
            }
        }
    }

    /**
     * Reloads the current page and then runs the page-changed scripts with the page number.
     * m_bRefresh is false only during BrowseStart, so the chosen page is kept and the page total
     * is not recomputed unless the record count has changed.
     */
    public void LoadPageEvent() {
        WebBoardAttrib pAttrib = (WebBoardAttrib) m_pAttrib;
        new BrowseAction(m_objDoc);
        if (pAttrib != null) {
            m_bRefresh = false;
            BrowseStart(pAttrib, false);
            m_bRefresh = true;
        }
        if (m_wndBoard != null) {
            String strPage = String.valueOf(m_wndBoard.getCurrentPage());
            // The document-level handler runs first, then the atom's own handler. The after-action
            // step runs only when the atom's handler did not return -1.
            m_objDoc.executeScriptAction(-1, EVS_TYPE.EVS_A_PAGE_CHANGED, new String[]{strPage}, true);
            if (-1 != m_objDoc.executeScriptAction(getScriptIndex(), EVS_TYPE.EVS_A_PAGE_CHANGED, new String[]{strPage}, true)) {
                m_objDoc.executeScriptAfterAction(getScriptIndex(), EVS_TYPE.EVS_A_PAGE_CHANGED, new String[]{strPage});
            }
        }
    }

    public boolean GetColumnData(String strField, CStringArray asColumn, boolean bOnlyChecked) {
        if (m_wndBoard == null) {
            return false;
        }
        getColIDFromName(strField);

        return false;
    }

    public CObArray GetAllData() {
        return new CObArray();
    }

    public CStringArray GetSelectedRowData() {
        WebBoardAttrib pAttrib = (WebBoardAttrib) m_pAttrib;
        return null;
    }

    /**
     * Adds to the caller's array, which is not cleared first. With bOnlyChecked it takes the cells
     * of checked rows; otherwise it takes the cells of selected rows. Each value goes through
     * checkReturnValue. Rows or cells that are missing are skipped, and cells must be TextViews.
     * It returns true whenever the board exists, even if nothing matched.
     */
    public boolean GetColumnData(int nCol, CStringArray asColumn, boolean bOnlyChecked) {
        if (m_wndBoard == null) {
            return false;
        }
        int nRowCount = m_wndBoard.getBrowseListView().getRowSize();
        for (int nRow = 0; nRow < nRowCount; nRow++) {
            MultiTableRow tableRow = m_wndBoard.getBrowseListView().getMultiTableRow(nRow);
            if (tableRow == null)
                continue;
            TextView cellView = (TextView) tableRow.getSubItemView(nCol);
            if (cellView == null)
                continue;
            if (bOnlyChecked) {
                if (tableRow.isChecked()) {
                    String strValue = cellView.getText().toString();
                    asColumn.add(m_wndBoard.getBrowseListView().checkReturnValue(strValue, nCol, true));
                }
            } else if (m_wndBoard.getBrowseListView().isSelectedRow(nRow)) {
                String strValue = cellView.getText().toString();
                asColumn.add(m_wndBoard.getBrowseListView().checkReturnValue(strValue, nCol, true));
            }
        }
        return true;
    }

    /**
     * Must be called before resetLayout, which reads the header without checking it.
     */
    public void setColumnLayoutAndPaams(ColumnHeader columnHeader, RelativeLayout.LayoutParams layoutParam) {
        this.objParam = layoutParam;
        this.m_columnHeader = columnHeader;
    }

    public void setFixedLayoutAndParams(LinearLayout fixedColoumn, RelativeLayout.LayoutParams fixeParam) {
        this.fixedParmas = fixeParam;
        this.fixedColoumn = fixedColoumn;
    }

    public String[] getRowQuery() {
        return arRowQuery;
    }

    public JBinDataTable getData() {
        return objectData;
    }

    public LinearLayout getFixedColoumn() {
        return fixedColoumn;
    }

    /**
     * Changes the shared params object in place. A positive left or top margin is set to zero and
     * a negative one is kept, so callers all see the same cleared params.
     */
    public RelativeLayout.LayoutParams getFixedParmas() {
        if(fixedParmas.leftMargin > 0)
            fixedParmas.leftMargin = 0;
        if(fixedParmas.topMargin > 0)
            fixedParmas.topMargin = 0;
        return fixedParmas;
    }

    public ColumnHeader getM_columnHeader(){
        return m_columnHeader;
    }
    public RelativeLayout.LayoutParams getColumnParam(){
        if(objParam.leftMargin > 0)
            objParam.leftMargin = 0;
        if(objParam.topMargin > 0)
            objParam.topMargin = 0;
        return objParam;
    }


    /**
     * Flips the saved wrap state first, so the branch acts on the new state: multi-line when wrap
     * is now on, single-line when it is off.
     */
    private void setToggleAutoWrap() {
        setAutoWrapStatus(!m_bAutoWrapStatus);
        if (m_bAutoWrapStatus == true) {
            m_wndBoard.setMultiLineAutoWrap(this);
        } else {
            m_wndBoard.setSingleLineAutoWrap(this);
        }
    }

    /**
     * Saves column visibility under this atom's var name in a properties file named after the
     * document file with ".properties" added. The file is created if it is missing, and if that
     * fails the method returns without a message. A toast confirms the save, and load or store
     * errors are only printed.
     */
    private void saveColumnVisible() {
        String fileName = m_objDoc.getFilePath();

        String propertyFileName = fileName + ".properties";
        File propertyFile = new File(propertyFileName);
        if (!propertyFile.exists()) {
            try {
                propertyFile.createNewFile();
            } catch (IOException e) {
                return;
            }
        }
        try {
            PropertyLib propertyUtil = new PropertyLib(propertyFile);
            String visibleElemName = getVarName();
            propertyUtil.update(visibleElemName,
                getColumnVisibleString());
            propertyUtil.store(propertyFile);
            Toast.makeText(m_objDoc.getActivityCtx(),
                m_objDoc.getActivityCtx().getText(R.string.msg_browse_3).toString(),
                Toast.LENGTH_SHORT).show();

        } catch (PropertyLibException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * One value per column in browse-atom order, each followed by "$". For example, three columns
     * give something like "0$1$0$".
     */
    private String getColumnVisibleString() {
        CObArray arBrowseContent = ((BrowseAttrib) m_pAttrib).getBrowseAtoms();
        String visibleString = "";
        int count = arBrowseContent.getCount();
        for (int i = 0; i < count; i++) {
            BrowseAtom browseAtom = (BrowseAtom) arBrowseContent.get(i);
            int nIsHiddenColumn = browseAtom.getDisplayOrHide();
            visibleString += nIsHiddenColumn + "$";
        }

        return visibleString;
    }

    /**
     * The dialog edits the browse attribute, and its click handler then applies those edits to the
     * views.
     */
    private void onColumnVisible() {
        final BrowseVisibleDialog visibleDialog = new BrowseVisibleDialog(
            mContext);
        visibleDialog.showDialog(m_objDoc.getActivityCtx(),
            m_objBrowseAttr);
        visibleDialog
            .setOnClickListener(new android.content.DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setColumnVisible();
                }
            });
    }

    /**
     * Brings the hide flags in line with visibility. A column now visible but flagged non-zero is
     * set to 0 and shown; a column not visible and flagged 0 is set to 1 and hidden. Columns
     * already in line are left alone.
     */
    private void setColumnVisible() {

        CObArray arBrowseContent = ((BrowseAttrib) m_pAttrib).getBrowseAtoms();
        boolean isVisible = false;
        for (int i = 0; i < arBrowseContent.getCount(); i++) {
            BrowseAtom browseAtom = (BrowseAtom) arBrowseContent.get(i);
            if (browseAtom.getDisplayOrHide() != 0) {
                isVisible = browseAtom.isVisible();
                if (isVisible == true) {
                    browseAtom.setDisplayOrHide(0);
                    setColumnVisible(i, true);
                }
            } else {
                isVisible = browseAtom.isVisible();
                if (isVisible == false) {
                    browseAtom.setDisplayOrHide(1);
                    setColumnVisible(i, false);
                }
            }
        }
    }

    /**
     * Changes the header item first and then the cell in every data row. GONE takes the column out
     * of layout, so the other columns use its width.
     */
    private void setColumnVisible(int columnIndex, boolean isVisible) {
        ColumnItemView columnView = m_wndBoard.getBrowseListView()
            .getColumnItemView(columnIndex);

        if (columnView != null) {

            if (isVisible == true) {
                columnView.setVisibility(View.VISIBLE);
            } else {
                columnView.setVisibility(View.GONE);
            }
        }

        if (m_wndBoard.getBrowseListView().getDataRowCount() == 0)
            return;
        int rowCount = m_wndBoard.getBrowseListView().getDataRowCount();
        for (int i = 0; i < rowCount; i++) {
            View cellView = m_wndBoard.getBrowseListView().getListViewSubItem(i, columnIndex);

            if (cellView != null) {
                if (isVisible == true) {
                    cellView.setVisibility(View.VISIBLE);
                } else {
                    cellView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Toggles highlight on the clicked column and takes it off the column that was highlighted
     * before. Each data row's cell is recolored, and so is the fixed-column copy when fixed
     * columns exist. The column's header view is read before the row count is checked, so it must
     * exist.
     */
    private void onColumnClick(int columnIndex) {
        int nPreIndex = setToggleColumnSelected(columnIndex);
        boolean bSelect = m_wndBoard.getBrowseListView()
            .getColumnItemView(columnIndex).getSelected();

        if (m_wndBoard.getBrowseListView().getDataRowCount() == 0)
            return;
        int rowCount = m_wndBoard.getBrowseListView().getDataRowCount();
        for (int i = 0; i < rowCount; i++) {
            if(-1 != nPreIndex)
                m_wndBoard.getBrowseListView().setCellBackColor(i, nPreIndex, false);
            if (nPreIndex != columnIndex) {
                m_wndBoard.getBrowseListView().setCellBackColor(i,
                    columnIndex, bSelect);
            }
            if(m_wndBoard.getBrowseListView().getFixedColumn() > 0) {

                if(-1 != nPreIndex)
                    m_wndBoard.getBrowseListView().setFixedCellBackColor(i, nPreIndex, false);
                if (nPreIndex != columnIndex) {
                    m_wndBoard.getBrowseListView().setFixedCellBackColor(i,
                        columnIndex, bSelect);
                }
            }
        }

    }

    /**
     * Flips the clicked column and deselects all the others. It returns the index of the last
     * other column that had been selected, or -1 if none was. For example, with column 2 selected,
     * a click on 4 selects 4 and returns 2.
     */
    private int setToggleColumnSelected(int columnIndex) {
        CObArray browseAtoms = ((BrowseAttrib) m_pAttrib).getBrowseAtoms();
        ColumnItemView columnItemView = null;
        int nPreIndex = -1;
        for (int i = 0; i < browseAtoms.getCount(); i++) {
            columnItemView = m_wndBoard.getBrowseListView().getColumnItemView(
                i);
            if (columnIndex == i) {
                boolean bSelect = !columnItemView.getSelected();
                columnItemView.setSelected(bSelect);
            } else {
                if(columnItemView.getSelected()) {
                    nPreIndex = i;
                }
                columnItemView.setSelected(false);
            }
        }
       return nPreIndex;
    }
    /**
     * Sets the cursor row, runs the connected model for a data row, and then runs script event 50
     * with the 1-based row number. The after-action step runs only when the script did not return
     * -1. It then refreshes the reference count and opens the connected model.
     */
    private void onRowLongClick(int rowIndex, String[] rowValues) {

        if (rowIndex != m_nCursorRow) {
            m_nCursorRow = rowIndex;
        }

        if (m_SumInfoManager == null) {
            m_nCursorRow = rowIndex;
        }
        else if (m_SumInfoManager != null)
            setSumInfoCursorRow(rowIndex, rowValues);

        if (rowValues != null && m_nCursorRow != -1) {
            executeConnectionModel(rowValues);
        }

        int nDisplayedCursorRow = rowIndex + 1;
        printRowClickResult(nDisplayedCursorRow) ;
        String[] arRowValues = new String[1];
        arRowValues[0] = String.valueOf(nDisplayedCursorRow);
        if( -1 != m_objDoc.executeScriptAction(m_nScrIndex, 50, arRowValues, true))
        {
            m_objDoc.executeScriptAfterAction(m_nScrIndex, 50, arRowValues);
        }
        UpdateReferenceCount( ) ;
        openConnectionModel();
    }

    /**
     * Returns the selected row's value for a field, with display formatting undone. An unknown
     * field gives "". Without a display format, commas are removed only when one appears after the
     * first character; for example, "1,234" becomes "1234".
     */
    @Override
    public String getSelectValue(String filedName) {
        int nRow = m_wndBoard.getBrowseListView().getSelectRowIndex() ;
        String strTemp = "";
        int colindex = getColumnIDFromName(filedName);
        if (-1 != colindex) {
            strTemp = m_wndBoard.getBrowseListView().getValue(nRow, colindex);
            if (((WebBoardAttrib)getAttrib()).getReplyContent().equals(filedName)) {
                // strip the reply indent markers
                strTemp = strTemp.replace("\u115f\u2517 ", "").replace("\u2517 ", "");
            }
            BrowseAtom pBAtom = getBrowseAtom(colindex);
            String strDisplay = pBAtom.getDisplay();
            if (strDisplay != null && strDisplay.length() > 0) {
                strTemp = ExpressionFormatter.reverseUserDisplay(strDisplay, strTemp);
            } else {
                if (strTemp.indexOf(",") > 0)
                    strTemp = strTemp.replace(",", "");
            }
        }
        return strTemp;
    }

    /**
     * Joins each checked row's columns with "|" after undoing their display format, and ends each
     * row with "$". For example, rows [a,b] and [c,d] give "a|b$c|d$". With no checked rows it
     * returns "".
     */
    @Override
    public String getCheckedRowValue() {
        ArrayList<Integer> alRows = m_wndBoard.getBrowseListView().getAllCheckedRow();
        String strValue = "";
        for (int nRow = 0; nRow < alRows.size(); nRow++) {
            String asColumn[] = m_wndBoard.getBrowseListView().getRowValue(alRows.get(nRow).intValue());
            for (int nColumn = 0; nColumn < asColumn.length; nColumn++) {
                asColumn[nColumn] = ExpressionFormatter.reverseUserDisplay(
                        getBrowseAtom(nColumn).getDisplay(), asColumn[nColumn]);
            }
            strValue += StringLib.joinArray("|", asColumn) + "$";
        }
        return strValue;
    }

    private void setSumInfoCursorRow(int rowIndex, String[] rowValues) {
        boolean isChange = false;

        // The sum info is split on ";", and the part of each entry before "@" is a marker. If any
        // cell of the clicked row contains a marker, the row is a sum row and the cursor becomes
        // -1.
        for (int i = 0; i < rowValues.length; i++) {
            String strValue = rowValues[i];
            String strBrowseSubTotal = m_objBrowseAttr.getSumInfo();
            String[] sumCols = strBrowseSubTotal.split(";");
            for (int j = 0; j < sumCols.length; j++) {
                if (strValue.contains(sumCols[j].split("@")[0])) {
                    isChange = true;
                    m_nCursorRow = -1;
                }
            }
        }
        // For a data row, the search steps back from the clicked index by the ratio of sum rows to
        // data rows, at least 1. It stops at the first data row whose formatted cells all equal
        // the clicked values; a row that differs in any column keeps the search going. A click on
        // row 0 maps straight to 0.
        if(isChange == false && m_objDataTable != null) {
            m_nCursorRow = rowIndex;
            if (m_nCursorRow == 0)
                return;
            int rate = nSumInfoNumber / (m_objDataTable.rowData.length - 1);
            if(rate == 0)
                rate = 1;
            while(m_nCursorRow > 0){
                m_nCursorRow = m_nCursorRow - rate;
                boolean findRow = true;
                if(m_nCursorRow >= 0 && m_nCursorRow < m_objDataTable.rowData.length) {
                    for(int i = 0 ; i < m_objDataTable.colCount ; i++)
                    {
                        String val = (String) m_objDataTable.rowData[m_nCursorRow][i];
                        BrowseAtom atom = null;
                        m_objBrowseAttr.getBrowseAtoms();
                        if(i < m_objBrowseAttr.getBrowseAtoms().size())
                            atom = (BrowseAtom) m_objBrowseAttr.getBrowseAtoms().getAt(i);
                        if (atom != null) {
                            val = m_wndBoard.getBrowseListView().getProcessValue(
                                    val, atom);
                        }
                        if(rowValues[i].equals(val)){
                            if(i == m_objDataTable.colCount - 1 && rowValues[i].equals(val)){
                                findRow = false;
                                break;
                            }
                        }
                        else{
                            findRow = true;
                            break;
                        }

                    }
                    if(findRow == true)
                        continue;
                    break;
                }
            }
        }
    }

    /**
     * Fetches more rows only when the last result said more were left. The flag is cleared before
     * the request so that further scroll events cannot start the same fetch again. The cursor flag
     * makes the result be added to the list.
     */
    private void onScrollBottom(int rowIndex) {
        if (m_bCursorRemain == true) {
            BrowseActionParam pBrwParam = new BrowseActionParam() ;
            pBrwParam.setCursor(true) ;
            m_bCursorRemain = false;
            m_objDoc.getActionManager().executeBrowseAction(getVarName(), pBrwParam) ;
        }

    }

    /**
     * The popup opens only for columns that have a browse atom. It sends its choices back through
     * m_eventReportListener, which leads to onColumnSort.
     */
    private void onColumnLongClick(int columnIndex) {

        if (columnIndex < ((BrowseAttrib) m_pAttrib).getBrowseAtoms().size()) {
            BrowseReportPopup reportPopup = new BrowseReportPopup(
                m_objDoc.getActivityCtx());
            reportPopup.setReportEventListener(this, m_eventReportListener);
            reportPopup.setColumnIndex(columnIndex);
            reportPopup.showMenuPopup();
        }

    }

    private void onColumnDoubleClick(int columnIndex) {
        onColumnSort(columnIndex);
    }

    /**
     * Sorts the shown rows in memory by one column and redraws them. The header's current state
     * picks the direction, 1 for ascending and anything else for descending, and the state is
     * toggled afterwards. On the first sort the state is 0, so the sort is descending and the
     * state becomes 1; the next sort is then ascending. Redrawn rows use plain colors, and script
     * event 80 runs even when there are no rows.
     */
    private void onColumnSort(int columnIndex) {

        BrowseAtom atom = getBrowseAtom(columnIndex);
        if (atom == null) {
            return;
        }
        if (m_wndBoard.getBrowseListView().getDataRowCount() != 0) {
            int rowCount = m_wndBoard.getBrowseListView().getDataRowCount();
            Object[][] rowValues = new Object[rowCount][];
            for (int i = 0; i < rowCount; i++) {
                String[] data = m_wndBoard.getBrowseListView().getRowValue(i);
                rowValues[i] = data;
            }
            // The direction is read before setToggleOrderByStatus changes it, so it reflects the
            // state left by the previous sort.
            int orderBy = m_wndBoard.getBrowseListView().getColumnItemView(
                columnIndex).getOrderBy();
            if (orderBy == 1) {
                sortAsc(columnIndex, rowValues);
            } else {
                sortDesc(columnIndex, rowValues);
            }

            setToggleOrderByStatus(columnIndex);

            clearContent(true, true, false) ;

            m_wndBoard.getBrowseListView().clearListViewItem();

            int nInitTextColor = m_objBrowseAttr.getForeColor().getRGB();
            int nInitBackColor = m_objBrowseAttr.getBackColor().getRGB();

            for (int i = 0; i < rowCount; i++) {
                ArrayList<String> alColumns = new ArrayList<String>();
                for (int j = 0; j < rowValues[i].length; j++) {
                    String strValue = TypeX.toString(rowValues[i][j]);
                    alColumns.add(strValue);
                }

                m_wndBoard.getBrowseListView().addListViewItem(alColumns,
                    nInitTextColor, nInitBackColor);
            }
        }
        m_objDoc.executeScriptAction(getScriptIndex(), 80, new String[]{"", "", ""}, true);
    }

    /**
     * Works like the long click for the cursor row and the connected model. It then runs script
     * event 54 with no arguments, and it does not update the reference count or open the model.
     */
    private void onRowDoubleClick(int rowIndex, String[] rowValues) {
        if (rowIndex != m_nCursorRow) {
            m_nCursorRow = rowIndex;
        }

        if (m_SumInfoManager == null) {
            m_nCursorRow = rowIndex;
        }
        else if (m_SumInfoManager != null)
            setSumInfoCursorRow(rowIndex, rowValues);

        if (rowValues != null && m_nCursorRow != -1) {
            executeConnectionModel(rowValues);
        }

        printRowClickResult(rowIndex + 1) ;
        if( -1 != m_objDoc.executeScriptAction(m_nScrIndex, 54, null, true))
        {
            m_objDoc.executeScriptAfterAction(m_nScrIndex, 54, null);
        }
    }

    /**
     * Cycles the sorted column from 0 or -1 to 1, and from 1 to -1, and sets every other column to
     * 0, keeping the header views in step with the atoms. It loops over the view's column count
     * and indexes browse atoms with the same number, so there must be at least as many atoms as
     * columns.
     */
    private void setToggleOrderByStatus(int columnIndex) {
        CObArray browseAtoms = ((BrowseAttrib) m_pAttrib).getBrowseAtoms();
        for (int i = 0; i < m_wndBoard.getBrowseListView().getColumnCount(); i++) {
            ColumnItemView columnItemView = m_wndBoard.getBrowseListView()
                .getColumnItemView(i);
            BrowseAtom atom = (BrowseAtom) browseAtoms.getAt(i);
            if (columnIndex == i) {
                int orderBy = atom.getOrderBy();
                if (orderBy == -1
                        || orderBy == 0) {
                    orderBy = 1;
                } else if (orderBy == 1) {
                    orderBy = -1;
                }
                atom.setOrderBy(orderBy);
                columnItemView.setOrderBy(orderBy);
            } else {
                atom.setOrderBy(0);
                columnItemView.setOrderBy(0);
            }
            columnItemView.invalidate();// draw
        }
    }

    /**
     * Returns null if the list is missing or the row is past the end. With isFlag set it reads the
     * shown text. Otherwise it reads the raw table value, found by the column's browse var among
     * the table's column names, and falls back to the shown text when the lookup fails. The type
     * then decides the conversion: int undoes the display format and removes commas, so "1,234"
     * gives 1234; float and double only remove commas; string, or any non-numeric type when isFlag
     * is set, applies the display format; other types undo it.
     */
    @Override
    public CVariantX getCellVaraint(int nRow, int nCol, boolean isFlag) {

        WebBoardofAtom pBrowseCtrl = m_wndBoard;
        if (pBrowseCtrl.getBrowseListView() == null || pBrowseCtrl.getBrowseListView().getRowSize() <= nRow )
            return null;
        CVariantX variant = null;
        String strTemp;

        if (isFlag) {
            strTemp = pBrowseCtrl.getBrowseListView().getValue(nRow, nCol);
        } else {
            if ( m_objDataTable != null && m_objDataTable.colName != null && m_objDataTable.colName.length > 0 &&
                    pBrowseCtrl.getBrowseListView().getBrowseAtom(nCol) != null &&
                    ! StringLib.isEmpty(pBrowseCtrl.getBrowseListView().getBrowseAtom(nCol).getBrowseVar()) ) {
                int nColID = -1;
                String strColName = pBrowseCtrl.getBrowseListView().getBrowseAtom(nCol).getBrowseVar();
                List<String> lColName = Arrays.asList(m_objDataTable.colName);
                nColID = lColName.indexOf(strColName);
                if ( nColID >= 0 && m_objDataTable.rowData.length >  nRow ) {
                    if( m_objDataTable.rowData[nRow] != null && m_objDataTable.rowData[nRow][nColID] != null )
                        strTemp = m_objDataTable.rowData[nRow][nColID].toString();
                    else
                        strTemp = pBrowseCtrl.getBrowseListView().getValue(nRow, nCol);
                } else
                    strTemp = pBrowseCtrl.getBrowseListView().getValue(nRow, nCol);
            } else
                strTemp = pBrowseCtrl.getBrowseListView().getValue(nRow, nCol);
        }
        BrowseAtom pBAtom = getBrowseAtom(nCol);
        String strFormat = pBAtom.getType();
        if ("int".equals(strFormat)) {
            strTemp = StringLib.removeComma(ExpressionFormatter.reverseUserDisplay(pBAtom.getDisplay(), strTemp));
            variant = new CVariantX(TypeX.toInt(strTemp));
        } else if ("float".equals(strFormat) || "double".equals(strFormat)) {
            strTemp = StringLib.removeComma(strTemp);
            variant = new CVariantX(TypeX.toDouble(strTemp));
        } else if ("string".equals(strFormat) || isFlag == true ) {

            String strDisplay = pBAtom.getDisplay();
            if (strDisplay != null && strDisplay.length() > 0) {
                strTemp = ExpressionFormatter.userDisplay(strDisplay, strTemp);
            }
            variant = new CVariantX(strTemp);
        } else {

            String strDisplay = pBAtom.getDisplay();
            if (strDisplay != null && strDisplay.length() > 0) {
                strTemp = ExpressionFormatter.reverseUserDisplay(strDisplay, strTemp);
            }
            variant = new CVariantX(strTemp);
        }
        return variant;
    }

    /**
     * Always reads the shown text. Only "char" columns have their display format undone; types
     * other than the four listed are returned as plain strings.
     */
    @Override
    public CVariantX getCellVaraint(int nRow, int nCol) {

        WebBoardofAtom pBrowseCtrl = m_wndBoard;
        if (pBrowseCtrl.getBrowseListView() == null || pBrowseCtrl.getBrowseListView().getRowSize() <= nRow )
            return null;
        CVariantX variant = null;

        String strTemp = pBrowseCtrl.getBrowseListView().getValue(nRow, nCol);
        BrowseAtom pBAtom = getBrowseAtom(nCol);
        String strFormat = pBAtom.getType();
        if ("int".equals(strFormat)) {
            strTemp = StringLib.removeComma(ExpressionFormatter.reverseUserDisplay(pBAtom.getDisplay(), strTemp));
            variant = new CVariantX(TypeX.toInt(strTemp));
        } else if ("float".equals(strFormat) || "double".equals(strFormat)) {
            strTemp = StringLib.removeComma(strTemp);
            variant = new CVariantX(TypeX.toDouble(strTemp));
        } else if ("string".equals(strFormat)) {
            String strDisplay = pBAtom.getDisplay();
            if (strDisplay != null && strDisplay.length() > 0) {
                strTemp = ExpressionFormatter.userDisplay(strDisplay, strTemp);
            }
            variant = new CVariantX(strTemp);
        } else if ("char".equals(strFormat)) {
            String strDisplay = pBAtom.getDisplay();
            if (strDisplay != null && strDisplay.length() > 0) {
                strTemp = ExpressionFormatter.reverseUserDisplay(strDisplay, strTemp);
            }
            variant = new CVariantX(strTemp);
        } else {
            variant = new CVariantX(strTemp);
        }
        return variant;
    }

    /**
     * Writes the whole table, one row, one column or one cell, using the same subscript rules as
     * get_Value except that column names go through getColumnIDFromName. When the list is empty
     * the column index is dropped, so a column or cell write turns into a whole-table or row
     * write.
     */
    @Override
    public int set_Value(CVariantX[] args, CVariantX property) {
        WebBoardofAtom pBrowseCtrl = m_wndBoard;
        int nSubscript = 0;
        if (args != null)
            nSubscript = args[0].toInt();

        int nIndex1;
        int nIndex2;
        if ((nSubscript == 1) && (args[1].getType() == 1)) {
            nIndex1 = getRealIndex(args[1].toInt());
            nIndex2 = -1;
        } else if (nSubscript == 2) {
            if ((args[1].getType() == 1) && (args[2].getType() == 1)) {
                nIndex1 = getRealIndex(args[1].toInt());
                nIndex2 = getRealIndex(args[2].toInt());
            } else if ((args[1].getType() == 3) && (args[2].getType() == 1)) {
                nIndex1 = getRealIndex(args[2].toInt());
                nIndex2 = getColumnIDFromName(args[1].toStringX());
            } else if ((args[1].getType() == 1) && (args[2].getType() == 3)) {
                nIndex1 = getRealIndex(args[1].toInt());
                nIndex2 = getColumnIDFromName(args[2].toStringX());
            } else {
                nIndex2 = -1;
                nIndex1 = -1;
            }
        } else {
            nIndex2 = -1;
            nIndex1 = -1;
        }
        if (-1 < nIndex2 && pBrowseCtrl.getBrowseListView().getRowSize() == 0) {
            nIndex2 = -1;
        }

        if (-1 == nIndex1 && -1 == nIndex2) { // whole table
            clearContent(true, true, false);
            pBrowseCtrl.getBrowseListView().clearListViewItem();
            // Rows come from a variant array, or from a data table or array server whose class
            // matches exactly, so subclasses are not unpacked.
            CObArrayX arRows = new CObArrayX();
            if (property.isVarArray()) {
                property.toObArrayX(arRows);
            } else if (property.isExeServer()) {
                if (property.toExeServer().getClass() == CDataTableServer.class) {
                    ((CDataTableServer) property.toExeServer()).dettach(arRows, true);
                } else if (property.toExeServer().getClass() == CArrayServer.class) {
                    CArrayServer arrayServer = (CArrayServer) property.toExeServer();
                    if (arrayServer != null && arrayServer.isValidServer()) {
                        arrayServer.dettach(arRows, true);
                    }
                }
            }
            // The sum manager is rebuilt from the sum info only when at least one column is marked
            // for sums; otherwise the old manager stays.
            if (m_SumInfoManager != null) {
                String strSumInfo = m_objBrowseAttr.getSumInfo();
                if (strSumInfo != null && strSumInfo.length() != 0) {
                    ArrayList alAllColumns = new ArrayList();
                    ArrayList alSumColumns = new ArrayList();
                    CObArray browseAtoms = m_objBrowseAttr.getBrowseAtoms();
                    for (int i = 0; i < browseAtoms.getCount(); i++) {
                        if (((BrowseAtom) browseAtoms.get(i)).isSumCheck()) {
                            alSumColumns.add("" + i);
                        }
                        alAllColumns.add("" + i);
                    }
                    if (alSumColumns.size() > 0) {
                        String[] asSumInfo = strSumInfo.split(";");
                        m_SumInfoManager = new SumInfoManager(asSumInfo, alAllColumns, alSumColumns);
                    }
                }
            }
            int nCount = arRows.getCount();
            for (int i = 0; i < nCount; i++) {
                CStringArray asRow = (CStringArray) arRows.getAt(i);
                if (asRow != null) {
                    pBrowseCtrl.getBrowseListView().setRowData(i, asRow);
                }
                // Each row is fed to the sum manager. After the last row, the first final sum row
                // is written at the index just past the data.
                if (m_SumInfoManager != null) {
                    m_SumInfoManager.getSumData(asRow);
                    if (i == nCount - 1) {
                        ArrayList<ArrayList<String>> lastSumData = m_SumInfoManager.getLastSumData();
                        CStringArray asSumRow = new CStringArray();
                        for (int j = 0; j < lastSumData.get(0).size(); j++) {
                            asSumRow.add(lastSumData.get(0).get(j));
                        }
                        for (int j = 0; j != lastSumData.size(); j++) {
                            pBrowseCtrl.getBrowseListView().setRowData(i + 1, asSumRow);
                        }
                    }
                }
            }
            // After a script writes the whole table, this clears the search-start flag and
            // refreshes any chart linked to this atom.
            m_bSearchStart = false;
            m_objDoc.getActionManager().executeShowChart(getVarName());
        } else if (-1 < nIndex1 && -1 == nIndex2) { // line data
            CStringArray asRow = new CStringArray();
            asRow.add(property.getValue());
            pBrowseCtrl.getBrowseListView().setRowData(nIndex1, asRow);
        } else if (-1 == nIndex1 && -1 < nIndex2) { // column data
            // Writes value i into row i for every row, so the script array needs at least as many
            // entries as there are rows.
            CStringArray asColumn = new CStringArray();
            property.toStringArray(asColumn);
            int nRowCount = pBrowseCtrl.getBrowseListView().getRowSize();
            for (int i = 0; i < nRowCount; i++) {
                pBrowseCtrl.getBrowseListView().setCellValue(i, nIndex2, (String) asColumn.get(i), false);
            }
        } else if (-1 < nIndex1 && -1 < nIndex2) { // cell data
            String strValue = property.toStringX();
            // Condition colors are tested against a row of blanks that holds only the new value,
            // so only conditions on this column can match. A match sets the text color of the
            // whole row and the back color of this one cell.
            if (checkConditionInfos()) {
                Object[] asRow = new Object[pBrowseCtrl.getBrowseListView().getColumnCount()];
                for (int i = 0; i < pBrowseCtrl.getBrowseListView().getColumnCount(); i++) {
                    asRow[i] = "";
                }
                asRow[nIndex2] = strValue;
                BROWSECOND_INFO condInfo = getConditionFontInfo(asRow);
                m_objBrowseAttr.getForeColor().getRGB();
                m_objBrowseAttr.getBackColor().getRGB();
                if (condInfo != null) {
                    int nTextColor = condInfo.objColor.getRGB();
                    int nBackColor = condInfo.objCellColor.getRGB();
                    if (nIndex1 < pBrowseCtrl.getBrowseListView().getDataRowCount()
                            && nIndex2 < pBrowseCtrl.getBrowseListView().getColumnCount()) {
                        for (int i = 0; i < pBrowseCtrl.getBrowseListView().getColumnCount(); i++) {
                            TextView cellView = (TextView) pBrowseCtrl.getBrowseListView()
                                    .getListViewSubItem(nIndex1, i);
                            if (cellView != null) {
                                cellView.setTextColor(nTextColor);
                                pBrowseCtrl.getBrowseListView().setConditionColor(nIndex1, nIndex2, nBackColor);
                            }
                        }
                    }
                }
            }
            pBrowseCtrl.getBrowseListView().setCellValue(nIndex1, nIndex2, strValue, false);
        }
        return 0;
    }

    /**
     * Needs at least three args: row and column indexes, both mapped through getRealIndex. For 288
     * the text color is set only when args[3] is 1133; any other value is passed to
     * set_GdiProperty. For 113 the back color is set, and an integer value of 0 is read again as a
     * color string. Cells out of range are left alone, and the fixed-column copy is updated too.
     * Fewer args return 9.
     */
    @Override
    public int set_CellProperty(Integer nPropID, CVariantX[] args, CVariantX property) {
        if (args != null && 3 <= args.length) {
            WebBoardofAtom pBrowseCtrl = m_wndBoard;
            int nRow = getRealIndex(args[1].toInt());
            int nCol = getRealIndex(args[2].toInt());
            int nProp = nPropID;
            if (nProp != 113) {
                if (nProp == 288) {
                    if (args[3].toInt() != 1133) {
                        return set_GdiProperty(288, args, property);
                    }
                    int nColor = property.toInt();
                    if (nRow < pBrowseCtrl.getBrowseListView().getDataRowCount()
                            && nCol < pBrowseCtrl.getBrowseListView().getColumnCount()) {
                        TextView cellView = (TextView) pBrowseCtrl.getBrowseListView()
                                .getListViewSubItem(nRow, nCol);
                        if (cellView != null) {
                            cellView.setTextColor(nColor);
                        }
                        if (pBrowseCtrl.getBrowseListView().getFixedScroll() != null) {
                            TextView fixedCellView = pBrowseCtrl.getBrowseListView().getFixedScroll()
                                    .getListViewSubItem(nRow, nCol);
                            if (fixedCellView != null) {
                                fixedCellView.setTextColor(nColor);
                            }
                        }
                    }
                }
            } else {
                int nColor = property.toInt();
                if (nColor == 0) {
                    String strColor = property.toStringX();
                    nColor = new Color(strColor, true).getRGB();
                }
                if (nRow < pBrowseCtrl.getBrowseListView().getDataRowCount()
                        && nCol < pBrowseCtrl.getBrowseListView().getColumnCount()) {
                    TextView cellView = (TextView) pBrowseCtrl.getBrowseListView()
                            .getListViewSubItem(nRow, nCol);
                    if (cellView != null) {
                        cellView.setBackgroundColor(nColor);
                    }
                    if (pBrowseCtrl.getBrowseListView().getFixedScroll() != null) {
                        TextView fixedCellView = pBrowseCtrl.getBrowseListView().getFixedScroll()
                                .getListViewSubItem(nRow, nCol);
                        if (fixedCellView != null) {
                            fixedCellView.setBackgroundColor(nColor);
                        }
                    }
                }
            }
            return 0;
        }
        return 9;
    }

    /**
     * Reads list-level properties. 202 gives the row count and 363 gives 1 when grid lines are on.
     * 369 (checked) and 370 (selected) give 1 or 0 for one row. A row past the end shows a toast
     * and gives 0, and a negative row gives an array of all checked or selected indexes.
     */
    @Override
    public int get_BrowseProperty(Integer nPropID, CVariantX[] args, CVariantX property) {
        WebBoardofAtom pBrowseCtrl = m_wndBoard;
        property.setValue(0);
        int nProp = nPropID;
        if (nProp == 202) {
            property.setValue(pBrowseCtrl.getBrowseListView().getRowSize());
        } else if (nProp == 363) {
            property.setValue(!webBoardAttrib.getIsGridLine() ? 0 : 1);
        } else if (nProp == 369 || nProp == 370) {
            if (args == null || 1 > args.length) {
                return 9;
            }
            int nRow = getRealIndex(args[1].toInt());
            if (-1 < nRow) {
                int nResult;
                if (pBrowseCtrl.getBrowseListView().getRowSize() <= nRow) {
                    Toast.makeText(m_objDoc.getActivityCtx(),
                            m_objDoc.getActivityCtx().getText(R.string.msg_browse_4).toString(), Toast.LENGTH_SHORT).show();
                    nResult = 0;
                } else if (369 == nPropID.intValue()) {
                    nResult = pBrowseCtrl.getBrowseListView().getTabelRow(nRow).isChecked() ? 1 : 0;
                } else {
                    nResult = pBrowseCtrl.getBrowseListView().isSelectedRow(nRow) ? 1 : 0;
                }
                property.setValue(nResult);
            } else {
                ArrayList<Integer> alRows = 369 == nPropID.intValue()
                        ? pBrowseCtrl.getBrowseListView().getAllCheckedRow()
                        : pBrowseCtrl.getBrowseListView().getSelectRowArray();
                property.makeVarArray();
                if (property.isVarArray()) {
                    CVarArrayX varArray = new CVarArrayX();
                    varArray.addAll(alRows);
                    property.setValue(varArray);
                }
            }
        }
        return 0;
    }

    /**
     * Changes list-level properties, each of which has its own side effects. A back color change
     * reruns the search so rows are drawn again. A line style change redraws the rows already
     * shown. Checkbox changes are also saved in the attribute. A check or select change with a row
     * of -1 applies to every row.
     */
    @Override
    public int set_BrowseProperty(Integer nPropID, CVariantX[] args, CVariantX property) {
        final WebBoardofAtom pBrowseCtrl = m_wndBoard;
        int nProp = nPropID;
        int nSeparate = 1;
        if (nProp == 263) {
            int nColor = property.toInt();
            Color color = new Color(nColor);
            // An integer color of 0 means the value is read again as a color string.
            if (nColor == 0) {
                String strColor = property.toStringX();
                color = new Color(strColor, true);
                nColor = color.getRGB();
            }
            m_objBrowseAttr.setBackColor(color);
            pBrowseCtrl.getBrowseListView().getRootView().setBackgroundColor(nColor);
            pBrowseCtrl.getBrowseListView().setBackgroundColor(nColor);
            raw_Search(372, args, property);
        } else if (nProp == 363) {
            boolean bGridLine;
            boolean bVerticalLine;
            // 1238 turns on vertical lines only, 1239 grid lines only, 1240 both, and any other
            // value neither.
            switch (property.toInt()) {
                case 1238:
                    bGridLine = false;
                    bVerticalLine = true;
                    break;
                case 1239:
                    bVerticalLine = false;
                    bGridLine = true;
                    break;
                case 1240:
                    bGridLine = true;
                    bVerticalLine = true;
                    break;
                default:
                    bGridLine = false;
                    bVerticalLine = false;
                    break;
            }
            BrowseAttrib attrib = (BrowseAttrib) getAttrib();
            webBoardAttrib.setGridLine(bGridLine);
            webBoardAttrib.setVerticalLine(bVerticalLine);
            m_wndBoard.getBrowseListView().setVerticalLine(bVerticalLine);
            if (!isKindOf(Tree.class)) {
                CheckSumBrowseAtom();
            }
            if (m_wndBoard.getBrowseListView().getDataRowCount() == 0) {
                return 0;
            }
            // redraw all rows with the new line style
            int rowCount = m_wndBoard.getBrowseListView().getDataRowCount();
            Object[][] rowValues = new Object[rowCount][];
            for (int i = 0; i < rowCount; i++) {
                rowValues[i] = m_wndBoard.getBrowseListView().getRowValue(i);
            }
            int nTextColor = m_objBrowseAttr.getForeColor().getRGB();
            int nBackColor = m_objBrowseAttr.getBackColor().getRGB();
            m_wndBoard.getBrowseListView().clearListViewItem();
            for (int i = 0; i < rowCount; i++) {
                ArrayList<String> alColumns = new ArrayList<String>();
                for (int j = 0; j < rowValues[i].length; j++) {
                    alColumns.add(TypeX.toString(rowValues[i][j]));
                }
                if (webBoardAttrib.isShowSeparate()) {
                    if (nSeparate != 0) {
                        nBackColor = android.graphics.Color.argb(255, 231, 244, 255);
                    } else {
                        nBackColor = m_objBrowseAttr.getBackColor().getRGB();
                    }
                    nSeparate ^= 1;
                }
                m_wndBoard.getBrowseListView().addListViewItem(alColumns, nTextColor, nBackColor);
            }
        } else if (nProp == 360) {
            boolean bMultiSelect = property.toBoolean();
            pBrowseCtrl.getBrowseListView().setMultiSelect(bMultiSelect);
        } else if (nProp == 361) {
            boolean bCheckBoxes = property.toBoolean();
            m_objBrowseAttr.setIsCheckBoxes(bCheckBoxes);
            pBrowseCtrl.getBrowseListView().setCheckBoxDataRow(bCheckBoxes);
            pBrowseCtrl.getBrowseListView().invalidate();
        } else if (nProp == 369 || nProp == 370) {
            if (args == null || 1 > args.length) {
                return 9;
            }
            // A row past the end shows a toast and changes nothing.
            final int nRowIndex = getRealIndex(args[1].toInt());
            boolean bValue = property.toBoolean();
            int rowSize = pBrowseCtrl.getBrowseListView().getRowSize();
            if (rowSize <= nRowIndex) {
                Toast.makeText(m_objDoc.getActivityCtx(),
                        m_objDoc.getActivityCtx().getText(R.string.msg_browse_4).toString(), Toast.LENGTH_SHORT).show();
            } else if (369 == nPropID.intValue()) {
                if (nRowIndex == -1) {
                    for (int i = 0; i < rowSize; i++) {
                        pBrowseCtrl.getBrowseListView().checkRow(i, bValue);
                    }
                } else {
                    pBrowseCtrl.getBrowseListView().checkRow(nRowIndex, bValue);
                }
            } else if (nRowIndex == -1) {
                for (int i = 0; i < rowSize; i++) {
                    if (bValue) {
                        pBrowseCtrl.getBrowseListView().selectAllRow(i);
                    } else {
                        pBrowseCtrl.getBrowseListView().unselectRow(i);
                    }
                }
            } else if (bValue) {
                // Selecting one row also scrolls to it after the current layout, by the row height
                // times the index, and fires the row click when the list has a focus item text.
                pBrowseCtrl.getBrowseListView().selectRow(nRowIndex);
                String[] focusItemText = pBrowseCtrl.getBrowseListView().getFocusItemText();
                if (focusItemText != null) {
                    pBrowseCtrl.getBrowseListView().post(new Runnable() {
                        @Override
                        public void run() {
                            pBrowseCtrl.getBrowseListView().scrollTo(0,
                                    pBrowseCtrl.getBrowseListView().getRowHeight() * nRowIndex);
                        }
                    });
                    onRowClick(nRowIndex, focusItemText);
                }
            } else {
                pBrowseCtrl.getBrowseListView().unselectRow(nRowIndex);
            }
        }
        return 0;
    }

    /**
     * Reads a column's table (308) or label (350), given by index or name. 355 to 357 read the
     * where, group by and order by parts of the query. For 308 an argument of another type uses
     * column 0; for 350 it yields nothing. A missing argument returns 9.
     */
    @Override
    public int get_ItemProperty(Integer nPropID, CVariantX[] args, CVariantX property) {
        property.setValue("");
        if (355 <= nPropID.intValue() && nPropID.intValue() <= 357) {
            DocQueryMgr pQueryMgr = getDBMaster().getAtSQLManager(4, m_nSQLIndex);
            switch (nPropID) {
                case 355:
                    property.setValue(pQueryMgr.getWhere());
                    break;
                case 356:
                    property.setValue(pQueryMgr.getRawGroupBy());
                    break;
                case 357:
                    property.setValue(pQueryMgr.getRawOrderBy());
                    break;
                default:
                    return 3;
            }
        }
        int nProp = nPropID;
        if (nProp == 308) {
            if (args == null || 1 > args.length) {
                return 9;
            }
            if (m_objBrowseAttr != null) {
                CObArray browseAtoms = m_objBrowseAttr.getBrowseAtoms();
                int nCol;
                if (args[1].getType() == 1) {
                    nCol = getRealIndex(args[1].toInt());
                } else if (args[1].getType() == 3) {
                    nCol = getColumnIDFromName(args[1].toStringX());
                } else {
                    nCol = 0;
                }
                if (browseAtoms != null && nCol < browseAtoms.getCount()) {
                    BrowseAtom atom = (BrowseAtom) browseAtoms.getAt(nCol);
                    if (atom != null) {
                        property.setValue(atom.getTable());
                    }
                }
            }
        } else if (nProp == 350) {
            if (args == null || 1 > args.length) {
                return 9;
            }
            int nCol;
            if (args[1].getType() == 1) {
                nCol = getRealIndex(args[1].toInt());
            } else if (args[1].getType() == 3) {
                nCol = getColumnIDFromName(args[1].toStringX());
            } else {
                nCol = -1;
            }
            if (m_objBrowseAttr != null) {
                CObArray browseAtoms = m_objBrowseAttr.getBrowseAtoms();
                if (browseAtoms != null && -1 != nCol && nCol < browseAtoms.getCount()) {
                    BrowseAtom atom = (BrowseAtom) browseAtoms.getAt(nCol);
                    if (-1 != nCol) {
                        property.setValue(atom.getColumLabel());
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Changes query parts or column settings. A new WHERE part goes through modifyDefaultCond and
     * marks the condition as changed, so the next append in setSearchData replaces instead. Group
     * by and order by get table aliases. 308 sets a column's table and 350 changes only the header
     * text, not the atom.
     */
    @Override
    public int set_ItemProperty(Integer nPropID, CVariantX[] args, CVariantX property) {
        if (355 <= nPropID.intValue() && nPropID.intValue() <= 357) {
            DocQueryMgr pQueryMgr = getDBMaster().getAtSQLManager(4, m_nSQLIndex);
            switch (nPropID) {
                case 355:
                    pQueryMgr.setWhere(SqlQueryLib.modifyDefaultCond(property.toStringX()));
                    m_bChangedCondition = true;
                    break;
                case 356:
                    pQueryMgr.setRawGroupBy(SqlQueryLib.modifyTableAlias(property.toStringX(), m_pAttrib.getTableName()));
                    break;
                case 357:
                    pQueryMgr.setOrderBy(SqlQueryLib.modifyTableAlias(property.toStringX(), m_pAttrib.getTableName()));
                    break;
                default:
                    return 3;
            }
        }
        int nProp = nPropID;
        if (nProp == 308) {
            if (args == null || 1 > args.length) {
                return 9;
            }
            String strTable = property.toStringX();
            if (m_objBrowseAttr != null) {
                CObArray browseAtoms = m_objBrowseAttr.getBrowseAtoms();
                int nCol;
                if (args[1].getType() == 1) {
                    nCol = getRealIndex(args[1].toInt());
                } else if (args[1].getType() == 3) {
                    nCol = getColumnIDFromName(args[1].toStringX());
                } else {
                    nCol = 0;
                }
                if (browseAtoms != null && nCol < browseAtoms.getCount()) {
                    BrowseAtom atom = (BrowseAtom) browseAtoms.getAt(nCol);
                    if (atom != null) {
                        atom.setTable(strTable);
                    }
                }
            }
        } else if (nProp == 350) {
            if (args == null || 1 > args.length) {
                return 9;
            }
            int nCol;
            if (args[1].getType() == 1) {
                nCol = getRealIndex(args[1].toInt());
            } else if (args[1].getType() == 3) {
                nCol = getColumnIDFromName(args[1].toStringX());
            } else {
                nCol = -1;
            }
            if (-1 != nCol) {
                String strLabel = property.toStringX();
                ColumnItemView columnItemView = m_wndBoard.getColumnItemView(nCol);
                if (columnItemView != null) {
                    columnItemView.setText(strLabel);
                }
            }
        } else if (nProp == 352 && m_objBrowseAttr != null) {
            CObArray browseAtoms = m_objBrowseAttr.getBrowseAtoms();
            new ExpressionFormatter();
            int nCol;
            if (args[1].getType() == 1) {
                nCol = getRealIndex(args[1].toInt());
            } else if (args[1].getType() == 3) {
                nCol = getColumnIDFromName(args[1].toStringX());
            } else {
                nCol = 0;
            }
            if (browseAtoms != null && nCol < browseAtoms.getCount()) {
                BrowseAtom browseAtom = getBrowseAtom(nCol);
                String strPrefix = null;
                // 1146 gives an empty prefix, and 1156 to 1159 pick a tagged prefix. The display
                // string is the prefix followed by the format, for example "$DATE:0" with the
                // column type set to int. Every row's cell is then reformatted from its current
                // shown value.
                int nDisplayType = property.toInt();
                String strFormat = "";
                if (nDisplayType != 1146) {
                    switch (nDisplayType) {
                        case 1156:
                            strPrefix = "$USER:";
                            break;
                        case 1157:
                            strPrefix = "$PERIOD:";
                            break;
                        case 1158:
                            strPrefix = "$CHECK:";
                            break;
                        case 1159:
                            strPrefix = "$DATE:";
                            break;
                        default:
                            break;
                    }
                } else {
                    strPrefix = "";
                }
                int rowSize = m_wndBoard.getBrowseListView().getRowSize();
                if (args[0].toStringX() != null) {
                    if (strPrefix == "$USER:") {
                        browseAtom.setType("double");
                        strFormat = "0";
                    } else if (strPrefix == "$USER:") {
                        browseAtom.setType("String");
                    } else {
                        if (strPrefix == "$DATE:") {
                            browseAtom.setType("int");
                        }
                        strFormat = "0";
                    }
                    String strDisplay = strPrefix + strFormat;
                    browseAtom.setDisplay(strDisplay);
                    browseAtom.setOrgDisplay(false);
                    for (int i = 0; i < rowSize; i++) {
                        String strValue = ExpressionFormatter.changeAll(strDisplay,
                                m_wndBoard.getBrowseListView().getRowValue(i)[nCol]);
                        m_wndBoard.getBrowseListView().setCellValue(i, nCol, strValue, false);
                    }
                }
            }
        }
        return 0;
    }

    /**
     * 359 returns the full query text, 358 returns 13, and any other index returns 3.
     */
    @Override
    public int get_QueryProperty(Integer nPropID, CVariantX[] args, CVariantX property) {
        int nProp = nPropID;
        if (nProp != 358) {
            if (nProp != 359) {
                return 3;
            }
            property.setValue(getDBMaster().getAtSQLManager(4, m_nSQLIndex).toQuery());
            return 0;
        }
        return 13;
    }

    /**
     * 359 sets the table of the key column, or of column 0 when no key column is set, and writes
     * the same text into part 8 of the SQL. 358 returns 13 and any other index returns 3.
     */
    @Override
    public int set_QueryProperty(Integer nPropID, CVariantX[] args, CVariantX property) {
        WebBoardAttrib pAttrib = (WebBoardAttrib) m_pAttrib;
        int nProp = nPropID;
        if (nProp != 358) {
            if (nProp != 359) {
                return 3;
            }
            String strPrimary = pAttrib.getPrimaryItem();
            (strPrimary.length() > 0 ? findBrowseAtom(strPrimary) : findBrowseAtom(0)).setTable(property.toStringX());
            getDBMaster().getAtSQLManager(4, m_nSQLIndex).setModifyPartSQL(8, false, property.toStringX());
            return 0;
        }
        return 13;
    }

    /**
     * Starts a new search rather than a cursor fetch, adding the filter conditions when they are
     * set. It then refreshes charts, records the shown row count and turns the wait state off.
     * Only 371 and 372 are handled; exceptions are printed and 0 is still returned.
     */
    @Override
    public int raw_Search(Integer nPropID, CVariantX[] args, CVariantX property) {
        WebBoardofAtom pBrowseCtrl = m_wndBoard;
        try {
            int nProp = nPropID;
            if (nProp != 371 && nProp != 372) {
                return 3;
            }
            BrowseActionParam pBrwParam = new BrowseActionParam();
            if (serConditionSet) {
                pBrwParam.setConditionWhere(alSearchFilterConditionWhere);
            }
            pBrwParam.setCursor(false);
            m_objDoc.getActionManager().executeBrowseAction(getVarName(), pBrwParam);
            m_objDoc.getActionManager().executeShowChart(getVarName());
            m_nAllCursorRow = pBrowseCtrl.getBrowseListView().getDataRowCount();
            m_bSearchStart = true;
            m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.WAIT_OFF));
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Adds, deletes or fills rows. Adding a row uses condition colors, matched on the new row's
     * values, when condition infos exist.
     */
    @Override
    public int raw_RowAction(Integer nPropID, CVariantX[] args, CVariantX property) {
        WebBoardofAtom pBrowseCtrl = m_wndBoard;
        int nProp = nPropID;
        switch (nProp) {
            case 378: {
                if (args == null || 2 > args.length) {
                    return 9;
                }
                int nRow = pBrowseCtrl.getBrowseListView().getRowSize();
                CStringArray asRow = new CStringArray();
                // With exactly two args the row is added at the end; with more, args[1] gives the
                // insert position.
                if (2 == args.length) {
                    args[1].toStringArray(asRow);
                } else {
                    nRow = getRealIndex(args[1].toInt());
                    args[2].toStringArray(asRow);
                }
                int nTextColor = m_objBrowseAttr.getForeColor().getRGB();
                int nBackColor = m_objBrowseAttr.getBackColor().getRGB();
                if (checkConditionInfos()) {
                    Object[] aoRow = new Object[asRow.size()];
                    for (int i = 0; i < asRow.size(); i++) {
                        aoRow[i] = TypeX.toString(asRow.get(i));
                    }
                    BROWSECOND_INFO condInfo = getConditionFontInfo(aoRow);
                    if (condInfo != null) {
                        nTextColor = condInfo.objColor.getRGB();
                        nBackColor = condInfo.objCellColor.getRGB();
                    }
                }
                property.setValue(pBrowseCtrl.getBrowseListView().addRowData(nRow, asRow, nTextColor, nBackColor) ? 1 : 0);
                break;
            }
            case 379: {
                if (args == null || 1 > args.length) {
                    return 9;
                }
                int nSubscript = args[0].toInt();
                int nAllindex = args[1].toInt();
                // The row comes from the property only when the selector is 0 with one subscript.
                // A result of -1 means a selector of 1161 deletes all checked rows and 1160
                // deletes the selected row.
                int nRow = getRealIndex(nAllindex == 0 && 1 == nSubscript ? property.toInt() : -1);
                if (-1 == nRow && 1161 == nAllindex) {
                    ArrayList<Integer> alRows = pBrowseCtrl.getBrowseListView().getAllCheckedRow();
                    // Checked rows are deleted from the last one back, so each deletion leaves the
                    // rows still waiting at their old indexes. For example, with rows 2 and 5
                    // checked, row 5 goes first and row 2 is then unchanged.
                    for (int i = alRows.size() - 1; i >= 0; i--) {
                        int nCheckedRow = alRows.get(i).intValue();
                        pBrowseCtrl.getBrowseListView().deleteRowData(nCheckedRow);
                        setImageCheckButtonIndex(nCheckedRow, true);
                    }
                    break;
                }
                if (-1 == nRow && 1160 == nAllindex) {
                    int nSelectRow = pBrowseCtrl.getBrowseListView().getSelectRowIndex();
                    pBrowseCtrl.getBrowseListView().deleteRowData(pBrowseCtrl.getBrowseListView().getSelectRowIndex());
                    setImageCheckButtonIndex(nSelectRow, true);
                    break;
                }
                if (args.length == 3) {
                    nRow = getRealIndex(args[2].toInt());
                }
                pBrowseCtrl.getBrowseListView().deleteRowData(nRow);
                setImageCheckButtonIndex(nRow, true);
                break;
            }
            case 380: {
                if (args == null || 3 > args.length) {
                    return 9;
                }
                int rowSize = pBrowseCtrl.getBrowseListView().getRowSize();
                CStringArray asValues = new CStringArray();
                args[2].toStringArray(asValues);
                int nSize = asValues.size();
                CStringArray asEmptyRow = new CStringArray();
                int columnCount = pBrowseCtrl.getBrowseListView().getColumnCount();
                for (int i = 0; i < columnCount; i++) {
                    asEmptyRow.add("");
                }
                int nTextColor = m_objBrowseAttr.getForeColor().getRGB();
                int nBackColor = m_objBrowseAttr.getBackColor().getRGB();
                boolean bAdded = false;
                // Empty rows are added until the row count reaches the number of values. The
                // result is 1 when the last added row succeeded, and 0 when no rows were needed.
                for (int i = rowSize; i < nSize; i++) {
                    bAdded = pBrowseCtrl.getBrowseListView().addRowData(rowSize, asEmptyRow, nTextColor, nBackColor);
                    setImageCheckButtonIndex(rowSize, false);
                }
                int nNewRowSize = pBrowseCtrl.getBrowseListView().getRowSize();
                if (2 != args.length) {
                    int nCol = getRealIndex(args[1].toInt());
                    args[2].toStringArray(asEmptyRow);
                    // A column past the column count returns 3. Values are then written into that
                    // column for as many rows as they cover.
                    if (columnCount < nCol) {
                        return 3;
                    }
                    for (int i = 0; i < nNewRowSize; i++) {
                        if (asEmptyRow.size() > i) {
                            String strValue = asEmptyRow.getAt(i).toString();
                            pBrowseCtrl.getBrowseListView().setCellValue(i, nCol, strValue, false);
                        }
                    }
                }
                property.setValue(!bAdded ? 0 : 1);
                m_bSearchStart = false;
                return 0;
            }
            default:
                return 3;
        }
        return 0;
    }

    /**
     * 273 clears the list and drops the query bind indexes, 381 runs an item-index action, 520
     * selects matching rows, and any other index returns 3.
     */
    @Override
    public int raw_Action(Integer nPropID, CVariantX[] args, CVariantX property) {
        WebBoardofAtom pBrowseCtrl = m_wndBoard;
        property.setValue(0);
        int nProp = nPropID;
        if (nProp == 273) {
            pBrowseCtrl.getBrowseListView().clearListViewItem();
            m_arQueryBindIndex = null;
        } else if (nProp == 381) {
            executeItemIndex(args, property);
        } else if (nProp == 520) {
            executeRowSelect(args, property);
        } else {
            return 3;
        }
        return 0;
    }

    /**
     * Deselects the row in selectedIndex, then adds to the selection every row whose cell in the
     * column contains the search text. String.contains makes this a case-sensitive substring
     * match. Fewer than three args return 9.
     */
    @Override
    public int executeRowSelect(CVariantX[] args, CVariantX property) {
        WebBoardofAtom pBrowseCtrl = m_wndBoard;
        if (args != null && 3 <= args.length) {
            int rowSize = pBrowseCtrl.getBrowseListView().getRowSize();
            int nCol = getRealIndex(args[1].toInt());
            String strFind = null;
            if (property.toStringX() != null) {
                strFind = args[2].toStringX();
            }
            if (pBrowseCtrl.getBrowseListView().getRowValue(pBrowseCtrl.selectedIndex) != null) {
                pBrowseCtrl.getBrowseListView().unselectRow(pBrowseCtrl.selectedIndex);
            }
            for (int i = 0; i < rowSize; i++) {
                if (pBrowseCtrl.getBrowseListView().getRowValue(i)[nCol].contains(strFind)) {
                    pBrowseCtrl.getBrowseListView().multiSelectRow(i);
                }
            }
            return 0;
        }
        return 9;
    }

    /**
     * Clears only the list view, whatever the flags say, and returns true.
     */
    @Override
    public boolean clearContent(boolean bClearData, boolean bClearView, boolean bClearExtra) {
        m_wndBoard.getBrowseListView().clearListViewItem();
        return true;
    }

    /**
     * Rect.contains counts the left and top edges as inside and the right and bottom edges as
     * outside.
     */
    @Override
    public boolean getScrollTypeRect(Rect rect, int x, int y) {
        return rect.contains(x, y);
    }


    private BrowseAtom FindBrowseAtomByCurrentStruct(int nIndex) {
        return null;
    }

    private int GetCurrentColIndexFromColName(String strField) {
        return -1;
    }

    protected void SetImageArray(int nCondIndex, int nImageColIndex, int nIDColIndex, ArrayList alImgVals) {

    }

    protected void LoadImageServer() {
        WebBoardAttrib pAttrib = (WebBoardAttrib)m_pAttrib ;
        if ( m_wndBoard == null )
            return;

        String strImageCol = pAttrib.getPictureItem() ;
        if ( strImageCol.length( ) <= 0 )
            return;

        BrowseAtom pAtom = findBrowseAtom(strImageCol);
        if ( pAtom == null )
            return;

        int nImageColIndex = getColIDFromName(strImageCol);

    }
    /**
     * Keeps only entries that start with "http" in any letter case. Every entry must be a String.
     */
    protected ArrayList GetPhysicalFileArray(CStringArray asSrc) {
        ArrayList ret = new ArrayList( ) ;
        for (Object strSrc : asSrc) {
            if ( ((String)strSrc).toLowerCase().indexOf("http") == 0 )
                ret.add(strSrc) ;
        }

        return ret;
    }

    protected void SetPictureAttribute() {
        WebBoardAttrib pAttrib = (WebBoardAttrib)m_pAttrib ;
        if ( m_wndBoard == null )
            return;

        String strPictureText = pAttrib.getPictureText() ;
        if ( strPictureText.length( ) > 0 && findBrowseAtom(strPictureText) != null )
            getColIDFromName(strPictureText) ;
    }

    private void SetBoardAttribute() {
        WebBoardAttrib pAttrib = (WebBoardAttrib)m_pAttrib ;

        String strReplyCol = pAttrib.getReplyItem() ;
        String strFilterCol = pAttrib.getReplyFilter() ;
        String strDetailCol = pAttrib.getReplyContent() ;

        if ( strReplyCol.length( ) > 0 )
        {
            BrowseAtom pAtom = findBrowseAtom(strReplyCol) ;
            if ( pAtom != null )
            {
                int nReplyColIndex = getColIDFromName(strDetailCol) ;
                int nFilterColIndex = getColIDFromName(strFilterCol) ;
            }
        }
    }

    /**
     * Gives the page query the key, reply and depth fields as table-qualified names, plus the
     * current order by. SearchEnablePage needs these to build its page SQL.
     */
    protected void SetBoardAttributeEx() {
        WebBoardAttrib pAttrib = (WebBoardAttrib)m_pAttrib ;
        String strReplyCol   = pAttrib.getReplyItem() ;
        String strFilterCol  = pAttrib.getReplyFilter() ;
        String strDetailCol  = pAttrib.getReplyContent() ;

        m_pPageQueryEx.setRegisterItem(GetPrimaryField()) ;
        m_pPageQueryEx.setReferenceItem(GetReplyField()) ;
        m_pPageQueryEx.setDepthItem(GetDepthField()) ;
        m_pPageQueryEx.setOrderBy(GetOrderByQuery()) ;

    }

    /**
     * Uses the key column if one is set, or column 0 if not, and returns "" when no atom is found.
     */
    private String GetPrimaryField() {
        WebBoardAttrib pAttrib = (WebBoardAttrib)m_pAttrib ;
        String strColumn = pAttrib.getPrimaryItem( ) ;

        BrowseAtom pAtom = null ;
        if ( strColumn.length( ) > 0 )
            pAtom = findBrowseAtom(strColumn) ;
        else
            pAtom = findBrowseAtom(0) ;

        return pAtom != null ? GetBrowseAtomField(pAtom) : "" ;
    }

    private String GetReplyField() {
        WebBoardAttrib pAttrib = (WebBoardAttrib)m_pAttrib ;
        String strColumn = pAttrib.getReplyItem() ;
        if ( strColumn.length( ) > 0 )
        {
            BrowseAtom pAtom = findBrowseAtom(strColumn) ;
            if ( pAtom != null )
                return GetBrowseAtomField(pAtom) ;
        }

        return "" ;
    }

    /**
     * The depth field comes from the reply-filter column, and is "" when it is not set or not
     * found.
     */
    private String GetDepthField() {
        WebBoardAttrib pAttrib = (WebBoardAttrib)m_pAttrib ;
        String strColumn = pAttrib.getReplyFilter( ) ;
        if ( strColumn.length( ) > 0 )
        {
            BrowseAtom pAtom = findBrowseAtom(strColumn) ;
            if ( pAtom != null )
                return GetBrowseAtomField(pAtom) ;
        }

        return "" ;
    }

    /**
     * Returns "" when there is no query manager.
     */
    private String GetOrderByQuery() {
        DocQueryMgr pQueryMgr = getDBMaster().getAtSQLManager(4, m_nSQLIndex) ;
        return ( pQueryMgr != null ) ? pQueryMgr.getRealOrderBy("") : "" ;
    }

    /**
     * Builds "table.field". The alias is used only when the map holds more than one table and has
     * one for this table. For example, a single-table map gives "orders.id", while two tables with
     * the alias "a" give "a.id".
     */
    private String GetBrowseAtomField(BrowseAtom pAtom) {
        String strField = pAtom.getField() ;
        String strTableName = pAtom.getTable() ;

        String strFullName;
        CMapStringToString pTableAliasMap = getTableToAliasMap() ;
        if ( pTableAliasMap != null )
        {
            String strTableAlias = pTableAliasMap.lookup(strTableName);
            if ( strTableAlias == null || pTableAliasMap.size() <= 1 )
                strFullName = String.format("%s.%s", strTableName, strField) ;
            else
                strFullName = String.format("%s.%s", strTableAlias, strField) ;
        }
        else
            strFullName = String.format("%s.%s", strTableName, strField) ;

        return strFullName;
    }

    protected void SetReferancePage(int nCurPage) {
        try {
            if (m_strRefPage.length() > 0) {
                int nPage = Integer.valueOf(m_strRefPage);
                m_strRefPage = "";
            }
        } catch (Exception e) {
            Log.e("WebBoard", "Error on Converting Int in setRefpage");
        }
    }

    /**
     * Rewrites the query to fetch only the current page, unless all rows are loaded at once, in
     * which case the SQL is returned unchanged. It counts records every call. The page total is
     * recomputed when the page is 0, when a refresh is running or when the count has changed. It
     * rounds up and is at least 1; for example, 45 records at 10 per page give 5 pages. The
     * visible row count must be above zero, since it is a divisor.
     */
    public String SearchEnablePage(String ryReadySql){
        WebBoardAttrib pAttrib = (WebBoardAttrib)m_pAttrib ;
        if ( m_wndBoard == null )
            return ryReadySql;

        if (!pAttrib.getIsAllLoad()) {
            // A negative database index is clamped to 0.
            int nDBIndex = Math.max(0, pAttrib.getDBIndex()) ;
            DataSourceInfo info = null;

            if(m_objDoc != null)
                info = m_objDoc
                        .getSQLModel().getStateManager(0).getLoginDataSourceInfo();
            else
                info = getDocument().getSQLModel().getStateManager(0).getLoginDataSourceInfo();
            CDatabaseX dataBase = new CDatabaseX(nDBIndex, info) ;



            int nPage = m_wndBoard.getCurrentPage( ) ;
            int nRecord = pAttrib.getVisibleRow() ;
            int nTotalcount = m_pPageQueryEx.GetRecordCount(dataBase, ryReadySql) ;



            if (nPage == 0 || m_bRefresh || (nTotalcount != pAttrib.getRecordCount()))
            {
                pAttrib.setRecordCount(nTotalcount) ;
                int nTotalPage = nTotalcount / nRecord ;
                if ( (nTotalcount % nRecord) != 0 )
                    nTotalPage++ ;

                if ( nTotalPage == 0 )
                    nTotalPage = 1 ;

                m_wndBoard.setTotalPage(nTotalPage);
                m_wndBoard.initPagerControl( );
                m_wndBoard.setCurrentPage(1);

            }
            SetReferancePage(nPage);

            // Writes back the page read on entry, so the reset to page 1 above does not last. The
            // page SQL is built for that same page.
            m_wndBoard.setCurrentPage(nPage);
            ryReadySql = m_pPageQueryEx.GetRecordPageSQL(dataBase, ryReadySql, nRecord, nPage) ;
        }

        return ryReadySql;
    }


    /**
     * Replaces the contents of one list that is kept and reused, so the caller's list is not held.
     * A null argument throws from addAll.
     */
    public void setConditionWhere(ArrayList<String[]> alCondtionQue) {
        if(alConditionWhere == null)
            alConditionWhere = new ArrayList<String[]>();
        else
            alConditionWhere.clear();
        alConditionWhere.addAll(alCondtionQue);

    }

    /**
     * Returns "" when the field name has no column.
     */
    public String GetCellData(int nRow, String strField) {
        int nIndex = getColIDFromName(strField);
        return ( -1 < nIndex ) ? GetCellData(nRow, nIndex) : "";
    }

    public String GetCellData(int nRow , int nCol) {
        return m_wndBoard.getCellData(nRow, nCol);
    }

    /**
     * Returns the last browse event index, which after a column event is a column index. Without a
     * board it returns -1.
     */
    public int getSelectedRowIndex() {
        if (m_wndBoard == null)
            return -1;
        return m_wndBoard.selectedIndex;
    }

    public String getCellData(int nRow, String strField) {
        int nIndex = getColIDFromName(strField);
        return (-1 < nIndex) ? getCellData(nRow, nIndex) : "";
    }

    private String getCellData(int nRow, int nCol) {
        return m_wndBoard.getCellData(nRow, nCol);
    }

    /**
     * Runs the query for the board, going back to page 1 when init or refresh is set. A
     * text-search condition in arRowQuery is used first; otherwise the conditions from
     * setConditionWhere are used, or none. It marks the condition as changed before it starts the
     * browse action.
     */
    private void BrowseStart(Attrib pAttrib, boolean bInit)
    {
        WebBoardAttrib pBrowseAttrib = (WebBoardAttrib)m_pAttrib ;
        WebBoardofAtom pBrowseCtrl = m_wndBoard ;

        if (pBrowseCtrl != null)
        {
            if (bInit || m_bRefresh)
                pBrowseCtrl.setCurrentPage(1) ;
            BrowseActionParam pBrwParam = new BrowseActionParam() ;

            if (arRowQuery != null)
            {
                ArrayList alCondition = new ArrayList() ;
                alCondition.add(arRowQuery) ;
                pBrwParam.setConditionWhere(alCondition) ;
            }
            else if (alConditionWhere != null)
            {
                pBrwParam.setConditionWhere(alConditionWhere) ;
            }
            else if (arRowQuery == null && alConditionWhere == null)
            {
                pBrwParam.setConditionWhere(null) ;
            }
            else if (arRowQuery != null && alConditionWhere != null)
            {
                ArrayList alCondition = new ArrayList();
                alCondition.add(arRowQuery);
                alCondition.addAll(alConditionWhere);
                pBrwParam.setConditionWhere(alCondition) ;
            }

            pBrwParam.setCursor(false) ;
            setChangedCondition(true);
            m_objDoc.getActionManager().executeBrowseActionNoThread(getVarName(), pBrwParam) ;
        }
    }

    /**
     * Runs a text search on the column picked in the board's spinner. Empty text clears the stored
     * search and runs without conditions. The condition is kept in arRowQuery, so later page loads
     * keep the filter. With no spinner choice nothing runs.
     */
    public void OnSearchControlSearchClick(String strValue) {
        if (getQueryManager() == null)
            return;

        if(strValue.length() == 0)
        {
            arRowQuery = null ;
            BrowseActionParam pBrwParam = new BrowseActionParam() ;
            pBrwParam.setConditionWhere(null) ;
            pBrwParam.setCursor(false) ;
            setChangedCondition(true);
            m_objDoc.getActionManager().executeBrowseActionNoThread(getVarName(), pBrwParam) ;

            return ;
        }
        if(m_wndBoard.getSpinVal() != null)
        {
            BrowseAtom pAtom = findBrowseAtom(m_wndBoard.getSpinVal());
            // quotes in the search text are doubled so they stay inside the literal
            String strTemp = String.format("%s like '%%%s%%'", pAtom.getField(), strValue.replace("'", "''"));

            BrowseActionParam pBrwParam = new BrowseActionParam() ;
            arRowQuery = new String[3] ;
            arRowQuery[0] = "" ;
            arRowQuery[1] = pAtom.getBrowseVar() ;
            arRowQuery[2] = strTemp ;
            ArrayList alCondition = new ArrayList() ;
            alCondition.add(arRowQuery) ;
            pBrwParam.setConditionWhere(alCondition) ;
            pBrwParam.setCursor(false) ;
            setChangedCondition(true);
            m_objDoc.getActionManager().executeBrowseActionNoThread(getVarName(), pBrwParam) ;
        }
    }

    /**
     * Returns true only when all three labels are not empty after trimming. The combo index does
     * not affect the result.
     */
    public boolean GetOperandAndOperator(int nCmbIndex, String strCmbLabel, String strValLabel, String strColValue) {
        String strTemp1 = strCmbLabel.trim() ;
        String strTemp2 = strValLabel.trim() ;
        String strTemp3 = strColValue.trim() ;

        if ( strTemp1.length()>0 && strTemp2.length()>0 && strTemp3.length()>0 )
        {
            return true ;
        }

        return false ;
    }

    /**
     * Counts references only when both the reference column and its where clause are set. It uses
     * the login data source and a database index clamped to 0.
     */
    private void UpdateReferenceCount() {
        WebBoardAttrib pAttrib = (WebBoardAttrib)m_pAttrib ;
        String strRefCol =  pAttrib.getReferenceItem() ;
        String strRefWhere =  pAttrib.getReferenceWhere() ;

        if ( (strRefCol.length() > 0) && (strRefWhere.length() > 0) )
        {
            if ( m_pReferenceQuery == null )
                m_pReferenceQuery = new ReferenceQuery(this) ;
            else if ( m_pReferenceQuery.getAtom() == null )
                m_pReferenceQuery.setAtom(this) ;

            CDatabaseX dataBase ;
            DataSourceInfo info = null;
            if(m_objDoc != null)
                info = m_objDoc.getSQLModel().getStateManager(0).getLoginDataSourceInfo();
            else
                info = getDocument().getSQLModel().getStateManager(0).getLoginDataSourceInfo();
            int nDBIndex = Math.max(0, pAttrib.getDBIndex()) ;
            dataBase = new CDatabaseX(nDBIndex, info) ;
            m_pReferenceQuery.ExecuteReferenceCount(dataBase) ;
        }
    }

    protected void SetColumnTracking() {
        ((WebBoardAttrib)m_pAttrib).getColumnTracking().getCount( ) ;
    }



    /**
     * False only while LoadPageEvent is loading a page.
     */
    public boolean isRefresh(){
        return this.m_bRefresh;
    }

}
