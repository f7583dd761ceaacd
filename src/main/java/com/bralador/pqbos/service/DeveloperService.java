/*
 * Talks to a developer server over HTTP or HTTPS, using one base URL held in a static field that
 * initDeveloperService must set before any request. Each request method appends a fixed
 * "Emulate.do?sn=..." query to that base, sends it with a fixed browser-style User-Agent, and
 * returns the whole response body as a string, or "" on any failure. getEmulatorModelFile instead
 * saves the response into the deploy directory and returns the saved file's path. A separate
 * static flag holds a connection status that is set and read only through its two accessors.
 */
package com.bralador.pqbos.service;

import android.util.Log;

import com.bralador.lib.library.FileLib;
import com.bralador.lib.library.HttpLib;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqcore.library.StringLib;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

public class DeveloperService 
{
	/**
	 * Every request path is appended to this base by plain concatenation, so the base must end
	 * with whatever separator the paths need. While it is still "", the built URL has no protocol
	 * and the URL constructor throws, so each request method returns "" and getHttpPost returns
	 * null.
	 */
	private static String s_strDeveloperUrl = "";
	
	private static final String REQUEST_TEXT_HTML = "text/html";

	
	/**
	 * Must run before any request method. The string is stored once, so a later change inside the
	 * EnvironmentInfo is not seen until this is called again.
	 */
	public static void initDeveloperService(EnvironmentInfo objEnvironmentInfo)
	{
		s_strDeveloperUrl = objEnvironmentInfo.getDeveloperUrl();
	}

	/**
	 * Shared static flag written by setConnectStatus and read by isConnectStatus; this class never
	 * checks it before sending a request.
	 */
	protected static boolean m_bConnectStatus = false;
	public static void setConnectStatus(boolean bConnected) {
		m_bConnectStatus = bConnected;
	}
	
	public static boolean isConnectStatus() {
		return m_bConnectStatus;
	}

