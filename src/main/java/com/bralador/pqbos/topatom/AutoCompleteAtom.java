/*
 * Builds an auto-complete control wrapped in a shadow layout, binds other atoms of the document to
 * it by their order numbers, and produces suggestion lists either from the attribute's memory
 * strings or from a database query. Loading through serialize fills m_oaOrder; creating a control
 * then resolves those orders into m_polBindedatom through addAtomlist. setProperty forwards two
 * property groups to every bound atom. DBHelp prepares the query and connection values and calls
 * search, which runs insertData once, formats each row with makeText and hands the full memory
 * strings to the view. m_wndView is set by createControl and must exist before AddingItem or
 * insertData run.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.lib.gigamole.ShadowLayout;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.sql.SqlQueryLib;
import com.bralador.pqbos.topatom.control.AutoCompleteofAtom;
import com.bralador.pqbos.topatom.dbmanager.DBMaster;
import com.bralador.pqbos.topatom.extra.MultiList;
import com.bralador.pqbos.topdbmanager.DBMgrNode;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.state.DataSourceInfo;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CDatabaseX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;
import com.bralador.pqcore.topapp.carrayx.CUIntArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class AutoCompleteAtom extends Look {
    /**
     * Atoms resolved from m_oaOrder by addAtomlist; emptied together with m_oaOrder by
     * dropBindatom.
     */
    protected MultiList m_polBindedatom = new MultiList();
    /**
     * Order numbers of the bound atoms, as read by serialize.
     */
    protected CUIntArray m_oaOrder = new CUIntArray();
    protected int m_nSQLIndex = -1;
    /**
     * Column of m_pDataBuffer that DBHelp reads when the attribute has no field info; -1 or lower
     * makes that branch return null.
     */
    protected int m_nDataColumn = -1;
    /**
     * One display-type string per field, filled by DBHelp and read by IsDisplay from makeText.
     */
    protected CStringArray m_psaDispType = new CStringArray();
    protected JBinDataTable m_pDataBuffer = new JBinDataTable();
    protected int m_nCols;
    protected String m_strQuery;
    /**
     * Query result with every cell turned into a string; DropData clears it before each fetch.
     */
    protected String[][] m_poaResult;
    /**
     * Non-zero once insertData has fetched successfully; from then on insertData returns null at
     * once.
     */
    protected int m_bSearchEnd;

    protected AutoCompleteofAtom m_wndView = null;

    /**
     * Connection values set by DBHelp and read later by insertData, so DBHelp must run before
     * search.
     */
    DBMgrNode pQueryMgr;
    CDatabaseX pDatabaseX;
    int nDBIndex;
    String strModuleKey;
    DataSourceInfo objDataSourceInfo;
    DBMaster pDBMaster;

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);

        if (!ar.isStored()) {
            m_nSQLIndex = ar.toInt();
            // Clears both the bound atoms and the order list first, so a second load replaces the
            // orders instead of appending to them.
            dropBindatom();

            int nSize = ar.toInt();

            for (int n = 0; n < nSize; n++) {
                int nData = ar.toInt();
                m_oaOrder.add(nData);
            }
        }
    }

    @Override
    protected View createControl(Context hAttachedView) {
        m_wndView = new AutoCompleteofAtom(hAttachedView, this);

        ShadowLayout hShadowLayout = new ShadowLayout(hAttachedView);

        addAtomlist();

        m_wndView.setParentShadowLayout(hShadowLayout);
        m_wndView.setLandStyle();

        hShadowLayout.setIsShadowed(true);
        hShadowLayout.setShadowAngle(90);
        hShadowLayout.setShadowRadius(GraphicLib.s_fScale * 5);
        // The shadow distance scales with the atom's width.
        hShadowLayout.setShadowDistance(GraphicLib.getShadowSize(getRect().getWidth()));
        // Read only after the radius and distance are set, so setshadowedlength gets the layout's
        // resulting full distance.
        float shadowLength = hShadowLayout.getfullDistance();
        setshadowedlength(shadowLength);
        hShadowLayout.setShadowColor(Color.DKGRAY);
        hShadowLayout.addView(m_wndView);
        hShadowLayout.setZ(3.0f);

        return hShadowLayout;
    }

    @Override
    protected View createControl(Context hAttachedView, int nRow, int nCol) {

        // This overload builds its own view and stores it in m_wndView, so AddingItem and
        // insertData use the view it creates.
        AutoCompleteofAtom hView = new AutoCompleteofAtom(hAttachedView, this);
        m_wndView = hView;
        ShadowLayout hShadowLayout = new ShadowLayout(hAttachedView);

        addAtomlist();

        hView.setLandStyle();
        hShadowLayout.setIsShadowed(true);
        hShadowLayout.setShadowAngle(90);
        hShadowLayout.setShadowRadius(GraphicLib.s_fScale * 5);
        hShadowLayout.setShadowDistance(GraphicLib.getShadowSize(getRect().getWidth()));
        float shadowLength = hShadowLayout.getfullDistance();
        setshadowedlength(shadowLength);

        hShadowLayout.setShadowColor(Color.DKGRAY);
        hShadowLayout.addView(hView);
        hShadowLayout.setZ(3.0f);

        return hShadowLayout;
    }

    /**
     * Each order number whose atom exists gets this atom's variable name through
     * setAutoCompleteAtom and is appended to the bound list; unknown orders are skipped. The list
     * is not cleared first, so each call appends the atoms again.
     */
    public void addAtomlist() {
        for (int i = 0; i < m_oaOrder.size(); i++) {
            int nOrder = m_oaOrder.getAt(i);
            if (getDocument().getAtomByOrder(nOrder) == null) {
                continue;
            }
            Atom obj = getDocument().getAtomByOrder(nOrder);

            obj.setAutoCompleteAtom(getVarName());
            m_polBindedatom.addTail(obj);
        }
    }

    @Override
    public int action(int nCommand, CVariantX[] objVar, CVariantX objResult) throws PQScriptException {
        return super.action(nCommand, objVar, objResult);
    }

    @Override
    public int setProperty(int prop, CVariantX[] objVariants, CVariantX objResult) throws PQScriptException {
        // Ids 1 and 253 are forwarded as 253, and ids 0 and 286 as 286, to each bound atom, all
        // sharing objResult. For example, setProperty(1, ...) with two bound atoms calls
        // setProperty(253, ...) on both. Both groups return 0; any other id returns 3 without
        // reaching the superclass.
        switch (prop) {
            case 1:
            case 253:
                for (Atom obj : getBindedAtoms()) {
                    obj.setProperty(253, objVariants, objResult);
                }
                return  0;
            case 0:
            case 286:
                for (Atom obj : getBindedAtoms()) {
                    obj.setProperty(286, objVariants, objResult);
                }
                return  0;
        }

        return 3;
    }

    @Override
    public int getProperty(int prop, CVariantX[] objVariants, CVariantX objGotValue) {
        // Uses the same id mapping as setProperty, but reads the value from this atom through
        // get_GdiProperty rather than from the bound atoms.
        switch (prop) {
            case 1:
            case 253:
                return get_GdiProperty(253, objVariants, objGotValue);
            case 0:
            case 286:
                return get_GdiProperty(286, objVariants, objGotValue);
        }

        return 3;
    }

    @Override
    public void createWindowAtom(Context hWnd, ViewGroup hWndParent) {

        super.createWindowAtom(hWnd, hWndParent);
    }

    /**
     * A new list holding the same atoms, so adding to or removing from it leaves m_polBindedatom
     * unchanged.
     */
    public ArrayList<Atom> getBindedAtoms() {
        ArrayList<Atom> arrAtom = new ArrayList<Atom>();
        for(int i = 0; i< m_polBindedatom.size(); i++) {
            arrAtom.add((Atom)m_polBindedatom.get(i));
        }

        return arrAtom;
    }

    /**
     * Passes the raw memory items to the view, then returns one cleaned string per item with its
     * "=" separators removed and selected columns blanked.
     */
    public ArrayList<String> AddingItem() {
        ArrayList<String> arrRet = new ArrayList<>();
        AutoCompleteAttrib objAttrib = (AutoCompleteAttrib) getAttrib();

        CStringArray psaItems = new CStringArray();
        objAttrib.getMemoryHelpArray(psaItems);

        m_wndView.SetOrgData(psaItems, true);

        String strMemory = objAttrib.getstrMemory();
        int nIndex;
        String tStr;
        boolean bFind;
        String[] arrCols = new String[0];

        // Without a "\v" marker, arrCols stays empty and every column is kept.
        if(strMemory.contains("\\v")){
            int nIndex2 = strMemory.lastIndexOf("\\v");
            strMemory = strMemory.substring(0,nIndex2);
            arrCols = strMemory.split(",");
        }

        // Example: memory "2\v" and item "a=b=c" give arrCols ["2"]; j = 1 matches column 2, so
        // the result is "a" + " " + "c" = "a c".
        for(int i = 0; i < psaItems.getSize(); i++){
            String strItem = (String)psaItems.getAt(i);
            String[] arrStr = strItem.split("=");
            String strRet = "";
            nIndex = 0;

            // Columns listed (1-based) before "\v" are replaced by a blank
            for(int j = 0; j < arrStr.length; j++){
                bFind = false;
                for(int k = 0; k < arrCols.length; k++){
                    tStr = arrCols[k];

                    // An empty entry keeps the previous number, because nIndex is reset only once
                    // per item, where 0 matches no column; a non-numeric entry makes parseInt
                    // throw.
                    if(!StringLib.isEmpty(tStr))
                        nIndex = Integer.parseInt(tStr);

                    if(nIndex - 1 == j){
                        bFind = true;
                        break;
                    }
                }

                if(bFind == false){
                    strRet += arrStr[j];
                } else {
                    strRet += " ";
                }
            }
            arrRet.add(strRet.trim());
        }
        return arrRet;
    }

    public ArrayList<String> MemoryHelp() {
        AutoCompleteAttrib objAttrib = (AutoCompleteAttrib) getAttrib();
        ArrayList<String> arrResult = AddingItem();
        boolean bSorted = objAttrib.isbSorted();

        if(bSorted == true) {
            // Natural String order, which is case-sensitive.
            Collections.sort(arrResult);
        }

        return arrResult;
    }

    /**
     * With no field info, returns the trimmed values of m_nDataColumn from m_pDataBuffer, with
     * null cells shown as " ". Otherwise it records display types, resolves the connection, builds
     * the query and runs it through search. A missing DB master or SQL manager, or any exception,
     * yields null.
     */
    public ArrayList<String> DBHelp() {

        AutoCompleteAttrib objAttrib = (AutoCompleteAttrib) getAttrib();
        CStringArray psaFields = new CStringArray();

        objAttrib.getFieldInfo(psaFields);
        int nSize = psaFields.getSize();
        m_nCols = nSize;

        if (nSize == 0) {
            if (m_pDataBuffer == null || m_pDataBuffer.rowCount < 1 || m_nDataColumn <= -1)
                return null;

            ArrayList<String> arrData = new ArrayList<String>();

            for (int nRow = 0; nRow < m_pDataBuffer.rowCount; nRow++) {
                String str = (String) m_pDataBuffer.rowData[nRow][m_nDataColumn];

                if (str != null)
                    arrData.add(str.trim());
                else
                    arrData.add(" ");
            }
            return arrData;
        }


        m_psaDispType.removeAll();

        String[] ary = psaFields.toStringArray();
        boolean bIsFirst = true;

        for (String str : ary) {
            String[] field = str.split(String.valueOf('$'));
            String strDispType;
            if (bIsFirst == true) {
                if (field.length > 4) {
                    String strLength = field[4];
                }
                bIsFirst = false;
            }

            strDispType = (field.length > 5) ? field[5] : "0";
            m_psaDispType.add(strDispType);
        }

        m_strQuery = "";
        try {


            // The document comes from m_objDoc when it is set, otherwise from getDocument().
            if(m_objDoc != null){
                objDataSourceInfo = m_objDoc.getSQLModel().getStateManager(0).getLoginDataSourceInfo();
            } else {
                objDataSourceInfo = getDocument().getSQLModel().getStateManager(0).getLoginDataSourceInfo();
            }

            nDBIndex = objDataSourceInfo.getDBIndex();
            strModuleKey = objDataSourceInfo.getModuleKey();


            pDBMaster = getDBMaster();
            pDatabaseX = new CDatabaseX(nDBIndex, objDataSourceInfo);

            if (null == pDBMaster)
                return null;

            pQueryMgr = pDBMaster.getAtSQLManager(4, objAttrib.getDBIndex());
            if (pQueryMgr == null)
                return null;

            // The query is converted for the DB index, then made DBMS-specific, and only then are
            // atom variable names replaced.
            m_strQuery = pQueryMgr.toQuery();

            // After this point the same getDocument() fallback is used when m_objDoc is null.
            m_strQuery = (m_objDoc != null ? m_objDoc : getDocument()).getSQLModel().convertQuery(m_strQuery, nDBIndex);
            m_strQuery = SqlQueryLib.getDBMSQuery(m_strQuery, (m_objDoc != null ? m_objDoc : getDocument()).getSQLModel(), nDBIndex);

            m_strQuery = SqlQueryLib.replaceAtomVarName(m_strQuery, (m_objDoc != null ? m_objDoc : getDocument()), false);

            return search();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public ArrayList<String> search() {
        // nRows is not used by insertData; the second argument is passed on to the view's
        // SetOrgData.
        return insertData( -1,true);
    }



    public boolean DropData(){
        m_poaResult = null;
        return true;
    }

    /**
     * Maps each field-info entry to "0" when the text after its last '$' is "0" or the entry is
     * empty, and to "1" otherwise. For example, "name$x$0" gives "0" and "name$x$2" gives "1". An
     * entry without '$' is compared as a whole, since lastIndexOf returns -1. Returns null when
     * there is no attribute.
     */
    public ArrayList<String> getAutoCompleteDisplayType(){

        AutoCompleteAttrib objAttrib =  (AutoCompleteAttrib)getAttrib(false);
        if(objAttrib == null){
            return null;
        }
        ArrayList<String> arrRet = new ArrayList<String>();
        CStringArray arrDisplayType = new CStringArray();
        String   strDisplayType ="";


        objAttrib.getFieldInfo(arrDisplayType);

        for(int i= 0; i != arrDisplayType.getSize(); i++){
            String strDis = (String)arrDisplayType.getAt(i);

            if(StringLib.isEmpty(strDis)){
                arrRet.add("0");
                continue;
            }


            int nIdx = strDis.lastIndexOf('$');
            strDisplayType = strDis.substring(nIdx + 1);

            if(strDisplayType.equals("0")){
                arrRet.add("0");
            } else {
                arrRet.add("1");
            }
        }

        return arrRet;
    }





    /**
     * A negative index is treated as 0; an index out of range or a value that does not parse
     * counts as type 0. Types 0 and 2 display. For example, with ["1","2"], index 0 gives false,
     * index 1 gives true, and index 5 gives true.
     */
    public boolean IsDisplay(CStringArray psaDispType, int nFieldIndex)
    {
        boolean bRc = false;

        if(nFieldIndex < 0)
            nFieldIndex = 0;

        int nFieldDispType = 0;
        try {

            if (psaDispType.getSize() > 0 && nFieldIndex < psaDispType.getSize())
                nFieldDispType = Integer.parseInt(String.valueOf(psaDispType.getAt(nFieldIndex)));
            else
                nFieldDispType = 0;

        } catch (Exception e) {
            nFieldDispType = 0;
        }

        if( nFieldDispType == 0 || 2 == nFieldDispType)
            bRc = true;

        return bRc;
    }


    /**
     * Appends one row to strMemory[0] and strDisplay[0], using one-element arrays as output
     * parameters. Field 0 is always kept. Later fields are skipped when their type is not "0", but
     * only when there are at least as many types as fields.
     */
    private boolean makeText(ArrayList<String> saFieldData, String[] strMemory, String[] strDisplay,ArrayList<String> arrDisplayType)
    {
        if(saFieldData == null || arrDisplayType == null)
        {
            return  false;
        }

        String tmpStr ="";
        String strTmp = "";
        int nLen = saFieldData.size();



        for(int i = 0; i < nLen; i++)
        {
            if( nLen <= arrDisplayType.size() && !arrDisplayType.get(i).equals("0")){
                if( 0 != i){
                    continue;
                }
            }
            tmpStr = String.valueOf(saFieldData.get(i));
            if(tmpStr == null){
                tmpStr = " ";
            } else {
                tmpStr = tmpStr.trim();
            }

            // Every kept field is added to the memory string with a trailing "=". The display
            // string uses an "&nbsp" separator when type 0 is "1"; otherwise it uses spaces for
            // displayable fields only.
            strMemory[0] = strMemory[0].concat(tmpStr).concat("=");
            if(arrDisplayType.get(0).equals("1")){
                tmpStr = tmpStr.concat("&nbsp");
                strDisplay[0] = strDisplay[0].concat(tmpStr);
            } else if(IsDisplay(m_psaDispType, i)){
                strTmp = tmpStr.concat(" ");
                strDisplay[0] = strDisplay[0].concat(strTmp);
            }
        }
        return true;
    }



    /**
     * Fetches m_strQuery at most once per atom and returns the combo items, which always begin
     * with an empty entry.
     */
    public ArrayList<String> insertData( int nRows,boolean retRowsCntisOne) {

        if(m_bSearchEnd != 0){
            return null;
        }

        ArrayList<String> ComboItem = new ArrayList<>();
        ArrayList<String> strDisplayMemory = new ArrayList<>();
        AutoCompleteAttrib objAttrib = (AutoCompleteAttrib) getAttrib();
        ComboItem.add("");
        String strAdd = "";

        DropData();
        try {

            JBinDataTable tbImageList = DataService.executeOpenX(m_strQuery, "69", nDBIndex, strModuleKey, (m_objDoc != null ? m_objDoc : getDocument()).getSQLModel().isLocalDB(nDBIndex));


            if (tbImageList == null)
                throw new Exception("Data result is null");

            m_poaResult = new String[tbImageList.rowCount][tbImageList.colCount];


            for (int i = 0; i < tbImageList.rowCount; i++)
                for (int j = 0; j < tbImageList.colCount; j++) {
                    String str = String.valueOf(tbImageList.rowData[i][j]);
                    m_poaResult[i][j] = str;
                }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // Set only after a successful fetch, so a failed query returns null and can be run again.
        m_bSearchEnd = 1;

        // When the first type is "1", the display strings go through strDisplayMemory and the
        // "&nbsp" trimming below; otherwise makeText's text goes straight into ComboItem.
        ArrayList<String> arrDisplayType = getAutoCompleteDisplayType();

        String mStr = "";
        String dStr = "";
        CStringArray psaFields = new CStringArray();
        CStringArray strTempFullMemory = new CStringArray();
        String[] strMemory = {""};
        String[] strDisplay = {""};

        int nLen = m_poaResult.length;

        for(String[] stringArr: m_poaResult) {

            ArrayList<String> arrStr = new ArrayList<>(Arrays.asList(stringArr));


            strMemory[0] = "";
            strDisplay[0] = "";
            if (makeText(arrStr, strMemory, strDisplay, arrDisplayType)) {

                if (arrDisplayType.get(0).equals("1")) {
                    strDisplayMemory.add(strDisplay[0]);
                } else {
                    ComboItem.add(strDisplay[0]);
                }

                strTempFullMemory.add(strMemory[0]);
            }
        }


        // Example: fields ["k","v"] with types ["1","0"] give the display "k&nbspv&nbsp" and the
        // memory "k=v="; the substring is "&nbspv", so the item is "v".
        for(int i = 0; i < nLen; i++){
            if(arrDisplayType.get(0).equals("1")){
                mStr = strDisplayMemory.get(i);

                // Takes the text starting from the first "&nbsp". The end index is the length
                // minus 5, which drops the trailing "&nbsp".
                int nIndex = strDisplayMemory.get(i).indexOf("&nbsp");
                mStr = mStr.substring(nIndex,(mStr.length() - 5));
                ComboItem.add(mStr.replace("&nbsp"," ").trim());
            }
        }
        psaFields .removeAll();
        for(int i = 0; i < nLen; i++){
            if(arrDisplayType.get(0).equals("1")){
                dStr = strTempFullMemory.get(i).toString();
                // Similarly keeps the text after the first "=".
                strAdd = dStr.substring(dStr.indexOf("=") + 1);
                psaFields.add(strAdd.trim());
            } else {
                strAdd = strTempFullMemory.get(i).toString();
                psaFields.add(strAdd.trim());
            }
        }
        // The view receives the full "="-joined memory strings, not the trimmed display text.
        m_wndView.SetOrgData(strTempFullMemory, retRowsCntisOne);

        return ComboItem;
    }



    /**
     * Clears the bound atoms and the order list. Returns false only when the list is null, and
     * otherwise true once it is empty. The atoms keep the name set by setAutoCompleteAtom.
     */
    public boolean dropBindatom() {

        if (m_polBindedatom == null)
            return false;
        m_polBindedatom.removeAll();
        m_oaOrder.removeAll();

        return (m_polBindedatom.getCount() == 0);
    }
}
