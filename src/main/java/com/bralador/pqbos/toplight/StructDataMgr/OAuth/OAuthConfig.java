/*
 * Holds one OAuth 1.0 provider's settings for OAuthConsumer, with defaults for the callback,
 * version and signature method.
 */
package com.bralador.pqbos.toplight.StructDataMgr.OAuth;

/**
 * The OAuth 1.0 settings of a provider: consumer key and secret, the three endpoint URLs and the
 * callback ("oob" when the user brings back the verifier).
 */
public class OAuthConfig {

	/**
	 * Sent as the callback when a request token is asked for; the default "oob" has the provider
	 * show the verifier to the user instead of redirecting.
	 */
	private String m_strSiteUrl = "oob";
	private String m_strOauthVersion = "1.0";
	private String m_strOauthSignatureMethod = "HMAC-SHA1";
	/**
	 * Key and secret start empty and are passed as they are to the header signer, together with
	 * the consumer's current token pair.
	 */
	private String m_strConsumerKey = "";
	private String m_strConsumerSecret = "";
	private String m_strRequestTokenUrl = "";
	private String m_strAccessTokenUrl = "";
	private String m_strUserAuthorizationUrl = "";

	public void setSiteUrl(String str) { m_strSiteUrl = str; }
	public void setOauthVersion(String str) { m_strOauthVersion = str; }
	public void setOauthSignatureMethod(String str) { m_strOauthSignatureMethod = str; }
	public void setConsumerKey(String str) { m_strConsumerKey = str; }
	public void setConsumerSecret(String str) { m_strConsumerSecret = str; }
	public void setRequestTokenUrl(String str) { m_strRequestTokenUrl = str; }
	public void setAccessTokenUrl(String str) { m_strAccessTokenUrl = str; }
	public void setUserAuthorizationUrl(String str) { m_strUserAuthorizationUrl = str; }

	public String getSiteUrl() { return m_strSiteUrl; }
	public String getConsumerKey() { return m_strConsumerKey; }
	public String getConsumerSecret() { return m_strConsumerSecret; }
	public String getRequestTokenUrl() { return m_strRequestTokenUrl; }
	public String getAccessTokenUrl() { return m_strAccessTokenUrl; }
	public String getUserAuthorizationUrl() { return m_strUserAuthorizationUrl; }
}
