/*
 * Shows images in a carousel control, either from a database query or from a list of file paths,
 * and maps scripting ids onto that control. loadImageData builds the query from the atom's query
 * manager and runs it through DataService. GetRowsSA then keeps only the columns whose display
 * name contains "image", and SetImageDataRows shows the first such value of each row, for at most
 * ten rows. setProperty 203 supplies an array of paths instead, resolved either as server
 * downloads or as local project files. The carousel view is created in createControl and is used
 * by the loading, action and property methods, so it must exist before they run.
 */
package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.lib.library.DBErrorMsgLib;
import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.function.atom.BrowseAction;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.param.BrowseActionParam;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.sql.SqlQueryLib;
import com.bralador.pqbos.topatom.Browse;
import com.bralador.pqbos.topatom.BrowseAtom;
import com.bralador.pqbos.topatom.dbmanager.DBMaster;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqbos.topsmartatom.control.CarouselImageofAtom;
import com.bralador.pqcore.exception.PQDataServiceException;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.exception.PQSessionTimeOutException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.state.DataSourceInfo;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CDatabaseX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class CarosuelImageAtom extends Browse {
    private CarouselImageofAtom m_wndView;
    private CarouselImageAttrib m_objAttrib;
    private int m_nSQLIndex = -1;
    /**
     * Full column values of each row read by GetRowsSA, taken before filtering to image columns.
     * Rows are appended on every load and exposed by getAtomalRows.
     */
    private ArrayList<CStringArray> atomalRows = new ArrayList<>();

    @Override
    public void serialize(CArchiveX obAr) throws PQSerializeException {
        super.serialize(obAr);
    }

    @Override
    protected View createControl(Context context) {
        m_objAttrib = (CarouselImageAttrib) getAttrib();
        m_wndView = new CarouselImageofAtom(context, this);
        return m_wndView;
    }

    public boolean DirectExecute() {
        boolean isSuccess = false;
        CarouselImageAttrib objAttribCarosuelImageAtom = (CarouselImageAttrib) getAttrib();
        // Loads only when the attribute asks for direct execution and the view exists; otherwise
        // it returns false without querying.
        if (objAttribCarosuelImageAtom.isDirectExec() && getAtomView() != null) {
            isSuccess = loadImageData();
            if (isSuccess) {
                objAttribCarosuelImageAtom.isSlideAutoPlay();
            }
        }
        return isSuccess;
    }



    public boolean loadImageData() {
        // A negative index such as -1 is clamped to 0.
        int nSQLIndex = getSQLIndex();
        nSQLIndex = Math.max(0, nSQLIndex);

        DataSourceInfo dsInfo = null;
        // The login data source comes from m_objDoc when it is set, otherwise from getDocument().
        if (m_objDoc != null) {
            dsInfo = m_objDoc.getSQLModel().getStateManager(0).getLoginDataSourceInfo();
        } else {
            dsInfo = getDocument().getSQLModel().getStateManager(0).getLoginDataSourceInfo();
        }

        CDatabaseX pConnect = new CDatabaseX(nSQLIndex, dsInfo);

        // Returns false before any query work if the connection is not open, or later if no query
        // manager exists for this index.
        if (!pConnect.isOpen()) {
            return false;
        }
        String strSolution = dsInfo.getModuleKey();

        boolean bLocalDB = getDocument().getSQLModel().isLocalDB(nSQLIndex);
        DBMaster pConnectManager = getDBMaster();
        DocQueryMgr pQueryMgr = pConnectManager.getAtSQLManager(4, nSQLIndex);
        if (pQueryMgr == null) {
            return false;
        }

        try {
            // The query text is built by the query manager and then rewritten in this order: by
            // the SQL model, by SqlQueryLib.getDBMSQuery, by atom-variable replacement, and by
            // table-alias changes for the attribute's table.
            String pszSQLColumns = pQueryMgr.toQuery(pConnectManager, -1, false, false);
            pszSQLColumns = m_objDoc.getSQLModel().convertQuery(pszSQLColumns, nSQLIndex);

            pszSQLColumns = SqlQueryLib.getDBMSQuery(pszSQLColumns, m_objDoc.getSQLModel(), nSQLIndex);
            pszSQLColumns = SqlQueryLib.replaceAtomVarName(pszSQLColumns, m_objDoc, false);

            pszSQLColumns = SqlQueryLib.modifyTableAlias(pszSQLColumns, m_objAttrib.getTableName());

            JBinDataTable jtbl = null;

            try {
                BrowseActionParam param = new BrowseActionParam();
                param.setCursor(true);
                new BrowseAction(m_objDoc).setNewBrowseParam(param, this);

                // Any exception from here is handled by its type below, with a toast, an error
                // message or a LOGIN_AGAIN event. It leaves jtbl null, so the method then returns
                // false.
                jtbl = DataService.executeOpenX(pszSQLColumns, "182", nSQLIndex, strSolution, bLocalDB);

            } catch (PQRemoteException e) {
                Toast.makeText(m_objDoc.getActivityCtx(), e.getMessage(), Toast.LENGTH_SHORT).show();
            } catch (PQDataServiceException e) {
                String strMsg_3 = m_objDoc.getActivityCtx().getText(R.string.msg_browseaction_2).toString();
                Toast.makeText(m_objDoc.getActivityCtx(), strMsg_3, Toast.LENGTH_LONG).show();
            } catch (PQLocalDBException e) {
                DBErrorMsgLib.toastErrorMsg(e.getReason(), e.getMessage(), e.getQuery());
            } catch (PQSessionTimeOutException e) {
                m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.LOGIN_AGAIN));

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The where clause and modify parts 1, 7 and 3 are reset to empty after every attempt,
            // before the result is checked, whether or not the query succeeded.
            pQueryMgr.setWhere("");
            pQueryMgr.setModifyPartSQL(1, true, "");
            pQueryMgr.setModifyPartSQL(7, true, "");
            pQueryMgr.setModifyPartSQL(3, true, "");
            if (jtbl != null) {
                int nRowLength = jtbl.rowCount;
                ArrayList<CStringArray> pRows = new ArrayList<>();
                // At most ten rows are shown: 25 result rows become 10, while 4 stay 4.
                nRowLength = getSearchBlockRowCount(nRowLength);
                // pRows is new, so clearing is not requested; the view is updated only if reading
                // every row succeeded.
                if (GetRowsSA(jtbl, pRows, nRowLength, false)) {
                    SetImageDataRows(pRows);
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reaching this line returns true, which includes the case where an exception in the outer
        // block was caught and logged.
        return true;

    }

    /**
     * Reads the first nRowLength rows of the table, so nRowLength must not exceed the row count.
     * For each row, the full values go to atomalRows and a filtered copy goes to pRows, keeping
     * only columns whose field display name contains "image" in any case. For example, display
     * names Name, ImageUrl and thumb_IMAGE keep columns 1 and 2, each as its string value with
     * trailing spaces trimmed. Field info is looked up by column position, so it needs an entry
     * for every column. Any exception returns false, possibly after some rows were already added.
     */
    public boolean GetRowsSA(JBinDataTable jtblBrowse, ArrayList<CStringArray> pRows, int nRowLength, boolean isCleared) {
        if (jtblBrowse == null) {
            return false;
        }
        if(isCleared){
            pRows.clear();
        }

        try {
            for (int nRow = 0; nRow < nRowLength; nRow++) {
                Object[] objectRow = jtblBrowse.rowData[nRow];
                CStringArray rowData = new CStringArray();
                CStringArray allData = new CStringArray();
                allData.addAll(Arrays.asList(objectRow));

                if (objectRow != null) {
                    int nClms = objectRow.length;
                    for (int nClm = 0; nClm < nClms; nClm++) {
                        String disp = ((BrowseAtom) m_objAttrib.getFieldInfo().get(nClm)).getDisplay();

                        if (disp.toLowerCase(Locale.ROOT).contains("image")) {
                            rowData.add(StringLib.trimEnd(String.valueOf(objectRow[nClm])));
                        }
                    }
                    pRows.add(rowData);
                    atomalRows.add(allData);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private void SetImageDataRows(ArrayList<CStringArray> pRows) {
        // The view is sized for every row first, so a row skipped below leaves later images at
        // their own index i rather than shifting them.
        m_wndView.setObjectView(pRows.size());
        m_wndView.setLandstyle();
        for (int i = 0; i < pRows.size(); i++) {
            CStringArray rowValue = pRows.get(i);
            if (rowValue == null || rowValue.getCount() <= 0) continue;


            // Only the first image column of each row is displayed; byte arrays and strings both
            // go to addValue at the row's index.
            Object value = rowValue.get(0);
            if (value == null) continue;

            if (value instanceof byte[]) {
                m_wndView.addValue(((byte[]) value), i);
            } else if (value instanceof String) {
                String strURL = value.toString();
                if (strURL.contains("http:") || strURL.contains("HTTP:")
                        || strURL.contains("https:") || strURL.contains("HTTPS:")) {
                    m_wndView.addValue(strURL, i);
                } else {
                    m_wndView.addValue(strURL, i);
                }
            }
        }
    }

    protected int getSearchBlockRowCount(int nLength) {
        final int MAX_SEARCH_COUNT = 10;

        if (MAX_SEARCH_COUNT < nLength) {
            nLength = MAX_SEARCH_COUNT;
        }
        return nLength;
    }

    /**
     * Sizes the view to the list and adds each path at its position, without the setLandstyle call
     * that SetImageDataRows makes.
     */
    public void setImageFileRows(ArrayList<String> fileList){
        m_wndView.setObjectView(fileList.size());

        int i=0;
        for(String imgFilepath: fileList){
            m_wndView.addValue(imgFilepath, i);
            i++;
        }
    }

    @Override
    public int setProperty(int dspid, CVariantX[] paParam, CVariantX vSetValue) {
        // Ids 0 and 203 set image paths, 2 and 483 set the selected slide, and 1 and 286 go to the
        // shared drawing setter; any other id returns 3.
        switch (dspid) {
            case 0:
                return set_ImageCarouselProperty(203, paParam, vSetValue);
            case 2:
                return set_ImageCarouselProperty(483, paParam, vSetValue);

            case 203:
                return set_ImageCarouselProperty(203, paParam, vSetValue);

            case 483:
                return set_ImageCarouselProperty(483, paParam, vSetValue);

            case 1:
            case 286:
                    return set_GdiProperty(286, paParam, vSetValue);

            default:
                return 3;
        }
    }

    public int set_ImageCarouselProperty(int dispid, CVariantX[] paParam, CVariantX vSetValue) {
        int nReturn = 3;

        switch (dispid) {

            // Paths are taken only when the value's type is 6, reading one element per image
            // through toArray. Elements that are not variants are skipped, and a value of any
            // other type changes nothing but still returns 0.
            case 203:
                // 1084 marks paths that are downloaded from the server
                boolean bServer = false;
                // When paParam[1] equals 1084, each path is resolved against the server address as
                // a download; otherwise each is resolved as a local file under the project name.
                if (paParam != null && 1 < paParam.length && paParam[1].toInt() == 1084) {
                    bServer = true;
                }
                if (6 == vSetValue.getType()) {
                    ArrayList<String> filelist = new ArrayList<>();
                    Object[] pvValue = vSetValue.toArray().toArray();
                    for (Object v : pvValue) {
                        if (v instanceof CVariantX) {
                            String strImagePath = "";
                            strImagePath = ((CVariantX) v).toStringX();
                            strImagePath = bServer ? FileLib.KissGetSmartServerDownloadPath(m_objDoc.getEnvironmentInfo().getServerAddress(), strImagePath) :
                                    FileLib.getRealFilepath(strImagePath, getProjectName());
                            filelist.add(strImagePath);
                        }
                    }
                    setImageFileRows(filelist);
                }

                nReturn = 0;
                break;
            case 483:

                // The incoming slide number is converted with getRealIndex before selection, and
                // getProperty 483 applies getRealReturnIndex on the way back.
                int nSlideIndex = getRealIndex(vSetValue.toInt());
                m_wndView.setSelectedRow(nSlideIndex);
                nReturn = 0;
                break;
        }
        return nReturn;
    }

    @Override
    public int action(int dspid, CVariantX[] paParam, CVariantX pvReturn) {
        // Ids 4, 5, 218 and 273 clear the images, and 3 and 372 clear and reload from the
        // database, ignoring the load result. Ids 6 and 306 move the slide, and other ids fall
        // back to getProperty.
        switch (dspid) {
            case 4:

            case 5:
            case 218:
            case 273:
                m_wndView.clearImages();

                return 0;

            case 3:
            case 372:

                m_wndView.clearImages();
                loadImageData();
                return 0;

            case 6:
                return raw_MoveAction(306, paParam, pvReturn);
            case 306:
                return raw_MoveAction(306, paParam, pvReturn);

        }
        return getProperty(dspid, paParam, pvReturn);
    }
    @Override
    public int getProperty(int dspid, CVariantX[] paParams, CVariantX pRet) {
        // Ids 2 and 483 return the selected slide converted by getRealReturnIndex, and 0/203 and
        // 1/286 go to the shared drawing getter; any other id returns 3.
        int nReturn = 3;
        switch (dspid) {
            case 1:
            case 286:
                return get_GdiProperty(286, paParams, pRet);
            case 0:
            case 203:
                return get_GdiProperty(203, paParams, pRet);

            case 483:
                int nAtomView = m_wndView.getSelectedRow();
                nAtomView = getRealReturnIndex(nAtomView);


                pRet.setValue(nAtomView);
                nReturn = 0;
                break;

            case 2:
                pRet.setValue(getRealReturnIndex(m_wndView.getSelectedRow()));
                nReturn = 0;
                break;

        }
        return nReturn;
    }

    public int raw_MoveAction(int dispid, CVariantX[] paParam, CVariantX pvReturn) {
        // Takes the direction from paParam[1]: 1155 moves to the next slide, 1154 to the previous
        // one, and any other value does nothing. Returns 0 in every case, including when
        // parameters are missing.
        if (dispid == 306 && paParam != null && 1 < paParam.length) {
            int nValue = paParam[1].toInt();
            switch (nValue) {
                case 1155:
                    m_wndView.moveNext();
                    break;
                case 1154:
                    m_wndView.movePrev();
                    break;

            }

        }
        return 0;
    }

    public ArrayList<CStringArray> getAtomalRows() {
        return atomalRows;
    }
}
