/*
 * Shows one web page, whose address arrives in the launching intent's "WEBVIEW_URL" extra, in a
 * WebView that fills the activity. onCreate requests the window progress feature and reads the
 * address, then initLayout builds the view, starts the load and sets zoom, JavaScript, image and
 * plugin options. MyChromeClient feeds load progress back into the activity's title-bar progress
 * indicator.
 */
package com.bralador.pqbos.topatom.control.signal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

public class WebViewActivity extends Activity
{
    private WebView m_objWebView;
    private String m_strUrl;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content is set, so this has to come before
        // initLayout calls setContentView; requesting it later throws.
        requestWindowFeature(Window.FEATURE_PROGRESS);

        Intent objIntent = getIntent();
        Bundle objExtras = objIntent.getExtras();

        // With no extras at all, m_strUrl stays null and that null is what initLayout passes to
        // loadUrl.
        if (objExtras != null) { m_strUrl = objExtras.getString("WEBVIEW_URL"); }

        initLayout();
    }

    private void initLayout()
    {
        LinearLayout objLinearLayout = new LinearLayout(this);

        m_objWebView = new WebView(this);
        m_objWebView.setWebViewClient(new WebViewClient());
        m_objWebView.setWebChromeClient(new MyChromeClient());
        objLinearLayout.addView(m_objWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

        setContentView(objLinearLayout);
        m_objWebView.loadUrl(m_strUrl);
        m_objWebView.setHorizontalScrollBarEnabled(true);

        WebSettings objWebSettings = m_objWebView.getSettings();
        objWebSettings.setJavaScriptEnabled(true);
        objWebSettings.setLoadsImagesAutomatically(true);
        objWebSettings.setSupportZoom(true);
        objWebSettings.setPluginState(WebSettings.PluginState.ON);
        objWebSettings.setBuiltInZoomControls(true);
    }

    public class MyChromeClient extends WebChromeClient
    {
        @Override
        public void onProgressChanged(WebView objWebView, int nProgress)
        {
            // WebView reports progress as 0 to 100 while Activity.setProgress takes 0 to 10000, so
            // the value is scaled by 100: a page at 45 percent becomes 4500.
            WebViewActivity.this.setProgress(nProgress * 100);
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }
}
