/*
 * Holds one provider's client settings and, after a successful exchange, its access token. The
 * expected sequence is GetAuthorizationURL, then GetAccessToken(code), then GetProfileValues, with
 * DeleteToken later using the same token. Every request goes through post or get and then read,
 * which return the body text even for HTTP error statuses. So a refusal shows up as JSON without
 * access_token, and an I/O or parse failure is caught into m_strErrorDescription. Every call
 * blocks the calling thread.
 */
package com.bralador.pqbos.topsmartatom.OAuth.Helper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * OAuth 2.0 authorization-code sign-in of one provider (Naver, Kakao, Google): the URL the user
 * signs in at, the exchange of the code the redirect brings for an access token, the user's
 * profile and the revoking of the token. Providers with other flows (Twitter) override it.
 */
public class BaseOpenAuth {
	/**
	 * With None, the URL getters return "", and DeleteToken refuses.
	 */
	protected OAuthKind	m_nOAuthKind			= OAuthKind.None;
	protected String	m_strClientID			= "";
	protected String	m_strClientSecret		= "";
	protected String	m_strRedirectURL		= "";
	protected String	m_strAccessToken		= "";
	protected String	m_strErrorDescription	= "";
	/**
	 * Computed once per instance as hex digits of System.nanoTime() and sent unencoded in both the
	 * authorization URL and the token body; hex needs no encoding.
	 */
	protected String	m_strState				= Long.toHexString(System.nanoTime());

	public BaseOpenAuth() {
	}

	public BaseOpenAuth(OAuthKind kind) {
		m_nOAuthKind = kind;
	}

	public OAuthKind getOAuthKind() { return m_nOAuthKind; }
	public void setClientID(String strClientID) { m_strClientID = strClientID; }
	public void setClientSecret(String strClientSecret) { m_strClientSecret = strClientSecret; }
	public String getRedirectURL() { return m_strRedirectURL; }
	public void setRedirectURL(String strRedirectURL) { m_strRedirectURL = strRedirectURL; }
	public String getAccessToken() { return m_strAccessToken; }
	public void setAccessToken(String strAccessToken) { m_strAccessToken = strAccessToken; }
	public String getErrorDescription() { return m_strErrorDescription; }

	/**
	 * The page the user signs in at; it redirects to the redirect URL with code (and state).
	 */
	public String GetAuthorizationURL() {
		String strBase;
		String strScope = "";
		// Only Google adds a scope, which URLEncoder turns into "openid+profile+email".
		switch (m_nOAuthKind) {
			case Naver:		strBase = "https://nid.naver.com/oauth2.0/authorize"; break;
			case Kakao:		strBase = "https://kauth.kakao.com/oauth/authorize"; break;
			case Google:	strBase = "https://accounts.google.com/o/oauth2/v2/auth"; strScope = "openid profile email"; break;
			default:		return "";
		}
		String strURL = strBase + "?response_type=code&client_id=" + encode(m_strClientID)
				+ "&redirect_uri=" + encode(m_strRedirectURL) + "&state=" + m_strState;
		if (!strScope.isEmpty())
			strURL += "&scope=" + encode(strScope);
		return strURL;
	}

	public String GetAccessTokenURL() {
		switch (m_nOAuthKind) {
			case Naver:		return "https://nid.naver.com/oauth2.0/token";
			case Kakao:		return "https://kauth.kakao.com/oauth/token";
			case Google:	return "https://oauth2.googleapis.com/token";
			default:		return "";
		}
	}

	/**
	 * Flows without a sign-in page; the code flow has none, so this only reports that.
	 */
	public String GetAccessToken() {
		// The message is set on every call, even though the token is returned unchanged.
		m_strErrorDescription = "sign-in page needed";
		return m_strAccessToken;
	}

	/**
	 * Exchanges the authorization code for an access token; "" (and an error description) when
	 * the provider refuses.
	 */
	public String GetAccessToken(String strCode) {
		String strBody = "grant_type=authorization_code&client_id=" + encode(m_strClientID)
				+ "&client_secret=" + encode(m_strClientSecret) + "&redirect_uri=" + encode(m_strRedirectURL)
				+ "&code=" + encode(strCode) + "&state=" + m_strState;
		try {
			// For a kind without a token URL, new URL("") throws MalformedURLException, which the
			// catch turns into an empty token.
			JSONObject result = new JSONObject(post(GetAccessTokenURL(), strBody, null));
			m_strAccessToken = result.optString("access_token", "");
			// On success both keys are usually absent, so the description becomes "", clearing any
			// earlier message; otherwise error_description is preferred over error.
			m_strErrorDescription = result.optString("error_description", result.optString("error", ""));
		} catch (Exception e) {
			m_strAccessToken = "";
			// String.valueOf turns a null message into the text "null".
			m_strErrorDescription = String.valueOf(e.getMessage());
		}
		return m_strAccessToken;
	}

