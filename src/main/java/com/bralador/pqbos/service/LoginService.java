package com.bralador.pqbos.service;

import com.bralador.lib.library.SecurityLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.library.TypeX;

import org.apache.commons.codec.binary.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Login to the app server ("<server>/ups/Login.do"), in the form the portal login of
 * MarketService uses: the server hands out a key, the password goes XOR-ed with it and Base64
 * coded, and a successful login answers "Y" with the session cookie. The session and the server
 * address are then kept for DataService and the other services.
 */
public class LoginService extends InstantService {

	private int m_nPostPort;
	private int m_nSSLPort;
	private boolean m_bSSL;

	public LoginService(String strProjectCode, String strServerUrl, int nPostPort, int nSSLPort, boolean bSSL) {
		super(strProjectCode, strServerUrl);
		m_nPostPort = nPostPort;
		m_nSSLPort = nSSLPort;
		m_bSSL = bSSL;
	}

	/**
	 * Posts to the servlet and gives the answer text and, through arSession, the session cookie.
	 */
	private String executeHttpPost(String strServlet, String[] arSession) throws IOException {
		// With SSL the scheme is switched to https. Any https URL, including one given as https,
		// takes the SSL port.
		String strServerUrl = m_bSSL ? m_strServerUrl.replace("http://", "https://") : m_strServerUrl;
		URL url = createURLobj(strServerUrl, strServlet, strServerUrl.startsWith("https") ? m_nSSLPort : m_nPostPort);

		HttpURLConnection objConnection = DataService.openConnection(url);
		try {
			objConnection.setRequestMethod("POST");
			// arSession[0] carries the cookie from the key post, so the login post goes in the
			// same session.
			setPropertyUrlConnection(objConnection, arSession[0], "text/html");

			InputStream objInputStream = objConnection.getInputStream();
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			byte[] tmp = new byte[1024];
			int nRead;
			while ((nRead = objInputStream.read(tmp)) != -1) {
				os.write(tmp, 0, nRead);
			}
			objInputStream.close();

			// A held cookie is replaced only by a non-empty one, so an answer without a session
			// keeps the earlier one.
			String strSession = DataService.getSessionCookie(objConnection.getHeaderFields());
			if (strSession != null && strSession.length() > 0) {
				arSession[0] = strSession;
			}
			// The whole answer is decoded as UTF-8 and trimmed, so "Y\r\n" compares equal to "Y".
			return new String(os.toByteArray(), "utf-8").trim();
		} finally {
			objConnection.disconnect();
		}
	}

	/**
	 * True when the server accepts the user for the department; the session is kept then.
	 */
	public boolean executeLogin(String strUserId, String strPassword, String strProjectName, String strDeptCode, String strLogInfo) throws PQRemoteException {
		String[] arSession = { "" };
		try {
			// The key is read as an integer and used to XOR the password. It comes from the
			// session that the login post then uses.
			String strKey = executeHttpPost("Login.do?ServiceName=getKey", arSession);
			String strTempPw = SecurityLib.xorEncrypt(strPassword, TypeX.toInt(strKey));

			String strParameter = "?ServiceName=login"
					+ "&pn=" + URLEncoder.encode(m_strServerName == null ? "" : m_strServerName, "utf-8")
					+ "&projectName=" + URLEncoder.encode(strProjectName == null ? "" : strProjectName, "utf-8")
					+ "&userId=" + URLEncoder.encode(strUserId, "utf-8")
					+ "&password=" + new String(Base64.encodeBase64(strTempPw.getBytes()), "utf-8").replaceAll("[+]", "-")
					+ "&depCode=" + URLEncoder.encode(strDeptCode == null ? "" : strDeptCode, "utf-8")
					+ "&loginType=1"
					+ "&logInfo=" + URLEncoder.encode(strLogInfo == null ? "" : strLogInfo, "utf-8");

			String strResult = executeHttpPost("Login.do" + strParameter, arSession);
			// Any answer other than exactly "Y" is a refusal and leaves the stored session
			// unchanged.
			if (!"Y".equals(strResult)) {
				return false;
			}
		} catch (IOException e) {
			throw PQRemoteException.create(this, ContextApplication.getInstance().getResources().getString(R.string.msg_dataservice_12), e);
		}

		// Stored only after success: DataService gets ".../ups/DataService.do?", the ports, the
		// SSL flag and the session from this login.
		DataService.setSession(m_strServerUrl + "DataService.do?", m_nPostPort, m_nSSLPort, m_bSSL, arSession[0]);
		return true;
	}
}
