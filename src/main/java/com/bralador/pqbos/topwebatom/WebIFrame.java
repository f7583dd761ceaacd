/*
 * Shows a web page or local HTML file in a WebIFrameofAtom view. createWindowAtom turns the
 * attribute's HTML path into a loadable URL with getHtmlFilePath and stores it in m_strRunPath,
 * which the view loads and property 0/203 reports. action handles opening, navigation, basic
 * authorization and script calls, and hands other IDs to getProperty. setProperty stores a new
 * path, changes zoom-control display or forwards to the GDI and atom helpers. When the atom is
 * destroyed, files under the temp path are deleted.
 */
package com.bralador.pqbos.topwebatom;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topwebatom.control.WebIFrameofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

import java.io.File;

/**
 * iframe 영역을 표시하는 WebView Atom
 */
public class WebIFrame extends WebAtom  {

    /**
     * Main view from createControl(Context); views built per scroll row are not kept here.
     */
    protected WebIFrameofAtom m_wndWebView;
    /**
     * Resolved URL of the page, empty until a non-empty path is resolved.
     */
    protected String m_strRunPath = "";


    @Override
    protected View createControl(Context context) {
        // The view is built with the document's activity context, not the context passed in.
        m_wndWebView = new WebIFrameofAtom(m_objDoc ,m_objDoc.getActivityCtx(), getScriptIndex(), getVarName(), this);
        m_wndWebView.setLandStyle(getAttrib());
        return m_wndWebView;
    }

    @Override
    protected View createControl(Context context, int nRow, int nCol)
    {
        // Row and column are handed to the row view, which is returned without being stored.
        WebIFrameofAtom pWndWebView = new WebIFrameofAtom(m_objDoc ,m_objDoc.getActivityCtx(), getScriptIndex(), getVarName(), this, nRow, nCol);
        pWndWebView.setLandStyle(getAttrib());
        return pWndWebView;
    }

    @Override
    public void createWindowAtom(Context context, ViewGroup parent){
        super.createWindowAtom(context, parent);

        String strPath = ((WebIFrameAttrib)m_pAttrib).getHtmlPath();

        // An empty attribute path leaves m_strRunPath as it was, and that value is still passed to
        // the view.
        if(StringLib.isEmpty(strPath) == false)
            m_strRunPath = getHtmlFilePath(strPath);

        m_wndWebView.setHtmlPath(m_strRunPath);
    }

    @Override
    public void moveControl(View view, Rectangle rect){
        super.moveControl(view, rect);
    }

    private String getHtmlFilePath(String strPath) {

        // Only a leading space triggers the trim, which then also strips trailing whitespace.
        if(strPath.startsWith(" ")){
            strPath = strPath.trim();
        }

        // Empty paths and paths containing about:blank skip resolution and are handled below.
        if (!StringLib.isEmpty(strPath) && !strPath.contains("about:blank")) {
            strPath = StringLib.removePQPath(strPath);
            strPath = StringLib.getPathString(strPath);
            // Remote schemes, www and paths under /mnt or /sdcard are kept as they are. Any other
            // path is taken as relative to the project folder, or to the deploy folder when no
            // project name is set.
            if( strPath.startsWith("http:") ||
                    strPath.startsWith("https:") ||
                    strPath.startsWith("rtsp:") ||
                    strPath.startsWith("/mnt") ||
                    strPath.startsWith("/sdcard") ||
                    strPath.startsWith("www"))
            {
                if(strPath.startsWith("/sdcard")){
                    // The leading /sdcard is replaced by the absolute path of the external storage
                    // directory.
                    strPath = String.format("%s/%s",Environment.getExternalStorageDirectory().getAbsolutePath(),strPath.substring(7));
                }
            }
            else
            {
                String strProjectName = getProjectName();
                if(!StringLib.isEmpty(strProjectName)){
                    strPath = FileLib.getProjectPath(strProjectName) + "/" + strPath;
                }else{
                    strPath = FileLib.getDeployPath() + "/" + strPath;
                }
            }

            if(strPath.startsWith("http:") || strPath.startsWith("https:") || strPath.startsWith("rtsp:"))
                return strPath;
            else if(strPath.startsWith("www"))
                return "http://" + strPath;
            else return "file://" + strPath;
        }

        // Reached for an empty path or one containing about:blank. Only a path that starts with
        // about:blank is returned, so x about:blank yields an empty string.
        if(strPath.indexOf("about:blank") == 0) {
            if (strPath.contains("about:blank")) {
                return strPath;
            }
        }

        return "";
    }

