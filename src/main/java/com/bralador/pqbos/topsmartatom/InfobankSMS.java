/*
 * Sends text messages through an SMS gateway in two steps. First, SendAuthorization posts the
 * client id and password and stores the returned access token and schema in fields. Then
 * SendSMSMessage or UploadFile send those two values in an Authorization header. SendSMSOpenAPI
 * and SendUploadMMSFile each authorize first and go on only when that returns 1. Requests go
 * through executeHttpPostAction, which returns the raw response text or null, and the Parsing
 * methods turn that text into a status string or a file key; the key returned by an upload is what
 * GetMessageBody expects in its Filename argument.
 */
package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.bralador.lib.library.HttpLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.LogWriterLib;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.FileService;
import com.bralador.pqcore.library.StringLib;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfobankSMS {
	
	//시스템  
	private  LightJDoc objDoc;
	private Context m_Context;
		
	//API 관련
	private String m_strAuthURL;
	private String m_strSendURL;
	private String m_strUploadURL;

	//응답 데이터 - JSON
	private String m_strAccessToken;  
	/**
	 * Set together with m_strAccessToken by ParsingAuthData; both stay null until an authorization
	 * succeeds, and every later request joins them into the Authorization header value.
	 */
	private String m_strSchema;
	
	//파일 전송시 넘겨지는 키값
	private String m_strFileKey;  //파일의 고유값
	
	
	/**
	 * The endpoints are fixed here; the context is used only for the failure toast, and the doc
	 * only for the FileService that uploads files.
	 */
	public InfobankSMS(Context context, LightJDoc doc) {
		this.m_strAuthURL = "https://auth.supersms.co:7000/auth/v3/token";		
		this.m_strSendURL = "https://sms.supersms.co:7020/sms/v3/multiple-destinations";
		this.m_strUploadURL = "https://file.supersms.co:7010/sms/v3/file";
		this.m_Context = context;
		this.objDoc = doc;
	}
	
	/**
	 * 인포뱅크 문자 메세지 전송
	 */
	public String SendSMSOpenAPI(String Clientid, String ClientPwd, String Sender, String Receiver, String MsgBody, String Filename) {
    	int nResult = -1;
    	String strResult ="";
    	
    	// When authorization yields 0 or -1, no message is sent and the result stays empty, the
    	// same value ParsingSendData returns for an unreadable reply.
    	nResult = SendAuthorization(Clientid, ClientPwd);
    	if(1 == nResult) {
    		strResult = SendSMSMessage(Sender, Receiver, MsgBody, Filename);
    	}
    	
    	return strResult;
	}
	
	public String SendUploadMMSFile(String Clientid, String ClientPwd, String Filename) {
    	String strResult ="";
    	    	   	
	   	 int nResult = SendAuthorization(Clientid, ClientPwd);
	   	 
	   	 if(1 == nResult) {
	   		 
    		 File file = new File(Filename);
    		 // The upload runs only if the file exists on disk; a missing file or a failed login
    		 // returns an empty string instead of a key.
    		 if(file.exists()) {
    			 strResult = UploadFile(Filename); 
    		 }    		 
	   	 }
    	
	   	 return strResult;
	}
	
	
	
	/**
	 * Returns 1 when a token was received and stored, and -1 when the server sent an error body
	 * that parsed. Every other case returns 0: no response, a body with neither key, or an error
	 * body missing errorCode or errorText.
	 */
	public int SendAuthorization(String Clientid, String ClientPwd) { 
		 int nResult = 0;
		 
		 String cookie="";		 
		 ArrayList<String []> headerList = new ArrayList<String []>();
		 
		 String[] headerCId = new String[2];
		 headerCId[0] = "X-IB-Client-Id";
		 headerCId[1] = Clientid;		 
		 headerList.add(headerCId);
		 
		 String[] headerPwd = new String[2];
		 headerPwd[0] = "X-IB-Client-Passwd";
		 headerPwd[1] = ClientPwd;		 
		 headerList.add(headerPwd);

		 // The body must also be non-empty, because executeHttpPostAction only writes a body and
		 // sets Content-Type when jsonData is not empty.
		 String data = "{}";  //RESTful하게 Body를 요청할 경우 JSON 형식의 빈 값을 넘겨줘야 한다.
					 
		 String contentType = "application/json";
		 String result = executeHttpPostAction(m_strAuthURL, data, cookie, contentType,  headerList);
		 
		 // executeHttpPostAction returns null on any exception, including an HTTP error status,
		 // since getInputStream throws for such a status.
		 if(result == null)
			 return nResult;
		 
		 // The token check runs first, so a body containing both keys counts as success; indexOf >
		 // 0 ignores a match at offset 0, which a JSON object starting with a brace cannot have.
		 if(result.indexOf("accessToken") > 0) {
			 if(ParsingAuthData(result))
				 nResult = 1;			 
		 } else if(result.indexOf("errorCode") > 0) {
			 if(ParingFailedData(result))
				 nResult = -1;
		 } 
		 
		 return nResult;
		 
	}
	

	/**
	 * Relies on the schema and token stored by an earlier successful SendAuthorization; Filename
	 * here is the file key written into the body, not a path.
	 */
	public String SendSMSMessage(String Sender, String Receiver, String MsgBody, String Filename) {	 
		 String result = "";
		 String cookie="";
		 String contentType = "application/json";
   
		 String data = GetMessageBody(Sender, Receiver, MsgBody, Filename);
		 
		 ArrayList<String []> headerList = new ArrayList<String []>();
	   
		 String[] header = new String[2];
		 header[0] = "Authorization";
		 // For example, schema S and token T give the header value "S T".
		 header[1] = m_strSchema + " " + m_strAccessToken;
	 	
		 headerList.add(header); 	   	       
	   
		 String[] header2 = new String[2];
		 header2[0] = "Accept";
		 header2[1] = "application/json";		 
		 headerList.add(header2);
	   	    
	   	result = executeHttpPostAction(m_strSendURL, data, cookie, contentType,  headerList);    	    	  

	   	return ParsingSendData(result);
	}
		   
	/**
	 * Returns the fileKey from the upload reply, or an empty string when the reply is empty,
	 * contains errorCode (which is only logged), lacks fileKey, or the upload throws.
	 */
	public String UploadFile(String filename) {
		 String result = "";
		 
		 ArrayList<String[]> headerList = new ArrayList<String[]>();
		 
		 String[] header = new String[2];
		 header[0] = "Authorization";
		 header[1] = m_strSchema + " " + m_strAccessToken;
		 
		 headerList.add(header);
		 
		 String[] header2 = new String[2];
		 header2[0] = "Accept";
		 header2[1] = "application/json";
		 headerList.add(header2);
		 
		 // The upload request itself is built by FileService; this method only supplies the URL,
		 // the file's base name and the same auth headers a message send uses.
		 FileService objFile = new FileService(objDoc);
		
		 File objF = new File(filename);
	
		 try {
				String response = objFile.executeHttpPostFileAction(m_strUploadURL, "", objF.getName(), objF, headerList);
				
				if(!StringLib.isEmpty(response)) {
					if(response.indexOf("errorCode") > 0) {
						ParingFailedData(response);
					} else {
						result = ParsingUploadData(response); 
					}						
				}
			} 
			catch (Exception exception)
			{
				Log.e("InfoBankSMS", "Error On Uploading file");
				exception.printStackTrace();
			}
		 
		  
		  return result;
		  
	}
	
	/*
	 * {
    "from" : ...
    ,"text" : ...
    ,"fileKey" : ...
    ,"destinations" : [{
        "to" : ...
    }]
   ,"ttl" : 86400	   
	}
	 */
		private String GetMessageBody(String Sender, String Receiver, String MsgBody, String Filename){
			// A null Filename leaves fileKey out of the body, because org.json's put removes a key
			// when given null.
			JSONObject jsonData = new JSONObject();
		
			try {
				jsonData.put("from", Sender);
				jsonData.put("text",MsgBody);
				jsonData.put("fileKey", Filename);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
			JSONArray jarray = new JSONArray();
		
			String arrReceiver[];
			// Receiver is a comma-separated list whose entries are not trimmed; a null Receiver
			// throws here.
			arrReceiver = Receiver.split(",");
		
			for (String strReceiver : arrReceiver) {
				   // Only entries starting exactly with 010 are rewritten: hyphens are removed,
				   // the leading 0 is dropped and +82 is prefixed. For example, 010-1234-5678
				   // becomes 01012345678, then 1012345678, then +821012345678; any other entry is
				   // sent unchanged.
				   if(strReceiver.indexOf("010") == 0) {
				       strReceiver = strReceiver.replace("-", "");
				       strReceiver = strReceiver.substring(1, strReceiver.length());
				       strReceiver = "+82" + strReceiver;
			       }
				   
				   JSONObject jRec = new JSONObject();
				   try {
					   jRec.put("to", strReceiver);
					   jarray.put(jRec);
						
					   // jarray is the same object on every pass, so putting it again only
					   // replaces the mapping with the growing array; an empty Receiver still
					   // yields one destination whose to is empty.
					   jsonData.put("destinations", jarray);
					   jsonData.put("ttl", 86400); 
				   
				   } catch (JSONException e) {
					   e.printStackTrace();
				   }
			  }
		
			return jsonData.toString();
		}
		
		/**
		 * JSON Auth Data 처리
		 */
	private boolean ParsingAuthData(String str) {
		// get throws when a key is missing, which makes this return false. If accessToken exists
		// but schema does not, the new token is already stored while the old schema stays.
		boolean bResult = true;
		
		JSONObject object;

		try {
			object = new JSONObject(str);
			m_strAccessToken = object.get("accessToken").toString();
			m_strSchema = object.get("schema").toString();

		} catch (Exception e) {
			Log.e("InfoBankSMS", "Failed to create ParsingAuthData Data");
			bResult = false;
		}

		return bResult;
	}

	/**
	 * JSON Failed Data 처리
	 */
	private boolean ParingFailedData(String str) {
		// Only logs the server's errorCode and errorText; returns true when both are present,
		// false otherwise, and changes no fields.
		boolean bResult = true;
		JSONObject object;

		try {
			object = new JSONObject(str);
			String errorcode = object.get("errorCode").toString();
			String reason = object.get("errorText").toString();

			Log.i("InfoBankSMS", "errorCode : " + errorcode + "\nreason : " + reason);

		} catch (Exception e) {
			Log.e("InfoBankSMS", "Failed to create PaingFailed Data");
			bResult = false;
		}

		return bResult;
	}	
	
	
	/**
	 * Concatenates one {to}:{errorText} pair per destination with no separator; for example, two
	 * destinations give {A}:{X}{B}:{Y}.
	 */
	private String ParsingSendData(String str) {
		 StringBuilder sbResult = new StringBuilder();
		 
		 // Any exception, including a null response or a destination missing to, status or
		 // errorText, stops parsing and returns the pairs built so far, possibly none.
		 try {
			      JSONObject jObject = new JSONObject(str);
			      JSONArray jArray = jObject.getJSONArray("destinations");
			      if(jArray != null) {
			    	    JSONObject jData;
			    	    String strToPhone;
		                String strErrorText;
			    	  
			    	    for(int i = 0; i < jArray.length(); i++) {
			    	    	jData = jArray.getJSONObject(i);
			    	    	strToPhone = jData.getString("to");
			    	    	// The status value is discarded, but a missing status still throws and
			    	    	// ends the loop.
			    	    	jData.getString("status");
			    	    	strErrorText = jData.getString("errorText");
			    	    	
			    	    	sbResult.append(String.format("{%s}:{%s}", strToPhone, strErrorText));
			    	    }
			      }
		    } catch (Exception e){}			 
		
		 return sbResult.toString();
	}
	
	private String ParsingUploadData(String str)
	  {
		 String strfileKey = "";
		 try
		 {
			 JSONObject object = new JSONObject(str);
			 strfileKey = object.get("fileKey").toString();
		 }
		 catch (Exception exception)
		 {
			 exception.printStackTrace();
	    }

		 return strfileKey;
	  }	
	
	/**
	 * Sends one request and returns the whole response body as text, or null if anything throws. A
	 * non-empty jsonData makes it write that body with the given Content-Type; an empty one sends
	 * only the cookie and custom headers. The HTTPS and plain branches differ only in the socket
	 * factory and the host name check.
	 */
	private  String executeHttpPostAction(String strURL, String jsonData, String cookie, String contentType, ArrayList<String[]> headerList)
	{
		 String findAddress = null;
		 
		 try
		 {		 
			URL url = new URL(strURL);
			
			if (StringLib.isHttpSecure(strURL)) {
				HttpsURLConnection conn = (HttpsURLConnection)url.openConnection();
				SSLSocketFactory factory = (SSLSocketFactory)SSLSocketFactory.getDefault();
				
				conn.setSSLSocketFactory(factory);
				// The host name check is delegated to HttpLib.hostnameVerifier.
				conn.setHostnameVerifier(new HostnameVerifier() {
					public boolean verify(String paramString, SSLSession paramSSLSession)
					{
						boolean bResult;
	
						bResult = HttpLib.hostnameVerifier(paramString, paramSSLSession);
	
						return (bResult);
					}
				});
				DataService.setPropertyUrlConnection(conn, 5);
				
				
				if (!StringLib.isEmpty(jsonData))
				{
					// POST
					conn.setRequestProperty("Content-Type", contentType);

					// Both callers in this class pass an empty cookie, so no Cookie header is
					// sent.
					if (cookie != null && cookie.length() > 0)
						conn.setRequestProperty("Cookie", cookie);
					
					// 커스텀 헤더 추가
					if (headerList != null)
					{
						for (String[] header:headerList)
						{
							// Entries that are not name/value pairs are skipped;
							// setRequestProperty replaces an earlier value, so a custom
							// Content-Type header would override contentType.
							if (header.length == 2)
								conn.setRequestProperty(header[0], header[1]);	
						}					        
					}
					
					OutputStream os = conn.getOutputStream();
					os.write(jsonData.getBytes(StandardCharsets.UTF_8));   //바디로 보낼 값을 쓰기 위해 OutputStream 정의	
					os.close();
				}
				else
				{
					// GET
					if (cookie != null && cookie.length() > 0)
						conn.setRequestProperty("Cookie", cookie);
					
					// 커스텀 헤더 추가
					if (headerList != null)
					{
						for (String[] header:headerList)
						{
							if (header.length == 2)
								conn.setRequestProperty(header[0], header[1]);	
						}					        
					}
					
				}

				InputStream is = conn.getInputStream();
				
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// The response is read fully into memory in 16 KB chunks until read returns -1.
				byte[] byteBuffer = new byte[1024*16];
				byte[] byteData = null;
				int nLength = 0;

				while((nLength = is.read(byteBuffer)) != -1) // 파일의 끝을 나타내는 -1이 아닌 경우 반복문을 돈다.
				{

					baos.write(byteBuffer, 0, nLength);
				}

				byteData = baos.toByteArray();
				// The bytes are decoded with the platform default charset.
				findAddress = new String(byteData);
		
					is.close();
				conn.disconnect();
			}
			else
			{
				// Same steps as the HTTPS branch, without the TLS setup.
				HttpURLConnection conn = (HttpURLConnection)url.openConnection();
				DataService.setPropertyUrlConnection(conn, 5);
				
				if (!StringLib.isEmpty(jsonData))
				{
					// POST
					conn.setRequestProperty("Content-Type", contentType);
                    
					if (cookie != null && cookie.length() > 0)
						conn.setRequestProperty("Cookie", cookie);
					
					// 커스텀 헤더 추가
					if (headerList != null)
					{
						for (String[] header:headerList)
						{
							if (header.length == 2)
								conn.setRequestProperty(header[0], header[1]);	
						}					        
					}
					
					OutputStream os = conn.getOutputStream();
					os.write(jsonData.getBytes(StandardCharsets.UTF_8));   //바디로 보낼 값을 쓰기 위해 OutputStream 정의	
					os.close();
				}
				else
				{
					// GET
					if (cookie != null && cookie.length() > 0)
						conn.setRequestProperty("Cookie", cookie);
					
					// 커스텀 헤더 추가
					if (headerList != null)
					{
						for (String[] header:headerList)
						{
							if (header.length == 2)
								conn.setRequestProperty(header[0], header[1]);	
						}					        
					}
					
				}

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
			
		
		} catch (Exception e) {
			// Any failure shows a toast using m_Context, posted to the main thread because the
			// request may run on a worker thread, and logs the message.
			new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(m_Context, m_Context.getText(R.string.msg_cfuncserver_6).toString(), Toast.LENGTH_SHORT).show());
			LogWriterLib.writeQueryLog("JsonService", e.getMessage());
		}

		 return (findAddress);	
	}	
}
