/*
 * A WebView runs an identity-verification page inside a full-screen dialog and passes its outcome
 * to the owning document's scripts. The constructor stores the atom, its document and attribute,
 * creates the dialog and at once configures and loads the request page, so showDialog only needs
 * to put the already-loading view into the dialog. Every page start sets passSuccess according to
 * whether that URL is the success page on the request host. The WebAppBridgeInterface callbacks
 * approval, cancel and fail each move to the activity's UI thread, parse the JSON and call
 * returnResult. That method picks its branch from passSuccess, either copying result fields into
 * document variables or sending a failure message, and then closes the dialog.
 */
package com.bralador.pqbos.topsmartatom.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.PassAuthAtom;
import com.bralador.pqbos.topsmartatom.PassAuthAttrib;
import com.bralador.pqbos.topwebatom.jsInterface.WebAppBridge;
import com.bralador.pqbos.topwebatom.jsInterface.WebAppBridgeInterface;
import com.bralador.pqcore.library.StringLib;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * PassWeb Class
 * 패스 웹뷰를 활용하여 패스인증서비스에 연결하며, WebAppBridgeInterface 인터페이스를 상속받아 패스인증서비스에서
 * 보내주는 값들(성공, 실패, 취소)을 수신한다.
 */

public class PassWeb extends WebView implements WebAppBridgeInterface {

    /**
     * Request endpoint. isPassSuccessUrl also takes the accepted success host from it, so changing
     * this moves that host too.
     */
    private static final String PASS_REQUEST_URL = "https://www.auth.example/DanalPassRequest.do";

    private Context m_objContext;                   // 제어 Context
    private WebView m_webView;
    /**
     * Starts empty and is only read and written through getAccessToken and setAccessToken; nothing
     * else in this class uses it.
     */
    private String m_strAuthToken = "";
    /**
     * Created without content; createAuthDialog fills and shows it, and returnResult and
     * onCloseWindow dismiss it.
     */
    public Dialog m_dialog;
    /**
     * Overwritten at every page start, so it reflects the last page that began loading;
     * returnResult reads it to choose the outcome.
     */
    private boolean passSuccess;                    //성공을 구별하게 되는 변수
    private PassAuthAtom objAtom;
    private LightJDoc objDoc;
    private PassAuthAttrib objAttrib;

    public PassWeb(Context vContext, PassAuthAtom aAtom) {
        super(vContext);

        objAtom = aAtom;
        m_objContext = vContext;
        m_webView = this;

        objDoc = aAtom.getDocument();
        objAttrib = (PassAuthAttrib) aAtom.getAttrib();

        // Only created here; nothing appears on screen until showDialog is called.
        m_dialog = new Dialog(m_objContext, R.style.Theme_Translucent);

        // Loading starts inside the constructor, before the dialog is shown.
        initWebView();
    }