    /**
     * Function description	: serialize
     */
    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
    }


    /* Method description

	[Argument]
	aValue[1] : 1154 (Back), 1155 (Forward), 없으면 현재 경로를 다시 연다

	[Result]
	rValue 	: S_OK
    */
    protected int raw_OpenHtmlFile(CVariantX aValue[], CVariantX rValue) {

        // With two or more arguments, 1154 goes back and 1155 goes forward; other values do
        // nothing and exceptions are swallowed. A null or shorter array loads m_strRunPath into
        // the view again. The result is 0 in every case.
        if(aValue != null && aValue.length > 1) {
            try {
                int nArg = aValue[1].toInt();
                if(nArg == 1154)
                    m_wndWebView.goBack();
                else if(nArg == 1155) {
                    m_wndWebView.goForward();
                }
            }
            catch (Exception e){}
        }
        else m_wndWebView.setHtmlPath(m_strRunPath);
        return 0;
    }

    /* Method description

	[Argument]
	aValue[0] : NULL
	aValue[1] : UserName
	aValue[2] : Password
	aValue[3] : Realm

	[Result]
	 S_OK
    */
    protected int raw_SetEnableBasicAuthorization(CVariantX aValue[], CVariantX rValue) {
        // Returns 9 when fewer than four arguments are given; index 0 is not read.
        if (aValue == null || 4 > aValue.length)
            return 9;
        String strUserName = aValue[1].toStringX();
        String strPassword = aValue[2].toStringX();
        String strRealm = aValue[3].toStringX();
        // The view gets the current run path together with the user name and password.
        m_wndWebView.setEnableBasicAuthorization(m_strRunPath, strUserName, strPassword);
        return 0;
    }


    /**
     * Function description	: raw_SetJscript
     */
    public int raw_SetJscript(CVariantX aValue[], CVariantX rValue) {
        // Returns 9 without at least two arguments; the script text is taken from aValue[1].
        if (aValue == null || 2 > aValue.length)
            return 9;
        String strScript = aValue[1].toStringX();
        m_wndWebView.setJscript(strScript);
        return 0;
    }

    /**
     * Function description	: action
     */
    @Override
    public int action(int nID, CVariantX aValue[], CVariantX rValue) {

        int nResult = 0;
        // IDs are per method: here 8 runs a script, but in setProperty it sets the display mode.
        // Unlisted IDs fall through to getProperty, so unknown ones return 3.
        switch(nID) {
            case 6:
            case 306:
                nResult = raw_OpenHtmlFile(aValue, rValue);
                break;
            case 7:
            case 817:
                nResult = raw_SetEnableBasicAuthorization(aValue, rValue);
                break;
            case 8:
            case 833:
                nResult = raw_SetJscript(aValue, rValue);
                break;
            default:
                nResult = getProperty(nID, aValue, rValue);
                break;
        }

        return nResult;
    }

    /**
     * Function description	: getProperty
     */
    @Override
    public int getProperty(int nID, CVariantX aValue[], CVariantX rValue) {

        int nResult = 0;
        switch(nID) {
            case 0:
            case 203:
                // Reports the resolved path, which back and forward navigation do not change.
                rValue.setValue(m_strRunPath);
                break;
            case 12:
            case 785:
                // If the view does not exist yet, rValue is left untouched and the result is still
                // 0.
                if(m_wndWebView != null)
                    rValue.setValue(m_wndWebView.getHtmlSource());

                break;

            case 1:
            case 286:
                nResult = get_GdiProperty(286, aValue, rValue);
                break;
            case 2:
            case 287:
                nResult = get_GdiProperty(287, aValue, rValue);
                break;
            case 3:
            case 253:
                nResult = get_GdiProperty(253, aValue, rValue);
                break;
            case 5:
            case 288:
                nResult = get_GdiProperty(288, aValue, rValue);
                break;
            case 9:
            case 251:
                nResult = get_AtomProperty(251, aValue, rValue);
                break;
            case 10:
            case 300:
                nResult = get_AtomProperty(300, aValue, rValue);
                break;
            case 11:
            case 301:
                nResult = get_AtomProperty(301, aValue, rValue);
                break;

            default:
                nResult = 3;
                break;
        }
        return nResult;
    }

    /**
     * Function description	: setProperty
     */
    @Override
    public int setProperty(int nID, CVariantX aValue[], CVariantX rValue) {
        int nResult = 0;
        switch(nID) {
            case 0:
            case 203:
                // Only resolves and stores the path. The view loads it when action 6 or 306 runs
                // with fewer than two arguments.
                m_strRunPath = getHtmlFilePath(rValue.toStringX());
                break;
            case 8:
            case 806:
                nResult = set_Display(rValue.toInt());
                break;

            case 1:
            case 286:
                nResult = set_GdiProperty(286, aValue, rValue);
                break;
            case 2:
            case 287:
                nResult = set_GdiProperty(287, aValue, rValue);
                break;
            case 9:
            case 251:
                nResult = set_AtomProperty(251, aValue, rValue);
                break;
            case 10:
            case 300:
                nResult = set_AtomProperty(300, aValue, rValue);
                break;
            case 11:
            case 301:
                nResult = set_AtomProperty(301, aValue, rValue);
                break;

            default:
                nResult = 3;
                break;
        }
        return nResult;
    }

    /**
     * <br>Method description : HTML 파일 Open </br>
     * <p>HTML 파일을 Open한다.</p>
     * @param strPathFileName HTML File Path
     */
    @Override
    public void setValue(String strPathFileName ) {
        // Loads the given path as is, skipping getHtmlFilePath and leaving m_strRunPath unchanged,
        // then makes the view visible.
        m_wndWebView.setHtmlPath(strPathFileName);
        m_wndWebView.setVisibility(View.VISIBLE);
    }

    public void setValue(String strPathFileName , int nIndex) {

        Scrollable pScroll = getScrollAtom();
        if( pScroll != null) {

            WebIFrameofAtom wndAtomView = null;
            // An ExtensionScrollAtom is queried through its three-argument lookup with false, and
            // other scroll atoms through the two-argument form. Nothing happens when there is no
            // scroll atom or no view for that row.
            if(pScroll instanceof ExtensionScrollAtom)
                wndAtomView = (WebIFrameofAtom)((ExtensionScrollAtom)pScroll).getAtomView(this, nIndex ,false);
            else wndAtomView = (WebIFrameofAtom)pScroll.getAtomView(this, nIndex);

            if(wndAtomView != null) {
                wndAtomView.setHtmlPath(strPathFileName);
                wndAtomView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroyProc() {
        super.onDestroyProc();
        // temp 폴더 삭제
        String strPath = FileLib.getTempPath();
        // Clears files under the temp path after the base cleanup.
        deleteFiles(strPath);
    }

    private boolean deleteFiles(String strPath) {

        // Recurses into each child first, then deletes the entry only if it is a readable file, so
        // directories are emptied but kept. Returns true only when a file was deleted by this
        // call.
        File fd = new File(strPath);
        if (fd.isDirectory()) {
            String list[] = fd.list();
            if (list != null) {
                for (int i = 0; i < list.length; i++) {
                    deleteFiles(strPath + "/" + list[i]);
                }
            }
        }

        boolean bRes = false;
        try {
            if (fd.exists() && fd.canRead()){
                if ( !fd.isDirectory() )
                    bRes = fd.delete();
            }
        } catch (Exception ex) {
            Log.e("deleteFiles", ex.getMessage());
        }
        return bRes;
    }


    /**
     * Returns the main view, which is null before createControl(Context) runs.
     */
    public WebIFrameofAtom getControl() {
        return m_wndWebView;
    }

    /**
     * Style 1200 shows the zoom controls and 1201 hides them. Other values, or a missing view,
     * change nothing, and the result is always 0.
     */
    private int set_Display(int nStyle) {

        int nResult = 0;

        if (m_wndWebView != null) {
            if(nStyle == 1200)
                m_wndWebView.setDisplayZoomControls(true);
            else if(nStyle == 1201)
                m_wndWebView.setDisplayZoomControls(false);
        }
        return nResult;
    }


}
