/*
 * Sends form-style and multipart HTTP or HTTPS requests through HttpURLConnection and returns the
 * response body as text or as a stream. The string-posting methods share setPropertyUrlConnection
 * for headers, 4-second timeouts and output mode, then write the caption as UTF-8 and read the
 * reply in 16 KB chunks. Their failures are printed or logged and turned into an empty or null
 * result rather than thrown. createURLobj rebuilds a URL with an explicit port, taken from the
 * static fields here or from DataService, and HTTPS connections get the default socket factory
 * plus hostnameVerifier. openConnectionCheckRedirects follows redirects by hand, with limits on
 * protocol and count.
 */
package com.bralador.lib.library;

import android.util.Log;

import com.bralador.pqbos.library.LogWriterLib;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqcore.library.StringLib;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.entity.mime.MultipartEntity;

public class HttpLib
{
	private static final String TAG = "HTTPLIB";

	public static String executeHttpPost(String strUrl, String strCaption)
	{
		String strReturn = "";

		try {
			if(strUrl.contains("http://"))
				strUrl = strUrl.replace("http://", "https://");

			// A null URL from createURLobj, or a connection that is not HTTPS, throws here and
			// ends in the last catch with an empty result.
			HttpsURLConnection conPost = (HttpsURLConnection)createURLobj(new URL(strUrl), HttpLib.m_nSSLPort).openConnection();

			conPost.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
			conPost.setHostnameVerifier(HttpLib::hostnameVerifier);

			setPropertyUrlConnection(conPost);

			OutputStream os = conPost.getOutputStream();
			os.write(strCaption.getBytes(Charset.forName("UTF-8")));
			os.close();

			InputStream in = conPost.getInputStream();

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] byteBuff = new byte[16384];

			// Reads until read returns -1, copying only the nSizeRead bytes filled on each pass,
			// so a short last read never adds stale bytes left from the previous pass.
			while (true) {

				int nSizeRead = in.read(byteBuff);

				if (nSizeRead != -1) {
					out.write(byteBuff, 0, nSizeRead);
				} else {
					break;
				}
			}
			out.flush();
			byte[] real_buffer = out.toByteArray();
			// Decoded with the platform default charset, while the request body was encoded as
			// UTF-8.
			strReturn = new String(real_buffer);

			in.close();
			conPost.disconnect();

		} catch (SocketTimeoutException timeoutEx) {

			timeoutEx.printStackTrace();

		} catch (IOException e) {

			e.printStackTrace();

		} catch (Exception e) {

			e.printStackTrace();

		}

