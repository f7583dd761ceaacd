/*
 * Builds chart data from a JBinDataTable and hands it to a ChartJSofAtom view, and exposes the
 * chart's settings to script calls. createControl makes the view and reads the attribute, then
 * init picks the chart item list. makeChart, or executeChartAction for another atom, stores the
 * table and runs makeChartProc: execute turns the items and table into data sets, reShapeChart may
 * rebuild the table and pushes the sets to the view, and a delayed refresh may then be posted.
 * setProperty, getProperty and action send each short id and its long alias to the same handler,
 * which edits the attribute or its ';'-separated item entries.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.chart.PrimDefine;
import com.bralador.pqbos.chart.data.CategoryDataSet;
import com.bralador.pqbos.chart.data.ChartItemAttrib;
import com.bralador.pqbos.chart.data.ChartItemAttribList;
import com.bralador.pqbos.chart.data.ColorManager;
import com.bralador.pqbos.chart.data.Defaultset;
import com.bralador.pqbos.chart.data.XYZDataSet;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.script.server.CArrayServer;
import com.bralador.pqbos.script.server.CDataTableServer;
import com.bralador.pqbos.topatom.control.ChartJSofAtom;
import com.bralador.pqbos.topdbmanager.DBMgrNode;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import java.util.ArrayList;

/**
 * Item 0 of the chart item list is the category item and every later item is a value series; the
 * ScrollType part is only the rectangle hit test in getScrollTypeRect.
 */
public class ChartJSAtom extends Browse implements ScrollType {

    /**
     * Table being charted; makeChart and executeChartAction replace it, and reShapeChart replaces
     * it again when the chart is browsed.
     */
    protected JBinDataTable m_objData;
    /**
     * Entry 0 is the category item, entries 1 onward are values; execute needs at least two
     * entries, and makeChartProc does nothing while this is null.
     */
    protected ArrayList<ChartItemAttrib> m_alChartItem;
    protected int m_nTypeIndex;
    /**
     * Filled only when item 1 is a bubble chart; passed to the view together with m_objDataSet.
     */
    protected XYZDataSet m_objXYZDataSet;
    /**
     * Cleared at the start of each execute that has two or more items, then appended to by
     * Defaultset; being final, the view always receives the same list instance.
     */
    private final ArrayList<CategoryDataSet> m_objDataSet = new ArrayList<>();
    /**
     * Set by init as the inverse of the attribute's 2D flag.
     */
    protected boolean m_b3d;
    protected int m_nChartColor;
    protected int m_nPrimColor;
    private boolean bSelectType;

    public static ColorManager s_objColorMan;

    protected boolean m_bRuntimeMade;
    private TextView m_objTextView;

    private int m_nTouchType;
    private boolean m_isbrowsed;

    /**
     * Created in createControl or replaced in executeChartAction; reShapeChart calls openData on
     * it, so it must be set before makeChartProc runs.
     */
    ChartJSofAtom m_wndView;

    private AlertDialogEx m_objDataDialog;

    /**
     * Assigned in createControl before init reads it; execute, makeChartItemIndex and the
     * real-time code read it, and executeChartAction writes the reference name and title into it.
     */
    ChartJSAttrib objAttrib;
    /**
     * Handler and task for the delayed refresh, created anew by each doRealTimeExecute call.
     */
    private Handler m_objRealTimeHandler;
    private Runnable m_objRealTimeFunc;

    public ChartJSAtom() {
        super();
        m_nChartColor = 0;
        m_nPrimColor = 0;
        bSelectType = false;
        m_isbrowsed = false;

        m_nTouchType = 0;

        m_bRuntimeMade = false;
    }

