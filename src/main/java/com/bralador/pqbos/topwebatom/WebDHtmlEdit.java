/*
 * Shows and edits HTML in a WebDHtmlEditofAtom view as a touch atom, passing the HTML value to and
 * from that view. Script calls arrive as numeric IDs: action handles the authorization call and
 * hands every other ID to getProperty, while getProperty and setProperty accept each property
 * under a short index and a long ID. uploadFile sends each local file the view has recorded to the
 * document's server and rewrites the HTML to point at the server copies.
 */
package com.bralador.pqbos.topwebatom;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.bralador.pqbos.topatom.ScrollType;
import com.bralador.pqbos.topatom.Touch;
import com.bralador.pqbos.toplight.StructDataMgr.FileService;
import com.bralador.pqbos.topwebatom.control.WebDHtmlEditofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;

/**
 * HTML Editor Component Atom
 */
public class WebDHtmlEdit extends Touch implements ScrollType {

    /**
     * Only createControl(Context) assigns this, so value, property and upload calls need that call
     * to have run first.
     */
    private WebDHtmlEditofAtom m_wndWebView;

    @Override
    protected View createControl(Context context) {
        m_wndWebView = new WebDHtmlEditofAtom(context, this);
        m_wndWebView.setLandStyle(getAttrib());
        return m_wndWebView;
    }

    @Override
    protected View createControl(Context context, int nRow, int nCol)
    {
        // Views built for a scroll row are returned without being stored, so value and property
        // calls still reach the view held in m_wndWebView.
        WebDHtmlEditofAtom pWndWebView = new WebDHtmlEditofAtom(context, this);
        pWndWebView.setLandStyle(getAttrib());
        return pWndWebView;
    }

    @Override
    public void setValue(String strData) {
        m_wndWebView.setHtmlData(strData);
    }

    @Override
    public boolean refresh() {
        // Clears the editor by loading an empty string, and reports true in all cases.
        m_wndWebView.setHtmlData("");
        return true;
    }

    @Override
    public String getValue() {
        return m_wndWebView.getHtmlData();
    }

