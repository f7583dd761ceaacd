/*
 * Hosts a rich-text HTML editor page, read from the app's assets, inside a WebView, and keeps its
 * content in step with the form atom that owns it. Java pushes data into the page through
 * javascript: URLs such as setEditor_Html, imageUpload, videoUpload and the padding and toolbar
 * calls. The page answers through the AndroidBridge object registered as "Android", which stores
 * the edited HTML, undoes deleted attachments, forwards script actions and reports the content
 * height. m_strHtmlData, the attachment counters and the path map are shared by both directions.
 * setLandStyle must run before the page finishes loading or setHtmlData is called, since both read
 * m_objAttrib.
 */
package com.bralador.pqbos.topwebatom.control;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqandroid.res.values.StringRes;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topwebatom.WebDHtmlEdit;
import com.bralador.pqbos.topwebatom.WebDHtmlEditAttrib;
import com.bralador.pqbos.topwebatom.data.BoundsStatus;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.lightGdi.Rectangle;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;

public class WebDHtmlEditofAtom extends WebView
{

    /**
     * Last known editor HTML: set by setHtmlData, replaced by whatever the page reports through
     * getEditor_Html, and sent to the page again each time a load finishes.
     */
    private String m_strHtmlData = "";
    /**
     * Empty until the asset is first read; loadMainPage reuses the cached text after that.
     */
    private  String m_strMainHtml = "";

    private String  m_strUserID = "";
    private String  m_strPassword = "";

    private WebDHtmlEditAttrib m_objAttrib;

    /**
     * Attachment bookkeeping for isEnableCheckAttachFile: the count and total size in kilobytes of
     * accepted files. m_nFileIndex is the next key for m_hmFilePath and is not reset by
     * cleanFiles, so keys keep growing across setHtmlData calls.
     */
    private int  m_nFileCount = 0;
    private int  m_nTotalFileSize = 0;
    private int  m_nFileIndex = 0;
    /**
     * Maps the index given out in setAndroidWebURL to its file path; Delete_Image looks paths up
     * by that index to subtract their size.
     */
    private HashMap<Integer, String> m_hmFilePath = new HashMap<>();

    /**
     * Taken from the document's activity, not from the constructor argument; the file chooser and
     * bridge code cast it to Activity.
     */
    private Context  mContext;
    private WebDHtmlEdit m_objAtom;
    private LightJDoc m_objDoc;

    public WebDHtmlEditofAtom(Context myApp, WebDHtmlEdit atom) {
        super(myApp);

        m_objAtom = atom;
        mContext = atom.getDocument().getActivityCtx();
        m_objDoc = atom.getDocument();

        // Remote debugging of the page is turned on only when the app is built debuggable.
        this.setWebContentsDebuggingEnabled((myApp.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        this.clearCache(true);

        this.setWebViewClient(new WebViewClient() {
            // Runs after each page load and replays the stored HTML, margins and toolbar state
            // into the newly loaded editor, so content set before the page was ready still
            // appears. It reads m_objAttrib, so setLandStyle must have been called by then.
            @Override
            public void onPageFinished(WebView view, String url) {
                //페이지가 모두 읽어졌을 때, 에디터의 Html을 설정한다.
                loadUrl("javascript:setEditor_Html(" + toJsStringLiteral(m_strHtmlData) + ")");

                loadUrl("javascript:setEditor_Padding_LeftRight('" + m_objAttrib.getHorizontalMargin() + "')");
                loadUrl("javascript:setEditor_Padding_TopBottom('" + m_objAttrib.getVerticalMargin() + "')");

                if (!m_objAttrib.isEditMode())
                    loadUrl("javascript:hideToolbar()");

                if (!m_objAttrib.isScrollBars())
                    setVerticalScrollBarEnabled(false);

                // With auto size on, the page is asked for its scroll height; the answer arrives
                // in getEditor_ScrollHeight and drives calculateModelView.
                if (m_objAttrib.isAutoSize())
                    loadUrl("javascript:android_GetEditor_ScrollHeight()");
            }
        });

        this.setWebChromeClient(new WebChromeClient() {
            // Hands a file input request from the page to the activity. Only one pending callback
            // is kept: any earlier one, including the one held by MapModelActivity, is completed
            // with null first so its page input is not left waiting. The new callback is
            // registered with the activity under this atom's variable name so the activity result
            // can be routed back, and request code 10000 marks the request.
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                super.onShowFileChooser(webView, filePathCallback, fileChooserParams);

                if (mContext instanceof MapModelActivity) {
                    uploadMessage = ((MapModelActivity)mContext).getUploadMessage();
                }

                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }

                uploadMessage = filePathCallback;

                if (mContext instanceof MapModelActivity) {
                    ((MapModelActivity)mContext).setUploadMessage(uploadMessage, m_objAtom.getVarName());
                }

                Intent intent = fileChooserParams.createIntent();
                try {
                    ((Activity)mContext).startActivityForResult(intent, 10000);
                } catch (ActivityNotFoundException e) {
                    // If no app can pick files, the pending callback is dropped on both sides and
                    // false reports that this handler did not take the request.
                    uploadMessage = null;

                    if (mContext instanceof MapModelActivity) {
                        ((MapModelActivity)mContext).setUploadMessage(null, null);
                    }

                    Toast.makeText(mContext, "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                    return false;
                }
                return true;
            }

            // 자바스크립트 경고박스
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result)
            {
                // The alert text is shown as a toast, then the default alert handling still runs.
                Toast.makeText(myApp, message, 30000).show();
                return super.onJsAlert(view, url, message, result);
            }
        });

        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true); //Window.open 사용시 설정