	/**
	 * Builds a connection to the base URL plus strUrl with the User-Agent and the given
	 * Content-Type set. It does not connect, choose a request method or write a body, so the
	 * caller does those. HTTPS is chosen by testing the base URL, and only then is the result cast
	 * to HttpsURLConnection and given the default socket factory and HttpLib's host-name check.
	 * Any exception, such as a malformed URL, yields null, so callers must check for null.
	 */
	protected static HttpURLConnection getHttpPost(String strUrl, String strRequestContentType) {
		try {
			URL url = null;
			url = new URL(s_strDeveloperUrl + strUrl);

			if (StringLib.isHttpSecure(s_strDeveloperUrl)) {
				HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
				urlConnection.setSSLSocketFactory((SSLSocketFactory)SSLSocketFactory.getDefault());
				urlConnection.setHostnameVerifier(new HostnameVerifier() {
					@Override
					public boolean verify(String hostname, SSLSession session) {
						return HttpLib.hostnameVerifier(hostname, session);
					}
				});
				
				urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)");
				urlConnection.setRequestProperty("Content-Type", strRequestContentType);

				return urlConnection;
			} else {
				HttpURLConnection urlConnection =  (HttpURLConnection)url.openConnection();
				urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)");
				urlConnection.setRequestProperty("Content-Type", strRequestContentType);

				return urlConnection;
			}
		} catch (Exception e) {
		}

		return null;
	}
	
	/**
	 * Sends the "startEmulating" request and returns the response body decoded with the platform
	 * default charset. The body is read in 16 KB chunks into a growing buffer until read returns
	 * -1. strResult is assigned only after the whole body is read, so an error part way through,
	 * or a status that makes getInputStream throw, gives "" rather than a partial body.
	 */
	public static String executePrestartEmulator() {
		String strResult = "";

		try {
			URL url = new URL(s_strDeveloperUrl + "Emulate.do?sn=startEmulating");

			// The scheme test uses the base URL, which also fixes the scheme of the full URL. The
			// cast on the next line therefore matches the connection type that openConnection
			// returns.
			if (StringLib.isHttpSecure(s_strDeveloperUrl)) {
				HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
				urlConnection.setSSLSocketFactory((SSLSocketFactory)SSLSocketFactory.getDefault());
				urlConnection.setHostnameVerifier(new HostnameVerifier() {
					@Override
					public boolean verify(String hostname, SSLSession session) {
						return HttpLib.hostnameVerifier(hostname, session);
					}
				});
				
				urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)");
				urlConnection.setRequestProperty("Content-Type", REQUEST_TEXT_HTML);

				// getInputStream is what actually sends the request; no request method is set, so
				// the connection's default GET is used.
				InputStream inputstream = urlConnection.getInputStream();
				ByteArrayOutputStream byteArrayBuffer = new ByteArrayOutputStream();
				int current = 0;
				byte[] buffer = new byte[16384];

				while ((current = inputstream.read(buffer)) != -1) {
					byteArrayBuffer.write(buffer, 0, current);
				}
				byteArrayBuffer.flush();
				strResult = byteArrayBuffer.toString();
				inputstream.close();
				urlConnection.disconnect();				
			} else {
				HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)");
				urlConnection.setRequestProperty("Content-Type", REQUEST_TEXT_HTML);

				InputStream inputstream = urlConnection.getInputStream();
				ByteArrayOutputStream byteArrayBuffer = new ByteArrayOutputStream();
				int current = 0;
				byte[] buffer = new byte[16384];

				while ((current = inputstream.read(buffer)) != -1) {
					byteArrayBuffer.write(buffer, 0, current);
				}
				byteArrayBuffer.flush();
				strResult = byteArrayBuffer.toString();
				inputstream.close();
				urlConnection.disconnect();
			}
		} catch (Exception e) {
			// The exception is printed and not rethrown, so callers see only the "" result and
			// cannot tell the cause.
			e.printStackTrace();
		}
		
		return strResult;
	}

	/**
	 * Same request-and-read sequence as executePrestartEmulator, differing only in the "starting"
	 * query value; a change to headers or reading must be repeated in every copy.
	 */
	public static String executeStartingEmulator() {
		String strResult = "";

		try {
			URL url = new URL(s_strDeveloperUrl + "Emulate.do?sn=starting");
			
			if (StringLib.isHttpSecure(s_strDeveloperUrl)) {
				HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
				urlConnection.setSSLSocketFactory((SSLSocketFactory)SSLSocketFactory.getDefault());
				urlConnection.setHostnameVerifier(new HostnameVerifier() {
					@Override
					public boolean verify(String hostname, SSLSession session) {
						return HttpLib.hostnameVerifier(hostname, session);
					}
				});
				
				urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)");
				urlConnection.setRequestProperty("Content-Type", REQUEST_TEXT_HTML);

				InputStream inputstream = urlConnection.getInputStream();
				ByteArrayOutputStream byteArrayBuffer = new ByteArrayOutputStream();
				int current = 0;
				byte[] buffer = new byte[16384];

				while ((current = inputstream.read(buffer)) != -1) {
					byteArrayBuffer.write(buffer, 0, current);
				}
				byteArrayBuffer.flush();
				strResult = byteArrayBuffer.toString();
				inputstream.close();
				urlConnection.disconnect();				
			} else {
				HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)");
				urlConnection.setRequestProperty("Content-Type", REQUEST_TEXT_HTML);

				InputStream inputstream = urlConnection.getInputStream();
				ByteArrayOutputStream byteArrayBuffer = new ByteArrayOutputStream();
				int current = 0;
				byte[] buffer = new byte[16384];

				while ((current = inputstream.read(buffer)) != -1) {
					byteArrayBuffer.write(buffer, 0, current);
				}
				byteArrayBuffer.flush();
				strResult = byteArrayBuffer.toString();
				inputstream.close();
				urlConnection.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return strResult;
	}

	/**
	 * Same sequence with "stop". It returns the server's reply text, or "" on failure, so callers
	 * cannot tell an empty reply from an error.
	 */
	public static String executeStopEmulator() {
		String strResult = "";

		try {
			URL url = new URL(s_strDeveloperUrl + "Emulate.do?sn=stop");

			if (StringLib.isHttpSecure(s_strDeveloperUrl)) {
				HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
				urlConnection.setSSLSocketFactory((SSLSocketFactory)SSLSocketFactory.getDefault());
				urlConnection.setHostnameVerifier(new HostnameVerifier() {
					@Override
					public boolean verify(String hostname, SSLSession session) {
						return HttpLib.hostnameVerifier(hostname, session);
					}
				});
				
				urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)");
				urlConnection.setRequestProperty("Content-Type", REQUEST_TEXT_HTML);

				InputStream inputstream = urlConnection.getInputStream();
				ByteArrayOutputStream byteArrayBuffer = new ByteArrayOutputStream();
				int current = 0;
				byte[] buffer = new byte[16384];

				while ((current = inputstream.read(buffer)) != -1) {
					byteArrayBuffer.write(buffer, 0, current);
				}
				byteArrayBuffer.flush();
				strResult = byteArrayBuffer.toString();
				inputstream.close();
				urlConnection.disconnect();				
			} else {
				HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)");
				urlConnection.setRequestProperty("Content-Type", REQUEST_TEXT_HTML);

				InputStream inputstream = urlConnection.getInputStream();
				ByteArrayOutputStream byteArrayBuffer = new ByteArrayOutputStream();
				int current = 0;
				byte[] buffer = new byte[16384];

				while ((current = inputstream.read(buffer)) != -1) {
					byteArrayBuffer.write(buffer, 0, current);
				}
				byteArrayBuffer.flush();
				strResult = byteArrayBuffer.toString();
				inputstream.close();
				urlConnection.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return strResult;
	}

	/**
	 * Same sequence with "logininfo". The body is returned unparsed, so reading whatever format
	 * the server uses is left to the caller.
	 */
	public static String getEmulatorLoginInfo() {
		String strResult = "";

		try {
			URL url = new URL(s_strDeveloperUrl + "Emulate.do?sn=logininfo");

			if (StringLib.isHttpSecure(s_strDeveloperUrl)) {
				HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
				urlConnection.setSSLSocketFactory((SSLSocketFactory)SSLSocketFactory.getDefault());
				urlConnection.setHostnameVerifier(new HostnameVerifier() {
					@Override
					public boolean verify(String hostname, SSLSession session) {
						return HttpLib.hostnameVerifier(hostname, session);
					}
				});
				
				urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)");
				urlConnection.setRequestProperty("Content-Type", REQUEST_TEXT_HTML);

				InputStream inputstream = urlConnection.getInputStream();
				ByteArrayOutputStream byteArrayBuffer = new ByteArrayOutputStream();
				int current = 0;
				byte[] buffer = new byte[16384];

				while ((current = inputstream.read(buffer)) != -1) {
					byteArrayBuffer.write(buffer, 0, current);
				}
				byteArrayBuffer.flush();
				strResult = byteArrayBuffer.toString();
				inputstream.close();
				urlConnection.disconnect();				
			} else {
				HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)");
				urlConnection.setRequestProperty("Content-Type", REQUEST_TEXT_HTML);

				InputStream inputstream = urlConnection.getInputStream();
				ByteArrayOutputStream byteArrayBuffer = new ByteArrayOutputStream();
				int current = 0;
				byte[] buffer = new byte[16384];

				while ((current = inputstream.read(buffer)) != -1) {
					byteArrayBuffer.write(buffer, 0, current);
				}
				byteArrayBuffer.flush();
				strResult = byteArrayBuffer.toString();
				inputstream.close();
				urlConnection.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return strResult;
	}
	
	/**
	 * Same sequence with "depinfo"; the result is the raw body, or "" on failure.
	 */
	public static String getEmulatorDepinfo() {
		String strResult = "";

		try {
			URL url = new URL(s_strDeveloperUrl + "Emulate.do?sn=depinfo");

			if (StringLib.isHttpSecure(s_strDeveloperUrl)) {
				HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
				urlConnection.setSSLSocketFactory((SSLSocketFactory)SSLSocketFactory.getDefault());
				urlConnection.setHostnameVerifier(new HostnameVerifier() {
					@Override
					public boolean verify(String hostname, SSLSession session) {
						return HttpLib.hostnameVerifier(hostname, session);
					}
				});
				
				urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)");
				urlConnection.setRequestProperty("Content-Type", REQUEST_TEXT_HTML);

				InputStream inputstream = urlConnection.getInputStream();
				ByteArrayOutputStream byteArrayBuffer = new ByteArrayOutputStream();
				int current = 0;
				byte[] buffer = new byte[16384];

				while ((current = inputstream.read(buffer)) != -1) {
					byteArrayBuffer.write(buffer, 0, current);
				}
				byteArrayBuffer.flush();
				strResult = byteArrayBuffer.toString();
				inputstream.close();
				urlConnection.disconnect();				
			} else {
				HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)");
				urlConnection.setRequestProperty("Content-Type", REQUEST_TEXT_HTML);

				InputStream inputstream = urlConnection.getInputStream();
				ByteArrayOutputStream byteArrayBuffer = new ByteArrayOutputStream();
				int current = 0;
				byte[] buffer = new byte[16384];

				while ((current = inputstream.read(buffer)) != -1) {
					byteArrayBuffer.write(buffer, 0, current);
				}
				byteArrayBuffer.flush();
				strResult = byteArrayBuffer.toString();
				inputstream.close();
				urlConnection.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return strResult;
	}
	
	/**
	 * Downloads the "model" response into the file Developer.QPM in the deploy directory and
	 * returns that file's path. It returns "" if the request fails, the stream is null or the
	 * directory is not writable.
	 */
	public static String getEmulatorModelFile() {
		String strResult = "";
		try	{
			URL url = new URL(s_strDeveloperUrl + "Emulate.do?sn=model");
			// This method has no HTTPS branch. A secure base URL still gets the HttpsURLConnection
			// that openConnection returns, but without the custom socket factory, the HttpLib
			// host-name check or the User-Agent and Content-Type headers.
			HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
			urlConnection.setRequestMethod("GET");
			urlConnection.setDoOutput(true);
			urlConnection.connect();

			InputStream inputstream = urlConnection.getInputStream();
			if (inputstream != null) {
				File targetDir = FileLib.getDeployDir();
				if (!targetDir.exists()) {
					// mkdir creates only the last path level and its result is ignored. The
					// canWrite check below covers the case where the directory still does not
					// exist, since canWrite is false for a missing file.
					targetDir.mkdir();
				}
				
				if (targetDir.canWrite()) {
					File downloadFile = new File(targetDir, "Developer.QPM");
					FileLib.writeFile(downloadFile, inputstream);
					// strResult is set only after writeFile returns without throwing, so a failed
					// write leaves it "".
					strResult = downloadFile.getPath();
				} // if
			} // if
		} catch (Exception e) {
			// Failures are only logged under the tag "test" with the exception message, and the
			// method then returns "".
			Log.e("test", "download fail : " +e.getMessage());
		} // try
		
		return strResult;
	}
}
