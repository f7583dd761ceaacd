/*
 * Hosts a payment page in a WebView and reports how it ended to the caller through setResult with
 * code 1008 and a bundle of projectname, productID, a boolean result and a reason text. onCreate
 * sets up the WebView, registers a JavaScript bridge that is given this activity as its
 * WebAppBridgeInterface, and loads the URL from the launching intent. MyWebViewClient hands
 * non-web schemes to other apps, falls back to install prompts or store searches, and watches
 * finished URLs to update the static isSucceed and reason pair. The dialogs built in
 * onCreateDialog, and the back button, read that pair when they end the activity.
 */
package com.bralador.pqbos.topwebatom;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.topwebatom.jsInterface.WebAppBridge;
import com.bralador.pqbos.topwebatom.jsInterface.WebAppBridgeInterface;

import java.net.URISyntaxException;
import java.util.Hashtable;

/**
 * Implements WebAppBridgeInterface so that the object registered as "Android" in onCreate can end
 * the payment with one of three outcomes. Each of these outcome callbacks calls setResult with
 * code 1008 and then finish().
 */
@SuppressLint("NewApi")
public class PGActivity extends Activity implements WebAppBridgeInterface {

    /**
     * The single WebView from the layout. The clients, the ISP dialog's install button and the
     * redirect in onPageFinished all drive this one instance.
     */
    private WebView m_WebView;

    /**
     * Holds the text of the last JavaScript alert. onJsAlert stores it before calling
     * showDialog(DIALOG_ERROR), and the error dialog prepends it to its own message.
     */
    private String Message = "";                //alert창 의 메세지가 다르기때문에 처리를 위해 변수에 저장


    String m_strUrl;
    String m_strProperVar;
    String m_strPostData;

    /**
     * Dialog ids that are passed to showDialog and switched on in onCreateDialog. DIALOG_ERROR is
     * -1, and any id without a case falls to the base implementation.
     */
    private static final int DIALOG_PROGRESS_WEBVIEW = 0;
    private static final int DIALOG_PROGRESS_MESSAGE = 1;
    private static final int DIALOG_ISP = 2;
    private static final int DIALOG_CARDAPP = 3;
    private static final int DIALOG_CANCEL = 4;
    private static final int DIALOG_OK = 5;
    private static final int DIALOG_NOT_READY = 6;
    private static final int DIALOG_WARNING = 7;
    private static final int DIALOG_ERROR = -1;



    private boolean check = false;
    /**
     * Holds whichever AlertDialog onCreateDialog built most recently. Each case overwrites it and
     * then returns it.
     */
    private AlertDialog alertIsp;

    /**
     * A key into the two tables in getCardInstallAlertDialog. shouldOverrideUrlLoading sets it
     * right before showDialog(DIALOG_CARDAPP), so it must match a key used there. It is static, so
     * it is shared by every instance of this activity.
     */
    private static String DIALOG_CARDNM = "";   //카드어플리케이션용변수
    /**
     * Payment outcome flag. onPageFinished writes it, the dialogs put it into the "result" extra,
     * and onBackPressed uses it to choose between the cancel dialog and the ok dialog. It starts
     * false and, being static, is shared by every instance of this activity.
     */
    private static Boolean isSucceed = false;   //결제 성공 여부 체크하기 위함.
    /**
     * Text sent back as the "reason" extra. onPageFinished and the dialog buttons set it
     * immediately before they build the result bundle.
     */
    private static String reason = ""; //취소사유 세분화


    /**
     * The page URL taken from the "URL" extra. onPermissionRequest compares request origins
     * against its host. The url parameter of shouldOverrideUrlLoading and onPageFinished hides
     * this field inside those methods.
     */
    private String url = "";
    private static final String MARKET_SEARCH = "market://details?id=";

    /**
     * Set from the "isIamport" extra. When it is true, fail() forwards the page's response as the
     * reason, external launches leave out the P_ extras, and an "mx_rreturn" URL without the fixed
     * forward prefix still ends the activity.
     */
    private static Boolean isImaport = false;   //아임포트 인지 체크

    /* URL Scheme for Intent */
    public static final String INTENT_URI_START = "intent:";


    /**
     * Success callback. The intent names MapModelActivity but is only handed back through
     * setResult, never started, so the caller receives result true with a fixed success reason in
     * its result handler.
     */
    @Override
    public void approval(String response) {
        Log.e("성공", response);
        Bundle bundle = new Bundle();
        Intent intent = new Intent(this, MapModelActivity.class);
        // Reads projectname and productID back from the launching intent, so the caller gets its
        // own identifiers echoed unchanged.
        bundle.putString("projectname", getIntent().getStringExtra("projectname"));
        bundle.putString("productID", getIntent().getStringExtra("productID"));
        bundle.putBoolean("result", true);
        bundle.putString("reason", "결제성공");
        intent.putExtras(bundle);
        setResult(1008, intent);
        finish();
    }

    /**
     * Cancel callback. It has the same shape as approval, with result false and a fixed cancel
     * reason. The response is only logged.
     */
    @Override
    public void cancel(String response) {
        Log.e("취소", response);
        Bundle bundle = new Bundle();
        Intent intent = new Intent(this, MapModelActivity.class);
        bundle.putString("projectname", getIntent().getStringExtra("projectname"));
        bundle.putString("productID", getIntent().getStringExtra("productID"));
        bundle.putBoolean("result", false);
        bundle.putString("reason", "결제취소");
        intent.putExtras(bundle);
        setResult(1008, intent);
        finish();
    }

