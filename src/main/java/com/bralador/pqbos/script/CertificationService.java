/*
 * Calls an external real-name verification service over HTTPS and reduces its reply to a
 * one-character response code. callCertificationService builds a form body from the resident
 * number, the user name, a fixed id and a ten-character key from createSendKey, posts it through
 * doHttpAction, and passes any non-empty reply to getResponseData. Each failure path ends in the
 * code "9".
 */
package com.bralador.pqbos.script;

import com.bralador.pqcore.library.TypeX;

import java.io.BufferedOutputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class CertificationService
{
	private static final String m_strURL = "https://secure.nuguya.com/nuguya/service/realname/nmcfm.do" ;
	private static final String m_strID = "YOUR_SERVICE_ID" ; // 서비스업체에서 부여받은 외부아이디
	/**
	 * createSendKey cuts four-character slices starting at offsets up to 79, so this string must
	 * be at least 83 characters long.
	 */
	private static final String m_strKeyString = "YOUR_KEY_STRING";

	/**
	 * 실명인증 서비스를 호출하고 응답코드를 돌려준다.
	 * @param strJuminNo
	 * @param strUserName
	 * @return 응답코드, 응답이 없으면 "9"
	 */
	public String callCertificationService(String strJuminNo, String strUserName) { 

		// The user supplied fields are URL encoded in the same charset as the request body.
		String strSendData = MessageFormat.format(	"JUMINNO={0}&USERNM={1}&ID={2}&RELKEY={3}", 
								encodeFormValue(strJuminNo), 
								encodeFormValue(strUserName), 
								m_strID, 
								createSendKey(strJuminNo));

		// doHttpAction returns an empty string on any exception, so the empty check below is how a
		// failed request becomes "9".
		String strResponse = doHttpAction(m_strURL, strSendData);
		
		if (strResponse.length() > 0)
			return getResponseData(strResponse);
		else
			return "9";
	}
	
	private static String encodeFormValue(String strValue)
	{
		try {
			// An unsupported charset is rethrown unchecked rather than sending an unencoded value.
			return URLEncoder.encode(strValue, "x-windows-949");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * @param strURL
	 * @param strSendData
	 * @return 응답 본문, 실패하면 빈 문자열
	 */
	private String doHttpAction(String strURL, String strSendData)
	{
		String strResult = "" ;
		
		try {
			URL url = new URL(m_strURL) ;
			URLConnection conn = url.openConnection();
			// Enabling output makes the connection send the body as a POST.
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-type", "application/x-www-form-urlencoded;charset=euc-kr");
			
			// The body is flushed and closed before the response is opened, since the reply is
			// read only after the request is complete.
			BufferedOutputStream osw = new BufferedOutputStream(conn.getOutputStream());
			osw.write(strSendData.getBytes("x-windows-949"));
			osw.flush();
			osw.close();

			StringBuilder sb = new StringBuilder();
			InputStreamReader isw = new InputStreamReader(conn.getInputStream());
			int n;
			// Reads one char at a time until -1 marks the end of the stream.
			while (-1 != (n = isw.read()))
			{
				sb.append((char)n);
			}
			conn.getInputStream().close();
			
			return sb.toString() ;
			
		} catch (Exception e) {
		}
		
		return strResult ;
	}
	
	/**
	 * 전송키를 만들기 위해 필요한 키 값을 만든다.
	 */
	private String createSendKey(String strJuminNo)
	{
		// One Calendar instance is read for every field, so all three slices use the same date.
		Calendar tmpCal = new GregorianCalendar() ;
		Calendar cal = tmpCal ;
		
        int nMonth = cal.get (Calendar.MONTH);

		int nKeyPos = 0 ;		                                                                 
		// MONTH is zero-based, hence the +1; for example on March 15, (3 * 30 + 15) % 80 = 25, so
		// the slice is characters 25 to 28.
		nKeyPos = ((cal.get(Calendar.MONTH)+1) * 30 + cal.get(Calendar.DAY_OF_MONTH)) % 80;                                                          
		String strKey1 = m_strKeyString.substring(nKeyPos, nKeyPos+4);                           

        	// Digits 3 to 5 of the resident number shift the second slice; with "123" in March,
        	// (90 + 123) % 80 = 53.
        	nKeyPos = ( ( cal.get(Calendar.MONTH)+1 ) * 30 + TypeX.toInt(strJuminNo.substring (3,6))) % 80;
		String strKey2 = m_strKeyString.substring(nKeyPos, nKeyPos+4);                                   

		int nMonth2 = cal.get(Calendar.MONTH) + 1 ;
		// Reads digits 10 to 12, so the resident number needs at least 13 characters or substring
		// throws.
		nKeyPos = ( nMonth2 * 30 + TypeX.toInt(strJuminNo.substring (10,13)) ) % 80;                                             
		String strKey3 = m_strKeyString.substring(nKeyPos, nKeyPos+2);                           
		// The slices give 4 + 4 + 2 = 10 characters.
		String strKeyN = strKey1 + strKey2 + strKey3;
		strKeyN += m_strKeyString.substring(0,10-strKeyN.length());                              

		return strKeyN ;                                                     
	}                                                                               
	
	/**
	 * 실명인증 결과중 응답코드를 추출해 낸다.
	 */
	private String getResponseData(String strResponse)
	{
		String strCode = "9" ;
		
		try {
			int nRet = strResponse.indexOf("NAME=RETCD") ;
			// The marker must appear after index 0; a reply that begins with it keeps the default
			// "9".
			if( nRet > 0 )
			{
				nRet += "NAME=RETCD".length() ;
				// Takes the single character nine places past the end of the marker; with the
				// marker at index 20, nRet becomes 30 and the code is the character at 39. A reply
				// too short for this throws, which is caught below, leaving "9".
				strCode = strResponse.substring(nRet).substring(9, 10) ;
			}
		} catch (Exception e) {
			e.printStackTrace() ;
		}
		
		return strCode ;
	}
}