    /**
     * Writes nothing of its own; all persistence is left to Browse.
     */
    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
    }

    /**
     * The attribute must be fetched before init, because init reads objAttrib straight away.
     */
    @Override
    protected View createControl(Context ctx){
        m_wndView = new ChartJSofAtom(ctx, this);
        m_wndView.setLandStyle();

        objAttrib =  (ChartJSAttrib)getAttrib();
        init();
        return m_wndView;
    }


    /**
     * Takes the item array for the attribute's chart data type and keeps it only if it has more
     * than one entry, a category plus at least one value; otherwise m_alChartItem keeps its
     * previous value, which is null on a new atom.
     */
    @Override
    protected void init(){
        m_b3d = !objAttrib.isbIs2D();

        int nSelectType = objAttrib.getnChartDataType();
        // The data type is used directly as an index into the item arrays, so it must lie within
        // that array's bounds.
        CObArray m_alCharArray = objAttrib.getplistChartItems()[nSelectType];

        if (1 < m_alCharArray.getSize()) {
            ChartItemAttribList objItemList = new ChartItemAttribList(m_alCharArray);
            m_alChartItem = objItemList.getItemAttribList();
        }
    }

    /**
     * sFieldsSet is not read; isbrowsed makes reShapeChart rebuild the table from the referenced
     * Browse instead of reusing the given one.
     */
    public void makeChart(JBinDataTable table, String[] sFieldsSet, boolean isbrowsed) {

        this.m_objData = table;
        this.m_isbrowsed = isbrowsed;

        makeChartProc();
    }

    /**
     * Runs execute, then reShapeChart, then schedules a refresh only for data type 0 with the
     * real-time flag on; any failure, including having no items, logs the chart message string
     * instead.
     */
    private void makeChartProc()
    {
        boolean ret = false;
        if( m_alChartItem != null) {
            // Only gates the later steps: reShapeChart runs execute a second time on the table it
            // ends up with.
            ret = execute(this.m_objData);
            if (ret){
                // reShapeChart always returns true, so reaching this point means the view has been
                // given the data sets.
                ret = reShapeChart();
                if (ret && objAttrib.getnChartDataType() == 0 && objAttrib.m_bIsRealTime) {
                    doRealTimeExecute();
                }
            }

        }

        if( !ret ) {
            Log.i("ChartAtom", m_objDoc.getActivityCtx().getText(R.string.msg_chartatom_15).toString());
        }
    }



    /**
     * Returns false and leaves both data sets untouched when there are fewer than two items. The
     * aggregate function and the bubble check come from item 1 alone and apply to all series. For
     * items [cat, A, B], the non-bubble path builds pairs [cat, A] and [cat, B] and calls
     * getChartDataset twice, adding to m_objDataSet each time.
     */
    public boolean execute(JBinDataTable objDataTable) {
        if (1 < m_alChartItem.size()){
            // Cleared before both branches, so a bubble chart ends with this list empty and only
            // the XYZ data set filled.
            m_objDataSet.clear();
            int nfunc = m_alChartItem.get(1).getChartFunction();
            Defaultset objDefault = new Defaultset();



            // Built once from the full item list and shared by every pair call; an item that is
            // not found adds no entry, so the entries after it move up one place.
            ArrayList<Integer> sFieldsIndex = makeChartItemIndex(objDataTable.colName, m_alChartItem);
            if (m_alChartItem.get(1).getChartType() == PrimDefine.BUBBLE_CHART) {
                m_objXYZDataSet = objDefault.getXYZDataset(objDataTable, m_alChartItem,
                        nfunc, sFieldsIndex, objAttrib);
            } else {
                // pair the category item with each value item
                ArrayList<ArrayList<ChartItemAttrib>> alChartItem = new ArrayList<>();

                for(int i = 1 ; i < m_alChartItem.size() ; i++)
                {
                    ArrayList<ChartItemAttrib> alTmpItem = new ArrayList<>();
                    alTmpItem.add(m_alChartItem.get(0));
                    alTmpItem.add(m_alChartItem.get(i));
                    alChartItem.add(alTmpItem);
                }

                for(ArrayList<ChartItemAttrib> alitem : alChartItem)
                {
                    objDefault.getChartDataset(objDataTable, alitem,
                            nfunc, sFieldsIndex, objAttrib, m_objDataSet);
                }

            }


            return true;
        }

        return false;
    }

    /**
     * Returns one column position per item that can be found, in item order. Each item is matched
     * by its field name, or its title when that is empty, or its item name when both are empty.
     * Exact matches against the stripped column names come first; failing that, the atom named by
     * the attribute's reference name is searched. A name found nowhere adds nothing.
     */
    private ArrayList<Integer> makeChartItemIndex(String[] sFieldNames, ArrayList<ChartItemAttrib> alItem) {
        ArrayList<Integer> sFieldsIndex = new ArrayList<Integer>();

        // strip a function wrapper such as "SUM(field)" down to "field"
        String[] sNames = new String[sFieldNames.length];
        // Example: "SUM(Amount)" gives "Amount", while "Amount" or "SUM(Amount" stay as they are.
        int i, nend, nstart;
        for(i = 0 ; i < sNames.length ; i++){
            sNames[i] = sFieldNames[i];

            // Strips only when '(' is past the first character, so a name that begins with '(' is
            // kept whole.
            nstart = sNames[i].indexOf("(");
            if(0 < nstart){
                nend = sNames[i].indexOf(")", nstart);
                if(nstart < nend){
                    sNames[i] = sNames[i].substring(nstart + 1, nend);
                }
            }
        }


        CObArray objBrowseAtoms;
        boolean bFind;
        int j;
        ChartItemAttrib objItem;
        BrowseAtom objBrowseAtom;
        Atom objAtom;
        String sFieldName;
        for(i = 0 ; i < alItem.size() ; i++){
            objItem = alItem.get(i);
            sFieldName = objItem.getFieldName();
            if(StringLib.isEmpty(sFieldName)) {
                sFieldName = objItem.getItemTitle();
                if (StringLib.isEmpty(sFieldName))
                    sFieldName = objItem.getItemName();
            }

            bFind = false;
            // The first column whose stripped name matches wins when names repeat.
            for (j = 0; j < sNames.length; j++) {
                if (sNames[j].equals(sFieldName)) {
                    sFieldsIndex.add(j);
                    bFind = true;
                    break;
                }
            }

            if (!bFind) {
                // If no atom has that name, neither type check passes and the item gets no index.
                Atom objRefAtom = m_objDoc.getAtomByVarName(objAttrib.getstrRefVarName());

                // For a ReportBrowse the index added is the position in its browse atom list, not
                // a column position in the table.
                if( objRefAtom instanceof ReportBrowse ){
                    ReportBrowseAttrib exeAttrib = (ReportBrowseAttrib) objRefAtom.getAttrib();
                    objBrowseAtoms = exeAttrib.getBrowseAtoms();

                    for( j = 0 ; j < objBrowseAtoms.size() ; j++ ){
                        objBrowseAtom = (BrowseAtom) objBrowseAtoms.get(j);
                        // Skips null atoms and atoms without a browse variable before comparing
                        // against the sought name.
                        if( objBrowseAtom != null && objBrowseAtom.getBrowseVar() != null
                                && !objBrowseAtom.getBrowseVar().equals("")
                                && sFieldName.equals(objBrowseAtom.getBrowseVar())){
                            sFieldsIndex.add(j);
                            bFind = true;
                            break;
                        }
                    }
                }else if( objRefAtom instanceof Scrollable ){
                    Scrollable objScroll = (Scrollable) objRefAtom;
                    ArrayList<Atom> alBindAtom = objScroll.getBindedAtoms();
                    for( Atom objBatom : alBindAtom ) {
                        // Bound atoms with no attribute are skipped before their names are read.
                        if( objBatom.getAttrib() == null )
                            continue;

                        objAtom = objBatom;
                        String strFieldName = objAtom.getFieldName();
                        String strVarName = objAtom.getVarName();
                        for( j = 0 ; j < sFieldNames.length ; j++ ){
                            if( sFieldNames[j].equals(strFieldName)
                                    && sFieldName.equals(strVarName)) {
                                sFieldsIndex.add(j);
                                bFind = true;
                                break;
                            }
                        }

                        // Stops at the first bound atom that gives a column.
                        if( bFind )
                            break;
                    }
                }

            }
        }

        return sFieldsIndex;
    }

    /**
     * When browsed, the referenced atom is cast to Browse, so it must be one; its rebuilt chart
     * table replaces m_objData. The view is then given the current data sets even when m_objData
     * is null or execute returned false, and the method always reports success.
     */
    public boolean reShapeChart() {
        if( m_objData != null && m_isbrowsed) {
            Atom objRefAtom = m_objDoc.getAtomByVarName(objAttrib.getstrRefVarName());
            Browse objScroll = (Browse) objRefAtom;

            m_objData = objScroll.makeChartDataTable();
            execute(m_objData);

        }
        else if( m_objData != null ){
            execute( m_objData );
        }

        m_wndView.openData(m_objDataSet, m_objXYZDataSet);

        return true;
    }

    /**
     * The delay is read from the attribute in milliseconds. The Handler is created with no looper
     * argument, so the task runs on the thread that called this. Each call posts the task once;
     * when it runs, it asks the document's action manager to run the chart action for the
     * reference name.
     */
    private void doRealTimeExecute() {
        long nMilisecond = objAttrib.getRealTimeCalc();
        m_objRealTimeHandler = new Handler();
        m_objRealTimeFunc = () -> {
            // The task checks for a document and an action manager when it runs, since either may
            // be gone after the delay.
            if(m_objDoc != null && m_objDoc.getActionManager() !=null)
                m_objDoc.getActionManager().executeChartAction(objAttrib.getstrRefVarName());
        };

        m_objRealTimeHandler.postDelayed(m_objRealTimeFunc, nMilisecond);
    }


    /**
     * Rebinds this chart to the given atom and view: the reference name becomes the atom's
     * variable name, and the title comes from the action, or from the variable name when there is
     * no action. With an action, its chart items are loaded and the chart is built; with none,
     * only two placeholder items are set and nothing is drawn. Returns false only when a
     * Scrollable yields no table or no rows.
     */
    public boolean executeChartAction(Atom atom, Context ctx, ChartJSofAtom chartview, ActionAttrib objExeAction) {
        m_wndView = chartview;
        objAttrib.setstrRefVarName(atom.getVarName());
        String sTitle = objExeAction!=null?objExeAction.getChartTitle() : atom.getVarName();
        objAttrib.setstrChartTitle(sTitle);

        if( atom instanceof Browse ){
            ((BrowseAttrib)atom.getAttrib()).getBrowseAtoms();
            Browse objBrowse = (Browse) atom;
            // A Browse source is not checked for a null table here; makeChartProc later passes it
            // to execute.
            m_objData = objBrowse.makeChartDataTable();
        }else if( atom instanceof Scrollable ){
            // The action's chart items are read only when an action is given.
            if (objExeAction != null)
                objExeAction.getChartItems();
            // ExtensionScrollAtom is tested first because it supplies its table through
            // getDataTable rather than getDataTableforChart.
            if (atom.isClassOf(ExtensionScrollAtom.class))
                m_objData = ((ExtensionScrollAtom) atom).getDataTable();
            else
                m_objData = ((Scrollable) atom).getDataTableforChart();


            if (m_objData == null || m_objData.rowData == null) {
                return false;
            }
        }

        if(objExeAction != null){
            CObArray plistChartItems = objExeAction.getChartItems();
            ChartItemAttribList objItemList = new ChartItemAttribList(plistChartItems);
            m_alChartItem = objItemList.getItemAttribList();

            initProperty();
            makeChartProc();
        }
        else{
            // Placeholder list: category "0" and one value item "1", both chart type 0, so
            // m_alChartItem has the two entries execute needs.
            m_alChartItem = new ArrayList<ChartItemAttrib>();
            ChartItemAttrib objTmp = new ChartItemAttrib();
            objTmp.setChartCategory("0");
            objTmp.setChartType(0);
            m_alChartItem.add(objTmp);
            objTmp = new ChartItemAttrib();
            objTmp.setChartCategory("1");
            objTmp.setChartType(0);
            m_alChartItem.add(objTmp);
            initProperty();
        }

        return true;
    }


    /**
     * Each short id from 0 to 42 and its long alias go to the same handler, which always receives
     * the long id; for example 10 and 502 both call set_ChartProperty(502). Ids 22 and 34 are
     * actions and 39 is read-only, so they and any unknown id return 3.
     */
    @Override
    public int setProperty(int nPrimId, CVariantX[] pVar, CVariantX pReturn)
    {
        switch(nPrimId)
        {
            case 0:
            case 203:
                return set_Value(pVar, pReturn);
            case 1:
            case 307:
                // Ids 307 to 310, 351 and 302 are routed to set_NULL_EX rather than to a handler
                // that stores a value.
                return set_NULL_EX(307, pVar, pReturn);
            case 2:
            case 308:
                return set_NULL_EX(308, pVar, pReturn);
            case 3:
            case 309:
                return set_NULL_EX(309, pVar, pReturn);
            case 4:
            case 310:
                return set_NULL_EX(310, pVar, pReturn);
            case 5:
            case 351:
                return set_NULL_EX(351, pVar, pReturn);
            case 6:
            case 350:
                return set_ItemProperty(350, pVar, pReturn);
            case 7:
            case 355:
                return set_ItemProperty(355, pVar, pReturn);
            case 8:
            case 356:
                return set_ItemProperty(356, pVar, pReturn);
            case 9:
            case 357:
                return set_ItemProperty(357, pVar, pReturn);
            case 10:
            case 502:
                return set_ChartProperty(502, pVar, pReturn);
            case 11:
            case 503:
                return set_ChartProperty(503, pVar, pReturn);
            case 12:
            case 358:
                return set_QueryProperty(358, pVar, pReturn);
            case 13:
            case 359:
                return set_QueryProperty(359, pVar, pReturn);
            case 14:
            case 286:
                return set_GdiProperty(286, pVar, pReturn);
            case 15:
            case 504:
                return set_ChartProperty(504, pVar, pReturn);
            case 16:
            case 279:
                return set_ChartProperty(279, pVar, pReturn);
            case 17:
            case 505:
                return set_ChartProperty(505, pVar, pReturn);
            case 18:
            case 507:
                return set_ChartProperty(507, pVar, pReturn);
            case 19:
            case 302:
                return set_NULL_EX(302, pVar, pReturn);
            case 20:
            case 303:
                return set_RefProperty(303, pVar, pReturn);
            case 21:
            case 304:
                return set_RefProperty(304, pVar, pReturn);
            case 23:
            case 251:
                return set_AtomProperty(251, pVar, pReturn);
            case 24:
            case 300:
                return set_AtomProperty(300, pVar, pReturn);
            case 25:
            case 301:
                return set_AtomProperty(301, pVar, pReturn);
            case 26:
            case 509:
                return set_ChartProperty(509, pVar, pReturn);
            case 27:
            case 510:
                return set_ChartProperty(510, pVar, pReturn);
            case 28:
            case 511:
                return set_ChartProperty(511, pVar, pReturn);
            case 29:
            case 280:
                return set_ChartProperty(280, pVar, pReturn);
            case 30:
            case 512:
                return set_ChartProperty(512, pVar, pReturn);
            case 31:
            case 513:
                return set_ChartProperty(513, pVar, pReturn);
            case 32:
            case 527:
                return set_ChartProperty(527, pVar, pReturn);
            case 33:
            case 528:
                return set_ChartProperty(528, pVar, pReturn);
            case 35:
            case 314:
                return set_ItemProperty(314, pVar, pReturn);
            case 36:
            case 315:
                return set_ItemProperty(315, pVar, pReturn);
            case 37:
            case 253:
                return set_GdiProperty(253, pVar, pReturn);
            case 38:
            case 287:
                return set_GdiProperty(287, pVar, pReturn);
            case 40:
            case 552:
                return set_ChartProperty(552, pVar, pReturn);
            case 41:
            case 553:
                return set_ChartProperty(553, pVar, pReturn);
            case 42:
            case 554:
                return set_ChartProperty(554, pVar, pReturn);
            default:
                return 3;
        }
    }
    /**
     * Ids 22/506 add an item entry and 34/526 delete one; every other id is passed to getProperty,
     * so calling action with a property id reads that property.
     */
    @Override
    public int action(int nPrimId, CVariantX[] pVar, CVariantX pReturn)
    {
        switch(nPrimId)
        {
            case 22:
            case 506:
                return raw_Action(pVar, pReturn);
            case 34:
            case 526:
                return raw_DeleteAction(pVar, pReturn);
            default:
                break;
        }

        return getProperty(nPrimId, pVar, pReturn);
    }

    /**
     * Mirrors setProperty's id pairs, with these differences: 39/523, the item count, can only be
     * read, and 302 reads through get_RefProperty.
     */
    @Override
    public int getProperty(int nPrimId, CVariantX[] pVar, CVariantX pReturn)
    {
        switch(nPrimId)
        {
            case 0:
            case 203:
                return get_Value(pVar, pReturn);
            case 1:
            case 307:
                return get_ItemProperty(307, pVar, pReturn);
            case 2:
            case 308:
                return get_ItemProperty(308, pVar, pReturn);
            case 3:
            case 309:
                return get_ItemProperty(309, pVar, pReturn);
            case 4:
            case 310:
                return get_ItemProperty(310, pVar, pReturn);
            case 5:
            case 351:
                return get_ItemProperty(351, pVar, pReturn);
            case 6:
            case 350:
                return get_ItemProperty(350, pVar, pReturn);
            case 7:
            case 355:
                return get_ItemProperty(355, pVar, pReturn);
            case 8:
            case 356:
                return get_ItemProperty(356, pVar, pReturn);
            case 9:
            case 357:
                return get_ItemProperty(357, pVar, pReturn);
            case 10:
            case 502:
                return get_ChartProperty(502, pVar, pReturn);
            case 11:
            case 503:
                return get_ChartProperty(503, pVar, pReturn);
            case 12:
            case 358:
                return get_QueryProperty(358, pVar, pReturn);
            case 13:
            case 359:
                return get_QueryProperty(359, pVar, pReturn);
            case 14:
            case 286:
                return get_GdiProperty(286, pVar, pReturn);
            case 15:
            case 504:
                return get_ChartProperty(504, pVar, pReturn);
            case 16:
            case 279:
                return get_ChartProperty(279, pVar, pReturn);
            case 17:
            case 505:
                return get_ChartProperty(505, pVar, pReturn);
            case 18:
            case 507:
                return get_ChartProperty(507, pVar, pReturn);
            case 19:
            case 302:
                return get_RefProperty(302, pVar, pReturn);
            case 20:
            case 303:
                return get_RefProperty(303, pVar, pReturn);
            case 21:
            case 304:
                return get_RefProperty(304, pVar, pReturn);
            case 23:
            case 251:
                return get_AtomProperty(251, pVar, pReturn);
            case 24:
            case 300:
                return get_AtomProperty(300, pVar, pReturn);
            case 25:
            case 301:
                return get_AtomProperty(301, pVar, pReturn);
            case 26:
            case 509:
                return get_ChartProperty(509, pVar, pReturn);
            case 27:
            case 510:
                return get_ChartProperty(510, pVar, pReturn);
            case 28:
            case 511:
                return get_ChartProperty(511, pVar, pReturn);
            case 29:
            case 280:
                return get_ChartProperty(280, pVar, pReturn);
            case 30:
            case 512:
                return get_ChartProperty(512, pVar, pReturn);
            case 31:
            case 513:
                return get_ChartProperty(513, pVar, pReturn);
            case 32:
            case 527:
                return get_ChartProperty(527, pVar, pReturn);
            case 33:
            case 528:
                return get_ChartProperty(528, pVar, pReturn);
            case 35:
            case 314:
                return get_ItemProperty(314, pVar, pReturn);
            case 36:
            case 315:
                return get_ItemProperty(315, pVar, pReturn);
            case 37:
            case 253:
                return get_GdiProperty(253, pVar, pReturn);
            case 38:
            case 287:
                return get_GdiProperty(287, pVar, pReturn);
            case 39:
            case 523:
                return get_ChartProperty(523, pVar, pReturn);
            case 40:
            case 552:
                return get_ChartProperty(552, pVar, pReturn);
            case 41:
            case 553:
                return get_ChartProperty(553, pVar, pReturn);
            case 42:
            case 554:
                return get_ChartProperty(554, pVar, pReturn);
            default:
                return 3;
        }
    }

    /**
     * Android's Rect.contains includes the left and top edges, excludes the right and bottom
     * edges, and is false for an empty rectangle.
     */
    @Override
    public boolean getScrollTypeRect(Rect rect, int x, int y) {
        return rect.contains(x, y);
    }

    /**
     * Appends one item entry built from pVar[1] to pVar[5]: field name, DB index constant, field
     * type constant, format constant and label. Returns 7 with no attribute or item list, 9 when
     * pVar is null or too short, and 0 otherwise, including when the entry is already there.
     */
    public int raw_Action(CVariantX[] pVar, CVariantX pReturn)
    {
        ChartJSAttrib exeAttrib = (ChartJSAttrib) getAttrib();

        if(exeAttrib == null)
            return 7;

        if(pVar == null || 5 > pVar.length)
            return 9;

        String sFieldName = pVar[1].toStringX();
        // The DB index constant is stored relative to 1228: 1228 gives 0 and 1229 gives 1, which
        // get_ChartProperty(509) maps back.
        int nDBIndex = pVar[2].toInt() - 1228;
        int nFieldType = pVar[3].toInt();
        int nFormat = pVar[4].toInt();
        String sLabel = pVar[5].toStringX();

        CObArray objItems = exeAttrib.getItems();

        if(objItems == null)
            return 7;

        String sDBIndex = String.format("%s", nDBIndex);
        String sFieldType, sFormat;
        // Maps the field type constant to the digit stored in slot 6: -1, 0 and 1222 give "0",
        // 1223 to 1227 give "1" to "5", and anything else leaves the slot empty.
        switch (nFieldType) {
        case -1:
        case 0:
        case 1222:
            sFieldType = "0";
            break;
        case 1223:
            sFieldType = "1";
            break;
        case 1224:
            sFieldType = "2";
            break;
        case 1225:
            sFieldType = "3";
            break;
        case 1226:
            sFieldType = "4";
            break;
        case 1227:
            sFieldType = "5";
            break;
        default:
            sFieldType = "";
            break;
        }

        // Maps the format constant to the digit in slot 7; the order is not the numeric order:
        // 1147 gives "2", 1215 gives "1" and 1216 gives "3". Other values leave the slot empty.
        // get_ChartProperty(502) holds the reverse mapping.
        switch (nFormat) {
        case -1:
        case 0:
        case 1214:
            sFormat = "0";
            break;
        case 1147:
            sFormat = "2";
            break;
        case 1215:
            sFormat = "1";
            break;
        case 1216:
            sFormat = "3";
            break;
        case 1217:
            sFormat = "4";
            break;
        case 1218:
            sFormat = "5";
            break;
        case 1219:
            sFormat = "6";
            break;
        case 1220:
            sFormat = "7";
            break;
        case 1221:
            sFormat = "8";
            break;
        case 1342:
            sFormat = "9";
            break;
        case 1343:
            sFormat = "10";
            break;
        case 1344:
            sFormat = "11";
            break;
        case 1345:
            sFormat = "12";
            break;
        case 1346:
            sFormat = "13";
            break;
        default:
            sFormat = "";
            break;
        }

        // ';'-separated item entry; the field name sits at index 3
        String sDestItem = ";;"
                + "1" + ";"
                + sFieldName + ";"
                + sFieldName + ";"
                + sDBIndex + ";"
                + sFieldType + ";"
                + sFormat + ";"
                + "False;;Char;"
                + sLabel;

        // An entry is skipped when objItems.contains reports the same string already present; the
        // same field with a different type, format or label still adds a second entry.
        if(!objItems.contains(sDestItem)){
            objItems.add(sDestItem);
        }

        return 0;
    }

    /**
     * A null pVar removes every item. Otherwise it removes the first entry whose slot 3 equals
     * pVar[1] and returns 0 whether or not one matched.
     */
    public int raw_DeleteAction(CVariantX[] pVar, CVariantX pReturn)
    {
        ChartJSAttrib exeAttrib = (ChartJSAttrib) getAttrib();

        if(exeAttrib == null)
            return 7;

        CObArray objItems = exeAttrib.getItems();
        if(objItems == null)
            return 7;

        if (pVar == null){
            objItems.removeAll();
            return 0;
        }

        String sFieldName = pVar[1].toStringX();
        // Removal breaks out at once, so shifting indexes after removeAt cannot skip an entry.
        for (int i = 0; i < objItems.getCount(); i++) {
            int p = 0;
            String sName = (String) objItems.getAt(i);
            // Runs three times, dropping text up to each ';': ";;1;Amount;Amount;…" becomes
            // ";1;…", then "1;…", then "Amount;Amount;…"; the cut below leaves "Amount".
            while (p++ < 3) {
                sName = sName.substring(sName.indexOf(";") + 1);
            }

            sName = sName.substring(0, sName.indexOf(";"));
            if (sName.compareTo(sFieldName) == 0) {
                objItems.removeAt(i);
                break;
            }
        }

        return 0;
    }

    /**
     * Writes the value of a chart setting into pReturn and returns 0, 7 with no attribute, or 3
     * for an unhandled id. Item ids 502, 503, 509 and 510 read one slot of the entry at
     * getRealIndex(pVar[1]); when that position is past the item count, pReturn is left unchanged
     * and 0 is still returned.
     */
    public int get_ChartProperty(int nParam, CVariantX[] pVar, CVariantX pReturn)
    {
        ChartJSAttrib exeAttrib = (ChartJSAttrib) getAttrib();

        if(exeAttrib == null)
            return 7;

        switch(nParam)
        {
            case 279:
                pReturn.setValue(exeAttrib.getstrChartTitle());
                break;
            case 280:
                pReturn.setValue(exeAttrib.isbAlignment());
                break;
            case 507:
                pReturn.setValue(exeAttrib.getnRealTimeCount());
                break;
            case 523:
                // Returns the number of ';' item entries, the only count this chart exposes.
                pReturn.setValue(exeAttrib.getItems().getCount());
                break;
            case 527:
                pReturn.setValue(exeAttrib.isbIsLegendVisible());
                break;
            case 528:
                pReturn.setValue(exeAttrib.isbIsUsePointLabel());
                break;
            case 502:
            {
                if(pVar == null || 1 > pVar.length)
                    return 9;

                int nItemPos = getRealIndex(pVar[1].toInt());
                CObArray objItems = exeAttrib.getItems();
                if ( (objItems != null) && (nItemPos < objItems.getCount()) ) {
                    CStringArray sItems = new CStringArray();
                    StringLib.kissSplitString(sItems, (String) objItems.getAt(nItemPos), ";");
                    int nFormat;
                    // Slot 7 holds the format digit: a missing slot gives -1, which maps to -1; an
                    // empty slot counts as 0, giving 1214. A non-numeric slot makes
                    // Integer.parseInt throw NumberFormatException out of this method.
                    if (7 < sItems.getCount())
                        nFormat = sItems.getAt(7) != null && !StringLib.isEmpty(String.valueOf(sItems.getAt(7)))
                                ? Integer.parseInt(String.valueOf(sItems.getAt(7))) : 0;
                    else
                        nFormat = -1;

                    // Reverse of raw_Action's format mapping; for example a stored "2" returns
                    // 1147 and "1" returns 1215.
                    switch (nFormat) {
                    case 0:
                        pReturn.setValue(1214);
                        break;
                    case 1:
                        pReturn.setValue(1215);
                        break;
                    case 2:
                        pReturn.setValue(1147);
                        break;
                    case 3:
                        pReturn.setValue(1216);
                        break;
                    case 4:
                        pReturn.setValue(1217);
                        break;
                    case 5:
                        pReturn.setValue(1218);
                        break;
                    case 6:
                        pReturn.setValue(1219);
                        break;
                    case 7:
                        pReturn.setValue(1220);
                        break;
                    case 8:
                        pReturn.setValue(1221);
                        break;
                    case 9:
                        pReturn.setValue(1342);
                        break;
                    case 10:
                        pReturn.setValue(1343);
                        break;
                    case 11:
                        pReturn.setValue(1344);
                        break;
                    case 12:
                        pReturn.setValue(1345);
                        break;
                    case 13:
                        pReturn.setValue(1346);
                        break;
                    default:
                        pReturn.setValue(-1);
                        break;
                    }
                }
                break;
            }
            case 503:
            {
                if(pVar == null || 1 > pVar.length)
                    return 9;

                int nItemPos = getRealIndex(pVar[1].toInt());
                CObArray objItems = exeAttrib.getItems();
                if ( (objItems != null) && (nItemPos < objItems.getCount()) ) {
                    CStringArray sItems = new CStringArray();
                    StringLib.kissSplitString(sItems, (String) objItems.getAt(nItemPos), ";");
                    int nFieldType;
                    // Slot 6 holds the field type digit; as for the format, a missing slot gives
                    // -1 and an empty one gives 0.
                    if (6 < sItems.getCount())
                        nFieldType = sItems.getAt(6) != null && !StringLib.isEmpty(String.valueOf(sItems.getAt(6)))
                                ? Integer.parseInt(String.valueOf(sItems.getAt(6))) : 0;
                    else
                        nFieldType = -1;

                    // Reverse of raw_Action's field type mapping: 0 to 5 return 1222 to 1227.
                    switch (nFieldType) {
                    case 0:
                        pReturn.setValue(1222);
                        break;
                    case 1:
                        pReturn.setValue(1223);
                        break;
                    case 2:
                        pReturn.setValue(1224);
                        break;
                    case 3:
                        pReturn.setValue(1225);
                        break;
                    case 4:
                        pReturn.setValue(1226);
                        break;
                    case 5:
                        pReturn.setValue(1227);
                        break;
                    default:
                        pReturn.setValue(-1);
                        break;
                    }
                }
                break;
            }
            case 504:
                pReturn.setValue(exeAttrib.isbIsRealTime());
                break;
            case 505:
            {
                // Real-time types 0 to 3 return 1037, 1036, 1034 and 1032; any other stored type
                // leaves pReturn unchanged.
                switch (exeAttrib.getnRealTimeType()) {
                case 0:
                    pReturn.setValue(1037);
                    break;
                case 1:
                    pReturn.setValue(1036);
                    break;
                case 2:
                    pReturn.setValue(1034);
                    break;
                case 3:
                    pReturn.setValue(1032);
                    break;
                }
                break;
            }
            case 509:
            {
                if(pVar == null || 1 > pVar.length)
                    return 9;

                int nItemPos = getRealIndex(pVar[1].toInt());
                CObArray objItems = exeAttrib.getItems();
                if ( (objItems != null) && (nItemPos < objItems.getCount()) ) {
                    CStringArray sItems = new CStringArray();
                    StringLib.kissSplitString(sItems, (String) objItems.getAt(nItemPos), ";");
                    int nDBIndex;
                    // Slot 5 holds the DB index; 0, 1 and 2 return 1228, 1229 and 1230, and
                    // anything else returns -1.
                    if (5 < sItems.getCount())
                        nDBIndex = sItems.getAt(5) != null && !StringLib.isEmpty(String.valueOf(sItems.getAt(5)))
                                ? Integer.parseInt(String.valueOf(sItems.getAt(5))) : 0;
                    else
                        nDBIndex = -1;

                    switch (nDBIndex) {
                    case 0:
                        pReturn.setValue(1228);
                        break;
                    case 1:
                        pReturn.setValue(1229);
                        break;
                    case 2:
                        pReturn.setValue(1230);
                        break;
                    default:
                        pReturn.setValue(-1);
                        break;
                    }
                }
                break;
            }
            case 510:
            {
                if(pVar == null || 1 > pVar.length)
                    return 9;

                int nItemPos = getRealIndex(pVar[1].toInt());
                CObArray objItems = exeAttrib.getItems();
                if ( (objItems != null) && (nItemPos < objItems.getCount()) ) {
                    CStringArray sItems = new CStringArray();
                    StringLib.kissSplitString(sItems, (String) objItems.getAt(nItemPos), ";");
                    // Slot 8 holds "True" or "False", which return 1 or 0; any other text, or a
                    // missing slot, leaves pReturn unchanged.
                    String sFlag = 8 < sItems.getCount() ? String.valueOf(sItems.getAt(8)) : "";

                    if (sFlag.compareTo("True") == 0)
                        pReturn.setValue(1);
                    else if (sFlag.compareTo("False") == 0)
                        pReturn.setValue(0);
                }
                break;
            }
            case 511:
                pReturn.setValue(exeAttrib.getstrRefVarName());
                break;
            case 512:
                pReturn.setValue(exeAttrib.getstrAlignmentName());
                break;
            case 513:
            {
                // Alignment methods 0 and 1 return 1230 and 1231; other values leave pReturn
                // unchanged.
                switch (exeAttrib.getnAlignmentMethod()) {
                case 0:
                    pReturn.setValue(1230);
                    break;
                case 1:
                    pReturn.setValue(1231);
                    break;
                }
                break;
            }
            case 552:
                pReturn.setValue(exeAttrib.getstrXAxisTitle());
                break;
            case 553:
                pReturn.setValue(exeAttrib.getstrYAxisTitle());
                break;
            case 554:
            {
                // Multi-data modes 0, 1 and 2 return 1125, 1246 and 1247; other values leave
                // pReturn unchanged.
                switch (exeAttrib.getnMultiData()) {
                case 0:
                    pReturn.setValue(1125);
                    break;
                case 1:
                    pReturn.setValue(1246);
                    break;
                case 2:
                    pReturn.setValue(1247);
                    break;
                }
                break;
            }
            default:
                return 3;
        }
        return 0;
    }

    /**
     * Stores a chart setting from pValue, mapping script constants back to the stored codes that
     * get_ChartProperty reads. Item ids 503, 509 and 510 rewrite one slot of the entry at
     * getRealIndex(pVar[1]) and store the joined string back in place. An unrecognised constant
     * leaves the setting as it was, and 0 is still returned.
     */
    public int set_ChartProperty(int nParam, CVariantX[] pVar, CVariantX pValue)
    {

        ChartJSAttrib exeAttrib = (ChartJSAttrib) getAttrib();

        if(exeAttrib == null)
            return 7;

        String sNewItem = "";
        switch(nParam)
        {
            case 279:
                exeAttrib.setstrChartTitle(pValue.toStringX());
                break;
            case 280:
                exeAttrib.setbAlignment(pValue.toBoolean());
                break;
            case 507:
                // The real-time count is handed over as a string, not an int.
                exeAttrib.setnRealTimeCount(pValue.toStringX());
                break;
            case 527:
                exeAttrib.setbIsLegendVisible(pValue.toBoolean());
                break;
            case 528:
                exeAttrib.setbIsUsePointLabel(pValue.toBoolean());
                break;
            // Converts the value but stores nothing, so the format slot stays as raw_Action wrote
            // it.
            case 502:
                pValue.toInt();
                break;
            case 503:
            {
                if(pVar == null || 1 > pVar.length)
                    return 9;

                int nItemPos = getRealIndex(pVar[1].toInt());

                CObArray objItems = exeAttrib.getItems();
                if ( (objItems != null) && (nItemPos < objItems.getCount()) ) {

                    String sOldItem = (String) objItems.getAt(nItemPos);
                    // String.split drops trailing empty strings, so an entry whose label is empty
                    // ends with "Char" instead of "Char;" after this rewrite.
                    String[] sOldItems = sOldItem.split(";");
                    // Field type constants 1222 to 1227 become "0" to "5" in slot 6.
                    switch (pValue.toInt()) {
                    case 1222:
                        sOldItems[6] = "0";
                        break;
                    case 1223:
                        sOldItems[6] = "1";
                        break;
                    case 1224:
                        sOldItems[6] = "2";
                        break;
                    case 1225:
                        sOldItems[6] = "3";
                        break;
                    case 1226:
                        sOldItems[6] = "4";
                        break;
                    case 1227:
                        sOldItems[6] = "5";
                        break;
                    }

                    for (int i = 0; i < sOldItems.length; i++) {
                        sNewItem += sOldItems[i];
                        if (i < sOldItems.length - 1) {
                            sNewItem += ";";
                        }
                    }
                    objItems.setAt(nItemPos, sNewItem);
                }
            }
            break;
            case 504:
                exeAttrib.setbIsRealTime(pValue.toBoolean());
                break;
            case 505:
            {
                // Reverse of get_ChartProperty(505): 1032, 1034, 1036 and 1037 store types 3, 2, 1
                // and 0.
                switch (pValue.toInt()) {
                case 1032:
                    exeAttrib.setnRealTimeType(3);
                    break;
                case 1034:
                    exeAttrib.setnRealTimeType(2);
                    break;
                case 1036:
                    exeAttrib.setnRealTimeType(1);
                    break;
                case 1037:
                    exeAttrib.setnRealTimeType(0);
                    break;
                }
            }
            break;
            case 509:
            {
                if(pVar == null || 1 > pVar.length)
                    return 9;

                int nItemPos = getRealIndex(pVar[1].toInt());

                CObArray objItems = exeAttrib.getItems();
                if ( (objItems != null) && (nItemPos < objItems.getCount()) ) {

                    String sOldItem = (String) objItems.getAt(nItemPos);
                    String[] sOldItems = sOldItem.split(";");
                    // Only 1228 and 1229 are accepted, giving "0" or "1" in slot 5.
                    switch (pValue.toInt()) {
                    case 1228:
                        sOldItems[5] = "0";
                        break;
                    case 1229:
                        sOldItems[5] = "1";
                        break;
                    }

                    for (int i = 0; i < sOldItems.length; i++) {
                        sNewItem += sOldItems[i];
                        if (i < sOldItems.length - 1) {
                            sNewItem += ";";
                        }
                    }
                    objItems.setAt(nItemPos, sNewItem);
                }
            }
            break;
            case 510:
            {
                if(pVar == null || 1 > pVar.length)
                    return 9;

                int nItemPos = getRealIndex(pVar[1].toInt());

                CObArray objItems = exeAttrib.getItems();
                if ( (objItems != null) && (nItemPos < objItems.getCount()) ) {

                    String sOldItem = (String) objItems.getAt(nItemPos);
                    String[] sOldItems = sOldItem.split(";");
                    // 0 and 1 write "False" and "True" into slot 8, the same flag text raw_Action
                    // starts with.
                    switch (pValue.toInt()) {
                    case 0:
                        sOldItems[8] = "False";
                        break;
                    case 1:
                        sOldItems[8] = "True";
                        break;
                    }

                    for (int i = 0; i < sOldItems.length; i++) {
                        sNewItem += sOldItems[i];
                        if (i < sOldItems.length - 1) {
                            sNewItem += ";";
                        }
                    }
                    objItems.setAt(nItemPos, sNewItem);
                }
            }
            break;
            case 511:
                exeAttrib.setstrRefVarName(pValue.toStringX());
                break;
            case 512:
                exeAttrib.setstrAlignmentName(pValue.toStringX());
                break;
            case 513:
            {
                // 1230 stores method 0 and 1231 stores method 1.
                switch (pValue.toInt()) {
                case 1230:
                    exeAttrib.setnAlignmentMethod(0);
                    break;
                case 1231:
                    exeAttrib.setnAlignmentMethod(1);
                    break;
                }
            }
            break;
            case 552:
                exeAttrib.setstrXAxisTitle(pValue.toStringX());
                break;
            case 553:
                exeAttrib.setstrYAxisTitle(pValue.toStringX());
                break;
            case 554:
            {
                // 1125, 1246 and 1247 store multi-data modes 0, 1 and 2.
                switch (pValue.toInt()) {
                case 1125:
                    exeAttrib.setnMultiData(0);
                    break;
                case 1246:
                    exeAttrib.setnMultiData(1);
                    break;
                case 1247:
                    exeAttrib.setnMultiData(2);
                    break;
                }
            }
            break;

            default:
                return 3;
        }

        return 0;
    }

    /**
     * pReturnVal is set to "" first, so every early return that writes nothing gives an empty
     * string. Ids 355 to 357 read the where, group by and order by clauses of the query manager,
     * and return 0 with "" when that manager is not a DocQueryMgr. Ids 314 and 315 return "" at
     * once. The rest read one field of the item at getRealIndex(pVar[1]).
     */
    public int get_ItemProperty(int nParam, CVariantX[] pVar, CVariantX pReturnVal)
    {
        pReturnVal.setValue("");

        ChartJSAttrib exeAttrib = (ChartJSAttrib) getAttrib();

        if(exeAttrib == null)
            return 7;



        if (nParam >= 355 && nParam <= 357) {
            DBMgrNode objDBMgr = getQueryManager();
            if ( objDBMgr instanceof DocQueryMgr ) {
                DocQueryMgr objQM = (DocQueryMgr) objDBMgr;
                switch (nParam) {
                case 355:
                    pReturnVal.setValue(objQM.getWhere());
                    break;
                case 356:
                    pReturnVal.setValue(objQM.getRawGroupBy());
                    break;
                case 357:
                    pReturnVal.setValue(objQM.getRawOrderBy());
                    break;
                default:
                    return 3;
                }
            }
            return 0;
        }

        if (314 == nParam || 315 == nParam)
            return 0;

        if ( pVar == null || 1 > pVar.length)
            return 9;

        int realIndex = getRealIndex(pVar[1].toInt());
        switch(nParam)
        {
            case 307:
                pReturnVal.setValue(exeAttrib.getDBIndex(realIndex));
                break;
            case 308:
                pReturnVal.setValue(exeAttrib.getTableName(realIndex));
                break;
            case 309:
                pReturnVal.setValue(exeAttrib.getFieldName(realIndex));
                break;
            case 310:
                // The stored field type is passed through getFieldType before it is returned.
                pReturnVal.setValue(getFieldType(exeAttrib.getFieldType(realIndex)));
                break;
            case 350:
                pReturnVal.setValue(exeAttrib.getLabel(realIndex));
                break;
            case 351:
                pReturnVal.setValue(exeAttrib.getItemName(realIndex));
                break;
            default:
                return 3;
        }

        return 0;
    }
    /**
     * Ids 355 to 357 write the where, group by and order by clauses when the query manager is a
     * DocQueryMgr, and are otherwise ignored. Ids 314 and 315 return 0 without storing anything.
     * Of the indexed ids, only 350 writes anything: it sets the label of the item at
     * getRealIndex(pVar[1]).
     */
    public int set_ItemProperty(int nParam, CVariantX[] pVar, CVariantX pVal)
    {
        ChartJSAttrib exeAttrib = (ChartJSAttrib) getAttrib();

        if(exeAttrib == null)
            return 7;

        if (nParam >= 355 && nParam <= 357) {
            DBMgrNode objDBMgr = getQueryManager();

            if( objDBMgr instanceof DocQueryMgr) {
                DocQueryMgr objQM = (DocQueryMgr) objDBMgr;
                switch (nParam) {
                    case 355:
                        objQM.setWhere(pVal.toStringX());
                        break;
                    case 356:
                        objQM.setRawGroupBy(pVal.toStringX());
                        break;
                    case 357:
                        objQM.setOrderBy(pVal.toStringX());
                        break;
                    default:
                        return 3;
                }
            }
            return 0;
        }

        if (314 == nParam || 315 == nParam)
            return 0;

        if ( pVar == null || 1 > pVar.length)
            return 9;


        int realIndex = getRealIndex(pVar[1].toInt());
        if (nParam == 350)
            exeAttrib.setLabel(realIndex, pVal.toStringX());

        return 0;
    }

    /**
     * Always returns an empty string and 0, whatever is asked.
     */
    public int get_Value(CVariantX[] pVar, CVariantX pReturn) {
        pReturn.setValue("");

        ChartJSAttrib exeAttrib = (ChartJSAttrib) getAttrib();

        return 0;
    }


    /**
     * pVar[0] gives the number of indices that follow, then row and column. Only when neither is
     * given, both staying -1, is pValue read into a CObArrayX: a variant array is copied, and a
     * CDataTableServer (type 8) or CArrayServer (type 4) is detached only if it is a valid
     * executing server. Any exception is printed and swallowed, and 0 is always returned.
     */
    @Override
    public int set_Value(CVariantX[] pVar, CVariantX pValue) {
        ChartJSAttrib exeAttrib = (ChartJSAttrib) getAttrib(false);

        // A null pVar counts as zero indices, so the whole-value branch runs.
        int count = pVar != null ?  pVar[0].toInt() : 0;

        int row = -1;
        int col = -1;

        if(count > 0)
            row =  pVar[1].toInt();
        if(1 < count)
            col = pVar[2].toInt();

        if(-1 == row && -1 == col)
        {
            try
            {
                CObArrayX objOA = new CObArrayX();
                if( pValue.isVarArray() ) {
                    pValue.toObArrayX(objOA);
                }else if( pValue.getType() == 8 ){
                    CDataTableServer objDT = (CDataTableServer) pValue.getValue();
                    if( pValue.isExeServer() == true && objDT != null && objDT.isValidServer() == true){
                        objDT.dettach(objOA, true );
                    }
                }else if( pValue.getType() == 4 ) {
                    CArrayServer pCArray = (CArrayServer) pValue.getValue();
                    if (pValue.isExeServer() == true && pCArray != null && pCArray.isValidServer() == true) {
                        pCArray.dettach(objOA, true);
                    }
                }

                exeAttrib.getItemCount();
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }

        }

        return 0;
    }
}
