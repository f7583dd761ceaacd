/*
 * Sends a message by putting every field, URL-encoded, into the query string of one request to the
 * send URL given at construction, then reads a JSON reply holding code and message.
 * SendAlimTalkOpenAPI goes straight to SendAlimTalkMessage without requesting a token. The token
 * helpers store a token in m_strToken and show a toast for error replies. executeHttpPostAction
 * writes no body and returns the response text, or null after logging any exception.
 */
package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.bralador.lib.library.HttpLib;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.library.LogWriterLib;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqcore.library.StringLib;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONObject;

public class KakaoAlimTalk {
		private String m_strTokenURL = "https://kakaoapi.aligo.in/akv10/token/create/30/s";
		private String m_strSendURL;
		private String m_strToken;
				
		private Context m_Context;
		
		public KakaoAlimTalk(Context context, String strURL) {			
			m_Context = context;
			m_strSendURL = strURL;
		}
		
		public String SendAlimTalkOpenAPI(String cc, String bcc, String senderkey, String image
				,String Sender, String Receiver, String Subject, String Body){
			return SendAlimTalkMessage(cc, bcc, senderkey, image, Sender, Receiver, Subject, Body);
		}
		
		/**
		 * Returns 1 when the reply contains token and it parses, -1 when it contains message and
		 * both code and message parse, and 0 otherwise; the token check comes first.
		 */
		private int CreateAlimTalkToken(String apikey, String apipasswd){
			int nResult = 0;
			String strquery = String.format("apikey=%s&userid=%s", apikey, apipasswd);			
			strquery = executeHttpPostAction(m_strTokenURL);
			
			if(strquery.indexOf("token") > 0) {
				if(ParsingTokenData(strquery))
					 nResult = 1;
			} else if(strquery.indexOf("message") > 0) {
				 if(ParingFailedData(strquery))
					 nResult = -1;
			}
					
			return nResult;
		}
		
		private String SendAlimTalkMessage(String cc, String bcc, String senderkey, String image,
				String Sender, String Receiver, String Subject, String Body){
						
			// The values are URL-encoded so that an '&', '=' or space inside a field does not
			// change how the query is split.
			String strquery = String.format("%s?cc=%s&bcc=%s&senderKey=%s&attach=%s&sender=%s&receiver=%s&subject=%s&content=%s"
					, "/KakaoAlimTalk.do", encodeParam(cc), encodeParam(bcc), encodeParam(senderkey), encodeParam(image)
					, encodeParam(Sender), encodeParam(Receiver), encodeParam(Subject), encodeParam(Body));
				
			// The path is appended to m_strSendURL unchanged, e.g. a base ending in /api yields
			// /api/KakaoAlimTalk.do?cc=...; a null reply makes ParsingSendData return an empty
			// string.
			strquery = executeHttpPostAction(m_strSendURL + strquery);
			return ParsingSendData(strquery);
		
		}
		