    /*
     * WebView Show
     * */
    public boolean initWebView() {

        m_webView.setWebViewClient(new WebViewClient() {

            // 페이지를 읽기 시작할 때
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                // For example, a redirect to the success path on the request host sets true, and
                // any later navigation to another page sets it back to false.
                if(isPassSuccessUrl(url)){
                    passSuccess = true;
                }else{
                    passSuccess = false;
                }
            }

            // 페이지 읽기가 종료 되었을 때
            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load every navigation itself, so redirects
                // still go through onPageStarted and update passSuccess.
                return false;
            }
        });

        // The bridge receives this object, which implements the callback interface, and the page
        // sees it under the name "Android". Because it is added before loadUrl, it is present on
        // the first page.
        m_webView.addJavascriptInterface(new WebAppBridge(this), "Android");

        WebSettings settings = m_webView.getSettings();
        // The page can only reach the bridge when JavaScript is enabled.
        settings.setJavaScriptEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setSupportZoom(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setBuiltInZoomControls(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAllowFileAccess(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDomStorageEnabled(true);

        String strUrl = PASS_REQUEST_URL;

        // Each parameter is first taken as the literal attribute text; if the document has an atom
        // with that variable name, the atom's value replaces it. For example, an attribute "vCp"
        // naming an atom that holds "c1" sends "c1". If the lookup or getValue throws, the text
        // "vCp" is sent unchanged.
        String strCPID = objAttrib.getCPID();
        try {
            Atom objCPIDAtom = objDoc.getAtomByVarName(objAttrib.getCPID());
            strCPID = objCPIDAtom.getValue();
        }catch (Exception ex) {
            //에러가 나면 문자열 그대로 나가도록, 아무 처리하지 않음.
        }

        String strCPPwd = objAttrib.getCPPwd();
        try {
            Atom objCPPwdAtom = objDoc.getAtomByVarName(objAttrib.getCPPwd());
            strCPPwd = objCPPwdAtom.getValue();
        }catch (Exception ex) {
            //에러가 나면 문자열 그대로 나가도록, 아무 처리하지 않음.
        }

        String strCPTitle = objAttrib.getCPTitle();
        try {
            Atom objCPTitleAtom = objDoc.getAtomByVarName(objAttrib.getCPTitle());
            strCPTitle = objCPTitleAtom.getValue();
        }catch (Exception ex) {
            //에러가 나면 문자열 그대로 나가도록, 아무 처리하지 않음.
        }

        String strUserID = objAttrib.getUserID();
        try {
            Atom objUserIDAtom = objDoc.getAtomByVarName(objAttrib.getUserID());
            strUserID = objUserIDAtom.getValue();
        }catch (Exception ex) {
            //에러가 나면 문자열 그대로 나가도록, 아무 처리하지 않음.
        }

        String strOrderID = objAttrib.getOrderID();
        try {
            Atom objOrderIDAtom = objDoc.getAtomByVarName(objAttrib.getOrderID());
            strOrderID = objOrderIDAtom.getValue();
        }catch (Exception ex) {
            //에러가 나면 문자열 그대로 나가도록, 아무 처리하지 않음.
        }

        String strAgeLimit = objAttrib.getAgeLimit();
        try {
            Atom objAgeLimitAtom = objDoc.getAtomByVarName(objAttrib.getAgeLimit());
            strAgeLimit = objAgeLimitAtom.getValue();
        }catch (Exception ex) {
            //에러가 나면 문자열 그대로 나가도록, 아무 처리하지 않음.
        }

        // The query always carries CPID, CPPWD, CPTITLE and PLATFORM=ANDROID; USERID, ORDERID and
        // AGELIMIT are added only when StringLib.isEmpty rejects them. For example, CPID "c1",
        // CPPWD "p1", CPTITLE "t1" and empty optional values give
        // ?CPID=c1&CPPWD=p1&CPTITLE=t1&PLATFORM=ANDROID.
        StringBuilder sb;

        if(objDoc.isLocalTopcomm()) {
            sb = new StringBuilder(strUrl + "?");
            sb.append("CPID").append("=").append(strCPID);
            sb.append("&");
            sb.append("CPPWD").append("=").append(strCPPwd);
            sb.append("&");
            sb.append("CPTITLE").append("=").append(strCPTitle);
            sb.append("&");
            sb.append("PLATFORM").append("=").append("ANDROID");
            if (!StringLib.isEmpty(strUserID)) {
                sb.append("&");
                sb.append("USERID").append("=").append(strUserID);
            }
            if (!StringLib.isEmpty(strOrderID)) {
                sb.append("&");
                sb.append("ORDERID").append("=").append(strOrderID);
            }
            if (!StringLib.isEmpty(strAgeLimit)) {
                sb.append("&");
                sb.append("AGELIMIT").append("=").append(strAgeLimit);
            }
        }else{
            sb = new StringBuilder(strUrl + "?");
            sb.append("CPID").append("=").append(strCPID);
            sb.append("&");
            sb.append("CPPWD").append("=").append(strCPPwd);
            sb.append("&");
            sb.append("CPTITLE").append("=").append(strCPTitle);
            sb.append("&");
            sb.append("PLATFORM").append("=").append("ANDROID");
            if (!StringLib.isEmpty(strUserID)) {
                sb.append("&");
                sb.append("USERID").append("=").append(strUserID);
            }
            if (!StringLib.isEmpty(strOrderID)) {
                sb.append("&");
                sb.append("ORDERID").append("=").append(strOrderID);
            }
            if (!StringLib.isEmpty(strAgeLimit)) {
                sb.append("&");
                sb.append("AGELIMIT").append("=").append(strAgeLimit);
            }
        }

        // The onPageStarted call for this first load sets passSuccess to false, because the
        // request path is not the success path.
        m_webView.loadUrl(sb.toString());

        return true;
    }

    /*
     * 패스인증 서버의 성공 페이지인지 확인
     * */
    private boolean isPassSuccessUrl(String url){
        // A null URL never counts as the success page.
        if(url == null){
            return false;
        }
        Uri objUri = Uri.parse(url);
        String strHost = Uri.parse(PASS_REQUEST_URL).getHost();
        String strPath = objUri.getPath();
        // All three checks must hold: the scheme is https, the host equals the request host (both
        // compared case-insensitively), and the success page name appears anywhere in the path. An
        // http URL or another host gives false.
        return "https".equalsIgnoreCase(objUri.getScheme())
                && strHost != null && strHost.equalsIgnoreCase(objUri.getHost())
                && strPath != null && strPath.contains("DanalPassSuccess.do");
    }

    /*
     * RETURN
     * */
    private void returnResult(JSONObject result){
        // The branch depends only on the last page loaded, not on which callback delivered the
        // result, so a cancel or fail call made on the success page still takes the success path.
        if(passSuccess){
            // A null result, from JSON that failed to parse, skips copying variables but still
            // runs the success action.
            if(result != null) {
                setSuccessInfo(result);
            }

            // Success action with no arguments; the dialog is dismissed only after the script call
            // returns.
            objDoc.executeScriptAction(objAtom.getScriptIndex(), 1547, null, false);

            m_dialog.dismiss();
        }else{
            String[] arrArgs = new String[1];

            try {
                if(result != null) {
                    // getString throws when RETURNMSG is missing; the catch then leaves arrArgs[0]
                    // null and the failure action still runs.
                    arrArgs[0] = result.getString("RETURNMSG");
                }else {
                    // Fallback message used when the callback text was not valid JSON.
                    arrArgs[0] = "Pass 인증에 실패했습니다. 앱의 서버를 점검해주세요.";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Failure action, which receives the message as its only argument.
            objDoc.executeScriptAction(objAtom.getScriptIndex(), 1548, arrArgs, false);

            m_dialog.dismiss();
        }
    }

    private void setSuccessInfo(JSONObject result){

        // names() returns null for an empty object, and the guard below then skips all copying.
        JSONArray jsonS = result.names();

        if(jsonS != null) {
            int nCount = jsonS.length();

            for(int i = 0 ; i < nCount ; i++){
                String strVarName = null;
                try {
                    // Known keys are mapped to the target variable names set in the attribute;
                    // unknown keys leave strVarName null and are skipped.
                    switch (jsonS.optString(i)){
                        case "TID" :
                            strVarName = objAttrib.getTID();
                            break;
                        case "CI" :
                            strVarName = objAttrib.getCI();
                            break;
                        case "DI" :
                            strVarName = objAttrib.getDI();
                            break;
                        case "NAME" :
                            strVarName = objAttrib.getUserName();
                            break;
                        case "DOB" :
                            strVarName = objAttrib.getDOB();
                            break;
                        case "GENDER" :
                            strVarName = objAttrib.getGender();
                            break;
                        case "RETURNCODE" :
                            strVarName = objAttrib.getReturnCode();
                            break;
                        case "RETURNMSG" :
                            strVarName = objAttrib.getReturnMSG();
                            break;
                    }

                    // A key with no mapped variable, or one mapped to an empty name, is ignored.
                    // For example, {"TID":"t1","X":"y"} with TID mapped to "vTid" sets the atom
                    // vTid to "t1" and ignores X.
                    if(strVarName != null && !strVarName.equals("")) {
                        // This local objAtom shadows the field; the field is left unchanged.
                        Atom objAtom = objDoc.getAtomByVarName(strVarName);
                        objAtom.setValue(result.getString(jsonS.optString(i)));
                    }

                } catch (JSONException e) {
                    // A JSON error on one key is only logged, and the loop goes on with the next
                    // key.
                    e.printStackTrace();
                }
            }
        }
    }

    /*
     * Dialog Create
     * */
    private void createAuthDialog() {

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copies the dialog window's current attributes and then overrides size and gravity;
        // requireNonNull throws when the dialog has no window.
        lp.copyFrom(Objects.requireNonNull(m_dialog.getWindow()).getAttributes());

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        m_dialog.getWindow().setAttributes(lp);

        // Android requires requestWindowFeature before content is added, so it must stay ahead of
        // setContentView.
        m_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        m_dialog.setContentView(m_webView);

        // When the page closes its own window, the dialog is dismissed without returnResult, so no
        // script action runs.
        m_webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onCloseWindow(WebView window) {
                m_dialog.dismiss();
            }
        });

        m_dialog.show();
    }

    /*
     * Dialog Show
     * */
    public void showDialog() {
        // The page was already loaded in the constructor; this only builds and shows the dialog
        // around it.
        createAuthDialog();
    }

    /*
     * 패스인증 서비스 중 웹서버로부터 들어오는 결과 값 3종류를 수신하여 이를 기록한다.
     * */
    @Override
    public void approval(final String result){

        // When the document has no activity, the result is dropped, no action runs and the dialog
        // stays open.
        Activity objAplTicity = (Activity)objDoc.getActivityCtx();

        if(objAplTicity != null){
            // JavaScript interface methods are called on a WebView background thread, so the
            // dialog and atoms are only touched after posting to the UI thread.
            objAplTicity.runOnUiThread(() -> {

                JSONObject jsonObject = null;

                try {
                    // Malformed JSON leaves jsonObject null, and returnResult handles that in both
                    // branches.
                    jsonObject = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                returnResult(jsonObject);
            });
        }
    }

    @Override
    public void cancel(final String result){
        // Same handling as approval; the outcome still comes from passSuccess.
        Activity objAplTicity = (Activity)objDoc.getActivityCtx();

        if(objAplTicity != null){
            objAplTicity.runOnUiThread(() -> {

                JSONObject jsonObject = null;

                try {
                    jsonObject = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                returnResult(jsonObject);
            });
        }
    }

    @Override
    public void fail(final String result){
        // Same handling as approval; the outcome still comes from passSuccess.
        Activity objAplTicity = (Activity)objDoc.getActivityCtx();

        if(objAplTicity != null){
            objAplTicity.runOnUiThread(() -> {

                JSONObject jsonObject = null;

                try {
                    jsonObject = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                returnResult(jsonObject);
            });
        }
    }
    /*
     * 패스인증 토큰 값 가져오기
     * */
    public String getAccessToken(){
        return m_strAuthToken;
    }

    /*
     * 패스인증 토큰 값 저장
     * */
    public void setAccessToken(String token){
        this.m_strAuthToken = token;
    }

    public PassAuthAttrib getAttrib(){
        return objAttrib;
    }

    /**
     * Reports whether the most recent page start was the success page.
     */
    public boolean getPassSuccess(){
        return passSuccess;
    }
}
