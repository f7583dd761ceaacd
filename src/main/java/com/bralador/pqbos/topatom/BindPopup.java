package com.bralador.pqbos.topatom;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.model.event.PopupSelectEventListener;
import com.bralador.pqbos.sql.SqlQueryLib;
import com.bralador.pqbos.topatom.control.PopupDialog;
import com.bralador.pqbos.topatom.extra.MultiList;
import com.bralador.pqbos.topsmartatom.control.RatingBarofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVarArrayX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import java.util.ArrayList;

public class BindPopup extends Virtual {
    private PopupDialog m_popupDialog = null;
    private String m_strPrevKey = null;
    private String m_strPrevOrderBy = null;
    private CStringArray m_alFieldNames = null;

    private PopupSelectEventListener m_objSelectListener = null;
    private Context m_objTempContext = null;
    private int m_nScrollRowPos = -1;
    private int[] m_arScrollBindIndex = null;
    private String m_strOldHelp, m_strHelp;
    private int[] m_arFieldShowType = null;
    private ArrayList<String[]> m_arMemoryData = null;
    private boolean m_bCursor = true;

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
        initInfo();
    }

    public PopupDialog getPopupDialog() {
        return m_popupDialog;
    }

    public void setAttrib(PopAttrib attr) {
        m_pAttrib = attr;
        initInfo();
    }

    private void initInfo() {
        m_alFieldNames = new CStringArray();
        CStringArray alFieldInfoList = ((PopAttrib) m_pAttrib).getFieldInfoList();
        int nSize = alFieldInfoList.size();

        m_arFieldShowType = new int[nSize];
        for (int i = 0; i < nSize; i++) {
            String strData = "";
            strData = (String) alFieldInfoList.get(i);
            strData = strData.replace('$', '@');

            String[] arrInfo = strData.split("@");
            m_alFieldNames.add(arrInfo[1]);
            m_arFieldShowType[i] = TypeX.toInt(arrInfo[5]);
        }
    }

    private void initMemoryPopup() {
        CStringArray alMemoryList = ((PopAttrib) m_pAttrib).getMemoryList();
        int nCount = alMemoryList.getCount();

        m_arMemoryData = new ArrayList<String[]>();

        for (int i = 0; i < nCount; i++) {
            String strData = (String) alMemoryList.get(i);
            String[] arrData = strData.split("#");
            strData = arrData[0];
            strData = strData.replace(',', '$');

            arrData = strData.split("[$]");
            m_arMemoryData.add(arrData);
        }

        ArrayList<Integer> alShowIndex = new ArrayList<Integer>();

        if (((PopAttrib) this.getAttrib()).getMemory().contains("\u000B")) {
            String[] strCol = ((PopAttrib) this.getAttrib()).getMemory().split("\u000B");
            String[] arrData = strCol[0].split(",");

            for (int i = 0; i < arrData.length; i++) {
                nCount = TypeX.toInt(arrData[i]) - 1;
                alShowIndex.add(nCount);
            }

            if (0 < alShowIndex.size()) {
                int nMaxIndex = -1;

                for (Integer nIndex : alShowIndex) {
                    if (nIndex > nMaxIndex)
                        nMaxIndex = nIndex;

                }
                if (0 < nMaxIndex) {
                    m_arFieldShowType = new int[nMaxIndex + 1];
                    for (Integer nIndex : alShowIndex) {
                        m_arFieldShowType[nIndex] = 1;
                    }
                }
            }
        }
    }

    public void initPopupBindIndex(ArrayList<Atom> atalAtom) {

        m_arScrollBindIndex = new int[m_polBindedatom.size()];
        for (int i = 0, nSize = m_polBindedatom.size(); i < nSize; i++)
            m_arScrollBindIndex[i] = atalAtom.indexOf((Atom) m_polBindedatom.get(i));

    }

    public int[] getScrollBindIndex(ArrayList<Atom> atalAtom) {

        if (null == m_arScrollBindIndex)
            initPopupBindIndex(atalAtom);
        return m_arScrollBindIndex;
    }

    public int getScrollKeyIndex(String strVarName) {
        for (int i = 0, nSize = m_polBindedatom.size(); i < nSize; i++) {
            Atom atom = (Atom) m_polBindedatom.get(i);
            if (atom.getVarName().equals(strVarName))
                return m_arScrollBindIndex[i];
        }
        return -1;
    }

    public MultiList getPolBindedatom() {
        return m_polBindedatom;
    }

    public ArrayList<String[]> getMemoryData() {
        return m_arMemoryData;
    }

    public boolean onPopup(Context objContext, Atom atCurrent, int nScrollRowPos, boolean bVisibleDialog,
                    PopupSelectEventListener objSelectListener) {
        m_objSelectListener = objSelectListener;
        m_objTempContext = objContext;
        Object[][] arPopupData = getPopupData(atCurrent, nScrollRowPos, bVisibleDialog);

        int nSelectCount = 0;
        String strResult = "";
        if (arPopupData != null)
            nSelectCount = arPopupData.length;

        strResult = String.valueOf(arPopupData != null && arPopupData.length > 0 ? arPopupData.length : 0);
        if (true == bVisibleDialog) {
            if (null == arPopupData) {
                if (((PopAttrib) this.getAttrib()).getFieldInfoList().size() < 1)
                    onMessge();
            } else {
                if (1 == arPopupData.length) {
                    setSelectResult(arPopupData[0], true);
                } else if (1 < arPopupData.length) {
                    if (true != m_objDoc.isUseSmartInput()) {
                        PopupDialog dlg = new PopupDialog(m_objDoc.getContext(), this, objSelectListener, m_arFieldShowType);
                        dlg.setPopupData(arPopupData);
                        dlg.showPopupDialog(objContext, ((PopAttrib) getAttrib()).getPopTitle());
                        m_popupDialog = dlg;
                        return true;
                    } else {
                        setSelectResult(arPopupData[0], true);
                    }
                }
            }
        } else {

            if (0 == nSelectCount || false == bVisibleDialog)
                onMessge();
        }

        return false;
    }

    public void onMessge() {

        final AlertDialogEx.Builder builder = new AlertDialogEx.Builder(m_objTempContext);

        builder.setMessage(m_objTempContext.getString(R.string.msg_chartmaker_2));
        if (!"".equals(((PopAttrib) getAttrib()).getStrUserMsg()))
            builder.setMessage(((PopAttrib) getAttrib()).getStrUserMsg());

        builder.setTitle(((PopAttrib) getAttrib()).getPopTitle());

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    public void setThreadResult(Object[][] research_result) {

        if (null != research_result) {
            if (1 == research_result.length) {
                setSelectResult(research_result[0], true);
            } else if (1 < research_result.length) {
                if (true == m_objDoc.isUseSmartInput()) {
                    setSelectResult(research_result[0], true);
                } else {
                    PopupDialog dlg = new PopupDialog(m_objDoc.getContext(), this, m_objSelectListener, m_arFieldShowType);
                    dlg.setPopupData(research_result);
                    dlg.showPopupDialog(m_objTempContext, ((PopAttrib) getAttrib()).getPopTitle());

                    m_popupDialog = dlg;
                }
            } else {
                if (research_result.length == 0)
                    onMessge();
            }
        } else
            onMessge();
    }

    public void setCursorResult(Object[][] research_result) {

        if (null != m_popupDialog)
            m_popupDialog.setCursorResult(research_result);

    }

    public void setCursor(boolean bCursor) {

        m_bCursor = bCursor;
    }

    public boolean getCursor() {

        return m_bCursor;
    }

    public Object[][] getPopupData(Atom atPopupBind, int nScrollRowPos, String strPrevKey, boolean bClearResearch,
                                   boolean bVisible) {
        m_nScrollRowPos = nScrollRowPos;
        if (((PopAttrib) m_pAttrib).getKind() == 0) {
            String strFindField = atPopupBind.getFieldName(); // 바인딩된 필드명...
            String strOrderbyField = "";
            int idxBinding = m_polBindedatom.indexOf(atPopupBind);
            if (0 <= idxBinding && idxBinding < m_alFieldNames.size())
                strOrderbyField = (String) m_alFieldNames.get(idxBinding);
            else
                strOrderbyField = strFindField; // 바인딩 안된 팝업은 에러겟지만 해당 필드로 검색해서 화면표시하고 종료.
            m_strPrevKey = strPrevKey;
            m_strPrevOrderBy = strOrderbyField;
            JBinDataTable table = m_objDoc.executePopupAction(this, strPrevKey, strOrderbyField, bClearResearch, false,
                    bVisible);
            if (table != null)
                return table.rowData;
            else
                return null;
        } else {
            String strOrderbyField = atPopupBind.getVarName();
            return executeMemoryPopup(strPrevKey, strOrderbyField, bClearResearch);
        }
    }

    public Object[][] getPopupData(Atom atPopupBind, int nScrollRowPos, boolean bVisible) {
        m_nScrollRowPos = nScrollRowPos;
        String strPrevKey = atPopupBind.getValue();

        if (-1 < m_nScrollRowPos)
            strPrevKey = atPopupBind.getScrollAtom().getValue(m_nScrollRowPos, atPopupBind.getVarName());

        boolean bClearResearch = ((PopAttrib) m_pAttrib).isResearchAll();
        if (bClearResearch) {
            strPrevKey = "";
        }

        if (StringLib.isEmpty(strPrevKey)) {
            bClearResearch = true;
        }

        return getPopupData(atPopupBind, nScrollRowPos, strPrevKey, bClearResearch, bVisible);
    }

    public void setSelectResult(Object[] arSelectData, boolean bAnimation) {

        String strResult = "0";
        int nSelectCount = 0;
        if (null != arSelectData && arSelectData.length > 0) {
            strResult = "1";
            nSelectCount = arSelectData.length;
        }
        StringBuilder builder = new StringBuilder();
        if (null != arSelectData && arSelectData.length > 0) {
            for (int i = 0; i < arSelectData.length; i++) {
                if (0 == i)
                    builder.append(arSelectData[i]);
                else {
                    builder.append("$");
                    builder.append(arSelectData[i]);
                }
            }
        }
        if (0 == builder.length()) {
            builder = new StringBuilder();
            builder.append("" + nSelectCount);
        }

        final String[] param = {strResult, builder.toString(),};
        String[] temp = {builder.toString()};
        // script event 85 runs before the selected values are written to the atoms
        if (-1 != m_objDoc.executeScriptAction(m_nScrIndex, 85, temp, true)) {
            m_objDoc.executeScriptAfterAction(m_nScrIndex, 85, temp);

        }

        PlayAnimation(2300);
        if (null != arSelectData && arSelectData.length > 0 && m_arFieldShowType.length > 0) {
            // 사용자가 설정한 출력하려는 필드만 표시.
            ArrayList<Object> alResult = new ArrayList<Object>();
            for (int i = 0; i < arSelectData.length; i++) {
                if (i >= m_arFieldShowType.length || 2 != m_arFieldShowType[i])
                    alResult.add(arSelectData[i]);
            }

            arSelectData = alResult.toArray(new Object[alResult.size()]);
        }
        Atom atFocus = null;

        if (-1 < m_nScrollRowPos) {
            // 현재 선택된 팝업 스크롤영역의 스크롤 칼럼 값을 변경할 할때는 각각 변경.
            if (null == m_arScrollBindIndex)
                initPopupBindIndex(this.getScrollAtom().getBindedAtoms());

            if (null != getScrollAtom() && getScrollAtom() instanceof ExtensionScrollAtom) {
                ExtensionScrollAtom pkScrollAtom = (ExtensionScrollAtom) getScrollAtom();
                pkScrollAtom.setPopupSelectResult(arSelectData, m_nScrollRowPos, m_alFieldNames);
                pkScrollAtom.getControl().recyclerNotify();
            } else if (null != getScrollAtom())
                getScrollAtom().setPopupSelectResult(arSelectData, m_nScrollRowPos, m_arScrollBindIndex);
        } else {
            // 현재 선택된 팝업 아닌 영역에 팝업을 실행한 경우 는 그냥 바인딩된 순서대로 바인딩 되어 있는 아톰에
            // 값을 셋트함.
            MultiList alAtoms = getBindedAtomList();
            int i = 0;
            for (; i < alAtoms.size(); i++) {
                if (i >= arSelectData.length)
                    break;

                Atom atTemp = (Atom) alAtoms.get(i);
                atTemp.setValue((String) arSelectData[i]);

                if (atTemp.getClass() == Input.class) {

                    if (atTemp.isLoadField() && null == atFocus) {
                        atFocus = atTemp;
                    }
                    Input atInput = (Input) atTemp;
                    atInput.setContentString((String) arSelectData[i]);
                }
            }
        }

        if (null != atFocus) {
            Input atInput = (Input) atFocus;
            atInput.afterPopupSelect();
        }

        // script event 81 runs after the selection has been applied
        if (true == bAnimation) {

            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                public void run() {
                    if (-1 != m_objDoc.executeScriptAction(m_nScrIndex, 81, param, true)) {
                        m_objDoc.executeScriptAfterAction(m_nScrIndex, 81, param);
                        afterSelect();
                    }
                }
            }, 100);
        } else {
            if (-1 != m_objDoc.executeScriptAction(m_nScrIndex, 81, param, true)) {
                m_objDoc.executeScriptAfterAction(m_nScrIndex, 81, param);
                afterSelect();
            }
        }
    }

    public Object[][] getPopupCursorData() {
        Object[][] arPopupData = null;

        if (null != m_strPrevKey) {
            JBinDataTable table = m_objDoc.executePopupAction(this, m_strPrevKey, m_strPrevOrderBy, true, true, true);
            if (null != table)
                arPopupData = table.rowData;
        }

        return arPopupData;
    }

    public void afterSelect() {
        final PopAttrib pkPopAttrib = (PopAttrib) this.getAttrib();
        pkPopAttrib.getRefProperVar();
        String[] m_CtxState = new String[pkPopAttrib.getMemoryList().size()];
        boolean New = pkPopAttrib.getIsProperBtnExex();
        String strMode = New == true ? "MODAL" : "";

        String[] strFormNamfileNameResource = null;
        String strFormName = null;
        String fileNameResource = null;
        String strFunc = null;
        String[] strResource = null;

        String resource = null;
        String modalCall = null;

        if (pkPopAttrib.getKind() == 1 && getMemoryData() != null) {
            if (getPolBindedatom().getAt(0).getClass() == Input.class) {
                Input input = (Input) getPolBindedatom().getAt(0);

                if (pkPopAttrib != null) {
                    // 팝업창 바인딩 값으로 기능, 리소스 지정
                    for (int idx = 0; idx < pkPopAttrib.getMemoryList().size(); idx++) {
                        strFormNamfileNameResource = ((String) pkPopAttrib.getMemoryList().get(idx)).split("#");
                        if (strFormNamfileNameResource.length > 3) {
                            if (getMemoryData().get(idx)[0].equals(input.getValue())) {
                                strFormName = strFormNamfileNameResource[2];
                                fileNameResource = strFormNamfileNameResource[3].replace("\r\n", "");
                                strResource = strFormNamfileNameResource[1].split("&");
                                strFunc = strResource[1];
                                resource = strResource[0];
                            }
                        }
                    }
                }
                if (null != resource && resource.equals("Entry.dll")) {
                    if (fileNameResource.substring((fileNameResource.length() - 2)).equals("!Y")) {
                        modalCall = fileNameResource.replace("!Y", "");
                        modalCall = modalCall.replace("!N", "");
                        if (strFunc.equals("DoModal"))
                            strMode = "MODAL";

                        m_objDoc.openChildForm(strFormName, modalCall,
                                strMode);
                    }
                }
            }
        }
    }

    public int getPopKind() {

        return ((PopAttrib) m_pAttrib).getKind();
    }

    public Object[][] executeMemoryPopup(String strKey, String strFindField, boolean bClearResearch) {

        if (null == m_arMemoryData)
            initMemoryPopup();

        MultiList listColAtom = getBindedAtomList();
        int nCol = 0;

        for (int i = 0; i < listColAtom.size(); i++) {
            Atom atCol = (Atom) listColAtom.get(i);

            if (atCol.getVarName().equals(strFindField)) {
                nCol = i;
            }
        }

        if (!StringLib.isEmpty(strKey) && !bClearResearch) {
            ArrayList<String[]> alData = new ArrayList<String[]>();

            int nCount = m_arMemoryData.size();
            for (int i = 0; i < nCount; i++) {
                String[] arData = m_arMemoryData.get(i);
                String strTempKey = "";
                if (nCol < arData.length)
                    strTempKey = TypeX.toString(arData[nCol]);
                if (true == strTempKey.startsWith(strKey))
                    alData.add(arData);
            }
            String[][] arRet = new String[alData.size()][];

            for (int i = 0; i < alData.size(); i++)
                arRet[i] = alData.get(i);

            return arRet;
        } else {
            if (((PopAttrib) this.getAttrib()).getMemory().contains("\u000B")) {
                return getNewMethod();
            } else {
                return getOldMethod();
            }
        }
    }

    private Object[][] getOldMethod() {
        int nCount = m_arMemoryData.size();

        Object[][] arRet = new Object[nCount][];
        for (int i = 0; i < nCount; i++)
            arRet[i] = m_arMemoryData.get(i);

        return arRet;
    }

    private Object[][] getNewMethod() {

        try {
            ArrayList<Integer> alShowIndex = new ArrayList<Integer>();
            if (((PopAttrib) this.getAttrib()).getMemory().contains("\u000B")) {
                String[] strCol = ((PopAttrib) this.getAttrib()).getMemory().split("\u000B");
                String[] arrData = strCol[0].split(",");

                for (int i = 0; i < arrData.length; i++) {
                    int nIndex = TypeX.toInt(arrData[i]) - 1;
                    alShowIndex.add(nIndex);
                }
            }
            int nCount = m_arMemoryData.size();

            Object[][] arRet = new Object[nCount][];


            for (int idx = 0; idx < nCount; idx++) {
                ArrayList<Object> arrData = new ArrayList<Object>();
                int nOption = 0;
                for (int j = 0; j < m_arMemoryData.get(idx).length; j++) {
                    arrData.add(nOption, m_arMemoryData.get(idx)[j]);
                    nOption++;
                }
                Object[] arArrData = arrData.toArray();
                arRet[idx] = arArrData;
            }

            return arRet;
        } catch (Exception e) {
            Log.d(":: BIND_POPUP_ERROR ::", e.getMessage());
        }

        return new Object[0][];
    }

    public void executeTouchMemoryPopup(Atom atPopupBind) {

        if (1 == getPopKind()) {
            Object[][] arRet = getPopupData(atPopupBind, -1, false);

            if (null != arRet && 1 == arRet.length) {
                setSelectResult(arRet[0], true);
            }

        }
    }

    public CStringArray getFieldNames() {
        return m_alFieldNames;
    }

    public void addMemoryHelpItem(int nIndex, String strAddItem) {
        if (nIndex < 0)
            return;

        if (null == m_arMemoryData)
            m_arMemoryData = new ArrayList<String[]>();

        int nCount = m_arMemoryData.size();

        if (nIndex < nCount) {
            String[] arrData = m_arMemoryData.get(nIndex);
            String[] arrNew = new String[arrData.length + 1];

            int i = 0;
            for (i = 0; i < arrData.length; i++)
                arrNew[i] = arrData[i];

            arrNew[i] = strAddItem;

            m_arMemoryData.set(nIndex, arrNew);
        } else {
            String[] arrNew = {strAddItem};
            m_arMemoryData.add(arrNew);
        }
    }

    @Override
    public int getProperty(int nID, CVariantX[] prarArgs, CVariantX prtSafeVariant) {
        // ids 0..32 are short aliases of the property ids they are paired with
        switch (nID) {
            case 0:
            case 203:
                return get_PopupProperty(203, prarArgs, prtSafeVariant);

            case 1:
            case 394:
                return get_PopupProperty(394, prarArgs, prtSafeVariant);

            case 2:
            case 355:
                return get_PopupProperty(355, prarArgs, prtSafeVariant);

            case 3:
            case 356:
                return get_PopupProperty(356, prarArgs, prtSafeVariant);

            case 4:
            case 409:
                return get_PopupProperty(409, prarArgs, prtSafeVariant);

            case 5:
            case 410:
                return get_PopupProperty(410, prarArgs, prtSafeVariant);

            case 6:
            case 395:
                return get_DBProperty(395, prarArgs, prtSafeVariant);

            case 7:
            case 396:
                return get_DBProperty(396, prarArgs, prtSafeVariant);

            case 8:
            case 397:
                return get_DBProperty(397, prarArgs, prtSafeVariant);

            case 9:
            case 398:
                return get_DBProperty(398, prarArgs, prtSafeVariant);

            case 10:
            case 406:
                return get_DBProperty(406, prarArgs, prtSafeVariant);

            case 11:
            case 321:
                return get_DBProperty(321, prarArgs, prtSafeVariant);

            case 12:
            case 407:
                return get_DBProperty(407, prarArgs, prtSafeVariant);

            case 13:
            case 408:
                return get_DBProperty(408, prarArgs, prtSafeVariant);

            case 14:
            case 399:
                return get_ItemProperty(399, prarArgs, prtSafeVariant);

            case 15:
            case 411:
                return get_ItemProperty(411, prarArgs, prtSafeVariant);

            case 16:
            case 412:
                return get_ItemProperty(412, prarArgs, prtSafeVariant);

            case 17:
            case 413:
                return get_ItemProperty(413, prarArgs, prtSafeVariant);

            case 18:
            case 414:
                return get_ItemProperty(414, prarArgs, prtSafeVariant);

            case 19:
            case 415:
                return get_ItemProperty(415, prarArgs, prtSafeVariant);

            case 20:
            case 279:
                return get_PopupProperty(279, prarArgs, prtSafeVariant);

            case 21:
            case 301:
                return get_PopupProperty(301, prarArgs, prtSafeVariant);

            case 22:
            case 300:
                return get_PopupProperty(300, prarArgs, prtSafeVariant);

            case 23:
            case 416:
                return get_PopupProperty(416, prarArgs, prtSafeVariant);

            case 24:
            case 417:
                return get_PopupProperty(417, prarArgs, prtSafeVariant);

            case 25:
            case 418:
                return get_PopupProperty(418, prarArgs, prtSafeVariant);

            case 26:
            case 419:
                return get_PopupProperty(419, prarArgs, prtSafeVariant);

            case 27:
            case 340:
                return get_WindowProperty(340, prarArgs, prtSafeVariant);

            case 28:
            case 263:
                return get_WindowProperty(263, prarArgs, prtSafeVariant);

            case 29:
            case 288:
                return get_GdiProperty(288, prarArgs, prtSafeVariant);

            case 30:
            case 302:
                return get_RefProperty(302, prarArgs, prtSafeVariant);

            case 31:
            case 303:
                return get_RefProperty(303, prarArgs, prtSafeVariant);

            case 32:
            case 304:
                return get_RefProperty(304, prarArgs, prtSafeVariant);

            default:
                return 3;
        }
    }

    @Override
    public int setProperty(int nID, CVariantX[] prarArgs, CVariantX ptVariant) {
        // ids 0..32 are short aliases of the property ids they are paired with
        switch (nID) {
            case 0:
            case 203:
                return set_PopupProperty(203, prarArgs, ptVariant);

            case 1:
            case 394:
                return set_PopupProperty(394, prarArgs, ptVariant);

            case 2:
            case 355:
                return set_PopupProperty(355, prarArgs, ptVariant);

            case 3:
            case 356:
                return set_PopupProperty(356, prarArgs, ptVariant);

            case 4:
            case 409:
                return set_PopupProperty(409, prarArgs, ptVariant);

            case 5:
            case 410:
                return set_PopupProperty(410, prarArgs, ptVariant);

            case 6:
            case 395:
                return set_DBProperty(395, prarArgs, ptVariant);

            case 7:
            case 396:
                return set_DBProperty(396, prarArgs, ptVariant);

            case 8:
            case 397:
                return set_DBProperty(397, prarArgs, ptVariant);

            case 9:
            case 398:
                return set_DBProperty(398, prarArgs, ptVariant);

            case 10:
            case 406:
                return set_DBProperty(406, prarArgs, ptVariant);

            case 11:
            case 321:
                return set_DBProperty(321, prarArgs, ptVariant);

            case 12:
            case 407:
                return set_DBProperty(407, prarArgs, ptVariant);

            case 13:
            case 408:
                return set_DBProperty(408, prarArgs, ptVariant);

            case 14:
            case 399:
                return set_ItemProperty(399, prarArgs, ptVariant);

            case 15:
            case 411:
                return set_ItemProperty(411, prarArgs, ptVariant);

            case 16:
            case 412:
                return set_ItemProperty(412, prarArgs, ptVariant);

            case 17:
            case 413:
                return set_ItemProperty(413, prarArgs, ptVariant);

            case 18:
            case 414:
                return set_ItemProperty(414, prarArgs, ptVariant);

            case 19:
            case 415:
                return set_ItemProperty(415, prarArgs, ptVariant);

            case 20:
            case 279:
                return set_PopupProperty(279, prarArgs, ptVariant);

            case 21:
            case 301:
                return set_PopupProperty(301, prarArgs, ptVariant);

            case 22:
            case 300:
                return set_PopupProperty(300, prarArgs, ptVariant);

            case 23:
            case 416:
                return set_PopupProperty(416, prarArgs, ptVariant);

            case 24:
            case 417:
                return set_PopupProperty(417, prarArgs, ptVariant);

            case 25:
            case 418:
                return set_PopupProperty(418, prarArgs, ptVariant);

            case 26:
            case 419:
                return set_PopupProperty(419, prarArgs, ptVariant);

            case 27:
            case 340:
                return set_WindowProperty(340, prarArgs, ptVariant);

            case 28:
            case 263:
                return set_WindowProperty(263, prarArgs, ptVariant);

            case 29:
            case 288:
                return set_GdiProperty(288, prarArgs, ptVariant);

            case 30:
            case 302:
                return set_NULL_EX(302, prarArgs, ptVariant);

            case 31:
            case 303:
                return set_RefProperty(303, prarArgs, ptVariant);

            case 32:
            case 304:
                return set_RefProperty(304, prarArgs, ptVariant);

            default:
                return 3;
        }
    }

    @Override
    public int action(int nID, CVariantX[] prarArgs, CVariantX ptVariant) {
        switch (nID) {
            case 33:
            case 402:
                return raw_FieldAction(402, prarArgs, ptVariant);

            case 34:
            case 403:
                return raw_FieldAction(403, prarArgs, ptVariant);

            case 35:
            case 404:
                return raw_MemoryAction(404, prarArgs, ptVariant);

            case 36:
            case 405:
                return raw_MemoryAction(405, prarArgs, ptVariant);

            case 37:
            case 420:
                return raw_FieldAction(420, prarArgs, ptVariant);

            case 38:
            case 540:
                return raw_UseErrorUserMessage(prarArgs, ptVariant);

            case 39:
            case 218:
                return raw_MemoryAction(218, prarArgs, ptVariant);

            default:
                return getProperty(nID, prarArgs, ptVariant);
        }

    }


    public int get_PopupProperty(int nProp, CVariantX[] prarArgs, CVariantX prtSafeVariant) {

        PopAttrib pPopAttrib = (PopAttrib) getAttrib();

        switch (nProp) {
            case 355:
                prtSafeVariant.setValue(getDBMaster().getAtSQLManager(4, ((PopAttrib) m_pAttrib).getSQLIndex()).getWhere());
                break;

            case 356:
                prtSafeVariant.setValue(getDBMaster().getAtSQLManager(4, ((PopAttrib) m_pAttrib).getSQLIndex()).getRawGroupBy());
                break;

            case 394:
                // the kind is exposed to scripts offset by 1169
                prtSafeVariant.setValue(pPopAttrib.getKind() + 1169);
                break;

            case 409:
                prtSafeVariant.setValue(pPopAttrib.isVanish());
                break;

            case 410:
                prtSafeVariant.setValue(pPopAttrib.getOffsetTabOrder());
                break;

            default:
                return 3;
        }
        return 0;
    }

    public int set_PopupProperty(Integer nProp, CVariantX[] prarArgs, CVariantX ptVariant) {
        switch (nProp) {
            case 394:
                ((PopAttrib) m_pAttrib).setKind(ptVariant.toInt() - 1169);
                break;
            case 279:
                ((PopAttrib) m_pAttrib).setPopTitle(ptVariant.toStringX());
                break;

            case 355:
                getDBMaster().getAtSQLManager(4, ((PopAttrib) m_pAttrib).getSQLIndex())
                        .setWhere(SqlQueryLib.modifyDefaultCond(ptVariant.toStringX()));
                break;

            case 356:
                getDBMaster().getAtSQLManager(4, ((PopAttrib) m_pAttrib).getSQLIndex()).setRawGroupBy(ptVariant.toStringX());
                break;

            case 409:
                ((PopAttrib) m_pAttrib).setVanish(ptVariant.toBoolean());
                break;

            case 410:
                ((PopAttrib) m_pAttrib).setOffsetTabOrder(ptVariant.toInt());
                break;

            default:
                return 3;
        }
        return 0;
    }


    public int get_DBProperty(int nProp, CVariantX[] prarArgs, CVariantX prtSafeVariant) {

        if ((null == prarArgs) || (1 > prarArgs.length))
            return 9;

        PopAttrib pPopAttrib = (PopAttrib) m_pAttrib;

        if (null == pPopAttrib)
            return 7;

        if (395 == nProp) {
            prtSafeVariant.setValue(pPopAttrib.getDBIndex());
            return 0;
        }

        int nIndex = getRealIndex(prarArgs[1].toInt());
        CStringArray alFieldInfoList = pPopAttrib.getFieldInfoList();

        if ((nIndex < 0) || (nIndex >= alFieldInfoList.getSize()))
            return 0;

        String strData = (String) alFieldInfoList.getAt(nIndex);
        CStringArray alData = new CStringArray();
        StringLib.kissSplitString(alData, strData, "$");

        if (6 > alData.getSize())
            return 0;

        switch (nProp) {
            case 396:
                prtSafeVariant.setValue(alData.getAt(0));
                break;

            case 397:
                prtSafeVariant.setValue(alData.getAt(1));
                break;

            case 398:
                prtSafeVariant.setValue(getFieldType(TypeX.toInt((String) alData.getAt(2))));
                break;

            case 321:
            case 406: {
                // entry 4 holds "touchfilter:alias"
                String strTemp = (String) alData.getAt(4);
                String strTable = strTemp;
                String strAlias = "";
                int nTableIndex = strTemp.indexOf(':');
                if (-1 < nTableIndex) {
                    strAlias = strTemp.substring(nTableIndex + 1);
                    strTable = strTemp.substring(0, nTableIndex);
                }

                if (406 == nProp) {
                    String strTouchFilter = "";
                    for (int i = 0; i < strTable.length(); i++) {
                        String strCharc = Integer.toString(Character.getNumericValue(strTable.toCharArray()[i]));
                        strTouchFilter = strTouchFilter.concat(strCharc);

                        if (i < strTable.length() - 1) {
                            strTouchFilter = strTouchFilter.concat(",");
                        }
                    }
                    prtSafeVariant.setValue(strTouchFilter);
                } else
                    prtSafeVariant.setValue(strAlias);
            }
            break;


            case 407: {
                int nTouchType = alData.getAt(5) != null && !StringLib.isEmpty(alData.getAt(5).toString()) ?
                        Integer.parseInt((String) alData.getAt(5)) : 0;
                nTouchType = nTouchType % 4;

                switch (nTouchType) {
                    case 0:
                        prtSafeVariant.setValue(1125);
                        break;

                    case 1:
                        prtSafeVariant.setValue(1174);
                        break;

                    case 2:
                        prtSafeVariant.setValue(1175);
                        break;
                    case 3:
                        prtSafeVariant.setValue(1176);
                        break;
                }
            }
            break;

            case 408:
                int nShowType = alData.getAt(5) != null && !StringLib.isEmpty(alData.getAt(5).toString()) ?
                        Integer.parseInt((String) alData.getAt(5)) : 0;
                nShowType = nShowType / 4 > 0 ? 1 : 0;
                prtSafeVariant.setValue(nShowType);
                break;

            default:
                return 3;
        }

        return 0;
    }

    public int set_DBProperty(int nProp, CVariantX[] prarArgs, CVariantX ptVariant) {
        if ((null == prarArgs) || (1 > prarArgs.length))
            return 9;

        PopAttrib pPopAttrib = (PopAttrib) m_pAttrib;

        if (null == pPopAttrib)
            return 7;

        if (395 == nProp) {
            pPopAttrib.setDBIndex(ptVariant.toInt());
            return 0;
        }

        int nIndex = getRealIndex(prarArgs[1].toInt());
        CStringArray alFieldInfoList = pPopAttrib.getFieldInfoList();

        if ((nIndex < 0) || (nIndex >= alFieldInfoList.getSize()))
            return 0;

        String strData = (String) alFieldInfoList.getAt(nIndex);
        CStringArray alData = new CStringArray();
        StringLib.kissSplitString(alData, strData, "$");

        if (6 > alData.getSize())
            return 0;

        switch (nProp) {
            case 396:
                alData.setAt(0, ptVariant.toStringX());
                break;

            case 397:
                alData.setAt(1, ptVariant.toStringX());
                break;

            case 398:
                alData.setAt(2, getFieldType(ptVariant.toInt()));
                break;

            case 321:
            case 406: {
                // entry 4 holds "touchfilter:alias"
                String strTable = (String) alData.getAt(4);
                String strAlias = "";
                int nTableIndex = strTable.indexOf(':');

                if (-1 < nTableIndex) {
                    strAlias = strTable.substring(nTableIndex + 1);
                    strTable = strTable.substring(0, nTableIndex);
                }

                if (406 == nProp) {
                    String strValue = "";
                    String strTemp = ptVariant.toStringX();
                    int nSearchCount = 0;
                    String strTempValue;

                    while ((strTemp.length() > 0) && (nSearchCount > -1)) {
                        nSearchCount = strTemp.indexOf(",");
                        int intVal = 0;
                        if (-1 != nSearchCount)
                            intVal = Integer.parseInt(strTemp.substring(0, nSearchCount));
                        else
                            intVal = Integer.parseInt(strTemp);

                        if (0 != intVal) {
                            strTempValue = new String(String.valueOf((char) intVal));
                            strTempValue = strTempValue.concat(String.valueOf(1));
                            strValue = strValue.concat(strTempValue);
                        }

                        strTemp = strTemp.substring(strTemp.indexOf(",") + 1);
                    }
                    strTable = strValue;
                } else {

                    strAlias = ptVariant.toStringX();
                }

                alData.setAt(4, strTable.concat(":").concat(strAlias));
            }
            break;


            case 407: {
                int nTouchType;
                switch (ptVariant.toInt()) {
                    case 1125:
                        nTouchType = 0;
                        break;
                    case 1174:
                        nTouchType = 1;
                        break;
                    case 1175:
                        nTouchType = 2;
                        break;
                    case 1176:
                        nTouchType = 3;
                        break;
                    default:
                        nTouchType = 0;
                        break;
                }
                alData.setAt(5, String.valueOf(nTouchType + (TypeX.toInt((String) alData.getAt(5)) / 4 > 0 ? 4 : 0)));
                m_arFieldShowType[nIndex] = nTouchType;
            }
            break;

            case 408:
            {
                int nTouchType = (null != alData.getAt(5) && !StringLib.isEmpty(alData.getAt(5).toString())) ?
                        TypeX.toInt((String) alData.getAt(5)) : 0;

                // the enable flag is stored as a multiple of 4 on top of the touch type
                alData.setAt(5, String.valueOf((nTouchType % 4) + ((ptVariant.toBoolean() == true ? 1 : 0) * 4)));

                pPopAttrib.setFieldInfoList(nIndex, StringLib.kissAddString(alData, "$"));
                pPopAttrib.setFieldInfo(nIndex, StringLib.kissAddString(alData, "$"));
                if (pPopAttrib.getKind() != 0) {
                    if (pPopAttrib.getIsCheckForeignKey() == false)
                        pPopAttrib.setCheckForeignKey(true);
                }
            }
            break;


            default:
                return 3;
        }

        alFieldInfoList.setAt(nIndex, StringLib.kissAddString(alData, "$"));

        return 0;
    }

    public int get_ItemProperty(int nProp, CVariantX[] prarArgs, CVariantX prtSafeVariant) {
        PopAttrib pPopAttrib = (PopAttrib) m_pAttrib;

        if ((null == prarArgs) || (2 > prarArgs.length))
            return 9;

        int nIndex = getRealIndex(prarArgs[1].toInt());
        CStringArray alItemList = pPopAttrib.getMemoryList();

        if ((nIndex < 0) || (nIndex >= alItemList.getSize()))
            return 0;

        CStringArray activerName = new CStringArray();
        String strItem = (String) alItemList.getAt(nIndex);
        if (UnBindMemory(activerName, strItem) == 0)
            return 0;

        int nCount = activerName.getSize();
        switch (nProp) {
            case 399:
                prtSafeVariant.setValue(activerName.getAt(0));
                break;

            case 414:
                prtSafeVariant.setValue((2 >= nCount || "DoModal".compareTo((String) activerName.getAt(2)) != 0) ? 0 : 1);
                break;

            case 415:
                prtSafeVariant.setValue((5 < nCount && "N".compareTo((String) activerName.getAt(5)) == 0) ? 1 : 0);
                break;

            case 411:
                prtSafeVariant.setValue(((1 >= nCount || StringLib.isEmpty((String) activerName.getAt(1))) ? 0 : 1));
                break;

            case 412:
                prtSafeVariant.setValue(4 < nCount ? activerName.getAt(4) : "");
                break;

            case 413:
                prtSafeVariant.setValue(3 < nCount ? activerName.getAt(3) : "");
                break;

            default:
                return 3;
        }

        return 0;
    }

    public int set_ItemProperty(int nProp, CVariantX[] prarArgs, CVariantX ptVariant) {
        PopAttrib pPopAttrib = (PopAttrib) m_pAttrib;
        if ((null == prarArgs) || (1 > prarArgs.length))
            return 9;

        if (null == pPopAttrib)
            return 7;

        int nIndex = getRealIndex(prarArgs[1].toInt());
        CStringArray alFieldInfoList = pPopAttrib.getMemoryList();

        if ((nIndex < 0) || (nIndex >= alFieldInfoList.getSize()))
            return 0;

        String strItem = (String) alFieldInfoList.getAt(nIndex);
        CStringArray activerName = new CStringArray();
        if (UnBindMemory(activerName, strItem) == 0)
            return 0;

        int nCount = activerName.getSize();
        String strNewItem = "";
        switch (nProp) {
            case 399:
                activerName.setAtGrow(0, ptVariant.toStringX());
                break;

            case 414:
                activerName.setAtGrow(2, (ptVariant.toBoolean() == true ? "DoModal" : "StartFrm"));
                break;

            case 415:
                activerName.setAtGrow(5, (ptVariant.toBoolean() == true ? "N" : "Y"));
                break;

            case 411:
                activerName.setAtGrow(1, (ptVariant.toBoolean() == true ? "Entry.dll" : ""));
                break;

            case 412:
                activerName.setAtGrow(4, ptVariant.toStringX());
                break;

            case 413:
                activerName.setAtGrow(3, ptVariant.toStringX());
                break;

            default:
                return 3;
        }

        strItem = bindMemory(activerName);
        alFieldInfoList.setAt(nIndex, strItem);
        if (399 == nProp || 411 == nProp ||
                412 == nProp || 413 == nProp
                || 414 == nProp || 415 == nProp) {

            for (int i = 0; i < alFieldInfoList.getCount(); i++) {
                strNewItem = strNewItem.concat((String) alFieldInfoList.getAt(i));
                if (i < alFieldInfoList.getCount() - 1) {
                    strNewItem = strNewItem.concat("\r\n");
                }
            }
            pPopAttrib.setMemory(strNewItem);
        }

        return 0;
    }

    public int get_WindowProperty(int nProp, CVariantX[] prarArgs, CVariantX prtSafeVariant) {
        PopAttrib pPopAttrib = (PopAttrib) m_pAttrib;

        if (null == pPopAttrib)
            return 7;

        LandAttrib theAttrib = (LandAttrib) pPopAttrib;

        switch (nProp) {
            case 263:
                prtSafeVariant.setValue(pPopAttrib.getBackColor().getRGB());
                break;

            case 340:     //Attrib의 StyleIndex에 대한 변경
            {
                switch (theAttrib.m_nBorderStyle) {
                    case 0:
                        prtSafeVariant.setValue(1146);
                        break;
                    case 1:
                        prtSafeVariant.setValue(1147);
                        break;

                    case 2:
                        prtSafeVariant.setValue(1148);
                        break;
                }
            }
            break;

            default:
                return 3;
        }
        return 0;
    }

    public int set_WindowProperty(int nProp, CVariantX[] prarArgs, CVariantX ptVariant) {
        PopAttrib pPopAttrib = (PopAttrib) m_pAttrib;

        if (null == pPopAttrib)
            return 7;

        switch (nProp) {
            case 263: {
                int nColor = ptVariant.toInt();
                LandAttrib theAttrib = (LandAttrib) getAttrib();
                Color cl = new Color(nColor);

                if (this instanceof BindPopup) {
                    if (nColor == -1) {
                        cl = new Color("#FEFEFE");
                        ptVariant.setValue(cl.getRGB());
                    }
                }

                if (nColor == 0) {
                    String strTmepHex = ptVariant.toStringX();
                    if (-1 < strTmepHex.indexOf(getActivityContext().getString(R.string.msg_signatureactivity_3)))
                        cl = new Color(strTmepHex, true);
                }

                theAttrib.setBackColor(cl);

                View targetAtom = getAtomView();

                if (targetAtom instanceof RatingBarofAtom) {
                    RatingBarofAtom atom2 = (RatingBarofAtom) targetAtom;
                    atom2.setBackColor(nColor);
                    atom2.invalidate();
                }
            }
            break;

            case 340: //Attrib의 StyleIndex에 대한 변경
            {
                LandAttrib theAttrib = null;
                theAttrib = (LandAttrib) getAttrib();
                if (theAttrib == null)
                    return 0;


                switch (ptVariant.toInt()) {
                    case 1146:
                        theAttrib.m_nBorderStyle = 0;
                        break;

                    case 1147:
                        theAttrib.m_nBorderStyle = 1;
                        break;

                    case 1148:
                        theAttrib.m_nBorderStyle = 2;
                        break;

                }
            }
            break;

            default:
                return 3;
        }
        return 0;
    }

    public int raw_FieldAction(int nID, CVariantX[] prarArgs, CVariantX prtRVal) {

        if (420 == nID) {
            checkForignData();
            return 0;
        }

        PopAttrib pPopAttrib = (PopAttrib) m_pAttrib;

        if (null == pPopAttrib)
            return 7;

        switch (nID) {
            case 402: {
                if ((null == prarArgs) || (2 > prarArgs.length))
                    return 9;

                int nIndex = getRealIndex(prarArgs[1].toInt());
                CStringArray alData = new CStringArray();
                alData.setSize(6);

                switch (prarArgs[2].getType()) {
                    case 1: {
                        if ((null == prarArgs) || (6 > prarArgs.length))
                            return 9;

                        int nArgCount = prarArgs[0].toInt();

                        pPopAttrib.setDBIndex(prarArgs[2].toInt());
                        alData.setAtGrow(0, prarArgs[3].toStringX());
                        alData.setAtGrow(1, prarArgs[4].toStringX());
                        alData.setAtGrow(2, getFieldType(prarArgs[5].toInt()));

                        String strTmpTable = String.valueOf(prarArgs[6].toInt());
                        alData.setAtGrow(3, strTmpTable);

                        String strTable = "";
                        String strAlias = "";

                        if (6 < nArgCount)
                            strTable = prarArgs[7].toStringX();
                        else
                            strTable = strTmpTable;

                        if (7 < nArgCount)
                            strAlias = prarArgs[8].toStringX();

                        alData.setAtGrow(4, strTable.concat(":").concat(strAlias));

                        int nShowType = 0;
                        int nShowTypeEnable = 0;

                        if (9 < nArgCount)
                            nShowTypeEnable = prarArgs[10].toBoolean() == true ? 1 : 0;

                        if (8 < nArgCount) {
                            switch (prarArgs[9].toInt()) {
                                case 1125:
                                    nShowType = 0;
                                    break;

                                case 1174:
                                    nShowType = 1;
                                    break;

                                case 1175:
                                    nShowType = 2;
                                    break;

                                case 1176:
                                    nShowType = 3;
                                    break;


                                default:
                                    break;
                            }
                        } else
                            nShowType = 0;

                        nShowType = nShowType + nShowTypeEnable * 4;
                        alData.setAtGrow(5, String.valueOf(nShowType));
                    }
                    break;

                    case 6: {
                        if (null == prarArgs[2].toArray() || 5 > prarArgs[2].toArray().getSize())
                            return 7;

                        CVarArrayX theArray = prarArgs[2].toArray();
                        int nVarCount = prarArgs[2].toArray().getSize();


                        pPopAttrib.setDBIndex(((CVariantX) theArray.getAt(0)).toInt());
                        alData.setAtGrow(0, ((CVariantX) theArray.getAt(1)).toStringX());
                        alData.setAtGrow(1, ((CVariantX) theArray.getAt(2)).toStringX());
                        alData.setAtGrow(2, getFieldType(((CVariantX) theArray.getAt(3)).toInt()));
                        String strTmpTable = String.valueOf(((CVariantX) theArray.getAt(4)).toInt());
                        alData.setAtGrow(3, strTmpTable);

                        String strTable = "";
                        String strAlias = "";

                        if (5 < nVarCount)
                            strTable = ((CVariantX) theArray.getAt(5)).toStringX();
                        else
                            strTable = strTmpTable;

                        if (6 < nVarCount)
                            strAlias = ((CVariantX) theArray.getAt(6)).toStringX();

                        alData.setAtGrow(4, strTable.concat(":").concat(strAlias));


                        int nShowType = 0;
                        int nShowTypeEnable = 0;

                        if (8 < nVarCount)
                            nShowTypeEnable = ((CVariantX) theArray.getAt(8)).toBoolean() == true ? 1 : 0;


                        if (7 < nVarCount) {
                            switch (((CVariantX) theArray.getAt(7)).toInt()) {
                                case 1125:
                                    nShowType = 0;
                                    break;

                                case 1174:
                                    nShowType = 1;
                                    break;

                                case 1175:
                                    nShowType = 2;
                                    break;

                                case 1176:
                                    nShowType = 3;
                                    break;


                                default:
                                    break;
                            }
                        } else
                            nShowType = 0;

                        nShowType = nShowType + nShowTypeEnable * 4;
                        alData.setAtGrow(5, String.valueOf(nShowType));

                    }
                    break;
                }

                String strTemp = StringLib.kissAddString(alData, "$");
                CStringArray alFieldsList = pPopAttrib.getFieldInfoList();

                if (-1 == nIndex)
                    nIndex = alFieldsList.add(strTemp);
                else if (alFieldsList.getSize() <= nIndex)
                    alFieldsList.setAtGrow(nIndex, strTemp);
                else
                    alFieldsList.insertAt(nIndex, strTemp);

                prtRVal.setValue(nIndex);

            }
            break;

            case 403:
                if ((null == prarArgs) || (1 > prarArgs.length))
                    return 9;

                int nIndex = getRealIndex(prarArgs[1].toInt());
                CStringArray alFieldsList = pPopAttrib.getFieldInfoList();

                if ((nIndex >= 0) && (nIndex < alFieldsList.getSize())) {
                    alFieldsList.removeAt(nIndex);
                }

                prtRVal.setValue(1);
                break;

            default:
                return 3;
        }

        return 0;
    }

    public boolean checkForeignKey() {
        boolean bResult = false;
        Atom atPopupBind = (Atom) m_polBindedatom.get(0);
        Object[][] arRet = getPopupData(atPopupBind, m_nScrollRowPos, false);
        CObArray alMismatch = new CObArray();

        if (((PopAttrib) getAttrib()).getKind() == 0 || (null != arRet && arRet.length >= 1)) {
            bResult = true;
            for (int idx = 0; idx < m_polBindedatom.size(); idx++) {
                Atom atom = (Atom) m_polBindedatom.get(idx);
                String strKey = atom.getValue();
                if (((PopAttrib) getAttrib()).isCheckForeignKey(idx)) {
                    if (atom.getScrollAtom() != null) {
                        m_nScrollRowPos = atom.getScrollAtom().getSelectedRow();
                        strKey = atom.getScrollAtom().getValue(m_nScrollRowPos, atom.getVarName());
                    }
                    if (idx < m_polBindedatom.size() && atom != null && atom.getValue().length() != 0) {
                        alMismatch.setAtGrow(idx, atom);

                        boolean bFound = false;
                        for (int i = 0; null != arRet && i < arRet.length; i++) {
                            if (strKey.equals(arRet[i][idx])) {
                                bFound = true;
                            }
                        }
                        if (!bFound)
                            bResult = false;
                    }
                }
            }
            if (0 == alMismatch.getCount()) {
                return true;
            }
        }
        if (!bResult) {
            PopAttrib pPopAttrib = (PopAttrib) m_pAttrib;

            if (pPopAttrib.getIsCheckForeignKey()) {
                String strMsg = pPopAttrib.getPopTitle() +
                        getContext().getString(R.string.msg_scrollable_1);
                MessageDialog.showMessageDialog(getContext().getString(R.string.project_name), strMsg.trim(), 1012, 1019);
            }
        }
        return bResult;
    }

    public int setcheckData(String strData) {
        int returnData = 0;
        String strTranscation;
        int start = strData.lastIndexOf('$');
        if (-1 < start) {
            strTranscation = strData.substring(start + 1);
            start = strTranscation.indexOf('@');
            if (start > 0) {
                strTranscation = strTranscation.substring(0, start);
            }
            if (strTranscation.length() > 0)
                returnData = TypeX.toInt(strTranscation);
            returnData = returnData / 4;
        }
        return returnData;

    }

    public void checkForignData() {
        PopAttrib pPopAttrib = (PopAttrib) m_pAttrib;
        if (m_polBindedatom != null && m_pAttrib != null) {
            int stringIndex = 0;
            for (Object iter : m_polBindedatom) {
                if (pPopAttrib.getKind() == 0) {
                    if (((PopAttrib) getAttrib()).isCheckForeignKey(stringIndex) == true) {
                        checkDB(stringIndex);
                        break;
                    }
                } else {
                    if (pPopAttrib.getIsCheckForeignKey()) {
                        checkDB(stringIndex);
                        break;
                    }
                }
                stringIndex = stringIndex + 1;
            }
        }
    }

    public void checkDB(int stringIndex) {
        final PopAttrib pPopAttrib = (PopAttrib) m_pAttrib;
        if (pPopAttrib != null) {
            if (pPopAttrib.getKind() == 0) {
                JBinDataTable table = null;
                if (m_polBindedatom != null) {
                    Input atListAtom = (Input) m_polBindedatom.get(stringIndex);
                    table = m_objDoc.executePopupAction(this, "", "", true, false, false);
                    if (null == table)
                        return;
                    int rowCount = table.rowCount;
                    int count = 0;
                    m_objTempContext = getActivityContext();
                    for (Object[] i : table.rowData) {
                        for (int j = 0; j < table.colCount; j++) {
                            if (i[j].equals(atListAtom.getValue()))
                                return;
                        }
                        count++;
                        if (count == rowCount) {
                            final AlertDialogEx.Builder builder = new AlertDialogEx.Builder(m_objTempContext);

                            builder.setMessage(pPopAttrib.getPopTitle() + "의 데이터가 잘못 입력되었습니다.");
                            builder.setTitle(((PopAttrib) m_pAttrib).getPopTitle());

                            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            });

                            builder.show();
                        }
                    }
                }
            } else if (pPopAttrib.getKind() == 1) {
                if (m_polBindedatom != null) {
                    CStringArray alData = new CStringArray();
                    alData = pPopAttrib.getMemoryList();
                    Input atListAtom = (Input) m_polBindedatom.get(0);
                    int stringCount = 0;
                    for (int i = 0; i < alData.size(); i++) {
                        if (((String) alData.get(i)).split("#")[0].equals(atListAtom.getValue()))
                            return;
                        stringCount++;
                        if (stringCount == alData.size()) {
                            final AlertDialogEx.Builder builder = new AlertDialogEx.Builder(m_objTempContext);

                            builder.setMessage(pPopAttrib.getPopTitle() + "의 데이터가 잘못 입력되었습니다.");
                            builder.setTitle(((PopAttrib) m_pAttrib).getPopTitle());

                            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            });

                            builder.show();
                        }
                    }
                }
            }
        }
    }

    public int raw_MemoryAction(int nID, CVariantX[] prarArgs, CVariantX prtRVal) {
        PopAttrib pPopAttrib = (PopAttrib) m_pAttrib;

        if (null == pPopAttrib)
            return 7;

        switch (nID) {
            case 404: {
                if ((null == prarArgs) || (2 > prarArgs.length))
                    return 9;

                int nIndex = getRealIndex(prarArgs[1].toInt());
                CStringArray alData = new CStringArray();
                alData.setSize(6);

                if (6 == prarArgs[2].getType()) {
                    if (null == prarArgs[2].toArray() || 0 == prarArgs[2].toArray().size())
                        return 7;

                    CVarArrayX activerName = prarArgs[2].toArray();
                    int nActtiveCount = activerName.getSize();

                    alData.setAtGrow(0, ((CVariantX) activerName.getAt(0)).toStringX());

                    boolean bDLLCheck = false;
                    if (1 < nActtiveCount) {
                        bDLLCheck = ((CVariantX) activerName.getAt(1)).toBoolean();
                    }

                    alData.setAtGrow(1, (bDLLCheck == true ? "Entry.dll" : ""));

                    bDLLCheck = false;
                    if (2 < nActtiveCount) {
                        bDLLCheck = ((CVariantX) activerName.getAt(2)).toBoolean();
                    }

                    alData.setAtGrow(2, (bDLLCheck == true ? "DoModal" : "StartFrm"));

                    String strTemp = "";
                    if (3 < nActtiveCount) {
                        strTemp = ((CVariantX) activerName.getAt(3)).toStringX();
                    }

                    alData.setAtGrow(3, strTemp);

                    strTemp = "";
                    if (4 < nActtiveCount) {
                        strTemp = ((CVariantX) activerName.getAt(4)).toStringX();
                    }

                    alData.setAtGrow(4, strTemp);

                    bDLLCheck = false;
                    if (5 < nActtiveCount) {
                        bDLLCheck = ((CVariantX) activerName.getAt(5)).toBoolean();
                    }

                    alData.setAtGrow(5, (bDLLCheck == true ? "N" : "Y"));

                } else if (3 == prarArgs[2].getType()) {
                    int nActtiveCount = prarArgs[0].toInt();
                    alData.setAtGrow(0, prarArgs[2].toStringX());

                    boolean bDLLCheck = false;
                    if (2 < nActtiveCount) {
                        bDLLCheck = prarArgs[3].toBoolean();
                    }

                    alData.setAtGrow(1, (bDLLCheck == true ? "Entry.dll" : ""));

                    bDLLCheck = false;
                    if (3 < nActtiveCount) {
                        bDLLCheck = prarArgs[4].toBoolean();
                    }

                    alData.setAtGrow(2, (bDLLCheck == true ? "DoModal" : "StartFrm"));

                    String strTemp = "";
                    if (4 < nActtiveCount) {
                        strTemp = prarArgs[5].toStringX();
                    }

                    alData.setAtGrow(3, strTemp);

                    strTemp = "";
                    if (5 < nActtiveCount) {
                        strTemp = prarArgs[6].toStringX();
                    }

                    alData.setAtGrow(4, strTemp);

                    bDLLCheck = false;
                    if (6 < nActtiveCount) {
                        bDLLCheck = prarArgs[7].toBoolean();
                    }

                    alData.setAtGrow(5, (bDLLCheck == true ? "N" : "Y"));
                }

                String strTemp = bindMemory(alData);
                CStringArray alFieldsList = pPopAttrib.getMemoryList();

                if (-1 == nIndex)
                    nIndex = alFieldsList.add(strTemp);
                else if (alFieldsList.getSize() <= nIndex)
                    alFieldsList.setAtGrow(nIndex, strTemp);
                else
                    alFieldsList.insertAt(nIndex, strTemp);

                String strNewItem = "";

                for (int i = 0; i < alFieldsList.getCount(); i++) {
                    strNewItem = strNewItem + alFieldsList.getAt(i);
                    if (i < alFieldsList.getCount() - 1) {
                        strNewItem = strNewItem + "\r\n";
                    }
                }

                pPopAttrib.setMemory(strNewItem);

                initMemoryPopup();

                prtRVal.setValue(nIndex);
            }
            break;

            case 405:
                if ((null == prarArgs) || (1 > prarArgs.length))
                    return 9;

                int nIndex = getRealIndex(prarArgs[1].toInt());
                CStringArray alFieldsList = pPopAttrib.getMemoryList();

                if ((nIndex >= 0) && (nIndex < alFieldsList.getSize())) {
                    alFieldsList.removeAt(nIndex);
                }

                String strNewItem = "";

                for (int i = 0; i < alFieldsList.getCount(); i++) {
                    strNewItem = strNewItem + alFieldsList.getAt(i);
                    if (i < alFieldsList.getCount() - 1) {
                        strNewItem = strNewItem + "\r\n";
                    }
                }

                pPopAttrib.setMemory(strNewItem);
                initMemoryPopup();
                prtRVal.setValue(1);
                break;

            case 218:
                pPopAttrib.setMemory("");
                pPopAttrib.getMemoryList().clear();
                initMemoryPopup();
                break;

            default:
                return 3;
        }


        return 0;
    }


    public int raw_UseErrorUserMessage(CVariantX[] prarArgs, CVariantX prtRVal) {
        if ((null == prarArgs) || (1 > prarArgs.length))
            return 9;

        PopAttrib pPopAttrib = (PopAttrib) m_pAttrib;
        if (null == pPopAttrib)
            return 7;

        boolean bUse = prarArgs[1].toBoolean();
        String strMemo = "";
        if (1 < prarArgs[0].toInt())
            strMemo = prarArgs[2].toStringX();
        pPopAttrib.setUseUserMsg(bUse);
        if (bUse && 2 < prarArgs.length)
            pPopAttrib.setStrUserMsg(strMemo);

        return 0;
    }

    protected String bindMemory(CStringArray prarValue) {
        if ((null == prarValue) || (0 == prarValue.getSize()))
            return "";

        int nCount = prarValue.getSize();
        String strTemp, strResultValue;
        strResultValue = (String) prarValue.getAt(0);

        if (1 == nCount)
            return strResultValue;

        // layout: name#dll&func#form#bind!flag
        strResultValue = strResultValue + "#";
        strTemp = "";

        if (1 < nCount)
            strTemp = (String) prarValue.getAt(1);

        strResultValue = strResultValue + strTemp;
        strResultValue = strResultValue + "&";
        strTemp = "";

        if (2 < nCount)
            strTemp = (String) prarValue.getAt(2);

        strResultValue = strResultValue + strTemp;
        strResultValue = strResultValue + "#";
        strTemp = "";

        if (3 < nCount)
            strTemp = (String) prarValue.getAt(3);

        strResultValue = strResultValue + strTemp;
        strResultValue = strResultValue + "#";
        strTemp = "";

        if (4 < nCount)
            strTemp = (String) prarValue.getAt(4);

        strResultValue = strResultValue + strTemp;
        strResultValue = strResultValue + "!";
        strTemp = "";

        if (5 < nCount)
            strTemp = (String) prarValue.getAt(5);

        strResultValue = strResultValue + strTemp;
        return strResultValue;
    }

    protected int UnBindMemory(CStringArray prarValue, String strValue) {
        int nTemp = strValue.indexOf('#');
        if (-1 == nTemp) {
            prarValue.add(strValue);
            return prarValue.getSize();
        }

        String strTemp = "";

        strTemp = strValue.substring(0, nTemp);
        prarValue.add(strTemp);

        strValue = strValue.substring(nTemp + 1);
        nTemp = strValue.indexOf('&');

        strTemp = strValue.substring(0, nTemp);
        prarValue.add(strTemp);

        strValue = strValue.substring(nTemp + 1);
        nTemp = strValue.indexOf('#');

        strTemp = strValue.substring(0, nTemp);
        prarValue.add(strTemp);

        strValue = strValue.substring(nTemp + 1);
        nTemp = strValue.indexOf('#');

        strTemp = strValue.substring(0, nTemp);
        prarValue.add(strTemp);

        strValue = strValue.substring(nTemp + 1);
        nTemp = strValue.indexOf('!');

        strTemp = strValue.substring(0, nTemp);
        prarValue.add(strTemp);

        strValue = strValue.substring(nTemp + 1);
        prarValue.add(strValue);

        return prarValue.getSize();
    }

}