    /**
     * Failure callback. It reports result false. The reason depends on isImaport and on the
     * response text.
     */
    @Override
    public void fail(String response) {
        Log.e("실패", response);
        Bundle bundle = new Bundle();
        Intent intent = new Intent(this, MapModelActivity.class);
        bundle.putString("projectname", getIntent().getStringExtra("projectname"));
        bundle.putString("productID", getIntent().getStringExtra("productID"));
        bundle.putBoolean("result", false);

        // The reason is chosen here. For example, isImaport true with response "card declined"
        // gives the reason "card declined". A null or empty response, or isImaport false, gives
        // the fixed failure text.
        if(isImaport && response!=null && !response.isEmpty()) {
            bundle.putString("reason", response);
        }else {
            bundle.putString("reason", "결제실패");
        }
        intent.putExtras(bundle);
        setResult(1008,intent);
        finish();
    }

    /**
     * All settings, both clients and the bridge are installed before loadUrl. This order matters:
     * the first navigation must already pass through MyWebViewClient, and the page's script must
     * already find the "Android" object.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.store_pay_activity);

        // If the extra is absent, url is null. onPermissionRequest then denies every request.
        url = getIntent().getStringExtra("URL");

        // Defaults to false, so without the extra the P_ extras are forwarded and failure reasons
        // stay fixed.
        isImaport = getIntent().getBooleanExtra("isIamport", false);


        m_WebView = (WebView) findViewById(R.id.webView);

        // With false, only the in-memory cache is cleared; cached files on disk are kept.
        m_WebView.clearCache(false);
        // JavaScript must be on for the payment page to run and to reach the "Android" bridge.
        m_WebView.getSettings().setJavaScriptEnabled(true);

        // Together with the wide viewport, the page is laid out at its own viewport width and then
        // zoomed out to fit the screen.
        m_WebView.getSettings().setLoadWithOverviewMode(true);
        m_WebView.getSettings().setUseWideViewPort(true);
        // Every navigation the page starts goes to MyWebViewClient.shouldOverrideUrlLoading. Each
        // page finish goes to its onPageFinished, which decides the outcome.
        m_WebView.setWebViewClient(new MyWebViewClient());
        
        m_WebView.getSettings().setSavePassword(false);
        // Lets an https page load http subresources without their being blocked.
        m_WebView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        // Exposes a WebAppBridge, built around this activity, to the page's JavaScript as the
        // global object "Android".
        m_WebView.addJavascriptInterface(new WebAppBridge(this), "Android");

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Cookies from other domains are accepted for this WebView as well as first-party ones.
        cookieManager.setAcceptThirdPartyCookies(m_WebView, true);


        // Replaces the whole user-agent string, so servers see only this fixed value instead of
        // the platform default.
        m_WebView.getSettings().setUserAgentString("Android WebView");

        // Turns on localStorage and sessionStorage for the loaded pages.
        m_WebView.getSettings().setDomStorageEnabled(true);

        // The chrome client handles alerts, progress and permission requests.
        m_WebView.setWebChromeClient(new MyWebChromeClient());
        
        // *Loading url	
        m_WebView.loadUrl(url);

        
        
    }

    /**
     * Does not call super, so the back key never navigates back or closes the activity directly.
     * It always shows a confirmation: the cancel dialog while isSucceed is false, the ok dialog
     * once it is true.
     */
    @Override
    public void onBackPressed() {
    	if(isSucceed==false) {
    		showDialog(DIALOG_CANCEL);
    	} else {
    		showDialog(DIALOG_OK);
    	}
    	
	}

