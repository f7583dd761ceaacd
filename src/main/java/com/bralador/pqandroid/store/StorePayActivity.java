package com.bralador.pqandroid.store;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.bralador.pqandroid.R;

/**
 * The market's payment page for one product (extra "URL"). The page ends by loading an address
 * with the parameter PAYMENT_RESULT, whose value goes back to the caller; leaving the page gives
 * "NONE", and the caller then asks the market whether the product is paid.
 */
public class StorePayActivity extends StoreBaseActivity {
	/**
	 * The intent extra that holds the address of the payment page to open.
	 */
	public static final String EXTRA_URL = "URL";
	public static final String EXTRA_PAYMENT_RESULT = "PAYMENT_RESULT";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout objMain = new LinearLayout(this);
		objMain.setId(R.id.LinearLayoutMain);
		WebView objWebView = new WebView(this);
		objWebView.getSettings().setJavaScriptEnabled(true);
		objWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Any address that carries PAYMENT_RESULT ends the page. A parameter with an empty
				// value still ends it and returns an empty result.
				String strResult = Uri.parse(url).getQueryParameter(EXTRA_PAYMENT_RESULT);
				if (strResult != null) {
					returnResult(strResult);
					// Returning true stops the WebView from loading the result address itself.
					return true;
				}
				return false;
			}
		});
		objMain.addView(objWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		setContentView(objMain);

		String strUrl = getIntent().getStringExtra(EXTRA_URL);
		// Without the extra nothing loads, and only the back key leaves the page.
		if (strUrl != null)
			objWebView.loadUrl(strUrl);
	}

	private void returnResult(String strResult) {
		Intent intent = new Intent();
		intent.putExtra(EXTRA_PAYMENT_RESULT, strResult);
		// The result is always RESULT_OK, even for "NONE", so the caller tells outcomes apart by
		// the extra alone.
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back gives "NONE" instead of a cancelled result.
		returnResult("NONE");
	}
}
