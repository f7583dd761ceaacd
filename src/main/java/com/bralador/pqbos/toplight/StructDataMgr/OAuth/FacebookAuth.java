package com.bralador.pqbos.toplight.StructDataMgr.OAuth;

import java.net.URLEncoder;

/**
 * Facebook sign-in of an open API feed: the app's id and secret, and the access token the user
 * grants.
 */
public class FacebookAuth {

	/**
	 * The sign-in page returns to this address, and AuthFacebookDialog reads the token from its
	 * fragment.
	 */
	public static final String REDIRECT_URL = "https://www.facebook.com/connect/login_success.html";

	private String m_strAppID = "";
	private String m_strSecretCode = "";
	private String m_strAccessToken = "";

	public void setAppID(String strAppID) { m_strAppID = strAppID; }
	public void setSecretCode(String strSecretCode) { m_strSecretCode = strSecretCode; }
	public String getAccessToken() { return m_strAccessToken; }
	public void setAccessToken(String strToken) { m_strAccessToken = strToken == null ? "" : strToken; }

	/**
	 * response_type=token asks for the token directly in the redirect; only the app id is sent,
	 * never the secret.
	 */
	public String getAuthorizationUrl() {
		return "https://www.facebook.com/dialog/oauth?response_type=token&client_id=" + URLEncoder.encode(m_strAppID)
				+ "&redirect_uri=" + URLEncoder.encode(REDIRECT_URL);
	}
}