        settings.setLoadsImagesAutomatically(true);
        settings.setSupportZoom(true);

        settings.setBuiltInZoomControls(true); //화면 확대, 축소 기능 사용
        settings.setDisplayZoomControls(false); //화면 확대, 축소 버튼 숨김

        settings.setPluginState(WebSettings.PluginState.ON);
        // This second call replaces the first, leaving plugins on demand.
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // File URLs may not read other file or remote origins, while the view itself may still
        // load file and content URIs such as picked attachments.
        settings.setAllowFileAccessFromFileURLs (false);
        settings.setAllowUniversalAccessFromFileURLs (false);
        settings.setAllowFileAccess(true);

        settings.setAllowContentAccess(true);

        CookieManager.getInstance().setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
        }

        settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);

        settings.setAllowFileAccess(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDomStorageEnabled(true);

        //멀티 윈도우 여부 .web 창에 이용되는 jsp의 window.open() 호출시 필요.
        settings.setSupportMultipleWindows(true);

        //웹페이지 로딩시 화면에 꽉차게
        settings.setLoadWithOverviewMode(true);

        //와이드뷰포트
        this.getSettings().setUseWideViewPort(true);

        // Exposes AndroidBridge to page scripts as window.Android; only its methods marked
        // @JavascriptInterface are callable from the page.
        addJavascriptInterface(new AndroidBridge(), "Android");

        settings.setSavePassword(false);

        // Loading starts here, so onPageFinished fires later on the UI thread, after the
        // constructor has returned.
        loadMainPage(mContext);

        setOnTouchListener(new OnTouchListener() {
            // Touching the editor makes its atom the document's focused atom; returning false lets
            // the WebView still handle the touch for scrolling, selection and typing.
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    m_objDoc.setFocusAtom(m_objAtom);
                }
                return false;
            }
        });
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);

        // Lets parent views intercept touches again after an overscroll, so a scrolling parent can
        // take over once the editor reaches its edge.
        requestDisallowInterceptTouchEvent(false);
    }

    /**
     *  포커스를 잃을 때 에디터의 텍스트를 JS를 통해서 가져와 동기화 한다.
     */
    public void focusLostProc() {
        // The result comes back asynchronously through getEditor_Html, so getHtmlData called right
        // after this may still return the old value.
        this.loadUrl ("javascript:android_GetEditor_Html()");
    }

    /**
     * The argument must be a WebDHtmlEditAttrib or the cast throws.
     */
    public void setLandStyle(Attrib Attrib0) {
        WebDHtmlEditAttrib atb = (WebDHtmlEditAttrib)Attrib0;
        m_objAttrib = atb;
    }

    //웹뷰가 생성될 때 html파일읽어 string으로 변환
    //html 파일은 asset 폴더 안에 저장.
    public void loadMainPage(Context appCtx)
    {
        try
        {
            // The asset is read only while the cache is empty; a read failure is caught and
            // nothing is loaded.
            if (m_strMainHtml.equals("")) {
                InputStream is = appCtx.getAssets().open("HtmlEditor.html");
                byte[] buffer = new byte[is.available()];
                is.read(buffer);
                is.close();

                m_strMainHtml = new String(buffer);
            }

            //기본 파일을 로딩시킴.
            loadDataWithBaseURL("file:///android_asset/HtmlEditor.html.html", m_strMainHtml, "text/html; charset=utf-8", "UTF-8", "");
        }
        catch (Exception ex)
        {
        }
    }

    public void setEnableBasicAuthorization(String host, String userId, String password)
    {
        m_strUserID = userId;
        m_strPassword = password;

        // Stores the credentials in the WebView's HTTP auth store for this host with an empty
        // realm.
        setHttpAuthUsernamePassword(host, "", userId, password);
    }

    /**
    * get Set Html Data
    */
    public String getHtmlData()
    {
        return m_strHtmlData;
    }

    public void setHtmlData(String strHtmlData)
    {
        // Replacing the content resets the attachment count, size and path map, since earlier
        // attachments no longer belong to it. The text goes through toJsStringLiteral so quotes,
        // backslashes and line breaks cannot end the script early; onPageFinished sends
        // m_strHtmlData again after any later page load.
        cleanFiles();

        loadUrl("javascript:setEditor_Html(" + toJsStringLiteral(strHtmlData) + ")");

        if (m_objAttrib.isAutoSize())
            loadUrl("javascript:android_GetEditor_ScrollHeight()");

        m_strHtmlData = strHtmlData;
    }

    //파일 경로를 저장하고 확장자에 따라 웹뷰의 자바스크립트에 전달한다.
    public void setAndroidWebURL(String strPath)
    {
        // Every path gets the next index and is stored, even when its extension is neither image
        // nor video and nothing is sent to the page. Matching ignores case: "A.JPG" goes to
        // imageUpload and "clip.MOV" to videoUpload.
        m_hmFilePath.put(m_nFileIndex, strPath);
        m_nFileIndex++;

        String strExt = strPath.toLowerCase();
        //이미지
        if (strExt.endsWith(".jpg") ||
                strExt.endsWith(".jpeg") ||
                strExt.endsWith(".png") ||
                strExt.endsWith(".gif") ||
                strExt.endsWith(".bmp") ||
                strExt.endsWith(".tif"))
        {
            loadUrl("javascript:imageUpload(" + toJsStringLiteral(strPath) + ")");
        }
        //비디오
        else if (strExt.endsWith(".mp4") ||
                strExt.endsWith(".mkv") ||
                strExt.endsWith(".avi") ||
                strExt.endsWith(".wav") ||
                strExt.endsWith(".mov"))
        {
            loadUrl("javascript:videoUpload(" + toJsStringLiteral(strPath) + ")");
        }
    }

    private static String toJsStringLiteral(String value)
    {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length() + 16);
        sb.append('\'');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < 0x20 || c == '\'' || c == '"' || c == '\\' || c == '%' || c == '<' || c == '>'
                    || c == '&' || c == 0x7f || c == 0x2028 || c == 0x2029) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        sb.append('\'');
        return sb.toString();
    }

    /**
     * Resizes the atom to the height reported by the page. The reported height is multiplied by
     * 1.52, divided by the vertical scale factor and truncated: 500 at scale 1.0 gives 760. The
     * new rect is stored and applied to this view, and linked atoms shift by the difference from
     * the original height.
     */
    public void calculateModelView(final String strHeight)
    {
        Rectangle r = m_objAtom.getOriginRect().clone();

        double fHeight = TypeX.toInt(strHeight) * 1.52 / GraphicLib.s_fScaleY;
        int nHeight = (int) fHeight;

        //에디터 영역만큼 늘린 상태로 저장
        r.setHeight(nHeight);
        m_objAtom.setRect(r);
        //에디터 영역을 크기에 맞게 resize
        m_objAtom.moveControl(this, r);
        invalidate();

        // Offset is the new height minus the original rect height, for example 760 - 300 = 460.
        animateTheAtoms(nHeight - m_objAtom.getOriginRect().getHeight());

        LightJDoc doc = m_objDoc;
        // Only inside MapModelActivity is the whole form resized, to the original editor height
        // plus the new height, after which the model view lays itself out again.
        if (doc.getActivityCtx() instanceof MapModelActivity) {
            //전체 폼 패널 resize
            int nHeight1 = m_objAtom.getOriginRect().getHeight();
            int nHeight2 = Math.round(nHeight);
            doc.getFirstView().getViewAttrib().setFormSize(doc.getFirstView().getViewAttrib().getFormWidth(), nHeight1 + nHeight2);
            doc.getFirstView().getViewAttrib().setDynamicFormChange(true);

            ((MapModelActivity) doc.getActivityCtx()).getModelView().setInitLayout(doc.getActivityCtx());
            ((MapModelActivity) doc.getActivityCtx()).changeScrollMode(0.0f);
            ((MapModelActivity) doc.getActivityCtx()).getModelView().requestLayout();
        }
    }

    /**
     * 체크할 대상은 총 3가지.
     * 이미지 전체 사이즈를 컨트롤, 이미지 개수를 컨트롤, 이미지 한개를 컨트롤
     */
    public boolean isEnableCheckAttachFile(int nItemSize)
    {
        // Checks one candidate attachment of nItemSize bytes, converted to whole kilobytes by
        // integer division (2047 bytes count as 1). Checks run in the order count, single size,
        // total size; the first limit reached shows its toast and returns false without changing
        // the counters. Limits are exclusive: with a limit of 5, a sixth file is refused once five
        // are counted, and a file whose kilobytes equal the size limit is refused. Only a success
        // updates the count and total.
        int nImageSize = nItemSize / 1024;

        //먼저 파일 개수 부터 체크
        if (m_objAttrib.getFileCount() <= m_nFileCount) {
            String strMsg = String.format(StringRes.msg_webdhtmledit_file_count_over ,m_objAttrib.getFileCount());
            Toast.makeText(mContext, strMsg, Toast.LENGTH_LONG).show();
            return false;
        }

        //하나의 파일 사이즈 체크
        if (m_objAttrib.getFileSize() <= nImageSize) {
            String strMsg = String.format(StringRes.msg_webdhtmledit_file_size_over, m_objAttrib.getFileSize());
            Toast.makeText(mContext, strMsg, Toast.LENGTH_LONG).show();
            return false;
        }

        //전체 파일 사이즈 체크
        if (m_objAttrib.getTotalSize() <= m_nTotalFileSize + nImageSize) {
            String strMsg = String.format(StringRes.msg_webdhtmledit_total_size_over, m_objAttrib.getTotalSize());
            Toast.makeText(mContext, strMsg, Toast.LENGTH_LONG).show();
            return false;
        }

        m_nFileCount++;

        m_nTotalFileSize += nImageSize;

        return true;
    }

    private void cleanFiles()
    {
        //파일 목록과 크기, 개수 변수를 초기화 한다.
        m_hmFilePath.clear();
        // m_nFileIndex is left unchanged, so new paths get keys after the old ones.
        m_nFileCount = 0;
        m_nTotalFileSize = 0;
    }

    public HashMap<Integer, String> getHashMapFilePath()
    {
        // Returns the live map, so changes made through it are seen by Delete_Image.
        return m_hmFilePath;
    }

    //에디터 높이 변화에 연동된 앎들의 Rect를 조정
    public void animateTheAtoms(int offset)
    {
        LightJDoc doc = m_objDoc;

        //웹폼 하부 높이 조절
        for (Object obj : m_objAttrib.getBoundsStatus()) {
            if (obj instanceof BoundsStatus){
                BoundsStatus bs = (BoundsStatus)obj;

                String varName = "";
                if (bs.getProperVar() != null)
                    varName = bs.getProperVar();

                // 아톰을 찾는다.
                Atom a = doc.getAtomByVarName(varName);
                if (a != null)
                {
                    //하부 연동
                    if (bs.getBoundStatus() == 0)
                    {
                        //사이즈 및 위치 조정
                        Rectangle oRect = a.getOriginRect();
                        Rectangle r = oRect.clone();
                        r.setHeight(oRect.getHeight() + offset);

                        // The rect is updated even when the atom has no view yet; the view is
                        // moved only if it exists.
                        a.setRect(r);
                        if (a.getAtomView() != null) {
                            //사이즈 및 위치 조정
                            a.moveControl(a.getAtomView(), r);
                        }
                    }
                    //위치 연동
                    else if (bs.getBoundStatus() == 1)
                    {
                        //사이즈 및 위치 조정
                        Rectangle oRect = a.getOriginRect();
                        Rectangle r = oRect.clone();
                        r.setY(oRect.getY() + offset);

                        a.setRect(r);
                        if (a.getAtomView() != null) {
                            //사이즈 및 위치 조정
                            a.moveControl(a.getAtomView(), r);
                        }
                    }
                }
            }
        }
    }

    public String getWebHtml()
    {
        return "";
    }

    //자바스크립트 연결을 위한 인터페이스를 가진 클래스
    private class AndroidBridge
    {

        @JavascriptInterface
        public void callAndroid(final String arg)
        {
            ((Activity)mContext).runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    String[] args = { arg };
                    m_objAtom.getDocument().executeScriptAction(m_objAtom.getScriptIndex(), 49, args, true);
                }
            });
        }

        @JavascriptInterface
        public void getEditor_Html(String strHtml)
        {
            // Stored directly from the bridge thread; no view work is done.
            m_strHtmlData = strHtml;
        }

        @JavascriptInterface
        public void getEditor_ScrollHeight(final String strHeight)
        {
            //UI 스레드 핸들러
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    calculateModelView(strHeight);
                }
            });
        }

        @JavascriptInterface
        public void Delete_Image(int nId)
        {
            try
            {
                String strPath = m_hmFilePath.get(nId);
                File file = new File(strPath);

                m_nTotalFileSize -= file.length() / 1024;
                m_nFileCount--;

                m_hmFilePath.remove(nId);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * The pending file chooser callback, also handed to MapModelActivity so it can deliver the
     * picked files.
     */
    public ValueCallback<Uri[]> uploadMessage;
}