		return strReturn;
	}

	/**
	 * Same request as executeHttpPost, but the URL is used as given, with no port rewrite and no
	 * custom TLS setup. An https URL still works because HttpsURLConnection extends
	 * HttpURLConnection. Only IOExceptions are caught, so a runtime failure such as a null
	 * strCaption reaches the caller.
	 */
	public static String executeHttp(String strUrl, String strCaption)
	{
		String strReturn = "";

		try {
			HttpURLConnection conPost = (HttpURLConnection) (new URL(strUrl).openConnection());

			setPropertyUrlConnection(conPost);

			OutputStream os = conPost.getOutputStream();
			os.write(strCaption.getBytes(Charset.forName("UTF-8")));
			os.close();

			InputStream in = conPost.getInputStream();

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] byteBuff = new byte[16384];

			while (true) {

				int nSizeRead = in.read(byteBuff);

				if (nSizeRead != -1) {
					out.write(byteBuff, 0, nSizeRead);
				} else {
					break;
				}
			}
			out.flush();
			byte[] real_buffer = out.toByteArray();
			strReturn = new String(real_buffer);

			in.close();
			conPost.disconnect();

		} catch (SocketTimeoutException timeoutEx) {

			timeoutEx.printStackTrace();

		} catch (IOException e) {

			e.printStackTrace();

		}

		return strReturn;
	}

	/**
	 * Must run before any body is written. It turns caching on, sets a fixed browser-like
	 * User-Agent, a form-encoded Content-Type and 4000 ms connect and read timeouts, and enables
	 * input and output. With output enabled, asking for the output stream makes HttpURLConnection
	 * send a POST instead of its default GET.
	 */
	private static void setPropertyUrlConnection(URLConnection conPost)
	{
		conPost.setUseCaches(true);

		conPost.setRequestProperty("User-Agent", "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)");

		conPost.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

		conPost.setConnectTimeout(4000);
		conPost.setReadTimeout(4000);

		conPost.setDoInput(true);
		conPost.setDoOutput(true);
	}

	public static URL createURLobj ( URL beforeURL, int nPortNo )
	{
		URL afterURL = null;

		try {

			if(nPortNo == 0 && StringLib.isHttpSecure(beforeURL.getProtocol()))
				afterURL = new URL( beforeURL.getProtocol(), beforeURL.getHost(), 443, beforeURL.getFile());
			else if(nPortNo == 0 && !StringLib.isHttpSecure(beforeURL.getProtocol()))
				afterURL = new URL( beforeURL.getProtocol(), beforeURL.getHost(), 80, beforeURL.getFile());
			else
				afterURL = new URL( beforeURL.getProtocol(), beforeURL.getHost(), nPortNo, beforeURL.getFile());

		} catch ( Exception exc ) {

			exc.printStackTrace();
			afterURL = null;
		}

		return afterURL;
	}

	/**
	 * Serializes headerInfo with Java object serialization straight into the request body. The
	 * finally block closes the stream so that buffered bytes are flushed to the connection even
	 * after a write error.
	 */
	private static void sendRequest(HttpsURLConnection connection, Object headerInfo)
	{
		//Creates the output stream object to be used for sending messages.
		ObjectOutputStream output = openOutputStream(connection);
		try
		{
			//Writes an object to the ObjectOutputStream that is used to send the object
			//to the stream for subsequent serialization.
			output.writeObject(headerInfo);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			closeOutputStream(output);
		}
	}

	/**
	 * Wraps the connection's output in a buffer and an ObjectOutputStream, whose constructor
	 * writes the serialization header at once. Returns null if the output stream cannot be opened.
	 */
	private static ObjectOutputStream openOutputStream(HttpsURLConnection connection)
	{
		ObjectOutputStream output = null;
		try
		{
			OutputStream stream = connection.getOutputStream();
			//if there is a good connection
			if (stream != null)
			{
				BufferedOutputStream buffer = new BufferedOutputStream(stream);
				//Creates an ObjectOutputStream to serialize objects
				//sends the serialized object to a stream
				output = new ObjectOutputStream(buffer);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return output;
	}

	/**
	 * Accepts null so callers can close whatever openOutputStream returned; close errors are only
	 * printed.
	 */
	private static void closeOutputStream(ObjectOutputStream output)
	{
		if (output != null)
		{
			try
			{
				output.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends strCaption as a UTF-8 body with strContent as Content-Type when it is non-empty, and
	 * sends no body when it is empty; in both cases the cookie and extra headers are applied
	 * first. bUseIP replaces the URL's port through createURLobj, using DataService.s_nSSLPort for
	 * secure URLs. Returns the body as text, or null after any exception, which goes to the query
	 * log instead of being thrown.
	 */
	public static String executeHttpPostAction(String strUrl, String strCaption, String strCookie, String strContent, ArrayList<String[]> alstHeader, boolean bUseIP)
	{
		String sReturn = null;

		try{

			URL url;
			url = new URL(strUrl);

			// StringLib.isHttpSecure chooses between the HTTPS and plain branches, which differ
			// only in TLS setup and in where the port comes from.
			if( StringLib.isHttpSecure(strUrl) ){

				HttpsURLConnection con = (HttpsURLConnection)(bUseIP ? createURLobj (url, DataService.s_nSSLPort) : url).openConnection();

				con.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
				con.setHostnameVerifier(HttpLib::hostnameVerifier);

				setPropertyUrlConnection(con);

				if( !StringLib.isEmpty(strCaption)){

					// Overrides the form Content-Type set by setPropertyUrlConnection, since
					// setRequestProperty replaces an earlier value for the same key.
					con.setRequestProperty("Content-Type", strContent);
					if( strCookie!= null && strCookie.length() > 0)
						con.setRequestProperty("Cookie", strCookie);

					if(alstHeader != null){

						for( String[] aHeader : alstHeader ){

							// Only name/value pairs are applied and entries of any other length
							// are skipped; a later pair with the same name replaces an earlier
							// one.
							if( aHeader.length == 2 ) {
								con.setRequestProperty(aHeader[0], aHeader[1]);
							}
						}
					}

					OutputStream os = con.getOutputStream();

					os.write(strCaption.getBytes(StandardCharsets.UTF_8));

					os.close();
				}else{

					if( strCookie!= null && strCookie.length() > 0)
						con.setRequestProperty("Cookie", strCookie);

					if(alstHeader != null){

						for( String[] aHeader : alstHeader ){

							if( aHeader.length == 2 ) {
								con.setRequestProperty(aHeader[0], aHeader[1]);
							}
						}
					}
				}

				InputStream in = con.getInputStream();

				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] byteBuff = new byte[16384];

				while (true) {

					int nSizeRead = in.read(byteBuff);

					if (nSizeRead != -1) {
						out.write(byteBuff, 0, nSizeRead);
					} else {
						break;
					}
				}

				out.flush();

				// toString decodes the collected bytes with the platform default charset.
				sReturn = out.toString();

				in.close();
				con.disconnect();
			} else {

				// The plain-HTTP branch uses DataService.s_nPostPort when bUseIP is set.
				HttpURLConnection con = (HttpURLConnection)(bUseIP ? createURLobj (url, DataService.s_nPostPort) : url).openConnection();

				setPropertyUrlConnection(con);

				if( !StringLib.isEmpty(strCaption)) {

					con.setRequestProperty("Content-Type", strContent);
					if( strCookie!= null && strCookie.length() > 0)
						con.setRequestProperty("Cookie", strCookie);

					if(alstHeader != null){

						for( String[] aHeader : alstHeader ){

							if( aHeader.length == 2 ) {
								con.setRequestProperty(aHeader[0], aHeader[1]);
							}
						}
					}

					OutputStream os = con.getOutputStream();

					os.write(strCaption.getBytes(StandardCharsets.UTF_8));

					os.close();
				}else{

					if( strCookie!= null && strCookie.length() > 0)
						con.setRequestProperty("Cookie", strCookie);

					if(alstHeader != null){

						for( String[] aHeader : alstHeader ){

							if( aHeader.length == 2 ) {
								con.setRequestProperty(aHeader[0], aHeader[1]);
							}
						}
					}
				}

				InputStream in = con.getInputStream();

				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] byteBuff = new byte[16384];

				while (true) {

					int nSizeRead = in.read(byteBuff);

					if (nSizeRead != -1) {
						out.write(byteBuff, 0, nSizeRead);
					} else {
						break;
					}
				}

				out.flush();

				sReturn = out.toString();

				in.close();
				con.disconnect();
			}
		}catch(Exception e){

			LogWriterLib.writeQueryLog("JsonService", e.getMessage());
		}

		return sReturn;
	}

	/**
	 * Posts a multipart entity on an opened but not yet connected connection and returns the body
	 * read by readStream, but only for HTTP 200. Other codes, non-HTTP connections and exceptions
	 * give null. HttpsURLConnection is tested first because it is a subclass of HttpURLConnection,
	 * although both branches do the same steps.
	 */
	public static String multipost(URLConnection con, MultipartEntity entity) {

		try
		{
			if(con instanceof HttpsURLConnection){
				((HttpsURLConnection)con).setRequestMethod("POST");
				con.setUseCaches(false);
				con.setDoInput(true);
				con.setDoOutput(true);
				// All request properties are set before getOutputStream, since a connection
				// rejects header changes once it is connected.
				con.setRequestProperty("Connection", "Keep-Alive");
				con.setRequestProperty("Content-Type", entity.getContentType().getValue());
				// The length comes from the entity, so a 2048-byte entity sends the value "2048".
				con.addRequestProperty("Content-length", entity.getContentLength()+"");
				con.addRequestProperty(entity.getContentType().getName(), entity.getContentType().getValue());
				OutputStream os = con.getOutputStream();
				entity.writeTo(os);
				os.close();
				con.connect();
				if (((HttpsURLConnection)con).getResponseCode() == HttpsURLConnection.HTTP_OK) {
					return readStream(con.getInputStream());
				}
			} else if(con instanceof HttpURLConnection) {
				((HttpURLConnection) con).setRequestMethod("POST");
				con.setUseCaches(false);
				con.setDoInput(true);
				con.setDoOutput(true);
				con.setRequestProperty("Connection", "Keep-Alive");
				con.setRequestProperty("Content-Type", entity.getContentType().getValue());
				con.addRequestProperty("Content-length", entity.getContentLength() + "");
				con.addRequestProperty(entity.getContentType().getName(), entity.getContentType().getValue());
				OutputStream os = con.getOutputStream();
				entity.writeTo(os);
				os.close();
				con.connect();
				if (((HttpURLConnection)con).getResponseCode() == HttpsURLConnection.HTTP_OK) {
					return readStream(con.getInputStream());
				}
			}
		} catch(Exception e)
		{
			Log.e(TAG, "multipart post error "+e);
		}
		return null;
	}

	/**
	 * Same request as multipost, but returns the raw response stream on HTTP 200, or null
	 * otherwise. The caller then owns the stream and the connection and must close them.
	 */
	public static InputStream multipostStream(URLConnection con, MultipartEntity entity) {

		try
		{
			if(con instanceof HttpsURLConnection){
				((HttpsURLConnection)con).setRequestMethod("POST");
				con.setUseCaches(false);
				con.setDoInput(true);
				con.setDoOutput(true);
				con.setRequestProperty("Connection", "Keep-Alive");
				con.setRequestProperty("Content-Type", entity.getContentType().getValue());
				con.addRequestProperty("Content-length", entity.getContentLength()+"");
				con.addRequestProperty(entity.getContentType().getName(), entity.getContentType().getValue());
				OutputStream os = con.getOutputStream();
				entity.writeTo(os);
				os.close();
				con.connect();
				if (((HttpsURLConnection)con).getResponseCode() == HttpsURLConnection.HTTP_OK) {
					return con.getInputStream();
				}
			} else if(con instanceof HttpURLConnection) {
				((HttpURLConnection) con).setRequestMethod("POST");
				con.setUseCaches(false);
				con.setDoInput(true);
				con.setDoOutput(true);
				con.setRequestProperty("Connection", "Keep-Alive");
				con.setRequestProperty("Content-Type", entity.getContentType().getValue());
				con.addRequestProperty("Content-length", entity.getContentLength() + "");
				con.addRequestProperty(entity.getContentType().getName(), entity.getContentType().getValue());
				OutputStream os = con.getOutputStream();
				entity.writeTo(os);
				os.close();
				con.connect();
				if (((HttpURLConnection)con).getResponseCode() == HttpsURLConnection.HTTP_OK) {
					return con.getInputStream();
				}
			}
		} catch(Exception e)
		{
			Log.e(TAG, "multipart post error "+e);
		}
		return null;
	}

	/**
	 * Joins lines with their line breaks dropped, so "a\nb" becomes "ab", decoding with the
	 * default charset. Closing the reader also closes in.
	 */
	private static String readStream(InputStream in) {
		BufferedReader reader = null;
		StringBuilder builder = new StringBuilder();
		try {
			reader = new BufferedReader(new InputStreamReader(in));
			String line = "";
			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return builder.toString();
	}

	/**
	 * Follows redirects by hand: automatic following is turned off, and each redirect answer is
	 * reopened only after the checks below pass. Returns the stream of the final non-redirect
	 * response; a non-HTTP connection is read once.
	 */
	public static InputStream openConnectionCheckRedirects(URLConnection c) throws IOException
	{
		boolean redir;
		int redirects = 0;
		InputStream in = null;
		do {
			if (c instanceof HttpURLConnection) {
				((HttpURLConnection) c).setInstanceFollowRedirects(false);
			}
			in = c.getInputStream(); redir = false;
			if (c instanceof HttpURLConnection) {
				HttpURLConnection http = (HttpURLConnection) c;
				int stat = http.getResponseCode();
				if (stat >= 300 && stat <= 307 && stat != 306 &&
						stat != HttpURLConnection.HTTP_NOT_MODIFIED) {
					URL base = http.getURL();
					String loc = http.getHeaderField("Location");
					URL target = null;
					if (loc != null) {
						target = new URL(base, loc);
					}
					http.disconnect(); // Redirection should be allowed only for HTTP and HTTPS and should be limited to 5 redirections at most.
					// redirects counts the hops already followed, so five redirects are followed
					// and a sixth throws. A missing Location or a scheme other than http or https
					// also throws.
					if (target == null || !(target.getProtocol().equals("http") || target.getProtocol().equals("https")) || redirects >= 5) {
						throw new SecurityException("illegal URL redirect");
					}
					redir = true; c = target.openConnection(); redirects++;
				}
			}
		} while (redir);
		return in;
	}


	/**
	 * Used as the HostnameVerifier for the connections built here. It delegates to the platform
	 * default verifier and returns false, after logging, if that verifier rejects the host or
	 * throws.
	 */
	public static boolean hostnameVerifier(String hostname, SSLSession session)
	{
		try {
			if (HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)) {
				return true;
			}
		} catch (Exception ignore){
			Log.e("SSL Error", "Cannot Verify hostName!");
		}
		Log.e("SSL Error", "is Not Valid SSL");
		return false;
	}

	public static int m_nPostPort = 80;
	/**
	 * Port that executeHttpPost puts on every request. createURLobj uses any non-zero value as is,
	 * while 0 would make it pick 443 for https.
	 */
	public static int m_nSSLPort = 8443;
	public static boolean bIsSSL = false;
}