	/**
	 * Revokes the access token at the provider.
	 */
	public boolean DeleteToken() {
		try {
			switch (m_nOAuthKind) {
				case Naver:
					post(GetAccessTokenURL(), "grant_type=delete&client_id=" + encode(m_strClientID)
							+ "&client_secret=" + encode(m_strClientSecret) + "&access_token=" + encode(m_strAccessToken)
							+ "&service_provider=NAVER", null);
					break;
				case Kakao:
					post("https://kapi.kakao.com/v1/user/unlink", "", m_strAccessToken);
					break;
				case Google:
					post("https://oauth2.googleapis.com/revoke", "token=" + encode(m_strAccessToken), null);
					break;
				default:
					m_strErrorDescription = "not supported";
					return false;
			}
		} catch (Exception e) {
			m_strErrorDescription = String.valueOf(e.getMessage());
			return false;
		}
		// The token is cleared whenever the request returned without an exception; the reply body
		// is not inspected.
		m_strAccessToken = "";
		return true;
	}

	/**
	 * The signed-in user's id, name, nickname, e-mail, profile image URL and mobile number, in
	 * this order ("" for what the provider does not give).
	 */
	public ArrayList<String> GetProfileValues() {
		ArrayList<String> lstValue = new ArrayList<String>();
		// Six empty defaults keep the list at six entries for unsupported kinds and when a request
		// or parse throws.
		String[] arValue = { "", "", "", "", "", "" };
		try {
			switch (m_nOAuthKind) {
				case Naver: {
					// A reply without the "response" object throws JSONException, which is caught
					// below and leaves all six values "".
					JSONObject res = new JSONObject(get("https://openapi.naver.com/v1/nid/me")).getJSONObject("response");
					arValue = new String[] { res.optString("id"), res.optString("name"), res.optString("nickname"),
							res.optString("email"), res.optString("profile_image"), res.optString("mobile") };
					break;
				}
				case Kakao: {
					JSONObject res = new JSONObject(get("https://kapi.kakao.com/v2/user/me"));
					// kakao_account and its profile may be missing; their fields then become "",
					// as does optString(name) for any absent key.
					JSONObject account = res.optJSONObject("kakao_account");
					JSONObject profile = (account == null) ? null : account.optJSONObject("profile");
					arValue = new String[] { res.optString("id"), account == null ? "" : account.optString("name"),
							profile == null ? "" : profile.optString("nickname"), account == null ? "" : account.optString("email"),
							profile == null ? "" : profile.optString("profile_image_url"), account == null ? "" : account.optString("phone_number") };
					break;
				}
				case Google: {
					JSONObject res = new JSONObject(get("https://openidconnect.googleapis.com/v1/userinfo"));
					// given_name fills the nickname slot, and the mobile slot stays "".
					arValue = new String[] { res.optString("sub"), res.optString("name"), res.optString("given_name"),
							res.optString("email"), res.optString("picture"), "" };
					break;
				}
				default:
					break;
			}
		} catch (Exception e) {
			// arValue is replaced only after a full parse, so a failure leaves every default
			// intact rather than a mix.
			m_strErrorDescription = String.valueOf(e.getMessage());
		}
		for (String strValue : arValue)
			lstValue.add(strValue);
		return lstValue;
	}

	/**
	 * A null input becomes ""; UTF-8 is always supported, so the catch only satisfies the checked
	 * exception.
	 */
	protected static String encode(String str) {
		try {
			return URLEncoder.encode(str == null ? "" : str, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private String get(String strURL) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(strURL).openConnection();
		// The current token is sent even when it is "", giving the header "Bearer ".
		conn.setRequestProperty("Authorization", "Bearer " + m_strAccessToken);
		return read(conn);
	}

	private static String post(String strURL, String strBody, String strBearer) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(strURL).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
		// A null bearer sends no Authorization header; DeleteToken's Kakao case is the only caller
		// that passes one.
		if (strBearer != null)
			conn.setRequestProperty("Authorization", "Bearer " + strBearer);
		OutputStream os = conn.getOutputStream();
		os.write(strBody.getBytes("UTF-8"));
		os.close();
		return read(conn);
	}

	private static String read(HttpURLConnection conn) throws Exception {
		// Statuses of 400 and above are read from the error stream, so provider error JSON reaches
		// the caller instead of an IOException; a null stream yields "".
		InputStream is = (conn.getResponseCode() < 400) ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		if (is != null) {
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) > 0) bos.write(buf, 0, n);
			is.close();
		}
		conn.disconnect();
		return bos.toString("UTF-8");
	}
}
