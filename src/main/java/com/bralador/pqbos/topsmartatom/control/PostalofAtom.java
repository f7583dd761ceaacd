/*
 * A WebView loads a fixed postal page and exposes a WebPostalAppInterface under the name
 * "postalCallForm" to that page's JavaScript. All work happens in the constructor: it stores the
 * atom and its attribute, then initWebView installs the client, settings and bridge and starts the
 * load.
 */
package com.bralador.pqbos.topsmartatom.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.PostalAtom;
import com.bralador.pqbos.topsmartatom.PostalAttrib;
import com.bralador.pqbos.topsmartatom.control.common.WebPostalAppInterface;

public class PostalofAtom extends WebView {
    private Context m_objContext;                   // 제어 Context
    private WebView m_webView;
    PostalAtom objAtom;
    LightJDoc objDoc;
    PostalAttrib objAttrib;

    public PostalofAtom(Context context, PostalAtom aAtom) {
        super(context);

        objAtom = aAtom;
        m_objContext = context;
        m_webView = this;

        // The attribute comes from the atom passed in; the document field is never set in this
        // class.
        objAttrib  = (PostalAttrib) objAtom.getAttrib();

        initWebView();
    }

    /*
     * WebView Show
     * */
    protected void initWebView() {
        m_webView.setWebViewClient(new WebViewClient() {

            // 페이지를 읽기 시작할 때
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            // 페이지 읽기가 종료 되었을 때
            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true cancels every navigation the page starts itself, so the view
                // stays on the loaded page; the loadUrl call below is not routed through this
                // method.
                return true;
            }
        });

        WebSettings settings = m_webView.getSettings();
        settings.setJavaScriptEnabled(true);

        // Registered before loadUrl, because an added interface only becomes visible to pages
        // loaded after it is added.
        m_webView.addJavascriptInterface(new WebPostalAppInterface(m_objContext, objAtom), "postalCallForm");

        settings.setLoadsImagesAutomatically(true);
        settings.setSupportZoom(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setBuiltInZoomControls(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAllowFileAccess(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDomStorageEnabled(true);


        String strUrl = "https://www.auth.example/PostalPage.html";
        m_webView.loadUrl(strUrl);
    }
}