    /**
     * Method name 	: raw_SetEnableBasicAuthorization
     *
     * @param aValue: CVariantX[4] aValue[0] : postid aValue[1] : UserName aValue[2] : Password aValue[3] : Realm
     * @param result  : null
     */
    protected int raw_SetEnableBasicAuthorization(CVariantX aValue[], CVariantX result) {
        // Returns 9 for a null or short array; four entries are needed because the credentials sit
        // at indexes 1 to 3, while index 0 is not read.
        if (aValue == null || 4 > aValue.length)
            return 9;
        String strUserName = aValue[1].toStringX();
        String strPassword = aValue[2].toStringX();
        String strRealm = aValue[3].toStringX();
        m_wndWebView.setEnableBasicAuthorization(strUserName, strPassword, strRealm);
        return 0;
    }


    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
    }

    @Override
    public int action(int nID, CVariantX aValue[], CVariantX rValue) {

        int res = 0;
        // IDs 10 and 817 reach the same handler. Every other ID falls through to getProperty, so
        // action can also read properties and returns 3 for IDs neither method knows.
        switch (nID) {
            case 10:
            case 817:
                res = raw_SetEnableBasicAuthorization(aValue, rValue);
                break;
            default:
                res = getProperty(nID, aValue, rValue);
        }
        return res;
    }


    @Override
    public int getProperty(int nID, CVariantX aValue[], CVariantX rValue) {

        int res = 0;
        // Each case pair maps a short index to the long ID that is forwarded; for example, nID 1
        // and nID 286 both call get_GdiProperty(286, ...).
        switch (nID) {
            case 0:
            case 203:
                // The HTML is read from the view rather than from the attributes.
                rValue.setValue(m_wndWebView.getHtmlData());
                break;
            case 1:
            case 286:
                res = get_GdiProperty(286, aValue, rValue);
                break;
            case 2:
            case 287:
                res = get_GdiProperty(287, aValue, rValue);
                break;
            case 3:
            case 253:
                res = get_GdiProperty(253, aValue, rValue);
                break;
            case 5:
            case 288:
                res = get_GdiProperty(288, aValue, rValue);
                break;
            default:
                res = 3;
                break;
        }
        return res;
    }

    @Override
    public int setProperty(int nID, CVariantX aValue[], CVariantX rValue) {

        // Only the HTML and IDs 286 and 287 can be written here; 253 and 288, which getProperty
        // can read, return 3.
        int res = 0;
        switch (nID) {
            case 0:
            case 203:
                // The new HTML comes from rValue, and aValue is not used for this ID.
                m_wndWebView.setHtmlData(rValue.toStringX());
                break;
            case 1:
            case 286:
                res = set_GdiProperty(286, aValue, rValue);
                break;
            case 2:
            case 287:
                res = set_GdiProperty(287, aValue, rValue);
                break;
            default:
                res = 3;
                break;
        }
        return res;
    }

    /**
     * 편집된 Zone 이 아닌 외각 영역에서 Touch 했을 경우는 False 를 Return하고
     * 편집영역 내부에서 Event 발생시는 TRUE 를 Return 한다.
     */
    @Override
    public boolean getScrollTypeRect(Rect rc, int x, int y) {
        // Rect.contains counts points on the left or top edge as inside and points on the right or
        // bottom edge as outside.
        return rc.contains(x, y);
    }

    /**
     * Image Upload를 처리한다.
     */
    public String uploadFile(String strHtml) {

        // Keys index the local file paths the view has recorded; only the values are used below.
        HashMap<Integer, String> hashMapFilePath = m_wndWebView.getHashMapFilePath();

        try {
            // The HTML is URL-decoded first so the recorded paths can be matched in it. If
            // decoding throws, the trace is printed and the raw text is used.
            strHtml = URLDecoder.decode(strHtml, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // 서버 주소가 없으면 Upload 하지 않는다.
        if (StringLib.isEmpty(getDocument().getEnvironmentInfo().getServerAddress()))
            return strHtml;

        // The loop runs size() times and takes one key per pass, so each entry is visited once, in
        // the map's unspecified order.
        Iterator<Integer> iter = hashMapFilePath.keySet().iterator();

        for (int i = 0; i < hashMapFilePath.size(); i++) {
            int key = iter.next();
            // Upload URL
            String strFileUrl = getDocument().getEnvironmentInfo().getServerAddress() + "ups/UploadSimple.do?";
            // Image Path
            String strImagePath = hashMapFilePath.get(key);

            // Image File Name
            String strFileName = strImagePath.substring(strImagePath.lastIndexOf("/") + 1);

            // The attributes must be a WebDHtmlEditAttrib or this cast throws. An empty picture
            // path leaves out the Directory parameter.
            String strDirectory = ((WebDHtmlEditAttrib) getAttrib()).getPicturePath();
            if (!strDirectory.equals("")) {
                strFileUrl += "Directory=" + strDirectory + "&";
            }
            // Example: path /a/b/pic.jpg with picture path img gives the server address plus
            // ups/UploadSimple.do?Directory=img&fileName=pic.jpg&Kind=1. A path without a slash is
            // used whole as the file name.
            strFileUrl += "fileName=" + strFileName + "&";
            strFileUrl += "Kind=1";

            FileService fileService = new FileService(getDocument());
            // The file is posted to the upload URL and the reply is read back as text. Only a
            // reply equal to y, ignoring case, counts as success.
            String strResult = fileService.handleStream(null,
                    fileService.executeHttpFileAction(strFileUrl, strFileName, new File(strImagePath)));

            if (strResult != null && strResult.equalsIgnoreCase("y")) {
                String strPath = getDocument().getEnvironmentInfo().getServerAddress() + "ups/Download.do?";
                if (!strDirectory.equals(""))
                    strPath += "Directory=" + strDirectory + "&";

                strPath += "ServiceName=WebDHtmlEditAtom&FileName=/" + strFileName;
                // Every occurrence of the local path in the HTML becomes the download URL; a
                // failed upload leaves that path as it was.
                strHtml = strHtml.replace(strImagePath, strPath);
            }
        }
        // When no server address is set, the decoded HTML is returned earlier and nothing is
        // uploaded.
        return strHtml;
    }
}
