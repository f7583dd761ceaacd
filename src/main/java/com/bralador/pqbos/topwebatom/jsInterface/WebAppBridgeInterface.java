package com.bralador.pqbos.topwebatom.jsInterface;

/**
 * Receiver of the results that a payment or authentication web page reports through WebAppBridge.
 */
public interface WebAppBridgeInterface {
	/**
	 * Runs on the WebView bridge thread; strParams is whatever the page passed.
	 */
	void approval(String strParams);
	void cancel(String strParams);
	void fail(String strParams);
}
