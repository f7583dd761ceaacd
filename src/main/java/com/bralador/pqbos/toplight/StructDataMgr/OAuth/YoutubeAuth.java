package com.bralador.pqbos.toplight.StructDataMgr.OAuth;

import java.net.URLEncoder;

/**
 * YouTube (Google) sign-in of an open API feed: the client id and secret, and the access token
 * the user grants.
 */
public class YoutubeAuth {

	/**
	 * The sign-in page returns to this address; AuthYoutubeDialog reads the token from its
	 * fragment.
	 */
	public static final String REDIRECT_URL = "http://localhost/youtube";

	private String m_strClientID = "";
	private String m_strClientSecret = "";
	private String m_strAccessToken = "";

	public void setClientID(String strClientID) { m_strClientID = strClientID; }
	public void setClientSecret(String strClientSecret) { m_strClientSecret = strClientSecret; }
	public String getAccessToken() { return m_strAccessToken; }
	public void setAccessToken(String strToken) { m_strAccessToken = strToken == null ? "" : strToken; }

	/**
	 * response_type=token with only the YouTube scope. The client secret is not part of this
	 * address.
	 */
	public String getAuthorizationUrl() {
		return "https://accounts.google.com/o/oauth2/auth?response_type=token&scope=" + URLEncoder.encode("https://www.googleapis.com/auth/youtube")
				+ "&client_id=" + URLEncoder.encode(m_strClientID) + "&redirect_uri=" + URLEncoder.encode(REDIRECT_URL);
	}
}
