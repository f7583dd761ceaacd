package com.bralador.pqbos.topwebatom.jsInterface;

import android.webkit.JavascriptInterface;

/**
 * Object registered on a WebView as "Android": the page calls Android.approval/cancel/fail and
 * the call is handed on to the activity or view that opened the page.
 */
public class WebAppBridge {
	/**
	 * May be null, and then every call from the page is dropped without any error.
	 */
	private WebAppBridgeInterface m_objReceiver;

	public WebAppBridge(WebAppBridgeInterface objReceiver) {
		m_objReceiver = objReceiver;
	}

	/**
	 * Needed on API 17 and later for the page to see the method; the WebView calls it on its
	 * bridge thread, not the UI thread.
	 */
	@JavascriptInterface
	public void approval(String strParams) {
		if (m_objReceiver != null) m_objReceiver.approval(strParams);
	}

	@JavascriptInterface
	public void cancel(String strParams) {
		if (m_objReceiver != null) m_objReceiver.cancel(strParams);
	}

	@JavascriptInterface
	public void fail(String strParams) {
		if (m_objReceiver != null) m_objReceiver.fail(strParams);
	}
}
