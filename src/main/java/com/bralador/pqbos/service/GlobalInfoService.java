/*
 * Fetches a GlobalInfoParameter from the server by posting a serialized request object and
 * deserializing the object sent back. executeGlobalInfoService builds the request with the
 * GLOBALINFO service code, and executePost hands it to excuteUrlConnection. That method picks a
 * plain HTTP or an HTTPS connection from the fields set in the constructor, writes the body with
 * sendRequest and reads the reply through the inner handler. I/O and deserialization failures
 * yield null instead of an exception.
 */
package com.bralador.pqbos.service;

import com.bralador.lib.library.HttpLib;
import com.bralador.pqcore.define.service.SERVICE_DEFINE;
import com.bralador.pqcore.param.GlobalInfoParameter;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

public class GlobalInfoService extends InstantService {

	/**
	 * Port for plain HTTP; m_nSSLPort is used instead whenever m_bIsSSL is true.
	 */
	public int m_nPostPort = 0;
	public int m_nSSLPort = 0;
	public boolean m_bIsSSL = false;

	public GlobalInfoService(String strServer, String strJSESSION, int nPostPort, int nSSLPort, boolean bIsSSL) {
		super(strServer, strJSESSION);
		m_nPostPort = nPostPort;
		m_nSSLPort = nSSLPort;
		m_bIsSSL = bIsSSL;
	}
	
	/**
	 * Both overloads read exactly one object via DataServiceResponseHandler.openStream; any
	 * exception, including a failed cast, is swallowed and null is returned.
	 */
	private class GlobalInfoResponseHandler {
		public GlobalInfoParameter handleResponse(HttpResponse response) {
			HttpEntity entity = response.getEntity();
			GlobalInfoParameter objGlobalInfoParameter = null;

			try {
				InputStream objInputStream = entity.getContent();
				ObjectInputStream objIn = DataServiceResponseHandler.openStream(objInputStream);
				objGlobalInfoParameter = (GlobalInfoParameter) objIn.readObject();
			} catch (Exception e) {
			}

			return objGlobalInfoParameter;
		}
		
		public GlobalInfoParameter handleResponse(InputStream objInputStream) {
			GlobalInfoParameter objGlobalInfoParameter = null;

			try {
				ObjectInputStream objIn = DataServiceResponseHandler.openStream(objInputStream);
				objGlobalInfoParameter = (GlobalInfoParameter) objIn.readObject();
			} catch (Exception e) {
			}

			return objGlobalInfoParameter;
		}
	}
	
	private GlobalInfoParameter executePost(String strServlet, GlobalInfoParameter objParameter) {
		return excuteUrlConnection(strServlet, objParameter);
	}
	
	private GlobalInfoParameter excuteUrlConnection(String strServlet, GlobalInfoParameter oEntity) {
		GlobalInfoParameter objGlobalInfoParameter = null;
		try {
			URL url = null;

			url = createURLobj(this.getServerUrl(), strServlet, m_nPostPort);
			if (m_bIsSSL) {
				url = createURLobj(this.getServerUrl().replace("http://", "https://"), strServlet, m_nSSLPort);
			}

			if (m_bIsSSL) {
				HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
				urlConnection.setSSLSocketFactory((SSLSocketFactory)SSLSocketFactory.getDefault());
				// Hostname checking is delegated to HttpLib.hostnameVerifier rather than the
				// connection's default verifier.
				urlConnection.setHostnameVerifier(new HostnameVerifier() {
					@Override
					public boolean verify(String hostname, SSLSession session) {
						return HttpLib.hostnameVerifier(hostname, session);
					}
				});
				
				// Headers must be set before sendRequest writes the body; the session id comes
				// from the static InstantService field.
				setPropertyUrlConnection(urlConnection, InstantService.m_strJSESSION, "application/octet-stream");
				sendRequest(urlConnection, oEntity);
				// Reading the input stream after sendRequest completes the exchange and yields the
				// serialized reply.
				InputStream objInputStream = urlConnection.getInputStream();
				objGlobalInfoParameter = new GlobalInfoResponseHandler().handleResponse(objInputStream);
				objInputStream.close();
				urlConnection.disconnect();
			} else {
				HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
				setPropertyUrlConnection(urlConnection, InstantService.m_strJSESSION, "application/octet-stream");
				sendRequest(urlConnection, oEntity);
				InputStream objInputStream = urlConnection.getInputStream();
				objGlobalInfoParameter = new GlobalInfoResponseHandler().handleResponse(objInputStream);
				objInputStream.close();
				urlConnection.disconnect();
			}
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return objGlobalInfoParameter;
	}

	public GlobalInfoParameter executeGlobalInfoService() {
		GlobalInfoParameter objParameter = new GlobalInfoParameter();
		objParameter.setService(SERVICE_DEFINE.GLOBALINFO);
		// The request object carries only the service code set above.
		return executePost("GlobalInfoService.do?", objParameter);
	}

}