		/**
		 * Form-encodes one value, e.g. a b&c becomes a+b%26c; String.valueOf turns null into the
		 * text null, so a missing field is sent as that word.
		 */
		private String encodeParam(String value) {
			try {
				return URLEncoder.encode(String.valueOf(value), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				// UTF-8 is a charset every Java platform must support, so this fallback is not
				// expected to run.
				return String.valueOf(value);
			}
		}
				
		private boolean ParsingTokenData(String str) {
			boolean bResult = true;
			JSONObject jsonObject;
			
			try {
				jsonObject = new JSONObject(str);			
				// getString throws when token is absent, which leaves m_strToken unchanged and
				// makes the result false.
				m_strToken= jsonObject.getString("token");
			} catch (Exception exception){
				exception.printStackTrace();
				bResult = false;
			}
			
			return bResult;
		}
		
		private boolean ParingFailedData(String str) {
			boolean bResult = true;
			JSONObject jsonObject;
			
			try {
				jsonObject = new JSONObject(str);
				String errorcode = jsonObject.getString("code");
				String reason = jsonObject.getString("message");
				
				// Shows code : message as a toast on the application's activity context; the
				// method returns false when either key is missing or the text is not JSON.
				Toast.makeText(ContextApplication.getInstance().getActivityContext(), errorcode + " : " + reason , Toast.LENGTH_SHORT).show();

			} catch (Exception exception){
				exception.printStackTrace();
				bResult = false;
			}
			
			return bResult;			
		}
		
		/**
		 * Returns the server's message text. Code 0 means success and shows nothing, while any
		 * other code also shows a toast; getString turns a numeric code into text, so both 0 and
		 * "0" compare equal to "0".
		 */
		private String ParsingSendData(String str) {
			StringBuilder sbResult = new StringBuilder();
			
			JSONObject jsonObject;
			
			try {
				jsonObject = new JSONObject(str);			
				String strCode = jsonObject.getString("code");
				String strMsg = jsonObject.getString("message");
				// The message is appended before the toast step, so it is still returned if that
				// step throws.
				sbResult.append(strMsg);
				
				if(!strCode.equals("0")) {
					// Looper.prepare gives the calling thread a looper for the toast; it throws if
					// the thread already has one, and the catch below absorbs that.
					Looper.prepare();				
					Toast.makeText(ContextApplication.getInstance().getActivityContext(), strCode + " : " + strMsg , Toast.LENGTH_SHORT).show();
				}
				
			} catch (Exception exception){
				exception.printStackTrace();
			}
			
			return sbResult.toString();
		}
		
		private String executeHttpPostAction(String strURL) {
			String findAddress = null;
			
			try
			{
			URL url = new URL(strURL);
			
			if (StringLib.isHttpSecure(strURL)) {
				// For HTTPS, the URL is passed through DataService.createURLobj with s_nSSLPort
				// before the connection opens.
				HttpsURLConnection conn = (HttpsURLConnection)DataService.createURLobj(url, DataService.s_nSSLPort).openConnection();
				SSLSocketFactory factory = (SSLSocketFactory)SSLSocketFactory.getDefault();
				
				conn.setSSLSocketFactory(factory);
				conn.setHostnameVerifier(new HostnameVerifier() {
					public boolean verify(String paramString, SSLSession paramSSLSession)
					{
						boolean bResult;
	
						bResult = HttpLib.hostnameVerifier(paramString, paramSSLSession);
	
						return (bResult);
					}
				});
				DataService.setPropertyUrlConnection(conn, 5);
				
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
				
				InputStream is = conn.getInputStream();
				
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] byteBuffer = new byte[1024*16];
				byte[] byteData = null;
				int nLength = 0;

				while((nLength = is.read(byteBuffer)) != -1) // 파일의 끝을 나타내는 -1이 아닌 경우 반복문을 돈다.
				{

					baos.write(byteBuffer, 0, nLength);
				}

				byteData = baos.toByteArray();
				findAddress = new String(byteData);
		
				is.close();
				conn.disconnect();
			}
			else
			{
				// Same reading steps as the HTTPS branch, without the TLS setup or createURLobj.
				HttpURLConnection conn = (HttpURLConnection)url.openConnection();
				DataService.setPropertyUrlConnection(conn, 5);
				
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");

				InputStream is = conn.getInputStream();

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] byteBuffer = new byte[1024*16];
				byte[] byteData = null;
				int nLength = 0;

				while((nLength = is.read(byteBuffer)) != -1) // 파일의 끝을 나타내는 -1이 아닌 경우 반복문을 돈다.
				{

					baos.write(byteBuffer, 0, nLength);
				}

				byteData = baos.toByteArray();
				findAddress = new String(byteData);
		
				is.close();
				conn.disconnect();
			}
			
			
		
			} catch (Exception e)
			{
			LogWriterLib.writeQueryLog("JsonService", e.getMessage());
			}
			
			return (findAddress);
		
			
		}
		
}
