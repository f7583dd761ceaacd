/*
 * Runs the three-step OAuth 1.0 flow in a fixed order: getRequestToken, then getAuthorizationUrl
 * for the user, then getAccessToken with the verifier, after which request makes signed calls.
 * Every call goes through send, which signs with the config's consumer pair plus the token pair
 * held in two fields. takeTokens overwrites those fields from each provider answer, so the token
 * in use moves from the request token to the access token.
 */
package com.bralador.pqbos.toplight.StructDataMgr.OAuth;

import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.topsmartatom.OAuth.Helper.TwitterOauthHeaderGenerator;
import com.bralador.pqbos.toplight.StructDataMgr.StructDataService;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.StructDataObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * An OAuth 1.0 client: gets a request token, lets the user authorize it, trades the verifier for
 * an access token and then signs requests with it (HMAC-SHA1 headers by
 * TwitterOauthHeaderGenerator).
 */
public class OAuthConsumer {

	private OAuthConfig m_objConfig;
	/**
	 * Holds the request token until getAccessToken's answer replaces it with the access token;
	 * send reads both fields when signing.
	 */
	private String m_strToken = "";
	private String m_strTokenSecret = "";

	public OAuthConsumer(OAuthConfig objConfig) {
		m_objConfig = objConfig;
	}

	/**
	 * The request token, "" when the provider refused.
	 */
	public String getRequestToken() {
		// Cleared first, so the request-token call is signed without a token and a refusal leaves
		// "".
		m_strToken = "";
		m_strTokenSecret = "";
		takeTokens(send(m_objConfig.getRequestTokenUrl(), "POST", new ArrayList<QueryParameter>(), null, m_objConfig.getSiteUrl()));
		return m_strToken;
	}

	public String getAuthorizationUrl() {
		// Meaningful only after getRequestToken; the token is appended as stored, without
		// encoding.
		return m_objConfig.getUserAuthorizationUrl() + "?oauth_token=" + m_strToken;
	}

	/**
	 * Trades the verifier the user brought back for the access token; "" on failure.
	 */
	public String getAccessToken(String strVerifier) {
		ArrayList<QueryParameter> alParam = new ArrayList<QueryParameter>();
		alParam.add(new QueryParameter("oauth_verifier", strVerifier));
		takeTokens(send(m_objConfig.getAccessTokenUrl(), "POST", alParam, null, null));
		return m_strToken;
	}

	/**
	 * Parses a form-encoded answer such as
	 * oauth_token=abc&oauth_token_secret=xyz&oauth_callback_confirmed=true into token abc and
	 * secret xyz. Other names and pairs without '=' are ignored, and values are not URL-decoded. A
	 * null answer changes nothing.
	 */
	private void takeTokens(String strAnswer) {
		if (strAnswer == null) return;
		for (String strPair : strAnswer.split("&")) {
			int nIndex = strPair.indexOf('=');
			if (nIndex < 0) continue;
			String strName = strPair.substring(0, nIndex);
			if ("oauth_token".equals(strName)) m_strToken = strPair.substring(nIndex + 1);
			else if ("oauth_token_secret".equals(strName)) m_strTokenSecret = strPair.substring(nIndex + 1);
		}
	}

	/**
	 * A signed request; with a service and feed the body is the feed's send data, otherwise the
	 * parameters go in the query (GET) or as a form body (POST). The answer, null on failure.
	 */
	public String request(String strUrl, String strMethod, ArrayList<QueryParameter> alParam, StructDataService objService, StructDataObject objStructData) {
		String strBody = null;
		if (objService != null && objStructData != null)
			strBody = objService.getSendParameterObject(objStructData, "UTF-8");
		return send(strUrl, strMethod, alParam, strBody, null);
	}

	private String send(String strUrl, String strMethod, ArrayList<QueryParameter> alParam, String strBody, String strCallback) {
		try {
			StringBuilder sbParam = new StringBuilder();
			HashMap<String, String> mapParam = new HashMap<String, String>();
			for (QueryParameter objParam : alParam) {
				mapParam.put(objParam.getName(), objParam.getValue());
				if (sbParam.length() > 0) sbParam.append('&');
				sbParam.append(URLEncoder.encode(objParam.getName(), "UTF-8")).append('=').append(URLEncoder.encode(objParam.getValue(), "UTF-8"));
			}
			boolean bPost = "POST".equalsIgnoreCase(strMethod);
			// Parameters go in the query for a GET, and for a POST only when a feed body fills the
			// request body; a plain POST sends them as the form body instead. The signature covers
			// strUrl without the query plus mapParam, where a repeated name keeps its last value.
			String strTarget = (!bPost || strBody != null) && sbParam.length() > 0 ? strUrl + "?" + sbParam : strUrl;
			String strHeader = new TwitterOauthHeaderGenerator(m_objConfig.getConsumerKey(), m_objConfig.getConsumerSecret(),
					m_strToken, m_strTokenSecret).generateHeader(strMethod, strUrl, mapParam, strCallback == null ? "" : strCallback);

			HttpURLConnection objConnection = (HttpURLConnection) new URL(strTarget).openConnection();
			DataService.setPropertyUrlConnection(objConnection, 0);
			objConnection.setRequestMethod(bPost ? "POST" : "GET");
			objConnection.setRequestProperty("Authorization", strHeader);
			if (bPost) {
				String strSend = strBody != null ? strBody : sbParam.toString();
				objConnection.setDoOutput(true);
				// The form content type is set even when the body is the feed's send data.
				objConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream output = objConnection.getOutputStream();
				output.write(strSend.getBytes(StandardCharsets.UTF_8));
				output.close();
			}
			// A status of 400 or more makes getInputStream throw, and the catch turns that into
			// null.
			InputStream stream = objConnection.getInputStream();
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			int nRead;
			while ((nRead = stream.read(chunk)) > 0)
				buffer.write(chunk, 0, nRead);
			stream.close();
			return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
