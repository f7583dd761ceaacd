package com.bralador.pqbos.toplight.StructDataMgr.OAuth;

import java.net.URLEncoder;

/**
 * Me2day sign-in of an open API feed: the application key and the token the user grants.
 */
public class Me2dayAuth {

	/**
	 * The address the sign-in page returns to; AuthMe2dayDialog takes its "token" parameter.
	 */
	public static final String REDIRECT_URL = "http://localhost/me2day";

	private String m_strAppKey = "";
	private String m_strAccessToken = "";

	public void setAppKey(String strAppKey) { m_strAppKey = strAppKey; }
	public String getAccessToken() { return m_strAccessToken; }
	public void setAccessToken(String strToken) { m_strAccessToken = strToken == null ? "" : strToken; }

	/**
	 * Only the application key and this redirect address are sent.
	 */
	public String getAuthorizationUrl() {
		return "http://me2day.net/api/start_auth?akey=" + URLEncoder.encode(m_strAppKey) + "&redirect_uri=" + URLEncoder.encode(REDIRECT_URL);
	}
}
