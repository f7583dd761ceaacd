package com.bralador.pqbos.service;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Base of the small app-server services (global info, mobile service, portal): the server URL
 * (".../ups/"), the session cookie and the plumbing for posting a Java-serialized parameter.
 */
public class InstantService {

	/** JSESSIONID of the app-server session, set at login. */
	public static String m_strJSESSION = "";

	protected String m_strServerName;
	protected String m_strServerUrl;

	public InstantService(String strServerName, String strServerUrl) {
		m_strServerName = strServerName;
		// A null URL becomes empty, so URL building and the http/https replace in the subclasses
		// never meet null.
		m_strServerUrl = strServerUrl == null ? "" : strServerUrl;
	}

	public String getServerUrl() {
		return m_strServerUrl;
	}

	/**
	 * The URL of a servlet under the server URL, on the given port.
	 */
	public URL createURLobj(String strServerUrl, String strServlet, int nPort) throws MalformedURLException {
		// The servlet is appended as it is, so the server URL must end with '/', e.g. ".../ups/" +
		// "Login.do".
		return DataService.createURLobj(new URL(strServerUrl + strServlet), nPort);
	}

	public URL createURLobj(URL url, int nPort) {
		return DataService.createURLobj(url, nPort);
	}

	/**
	 * A POST with input and output, the content type and the session cookie when there is one.
	 */
	public void setPropertyUrlConnection(HttpURLConnection objConnection, String strSession, String strContentType) {
		DataService.setPropertyUrlConnection(objConnection, 0);
		objConnection.setRequestProperty("Content-Type", strContentType);
		// With an empty session no cookie is sent, so the first request of a login goes without
		// one.
		if (strSession != null && strSession.length() > 0) {
			objConnection.setRequestProperty("Cookie", "JSESSIONID=" + strSession);
		}
	}

	/**
	 * Writes the parameter object as the request body.
	 */
	public void sendRequest(HttpURLConnection objConnection, Object objParameter) throws IOException {
		// The stream is closed after the flush; the response is then read from the same
		// connection.
		ObjectOutputStream out = new ObjectOutputStream(objConnection.getOutputStream());
		out.writeObject(objParameter);
		out.flush();
		out.close();
	}
}
