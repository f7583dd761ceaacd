/*
 * Sends a serialized "CloseCursor" parameter for one model UID to DataService.do under the server
 * URL, carrying the login session cookie. The SSL flag picks the scheme and which of the two ports
 * is used. The call returns at once; the request runs on a new thread, and its answer is read but
 * ignored.
 */
package com.bralador.pqbos.service;

import com.bralador.pqcore.param.DataServiceParameter;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Tells the app server that a model's open cursors can go ("CloseCursor" to DataService.do), off
 * the calling thread, since views call it while they close.
 */
public class PortalService extends InstantService {

	private int m_nPostPort;
	private int m_nSSLPort;
	private boolean m_bSSL;

	public PortalService(String strProjectCode, String strServerUrl, int nPostPort, int nSSLPort, boolean bSSL) {
		super(strProjectCode, strServerUrl);
		m_nPostPort = nPostPort;
		m_nSSLPort = nSSLPort;
		m_bSSL = bSSL;
	}

	public void executePost(final String strModelUID) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection objConnection = null;
				try {
					String strServerUrl = m_bSSL ? m_strServerUrl.replace("http://", "https://") : m_strServerUrl;
					URL url = createURLobj(strServerUrl, "DataService.do", strServerUrl.startsWith("https") ? m_nSSLPort : m_nPostPort);
					objConnection = DataService.openConnection(url);
					objConnection.setRequestMethod("POST");
					setPropertyUrlConnection(objConnection, InstantService.m_strJSESSION, "application/octet-stream");
					sendRequest(objConnection, new DataServiceParameter("CloseCursor", "", strModelUID));
					InputStream objInputStream = objConnection.getInputStream();
					// Reading the answer lets the request finish; errors in it, or failures, are
					// only printed.
					new DataServiceResponseHandler().handleResponse(objInputStream);
					objInputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (objConnection != null) {
						objConnection.disconnect();
					}
				}
			}
		}).start();
	}
}
