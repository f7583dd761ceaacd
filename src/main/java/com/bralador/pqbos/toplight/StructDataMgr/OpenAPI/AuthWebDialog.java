package com.bralador.pqbos.toplight.StructDataMgr.OpenAPI;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The provider's sign-in page in a dialog. When the page goes to an address that carries the
 * grant (a token in the fragment or a verifier in the query), the dialog closes and hands it on.
 */
abstract class AuthWebDialog {

    private Context m_objContext;
    private Dialog m_objDialog;

    AuthWebDialog(Context objContext) {
        m_objContext = objContext;
    }

    protected abstract String getAuthorizationUrl();

    /**
     * Takes the grant from the address; false when it holds none.
     */
    protected abstract boolean takeGrant(Uri uri);

    /**
     * The value of a parameter in the query or in the fragment of the address.
     */
    static String getParameter(Uri uri, String strName) {
        // A query parameter wins over one of the same name in the fragment.
        String strValue = uri.getQueryParameter(strName);
        if (strValue != null || uri.getFragment() == null) return strValue;
        // The fragment is parsed as a query by placing it after a placeholder address. For
        // example, "#access_token=abc&expires_in=60" gives "abc" for "access_token".
        return Uri.parse("http://localhost/?" + uri.getFragment()).getQueryParameter(strName);
    }

    public void showDialog() {
        // Without a context no dialog is shown.
        if (m_objContext == null) return;
        m_objDialog = new Dialog(m_objContext, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        WebView webView = new WebView(m_objContext);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the address itself. On a grant the dialog
                // closes, and the return address is never loaded.
                if (!takeGrant(Uri.parse(url))) return false;
                m_objDialog.dismiss();
                return true;
            }
        });
        m_objDialog.setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        m_objDialog.show();
        // The first address given to loadUrl does not pass through shouldOverrideUrlLoading; only
        // the navigations after it are checked.
        webView.loadUrl(getAuthorizationUrl());
    }
}
