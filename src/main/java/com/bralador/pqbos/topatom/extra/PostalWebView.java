/*
 * A WebView that loads a fixed postal search page with JavaScript enabled. It exposes a
 * WebPostalAppInterface to the page under the name postalCallForm, passing it the atom and the
 * dialog. For an Action atom it also builds a translucent dialog, which showDialog sizes to fill
 * the screen and uses to host the view. The dialog closes when the page asks to close its window.
 * showWebView returns the view itself for embedding elsewhere.
 */
package com.bralador.pqbos.topatom.extra;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.topatom.Action;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topsmartatom.control.common.WebPostalAppInterface;

import java.util.Objects;

public class PostalWebView extends WebView{

    private Context m_objContext;
    private WebView m_webView;

    public Dialog m_dialog = null;
    private Atom objAtom;

    public PostalWebView(Context ctx, Atom objAtom) {
        super(ctx);

        m_objContext = ctx;
		this.objAtom = objAtom; 
		
		// Only an Action atom gets a dialog; for other atoms m_dialog stays null, and that null is
		// what the script interface receives.
		if(objAtom instanceof Action)
	        m_dialog = new Dialog(m_objContext, R.style.Theme_Translucent);
		
        m_webView = this;
        initWebView();
    }
    
    public void showDialog(){
    	createAuthDialog();
    }
    
    protected void initWebView() {
        m_webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            // Returning true stops the WebView from loading navigated URLs itself, so links on the
            // page do not change what it shows.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
            
            @Override
            public void onPageFinished(WebView view, String url) {
            }

        });
        
        WebSettings settings = m_webView.getSettings();
        settings.setJavaScriptEnabled(true);

        // Registered before loadUrl so scripts on the page can reach postalCallForm from the first
        // load.
        m_webView.addJavascriptInterface(new WebPostalAppInterface(m_objContext, objAtom, m_dialog), "postalCallForm");
         
        boolean LoadImage = true;
        settings.setLoadsImagesAutomatically(LoadImage);
         
        settings.setSupportZoom(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setBuiltInZoomControls(true);
        // Caching is off, so the page is fetched again on every load.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAllowFileAccess(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDomStorageEnabled(true);
        
        m_webView.loadUrl("https://www.app.example/PostalPage.html");
        
    }

    private void createAuthDialog() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Copies the window's current attributes first, so only width, height and gravity change.
        params.copyFrom(Objects.requireNonNull(m_dialog.getWindow()).getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        m_dialog.getWindow().setAttributes(params);

        // Android requires window features to be requested before content is set, so this must
        // precede setContentView.
        m_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        m_dialog.setContentView(m_webView);

        // onCloseWindow fires when the page script calls window.close(), which is how the page
        // dismisses the dialog.
        m_webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onCloseWindow(WebView window) {
                m_dialog.dismiss();
            }
        });

        m_dialog.show();
    }
    
	public WebView showWebView()
	{
		return this;
	}
   
}