    /**
     * Only calls super. It is reached only for configuration changes the activity is declared to
     * handle itself; for any other change the platform recreates the activity and onCreate runs
     * again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        
    }

    /**
     * Builds the prompt for a missing payment app named by coCardNm. Two Hashtables share the same
     * keys: one holds the name shown in the message, the other the store link opened by the
     * install button. A key that exists in only one table gets no value from the other.
     */
    private AlertDialog getCardInstallAlertDialog(String coCardNm) {
        Hashtable hasCardNm = new Hashtable();
        hasCardNm.put("HYUNDAE", "현대 앱카드");
        hasCardNm.put("SAMSUNG", "삼성 앱카드");
        hasCardNm.put("LOTTE", "롯데 앱카드");
        hasCardNm.put("SHINHAN", "신한 앱카드");
        hasCardNm.put("KB", "국민 앱카드");
        hasCardNm.put("LPAY", "L.pay & L.POINT");
        hasCardNm.put("HANASK", "하나SK 통합안심클릭");
        hasCardNm.put("PAYCO", "페이코");
        hasCardNm.put("SSGPAY", "SSGPAY");
        hasCardNm.put("KPAY", "KPAY");
        hasCardNm.put("TMPAY", "티머니페이");
        hasCardNm.put("TOSSPAY", "토스페이");
        hasCardNm.put("SAMSUNGPAY", "삼성페이");
        hasCardNm.put("KAKAOPAY", "카카오페이");
        hasCardNm.put("CHAI", "차이페이");
        hasCardNm.put("NAVER", "네이버");
        hasCardNm.put("ISP", "ISP BC");
        hasCardNm.put("HANA", "하나");
        hasCardNm.put("LTE", "롯데");
        hasCardNm.put("SAMSUNGPOK", "삼성");
        hasCardNm.put("SHINHANNM", "신한(ARS/일반/smart)");
        hasCardNm.put("NH", "농협");
        hasCardNm.put("CITY", "씨티");
        hasCardNm.put("WOORICARD", "우리 WON 카드");
        hasCardNm.put("WOORIBANK", "우리 WON 뱅킹");
        hasCardNm.put("ALIPAY", "알리페이");

        final Hashtable cardInstallUrl = new Hashtable();
        cardInstallUrl.put("HYUNDAE", "market://details?id=com.hyundaicard.appcard");
        cardInstallUrl.put("SAMSUNG", "market://details?id=kr.co.samsungcard.mpocket");
        cardInstallUrl.put("LOTTE", "market://details?id=com.lotte.lottesmartpay");
        cardInstallUrl.put("LOTTEAPPCARD", "market://details?id=com.lcacApp");
        cardInstallUrl.put("LPAY", "market://details?id=com.lottemembers.android");
        cardInstallUrl.put("SHINHAN", "market://details?id=com.shcard.smartpay");
        cardInstallUrl.put("KB", "market://details?id=com.kbcard.cxh.appcard");
        cardInstallUrl.put("HANASK", "market://details?id=com.ilk.visa3d");
        cardInstallUrl.put("PAYCO", "market://details?id=com.nhnent.payapp");
        cardInstallUrl.put("SSGPAY", "market://details?id=com.ssg.serviceapp.android.egiftcertificate");
        cardInstallUrl.put("KPAY", "market://details?id=com.inicis.kpay");
        cardInstallUrl.put("TMPAY", "market://details?id=com.tmoney.tmpay");
        cardInstallUrl.put("TOSSPAY", "market://details?id=viva.republica.toss");
        cardInstallUrl.put("SAMSUNGPAY", "market://details?id=com.samsung.android.spay");
        cardInstallUrl.put("KAKAOPAY", "market://details?id=com.kakao.talk");
        cardInstallUrl.put("CHAI", "market://details?id=finance.chai.app");
        cardInstallUrl.put("NAVER", "market://details?id=com.nhn.android.search");
        cardInstallUrl.put("ISP", "market://details?id=kvp.jjy.MispAndroid320");
        cardInstallUrl.put("HANA", "market://details?id=com.hanaskcard.paycla");
        cardInstallUrl.put("LTE", "market://details?id=com.lcacApp");
        cardInstallUrl.put("SAMSUNGPOK", "market://details?id=kr.co.samsungcard.mpocket");
        cardInstallUrl.put("SHINHANNM", "market://details?id=com.shinhancard.smartshinhan");
        cardInstallUrl.put("NH", "market://details?id=nh.smart.nhallonepay");
        cardInstallUrl.put("CITY", "market://details?id=kr.co.citibank.citimobile");
        cardInstallUrl.put("WOORICARD", "market://details?id=com.wooricard.smartapp");
        cardInstallUrl.put("WOORIBANK", "market://details?id=com.wooribank.smart.npib");
        cardInstallUrl.put("ALIPAY", "market://details?id=com.eg.android.AlipayGphone");

        // A final copy of the key so the anonymous click listener can read it after this method
        // returns.
        final String cardNm = coCardNm;
        return new AlertDialog.Builder(PGActivity.this).setIcon(
                android.R.drawable.ic_dialog_alert).setTitle("알림").setMessage(
                hasCardNm.get(cardNm)
                        + " 어플리케이션이 설치되어 있지 않습니다. \n 설치를 눌러 진행 해 주십시요.\n "
                        + "취소를 누르면 결제가 취소 됩니다.").setPositiveButton("설치",
                new DialogInterface.OnClickListener() {
                    // Install button. It opens the store link and leaves this activity running, so
                    // the payment page stays behind the store.
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        /* 2. 구글 Market에 연결 */
                        Uri uri = Uri.parse((String) cardInstallUrl
                                .get(cardNm));
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                        Log.d("<INIPAYMOBILE>", "Call : " + uri.toString());

                        // If no app can handle the store URI, the activity ends with result false
                        // and an internal-problem reason.
                        try {
                            startActivity(intent);
                        } catch (android.content.ActivityNotFoundException anfe) {

                            // Reuses the launching intent as the result data, so the caller also
                            // gets back every extra it originally sent, alongside the fields set
                            // here.
                            Intent intents = getIntent();
                            reason = "내부문제";
                            intents.putExtra("projectname", getIntent().getStringExtra("projectname"));
                            intents.putExtra("productID", getIntent().getStringExtra("productID"));
                            intents.putExtra("result", false);
                            intents.putExtra("reason", reason);


                            setResult(1008, intents);

                            finish();

                        }

                    }
                }).setNegativeButton("취소",
                new DialogInterface.OnClickListener() {
                    // Cancel button. It finishes with a user-cancel reason, and the result comes
                    // from isSucceed rather than a fixed false.
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        // 결제 취소

                        reason = "사용자취소";

                        Bundle bundle = new Bundle();
                        Intent intent = new Intent();

                        bundle.putString("projectname", getIntent().getStringExtra("projectname"));
                        bundle.putString("productID", getIntent().getStringExtra("productID"));
                        bundle.putBoolean("result", isSucceed);
                        bundle.putString("reason", reason);


                        intent.putExtras(bundle);

                        setResult(1008, intent);

                        finish();
                    }
                }).create();
    }

    /**
     * Called through showDialog. For these managed dialogs, the platform calls this only the first
     * time an id is shown and reuses that dialog object for later calls with the same id.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            // An indeterminate spinner that can be dismissed with back. onPageStarted shows it and
            // onPageFinished dismisses it.
            case DIALOG_PROGRESS_WEBVIEW: {

                ProgressDialog progress = new ProgressDialog(this);
                progress.setMessage("로딩중입니다. \n 잠시만 기다려주세요.");

                progress.setIndeterminate(true);
                progress.setCancelable(true);
                return progress;
            }

            // The card name comes from DIALOG_CARDNM, which shouldOverrideUrlLoading sets before
            // showing this id.
            case DIALOG_CARDAPP: {
                return getCardInstallAlertDialog(DIALOG_CARDNM);
            }

            // Shown when back is pressed after a success. "Yes" finishes with isSucceed as the
            // result. The negative button does nothing beyond the dialog closing, so the user
            // stays on the page.
            case DIALOG_OK: {

                alertIsp = new AlertDialog.Builder(PGActivity.this).setIcon(
                        android.R.drawable.ic_dialog_alert).setTitle("알림").setMessage(
                        "결제완료가 되었습니다. 정상적인 절차를 밟아 종료하시는걸 권장드립니다.\n 그래도 원화면으로 돌아가시겠습니까? \n 예를 누르면 결제창이 종료됩니다.").setPositiveButton(
                        "예", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                reason = "결제성공";

                                Bundle bundle = new Bundle();
                                Intent intent = new Intent();

                                bundle.putString("projectname", getIntent().getStringExtra("projectname"));
                                bundle.putString("productID", getIntent().getStringExtra("productID"));
                                bundle.putBoolean("result", isSucceed);
                                bundle.putString("reason", reason);


                                intent.putExtras(bundle);

                                setResult(1008, intent);

                                finish();

                            }
                        }).setNegativeButton("취소",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // 취소
                            }
                        }).create();

                return alertIsp;
            }

            // Shown when the ISP scheme has no handler. Install loads a fixed download page into
            // the same WebView instead of opening a store. Cancel finishes with a user-cancel
            // reason.
            case DIALOG_ISP: {

                alertIsp = new AlertDialog.Builder(PGActivity.this).setIcon(
                        android.R.drawable.ic_dialog_alert).setTitle("알림").setMessage(
                        "모바일 ISP 어플리케이션이 설치되어 있지 않습니다. \n 설치를 눌러 진행 해 주십시요.\n "
                                + "취소를 누르면 결제가 취소 됩니다.").setPositiveButton(
                        "설치", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                m_WebView.loadUrl("http://mobile.vpay.co.kr/jsp/MISP/andown.jsp");
                            }
                        }).setNegativeButton("취소",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                // 결제 취소

                                reason = "사용자취소";

                                Bundle bundle = new Bundle();
                                Intent intent = new Intent();

                                bundle.putString("projectname", getIntent().getStringExtra("projectname"));
                                bundle.putString("productID", getIntent().getStringExtra("productID"));
                                bundle.putBoolean("result", isSucceed);
                                bundle.putString("reason", reason);

                                intent.putExtras(bundle);

                                setResult(1008, intent);

                                setResult(1008, intent);

                                finish();
                            }
                        }).create();

                return alertIsp;
            }
            // Shown for alerts containing the keyword. The text is Message plus a fixed suffix.
            // Confirm finishes with a failure reason; the negative button leaves the page open.
            case DIALOG_ERROR: {

                alertIsp = new AlertDialog.Builder(PGActivity.this).setIcon(
                        android.R.drawable.ic_dialog_alert).setTitle("알림").setMessage(
                        Message + "\n 확인를 누르면 결제가 취소 됩니다.").setPositiveButton(
                        "확인", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // 결제 취소
                                reason = "결제실패";

                                Bundle bundle = new Bundle();
                                Intent intent = new Intent();

                                bundle.putString("projectname", getIntent().getStringExtra("projectname"));
                                bundle.putString("productID", getIntent().getStringExtra("productID"));
                                bundle.putBoolean("result", isSucceed);
                                bundle.putString("reason", reason);


                                intent.putExtras(bundle);

                                setResult(1008, intent);

                                setResult(1008, intent);

                                finish();

                            }
                        }).setNegativeButton("취소",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // 취소
                            }
                        }).create();


                return alertIsp;
            }
            // Shown when back is pressed before any success. "Yes" finishes with a user-cancel
            // reason and isSucceed, which is false on this path.
            case DIALOG_CANCEL: {

                alertIsp = new AlertDialog.Builder(PGActivity.this).setIcon(
                        android.R.drawable.ic_dialog_alert).setTitle("알림").setMessage(
                        "결제하지 않고 원화면으로 돌아가시겠습니까? \n 예를 누르면 결제가 취소 됩니다.").setPositiveButton(
                        "예", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // 결제 취소
                                reason = "사용자취소";

                                Bundle bundle = new Bundle();
                                Intent intent = new Intent();

                                bundle.putString("projectname", getIntent().getStringExtra("projectname"));
                                bundle.putString("productID", getIntent().getStringExtra("productID"));
                                bundle.putBoolean("result", isSucceed);
                                bundle.putString("reason", reason);


                                intent.putExtras(bundle);

                                setResult(1008, intent);

                                finish();

                            }
                        }).setNegativeButton("취소",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // 취소
                            }
                        }).create();


                return alertIsp;
            }

            // setCancelable(false) blocks both back and outside taps. The only way out is the
            // button, which shows a toast and finishes with a maintenance reason.
            case DIALOG_NOT_READY: {

                alertIsp = new AlertDialog.Builder(PGActivity.this).setIcon(
                        android.R.drawable.ic_dialog_alert).setCancelable(false).setTitle("알림").setMessage(
                        "죄송합니다. 현재 ISP 결제 기능을 점검중에 있습니다.\n 다른 기능을 사용해주시거나, \n ShopGate 고객지원팀에게 문의해주시기 바랍니다. \n 예를 누르면 결제창이 종료됩니다. ").setPositiveButton(
                        "예", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                Toast.makeText(PGActivity.this,
                                        "죄송합니다. 빠르게 처리하겠습니다.", Toast.LENGTH_SHORT).show();
                                reason = "모듈 점검 중";

                                Bundle bundle = new Bundle();
                                Intent intent = new Intent();

                                bundle.putString("projectname", getIntent().getStringExtra("projectname"));
                                bundle.putString("productID", getIntent().getStringExtra("productID"));
                                bundle.putBoolean("result", isSucceed);
                                bundle.putString("reason", reason);


                                intent.putExtras(bundle);


                                setResult(1008, intent);

                                finish();
                            }
                        }


                ).create();


                return alertIsp;
                }

            // Informational only. Its single button just closes the dialog, and the activity keeps
            // running.
            case DIALOG_WARNING: {

                alertIsp = new AlertDialog.Builder(PGActivity.this).setIcon(
                        android.R.drawable.ic_dialog_alert).setTitle("알림").setMessage(
                        "현재 K뱅크의 앱 처리가 불안정하므로 \n 간편계좌이체란을 선택하지마시고 \n 은행만 선택한 후 결제 진행해주세요.").setPositiveButton(
                        "예", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {


                            }
                        }).create();


                return alertIsp;
            }


            // Any other id goes to the base Activity implementation, which returns null.
            default: {
                return super.onCreateDialog(id);
            }
        }
    }

    
    /**
     * Handles alerts, progress and permission requests from the page. It reads and writes the
     * outer activity's fields.
     */
    private class MyWebChromeClient extends WebChromeClient implements WebAppBridgeInterface{
    	
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onPermissionRequest(PermissionRequest request) {
            // Only the page host this activity loaded gets the device resources it asks for.
            String strHost = (url == null) ? null : Uri.parse(url).getHost();
            if (strHost != null && strHost.equalsIgnoreCase(request.getOrigin().getHost()))
                request.grant(request.getResources());
            else
                request.deny();
        }


        /**
         * The url parameter here hides the activity field, and only the message is used.
         */
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            Log.e("LogTag", message);

            // Message must be stored before showDialog(DIALOG_ERROR), because the error dialog's
            // text reads it.
            Message = message;

            // An alert containing this fixed keyword becomes the error dialog. Any other alert is
            // shown only as a long toast.
            if (message.contains("차단")) {
                showDialog(DIALOG_ERROR);

            } else {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }
            // confirm() releases the page's alert() call, and returning true stops the WebView
            // from showing its own alert box.
            result.confirm();
            
           
 
            return true;
        }


        /**
         * Multiplies the WebView's 0 to 100 progress by 1000 before passing it to the activity;
         * for example, 50 becomes 50000.
         */
        public void onProgressChanged(WebView view, int newProgress) {
            PGActivity.this.setProgress(newProgress * 1000);
        }
        
        /**
         * Gives the same result as the activity's approval. The bridge set up in onCreate is given
         * the activity, not this client.
         */
        @Override
        public void approval(String response) {
            Log.e("성공", response);
            Bundle bundle = new Bundle();
            Intent intent = new Intent(PGActivity.this, MapModelActivity.class);
            bundle.putString("projectname", getIntent().getStringExtra("projectname"));
            bundle.putString("productID", getIntent().getStringExtra("productID"));
            bundle.putBoolean("result", true);
            bundle.putString("reason", "결제성공");
            intent.putExtras(bundle);
            setResult(1008, intent);
            finish();
        }

        @Override
        public void cancel(String response) {
            Log.e("취소", response);
            Bundle bundle = new Bundle();
            Intent intent = new Intent(PGActivity.this, MapModelActivity.class);
            bundle.putString("projectname", getIntent().getStringExtra("projectname"));
            bundle.putString("productID", getIntent().getStringExtra("productID"));
            bundle.putBoolean("result", false);
            bundle.putString("reason", "결제취소");
            intent.putExtras(bundle);
            setResult(1008, intent);
            finish();
        }

        /**
         * Gives the same result as the activity's fail, including the use of isImaport to pick the
         * reason.
         */
        @Override
        public void fail(String response) {
            Log.e("실패", response);
            Bundle bundle = new Bundle();
            Intent intent = new Intent(PGActivity.this, MapModelActivity.class);
            bundle.putString("projectname", getIntent().getStringExtra("projectname"));
            bundle.putString("productID", getIntent().getStringExtra("productID"));
            bundle.putBoolean("result", false);

            if(isImaport && response!=null && !response.isEmpty()) {
                bundle.putString("reason", response);
            }else {
                bundle.putString("reason", "결제실패");
            }
            intent.putExtras(bundle);
            setResult(1008,intent);
            finish();
        }

    }

    
    
   
    /**
     * Routes navigations, runs the fallbacks when an external app is missing, and turns finished
     * URLs into the isSucceed and reason pair. It also shows and hides the progress dialog.
     */
    private class MyWebViewClient extends WebViewClient implements WebAppBridgeInterface{
    	
    	/**
    	 * http, https and javascript: URLs stay inside this WebView. Every other scheme is treated
    	 * as a request to launch an external app.
    	 */
    	@Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("http://") ||
                    url.startsWith("https://") ||
                    url.startsWith("javascript:")) {
                view.loadUrl(url);
                return false;
            }



            /* URL파싱 후 안드로이드 Action으로 실행 */
            Intent intent = null;
            try {

							/*
							URI형식으로 파싱
							intent:://facebook.com#Intent;launchFlags=0x08000000;component=com.facebook.katana/.LoginActivity;scheme=http;end;
							예를들어 기존 url이 다음과 같았다면...
							intent://facebook.com#Intent;component=com.facebook.katana/.LoginActivity;scheme=http;end;
							Intent intent.setData()에는 파라미터를 triming한 URI값을 주고... (Scheme Prefix 제외)
							Intent intent.getPackage(); 를 통해 결과값을 파라미터로 가지고 있는 URL을 얻을수 있다.	
							 */
                Log.d("<INIPAYMOBILE>", "intent url : " + url);
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                Log.d("<INIPAYMOBILE>", "intent getDataString : " + intent.getDataString());
                Log.d("<INIPAYMOBILE>", "intent getPackage : " + intent.getPackage());


            } catch (URISyntaxException ex) {

                Log.e("<INIPAYMOBILE>", "URI syntax error : " + url + ":" + ex.getMessage());

                // If parsing fails, false is returned, so the WebView tries to load the URL
                // itself.
                return false;
            }


            // The new intent keeps only the data URI. Package, component and flags from the parsed
            // intent are dropped, so the target app is found by scheme alone.
            Uri uri = Uri.parse(intent.getDataString());
            Intent intents = new Intent(Intent.ACTION_VIEW, uri);


            try {


                Bundle bundle = new Bundle();

                // The P_ extras from the launching intent are passed to the external app only when
                // isImaport is false.
                if (!isImaport) {// 아임포트가 아닌경우만  파라미터 전달.

                    bundle.putString("P_MOBILE", getIntent().getStringExtra("P_MOBILE"));
                    bundle.putString("P_PLATFORM", getIntent().getStringExtra("P_PLATFORM"));
                    bundle.putString("P_GOODS", getIntent().getStringExtra("P_GOODS"));
                    bundle.putString("strOID", getIntent().getStringExtra("strOID"));

                }

                bundle.putString("projectname", getIntent().getStringExtra("projectname"));
                bundle.putString("productID", getIntent().getStringExtra("productID"));
                // The in-progress result is set before the external app starts. If the activity
                // later ends without another setResult, the caller receives result false with this
                // reason.
                bundle.putBoolean("result", false);
                bundle.putString("reason", "진행중");


                Log.e("보낸 데이터", getIntent().getStringExtra("P_MOBILE") + getIntent().getStringExtra("P_PLATFORM") + getIntent().getStringExtra("P_GOODS"));

                intents.putExtras(bundle);

                setResult(1008, intents);

                // startActivity throws ActivityNotFoundException when nothing handles the scheme.
                // The catch block then picks a fallback by prefix.
                startActivity(intents);
            } catch (ActivityNotFoundException e) {
								/*
								APP이 설치되어 있지 않아 위의 startActivity가 실패하는경우
								intent uri에 있는 scheme과 package정보를 추출해서 Market일 경우 market실행
								기타 URI scheme으로 요청하는 앱이 있다면 앱이 설치되어 있지 않음을 알림
								 */

                Log.e("INIPAYMOBILE", "INIPAYMOBILE, ActivityNotFoundException INPUT >> " + url);
                Log.e("INIPAYMOBILE", "INIPAYMOBILE, uri.getScheme()" + intents.getDataString());


                // This branch tests the raw url. The branches after it test the data string of the
                // rebuilt intent.
                if (url.startsWith("ispmobile://")) {
                    // Blanks the WebView before the prompt appears.
                    view.loadData("<html><body></body></html>", "text/html",
                            "euc-kr");

                    showDialog(DIALOG_ISP);
                    return false;
                } else if (intents.getDataString().startsWith("hdcardappcardansimclick://") ||
                        intents.getDataString().startsWith("smhyundaiansimclick://")) {// 현대카드

                    // Each card branch follows the same pattern: set a key that is looked up in
                    // getCardInstallAlertDialog, blank the page, show the install prompt and
                    // return false.
                    DIALOG_CARDNM = "HYUNDAE";


                    Log.e("INIPAYMOBILE", "INIPAYMOBILE, 현대앱카드설치 ");

                    view.loadData("<html><body></body></html>", "text/html",
                            "euc-kr");

                    showDialog(DIALOG_CARDAPP);

                    return false;

                } else if (intents.getDataString().startsWith("shinhan-sr-ansimclick://") ||
                        intents.getDataString().startsWith("smshinhanansimclick://")) {// 신한카드

                    DIALOG_CARDNM = "SHINHAN";

                    Log.e("INIPAYMOBILE", "INIPAYMOBILE, 신한카드앱설치 ");

                    view.loadData("<html><body></body></html>", "text/html",
                            "euc-kr");

                    showDialog(DIALOG_CARDAPP);

                    return false;

                } else if (intents.getDataString().startsWith("mpocket.online.ansimclick://")) {// 삼성앱카드

                    DIALOG_CARDNM = "SAMSUNG";


                    Log.e("INIPAYMOBILE", "INIPAYMOBILE, 삼성카드앱설치 ");

                    view.loadData("<html><body></body></html>", "text/html",
                            "euc-kr");

                    showDialog(DIALOG_CARDAPP);

                    return false;

                } else if (intents.getDataString().startsWith("lottesmartpay://")) {// 롯데모바일결제

                    DIALOG_CARDNM = "LOTTE";

                    Log.e("INIPAYMOBILE", "INIPAYMOBILE, 롯데모바일결제 설치 ");

                    view.loadData("<html><body></body></html>", "text/html",
                            "euc-kr");

                    showDialog(DIALOG_CARDAPP);

                    return false;
                } else if (intents.getDataString().startsWith("lotteappcard://")) {// 롯데앱카드

                    DIALOG_CARDNM = "LOTTEAPPCARD";

                    Log.e("INIPAYMOBILE", "INIPAYMOBILE, 롯데앱카드 설치 ");

                    view.loadData("<html><body></body></html>", "text/html",
                            "euc-kr");

                    showDialog(DIALOG_CARDAPP);

                    return false;
                }
                else if (intents.getDataString().startsWith("lpayapp://") ||
                        intents.getDataString().startsWith("lmslpay://")) {// L.pay & L.Point

                    DIALOG_CARDNM = "LPAY";

                    Log.e("INIPAYMOBILE", "INIPAYMOBILE, L.pay & L.Point 설치 ");

                    view.loadData("<html><body></body></html>", "text/html",
                            "euc-kr");

                    showDialog(DIALOG_CARDAPP);

                    return false;
                }
                else if (intents.getDataString().startsWith("kb-acp://")) {


                    DIALOG_CARDNM = "KB";

                    Log.e("INIPAYMOBILE", "INIPAYMOBILE, KB카드앱설치 ");

                    view.loadData("<html><body></body></html>", "text/html",
                            "euc-kr");

                    showDialog(DIALOG_CARDAPP);

                    return false;
                }
                else if (intents.getDataString().startsWith("hanaansim://")) {// 하나카드

                    DIALOG_CARDNM = "HANASK";

                    Log.e("INIPAYMOBILE", "INIPAYMOBILE, 하나카드앱설치 ");

                    view.loadData("<html><body></body></html>", "text/html",
                            "euc-kr");

                    showDialog(DIALOG_CARDAPP);

                    return false;
                }
                else if (intents.getDataString().startsWith("com.wooricard.wcard://") ||
                        intents.getDataString().startsWith("newsmartpib://") ||
                        intents.getDataString().startsWith("com.wooricard.smartapp")) {
                    // 우리 WON 카드

                    DIALOG_CARDNM = "WOORICARD";

                    Log.e("INIPAYMOBILE", "INIPAYMOBILE, 우리 WON 카드 ");

                    view.loadData("<html><body></body></html>", "text/html",
                            "euc-kr");

                    showDialog(DIALOG_CARDAPP);

                    return false;
                } else if (intents.getDataString().startsWith("com.wooribank.smart.npib")) {
                    // 우리 WON 뱅크

                    DIALOG_CARDNM = "WOORIBANK";

                    Log.e("INIPAYMOBILE", "INIPAYMOBILE, 우리 WON 뱅크 ");

                    view.loadData("<html><body></body></html>", "text/html",
                            "euc-kr");

                    showDialog(DIALOG_CARDAPP);

                    return false;
                }

                else if (intents.getDataString().startsWith("droidxantivirusweb")) {
                    // droidxantivirusweb로 URL Scheme가 인입되서 마켓으로 이동
                    Log.d("<INIPAYMOBILE>", "ActivityNotFoundException, droidxantivirusweb 문자열로 인입될시 마켓으로 이동되는 예외 처리: ");
                    // Opens a store search for a fixed package, then falls through to return true.
                    Intent excepIntent = new Intent(Intent.ACTION_VIEW);
                    //마켓에 스마트폰 백신 on :Device
                    excepIntent.setData(Uri.parse("market://search?q=net.nshc.droidxantivirus"));
                    startActivity(excepIntent);
                }

                else if (intents.getDataString().startsWith("mvaccinestartbg://")) {
                    // 씨티카드 백신 처리

                    Log.d("<INIPAYMOBILE>","ActivityNotFoundException, mvaccinestartbg 문자열로 인입될시 마켓으로 이동되는 예외 처리: ");

                    Toast.makeText(PGActivity.this, "씨티뱅크를 이용하기 위해선 해당 백신앱의 설치가 필요합니다.", Toast.LENGTH_SHORT).show();

                    // Shows a toast, then opens the store details page for a fixed package.
                    Intent excepIntent = new Intent(Intent.ACTION_VIEW);
                    //마켓에 씨티 백신 on :Device
                    excepIntent.setData(Uri.parse(MARKET_SEARCH + "com.TouchEn.mVaccine.webs"));
                    startActivity(excepIntent);
                }

                else if (url.startsWith("intent://")) {
                    Log.d("<INIPAYMOBILE>", "Custom URL (intent://) 로 인입될시 마켓으로 이동되는 예외 처리: ");

                    Intent excepIntent = null;

                    try {
                        excepIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);

                        String packgeName = excepIntent.getPackage();

                        Log.d("<INIPAYMOBILE>", "excepIntent getPackage : " + packgeName);

                        excepIntent = new Intent(Intent.ACTION_VIEW);

                        excepIntent.setData(Uri.parse(MARKET_SEARCH + packgeName));
                        startActivity(excepIntent);

                    } catch (URISyntaxException e2) {

                        Log.e("<INIPAYMOBILE>", "INTENT:// 인입될시 예외 처리  오류 : " + e2);

                    }
                }

                else {
                    try {
                        Intent excepIntent = null;


                        excepIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);

                        String packgeName = "";

                        if(url.toLowerCase().contains("bankpay") || url.contains("kftc-bankpay://")){
                            packgeName = "뱅크페이"; // 마켓검색을 위해 임의의명칭~!
                        } else {
                            packgeName = excepIntent.getPackage();
                        }

                        if (packgeName == null) {
                            packgeName = excepIntent.getData().getScheme();
                        }

                        Log.d("<INIPAYMOBILE>", "excepIntent getPackage : " + packgeName);

                        excepIntent = new Intent(Intent.ACTION_VIEW);

                        excepIntent.setData(Uri.parse("market://search?q=" + packgeName));
                        startActivity(excepIntent);

                    } catch (URISyntaxException e2) {

                        Log.e("<INIPAYMOBILE>", "마켓도 없음 : " + e2);

                    }
                }
            }

            // Returning true means the WebView does not load the custom URL itself. This covers a
            // successful external launch and every fallback that did not return earlier.
            return true;


        }

		

        @Override
        public void approval(String response) {
            Log.e("성공", response);
            Bundle bundle = new Bundle();
            Intent intent = new Intent(PGActivity.this, MapModelActivity.class);
            bundle.putString("projectname", getIntent().getStringExtra("projectname"));
            bundle.putString("productID", getIntent().getStringExtra("productID"));
            bundle.putBoolean("result", true);
            bundle.putString("reason", "결제성공");
            intent.putExtras(bundle);
            setResult(1008, intent);
            finish();

        }

        @Override
        public void cancel(String response) {
            Log.e("취소", response);
            Bundle bundle = new Bundle();
            Intent intent = new Intent(PGActivity.this, MapModelActivity.class);
            bundle.putString("projectname", getIntent().getStringExtra("projectname"));
            bundle.putString("productID", getIntent().getStringExtra("productID"));
            bundle.putBoolean("result", false);
            bundle.putString("reason", "결제취소");
            intent.putExtras(bundle);
            setResult(1008, intent);
            finish();

        }

        /**
         * Unlike the other two fail methods, this one always reports the fixed failure reason and
         * ignores isImaport.
         */
        @Override
        public void fail(String response) {
            Log.e("실패", response);
            Bundle bundle = new Bundle();
            Intent intent = new Intent(PGActivity.this, MapModelActivity.class);
            bundle.putString("projectname", getIntent().getStringExtra("projectname"));
            bundle.putString("productID", getIntent().getStringExtra("productID"));
            bundle.putBoolean("result", false);
            bundle.putString("reason", "결제실패");
            intent.putExtras(bundle);
            setResult(1008, intent);
            finish();
        }



		/**
		 * Shows the progress dialog for every page start, including redirects. The same dialog
		 * object is reused each time.
		 */
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			PGActivity.this.showDialog(DIALOG_PROGRESS_WEBVIEW);
		}

		@Override
		public void onLoadResource(WebView view, String url) {	
			
			super.onLoadResource(view, url);
		}

		/**
		 * Classifies each finished URL. Return pages and abnormal routes end the activity; error
		 * and success pages only record the outcome; any other URL resets the outcome to failure.
		 */
		public void onPageFinished(WebView view, String url) {
			Log.e("Finish url", url);

            if (url.contains(" P_REQ_URL")) {
                Log.e("true", url);
            }

			// *PG사 성공페이지*
			if (url.contains("mx_rreturn")) { if(url.startsWith("http://www.shopgate.example/PayForward.do?JspName=mx_rreturn.jsp&") || url.startsWith("https://www.shopgate.example/PayForward.do?JspName=mx_rreturn.jsp&")) {
			    	//리턴값을 넘겨주고 결과가 성공되는부분
                    try {
                        // The check passes when vpresult equals "00" in any case. If the parameter
                        // is missing, the call throws and the catch leaves isSucceed and reason
                        // unchanged.
                        if (Uri.parse(url).getQueryParameter("vpresult").equalsIgnoreCase("00") || url.contains("payOk")) { //리턴받은 성공값이 00인가 아닌가에 따라 구분.
                            isSucceed = true;
                            reason = "결제성공";
                        }
                    } catch (Exception e) {// vpresult 파라미터가 없는 경우는 무시


                    }
			    	
			    	// A return page with the fixed forward prefix always finishes the activity,
			    	// reporting whatever pair is current at that moment.
			    	Bundle bundle = new Bundle();
                    Intent intent = new Intent();

                    bundle.putString("projectname", getIntent().getStringExtra("projectname"));
                    bundle.putString("productID", getIntent().getStringExtra("productID"));
                    bundle.putBoolean("result", isSucceed);
                    bundle.putString("reason", reason);


                    intent.putExtras(bundle);

                    setResult(1008, intent);
                    finish();

				} else if (isImaport) { // 아임포트인 경우에는 동일하게 처리.

                    // With isImaport, any URL containing "mx_rreturn" ends the activity the same
                    // way, even without the forward prefix.
                    Bundle bundle = new Bundle();
                    Intent intent = new Intent();

                    bundle.putString("projectname", getIntent().getStringExtra("projectname"));
                    bundle.putString("productID", getIntent().getStringExtra("productID"));
                    bundle.putBoolean("result", isSucceed);
                    bundle.putString("reason", reason);


                    intent.putExtras(bundle);

                    setResult(1008, intent);
                    finish();
                }

			} else if(url.contains("payError") || url.toLowerCase().contains("error")) {
                //실패시 값이 존재하니 체크하여야 한다.

                reason = "결제실패";
                // An error page only records failure. The activity stays open, so the user leaves
                // through back or a dialog.
                isSucceed = false;

            } else if (url.contains("payOk") || url.contains("P_STATUS=00")) {
                //성공시에
                Log.e("Success URL : ", url);
                reason = "결제성공";
                // Records success without finishing. The caller gets it later, when a return page
                // or the back dialog ends the activity.
                isSucceed = true;
            } else if(url.toLowerCase().contains("KG") ){
				Toast.makeText(getApplicationContext(),"비정상적 루트의 결제 화면입니다. \n 강제 종료됩니다.\n 다시 시도해주세요.", Toast.LENGTH_LONG).show();

                Bundle bundle = new Bundle();
                Intent intent = new Intent();

                bundle.putString("projectname", getIntent().getStringExtra("projectname"));
                bundle.putString("productID", getIntent().getStringExtra("productID"));
                bundle.putBoolean("result",false);
                bundle.putString("reason", "비정상");


                intent.putExtras(bundle);

                setResult(1008, intent);
                finish();
            }else if(url.toLowerCase().contains("me.kbanknow.com")){
            	// K뱅크 화면은 뱅크페이 결제 화면으로 이동
            	
            	m_WebView.loadUrl("https://www.bankpay.or.kr:7443/MobilePayMO.do");
            	
            } else {		
				// Any other finished URL resets the outcome. For example, a payOk page sets
				// isSucceed true, but a following unmatched page sets it false again.
				reason = "URL이상발생";
				isSucceed = false;
            }
			
			// This runs after every branch, including those that called finish(), because finish()
			// does not return from this method.
			PGActivity.this.dismissDialog(DIALOG_PROGRESS_WEBVIEW);
		}

        /**
         * Any load error reported here ends the payment. The error text is shown, a toast appears,
         * and the activity finishes with result false and an abnormal reason.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {

            // Builds a small error page. For example, errorCode -6 with the description "timeout"
            // renders the fixed prefix followed by "(-6)timeout".
            StringBuffer sb = new StringBuffer();
            sb.append("<html>");
            sb.append("<head>");
            sb.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/>");
            sb.append("</head>");
            sb.append("<body>");
            sb.append("요청실패 : (");
            sb.append(errorCode);
            sb.append(")");
            sb.append(description);
            sb.append("</body></html>");
            // The charset in the meta tag and the encoding argument are both utf-8, so the Korean
            // prefix is decoded consistently.
            view.loadData(sb.toString(), "text/html", "utf-8");
            
            Log.e("Error url", "errorCode : " + errorCode + " url : " + failingUrl);
            
                Toast.makeText(getApplicationContext(),"비정상적 루트의 결제 화면입니다. \n 강제 종료됩니다.\n 다시 시도해주세요.", Toast.LENGTH_LONG).show();

                Bundle bundle = new Bundle();
                Intent intent = new Intent();

                bundle.putString("projectname", getIntent().getStringExtra("projectname"));
                bundle.putString("productID", getIntent().getStringExtra("productID"));
                bundle.putBoolean("result",false);
                bundle.putString("reason", "비정상");


                intent.putExtras(bundle);

                setResult(1008, intent);
                finish();
            
            

		 }
	}	
}
