/*
 * Hosts the payment web page in a WebView and turns the page's callbacks into an activity result.
 * The caller passes a start URL and a variable name as extras, and onCreate sets up the WebView
 * before reading them and loading the URL. Links using the intent: scheme are launched as other
 * apps. When no app handles one, a fallback URL or store page is used instead, while every other
 * link loads in place. When approval, cancel or fail is called, the activity returns RESULT_OK
 * with a flag and the echoed variable name, then finishes.
 */
package com.bralador.pqbos.topwebatom;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.topwebatom.jsInterface.WebAppBridge;
import com.bralador.pqbos.topwebatom.jsInterface.WebAppBridgeInterface;

import java.net.URISyntaxException;

public class KakaoPayActivity extends Activity implements WebAppBridgeInterface {
    public static final String INTENT_URI_START = "intent:";
    public static final String INTENT_FALLBACK_URL = "browser_fallback_url";
    public static final String URI_SCHEME_MARKET = "market://details?id=";

    /**
     * Inflated from the layout in onCreate; initWebView and the fallback both depend on it being
     * set first.
     */
    WebView m_WebView;

    String m_strUrl;
    /**
     * Variable name from the launching code, sent back unchanged with each result so the caller
     * can tell where the result belongs.
     */
    String m_strProperVar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_pay_activity);
        m_WebView = (WebView)findViewById(R.id.webView);

        initWebView();
        getBundleInfo();

        m_WebView.loadUrl(m_strUrl);
    }

    /**
     * Without extras both fields stay null, so onCreate passes null to loadUrl.
     */
    private void getBundleInfo(){
        final Bundle extras = getIntent().getExtras();
        if( extras != null ){
            m_strUrl          = extras.getString("URL");
            m_strProperVar = extras.getString("KAKAOPAY_VAR");
        }
    }
    private void initWebView(){
        m_WebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // intent: links are handed to other apps, everything else stays in this WebView
                boolean isBerror = false;
                // Lower-casing first makes both "INTENT:" and "intent:" match.
                if(url.toLowerCase().startsWith(INTENT_URI_START)){
                    Intent intent = null;

                    try {
                        // URI_INTENT_SCHEME parses the whole intent: URI, including package,
                        // extras and fallback URL, into an Intent.
                        intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        // Adding BROWSABLE and clearing component and selector limits the launch
                        // to activities that accept links from a browser, rather than a component
                        // named in the URI.
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);
                        // Returning true tells the WebView the URL was handled here and must not
                        // be loaded.
                        isBerror = true;
                    } catch (ActivityNotFoundException e) {
                        isBerror = doFallback(view,intent);
                    } catch (URISyntaxException e) {
                        isBerror = doFallback(view,intent);
                    }
                }else{
                    // Loading the URL by hand and returning true keeps navigation inside this
                    // WebView instead of an external browser.
                    view.loadUrl(url);
                    isBerror = true;
                }
                return isBerror;
            }
        });

        WebSettings webSettings = m_WebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);

        m_WebView.setEnabled(true);
        // Page script reaches the bridge under the name "Android"; the bridge is given this
        // activity as its WebAppBridgeInterface.
        m_WebView.addJavascriptInterface(new WebAppBridge(this), "Android");
    }

    /**
     * Tries the intent's browser_fallback_url first, loading it in the given WebView, then the
     * store details page for the intent's package. Returns true when one of them was started, and
     * false when the intent is null or carries neither.
     */
    public boolean doFallback(WebView wv, Intent intent) {
        if (intent == null) {
            return false;
        }

        String strFallbackUrl = intent.getStringExtra(INTENT_FALLBACK_URL);
        if (strFallbackUrl != null) {
            wv.loadUrl(strFallbackUrl);
            return true;
        }

        String packageName = intent.getPackage();
        if (packageName != null) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(URI_SCHEME_MARKET + packageName)));
            return true;
        }
        return false;
    }

    @Override
    public void approval(String strParams) {
        // 결제 승인
        returnResult(strParams, 0);
    }

    @Override
    public void cancel(String strParams) {
        // 결제 처리 아닌 건일 때 처리
        returnResult(strParams, 1);
    }

    @Override
    public void fail(String strParams) {
        // 결제 승인 실패
        returnResult(strParams, 2);
    }

    /**
     * Packs the flag (0 approval, 1 cancel, 2 fail), the page's parameter string and the saved
     * variable name into the result. Since -1 is Activity.RESULT_OK, every outcome, failure
     * included, arrives as OK, so the caller must read PAYMENT_RESULT_FLAG.
     */
    private void returnResult(String strParam, int param) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent();

        bundle.putInt("PAYMENT_RESULT_FLAG", param);
        bundle.putString("PAYMENT_INFO", strParam);
        bundle.putString("KAKAOPAY_VAR", m_strProperVar);

        intent.putExtras(bundle);

        setResult(-1, intent);
        finish();
    }
}
