/*
 * Sends the app's store and portal requests over HTTP and returns either the raw response text or
 * a deserialized parameter object. Each public operation builds a query string, adds it to a base
 * URL, and passes it to one of three executeHttpPost overloads; all of them configure the
 * connection through setPropertyUrlConnection. The string overload saves the response headers in
 * objMap, and executeMarketLogin reads the JSESSIONID value from there into m_strMarketSessionID.
 * Every later request then sends that ID as a cookie, so login has to come before calls that need
 * a session. Most failures are caught and logged, and the caller gets an empty string or null
 * instead of an exception.
 */
package com.bralador.pqbos.service;

import android.util.Log;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.lib.library.SecurityLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.application.LauncherDefine;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.param.DataServiceParameter;
import com.bralador.pqcore.param.MarketServiceParameter;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

public class MarketService 
{
	/**
	 * Both connect-status flags are written and read only through their accessors; no request
	 * method here changes them, so the caller keeps them in step with login results.
	 */
	protected static boolean m_bPortalConnectStatus = false;
	protected static boolean m_bMarketConnectStatus = false;
	
	/**
	 * When true, login and list requests use mbizstore.do instead of mbizmarket.do, and list URLs
	 * may get the SMARTM extras.
	 */
	private static boolean s_bUseStore = false; // 스토어 적용 여부
	private static String  s_strAppMarket = "";
    /**
     * Holds either an empty string or "&lo=EN", and is appended to the list URLs right after the
     * category parameter.
     */
    private static String  s_strLocaleEN = "";
    /**
     * Relative paths such as "Login.do" and "DataService.do" are appended to this directly, so the
     * value must end with the path separator.
     */
    private static String  s_strMarketUrl = "";
    /**
     * Used in place of s_strMarketUrl for product IDs that begin with "TA" and for the
     * "TestAppList" service type.
     */
    private static String s_strTestMarketUrl = "http://test-market.example/ups/";
       
    /**
     * Sent as a JSESSIONID cookie on every request while non-empty; executeMarketLogin fills it
     * from the response headers.
     */
    protected static String  m_strMarketSessionID = "";
	
    private static int nSSLPort;	
    private static int nPostPort;
    
    // 비밀번호 암호화 키
    private static final String PASSWORD_ENCRYPT_KEY = "ENCRYPT_KEY_PLACEHOLDER";
    
    // 마지막 응답의 헤더 필드
    private static Map<String,List<String>> objMap = null;
    
	/**
	 * Has to run before any method that builds on s_strMarketUrl. The locale suffix is only ever
	 * added, so a second call with bIsKorean true keeps an EN suffix set by an earlier call.
	 */
	public static void initMarketService(String strUrl, String strAppMarket, boolean bIsKorean)
	{
		s_strMarketUrl  = strUrl;
		s_strAppMarket = strAppMarket;
		setLocaleEN(bIsKorean); 
    }

	public static void setUseStore(boolean useStore)
	{
		s_bUseStore = useStore;
	}
	
	
	public static boolean getUseStore()
	{
		return s_bUseStore;
	}
	
	public static void setLocaleEN(boolean bIsKorean)
	{
        // The empty check means repeated calls never append "&lo=EN" twice, and no path in this
        // class clears it once set.
        if (StringLib.isEmpty(s_strLocaleEN) && !bIsKorean)
        {
        	s_strLocaleEN = ""+"&lo=EN";
        }
	}
	
	public static void setMarketUrl(String strURL)
	{
		s_strMarketUrl  = strURL;
	}
    
    public static String getMarketSessionID()
    {
    	return m_strMarketSessionID;
    }
	
    public static void setMarketSessionID(String strSessionID)
    {
    	m_strMarketSessionID = strSessionID;
    }
    
	public static void setPortalConnectStatus(boolean isConnect)
	{
		m_bPortalConnectStatus = isConnect;
	}
	
	public static boolean isPortalConnectStatus()
	{
		return m_bPortalConnectStatus;
	}	

	public static void setMarketConnectStatus(boolean isConnect)
	{
		m_bMarketConnectStatus = isConnect;
	}
	
	public static boolean isMarketConnectStatus()
	{
		return m_bMarketConnectStatus;
	}
	

	/**
	 * Fetches the key that executePortalLogin uses for XOR. On any failure the empty string is
	 * returned, and TypeX.toInt then decides what key that becomes.
	 */
	private static String executeGetKey()
    {
        String strResult = "";
        try
        {
        	String strURL = s_strMarketUrl + "Login.do?ServiceName=getKey";
			strResult = executeHttpPost(strURL, "text/html", "");
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
        return strResult;
    }
	
	/// PushQuery 웹사이트 로그인
	/// @param username     ID
	/// @param password     PASSWORD
	/// @param depCode         회사코드
	/// @return  로그인 결과
	public static boolean executePortalLogin(String username, String password, String domain, String depCode)
    {
        String  strResultPortal = "";
        
        // Every portal login costs two round trips: the key request first, then the login that
        // uses it.
        String strTempPw = SecurityLib.xorEncrypt(password, TypeX.toInt(MarketService.executeGetKey())); 
		
		try 
		{
			// The '+' to '-' swap keeps the Base64 text from being read as a space in the query.
			// For example, bytes 0xFB 0xEF encode to "++8=" and are sent as "--8=".
			String strParameter = "?ServiceName=login"
	    						+ "&pn=samplecorp" 
	    						+ "&clk=samplecorp" 
	    						+ "&userId=" + username
	    						+ "&password=" + new String(Base64.encodeBase64(strTempPw.getBytes()), "utf-8").replaceAll("[+]", "-")
	    						+ "&depCode=" + depCode
	    						+ "&loginType=" + "1";
    
			String strURL = "Login.do" + strParameter;
			
			strResultPortal = executeHttpPost(s_strMarketUrl + strURL, "text/html", "");
		} 
		catch(Exception e)
        {
        	e.printStackTrace();
        }

        // Only an exact "Y" body counts as success. An empty body from a failed request, "y" or
        // "Y\n" all give false.
        return (strResultPortal != null && strResultPortal.equals("Y"));
    }
	


    
	/// 스토어 로그인
	/// @param strId        아이디
	/// @param strPassword  비밀번호
	/// @return  로그인 결과
	public static boolean executeMarketLogin(String strId, String strPassword)
    {
        boolean     bSuccess = false;
        String strURL = "";
        
        // The endpoint follows s_bUseStore, so setUseStore must be called before login for the
        // right store to be used.
        if(s_bUseStore) 	strURL = "mbizstore.do";
        else 				strURL = "mbizmarket.do";

        try 
        {
        	// Unlike the portal login, this encrypts with the fixed class key rather than a key
        	// fetched from the server, then applies the same Base64 and '+' swap.
        	String strTempPw = SecurityLib.encrypt(strPassword, PASSWORD_ENCRYPT_KEY);

			String strText = String.format("?sn=li&id=%s&pw=%s", strId, 
					new String(Base64.encodeBase64(strTempPw.getBytes()), "utf-8").replaceAll("[+]", "-"));

        	if(LauncherDefine.isSmartLauncher())
        	{
        		strText += "&dbname=SMARTM";
        	}
        	
        	strURL += strText;
        	strURL = s_strMarketUrl + strURL;

        	// The response body is discarded. Success depends only on the headers this call leaves
        	// in objMap.
        	executeHttpPost(strURL, "text/html", "");
        	
            // 응답 헤더에서 세션 ID를 꺼낸다
            Map<String,List<String>> objMap = MarketService.objMap;
            // The string overload of executeHttpPost replaces objMap only after getInputStream
            // succeeds, so after a failed request this still holds the previous response's
            // headers.
            if (objMap != null && objMap.get("JSESSIONID").size() > 0 )
            {
                String strSessionID = objMap.get("JSESSIONID").get(0);

                if(!StringLib.isEmpty(strSessionID)) 
                {
                	// From here on, setPropertyUrlConnection attaches this ID as a cookie to every
                	// request.
                	MarketService.setMarketSessionID(strSessionID);
                	bSuccess = true;
                }
                
                // Clearing the shared map stops a later login from reusing these headers; this
                // happens whether or not the ID was empty.
                MarketService.objMap = null;
            } 
   
        } 
		catch(Exception e)
        {
        	e.printStackTrace();
        }

        return bSuccess;
    }
	
    /// 스토어에 App 등록
    /// @return  등록 결과
    public static boolean executeTradeMarket(String strAppCl, String strAppTitle)
    {
        String     	strResultPost = "";
        boolean		bResult = false;
        String		strURL = "";
                
        try 
        {
        	strURL = String.format("mbizmarket.do?sn=td&pcl=%s&pid=%s", strAppCl, strAppTitle);
	    	
	    	strURL = s_strMarketUrl + strURL;

        	strResultPost = executeHttpPost(strURL, "text/html", "");
        }
		catch(Exception e)
        {
        	e.printStackTrace();
        }
        
        // The body must start with "success": "success:1" passes, while " success" or an empty
        // body from a failed request fails.
        bResult = (strResultPost != null && strResultPost.indexOf("success") == 0);

        return bResult;
    }

	/// 업데이트 체크
    /// @param strAppID       APP key(표시명)
    /// @param strLicence     APP 라이센스
    /// @param strVerison     버전
    /// @param strCreateDate  Timestamp
    /// @param strMarketUrl   스토어 URL
    /// @return  Xml 데이터
    public static String executeMarketUpdateCheck(String strAppID, String strLicence, String strVerison, String strCreateDate, String strMarketUrl)
    {
        String strResultPost = "";
        String strURL = "";

        try 
        {
        	// The date, version and licence are inserted as given, with no URL encoding, so
        	// callers must pass query-safe values.
        	strURL = String.format("mbizstore.do?sn=update&appid=%s&lic=%s&vs=%s&date=%s&OS_ENV=And&up=business", 
    				strAppID, strLicence, strVerison, strCreateDate);
        	
	    	if(LauncherDefine.isSmartLauncher())
	    		strURL += "&dbname=SMARTM";
        	
        	// This uses the caller's strMarketUrl rather than the base set by initMarketService.
        	strResultPost = executeHttpPost(strMarketUrl + strURL, "text/html", "");
        }
        catch(Exception e)
        {
        	Log.e("BusinessMarkest", "기업용 배포에 오류가 발생했습니다.");
        	e.printStackTrace();
        	// "NONE" only comes back when an exception reaches this method. Network and I/O
        	// failures are absorbed inside executeHttpPost and arrive as an empty string.
        	strResultPost = "NONE";
        }

        return strResultPost;
    }
    
    /// 다운로드 파일 수 확인
    /// @param strPID     미들웨어 명
    /// @param strLic      라이센스
    /// @return            파일 카운트
    public static String executeMarketFileCheck(String strPID, String strLic, String strMarketUrl, String strMID)
    {
        String     	strResultPost = "";
        String		strURL = "";	
        
        try 
        {
	        // ta is "TRUE" when "TA" appears anywhere in the ID, not only at the start. For
	        // example, "XTA1" gives ta=TRUE here, yet executeMarketPost would send the same ID to
	        // the normal server.
	        strURL = String.format("mbizstore.do?sn=dlcnt&pid=%s&lic=%s&mid=%s&ta=%s", strPID, strLic, strMID, strPID.contains("TA") ? "TRUE":""); 
	    	
	    	if(LauncherDefine.isSmartLauncher())
	    		strURL += "&dbname=SMARTM";
	    	
	    	strResultPost = executeHttpPost(strMarketUrl + strURL, "text/html", "");
        }
		catch(Exception e)
        {
        	e.printStackTrace();
        }

        return strResultPost;
    }
    
    /// 스토어 앱 확인
    /// @param strAppID    앱 ID
    /// @return            결과
    public static String executeMarketCheck(String strAppID,  String strLic, String strMarketUrl, String strMID)
    {
        String     	strResultPost = "";
        String		strURL = "";
        
        try 
        {
	        // Only the app ID and the optional dbname go into the query.
	        strURL = String.format("mbizstore.do?sn=marketcheck&appid=%s", strAppID); 
	    	
	    	if(LauncherDefine.isSmartLauncher())
	    		strURL += "&dbname=SMARTM";
	    	
	    	strResultPost = executeHttpPost(strMarketUrl + strURL, "text/html", "");
        }
		catch(Exception e)
        {
        	e.printStackTrace();
        }

        return strResultPost;
    }
    
    ////////////////////////////////////////////////////////////////////////
    // 결과가 없으면 요청 파라미터를 그대로 돌려준다
	private static DataServiceParameter executePost(DataServiceParameter param)
    {
        // Starting from the request object means that if executeHttpPost throws something other
        // than an I/O error, the caller gets its own request back rather than null.
        DataServiceParameter dsParam = param;
 
        try 
		{
        	// The DataService overload returns null on I/O failure, and that case is handled just
        	// below.
        	dsParam = MarketService.executeHttpPost(s_strMarketUrl + "DataService.do", "application/octet-stream", param);
            
			// Returning the request object keeps executePost from returning null, so executeOpenX
			// can call getResultDataTable without a null check.
			if (dsParam == null)
			{
				Log.e("DataService.executePost", "no result");
				return param;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

        return dsParam;
    }

    public static JBinDataTable executeOpenX(String strQueryID, String strParams, int nPageNo, String condition, boolean bFlag) throws PQRemoteException
    {
    	DataServiceParameter dsParam = executePost(new DataServiceParameter("DataTable", strQueryID, strParams, nPageNo, 
    																		condition));

        JBinDataTable dataTable = dsParam.getResultDataTable();

        // A null table with no exception flag is treated as "no data", and null is returned rather
        // than thrown.
        if (dataTable==null)		// 에러 발생 또는 데이터 없음
        {
            // The thrown message joins the server's exception text with a localized resource
            // string and the " . [Open X]" tag.
            if (dsParam.getIsOccurException())
            	throw PQRemoteException.create(DataService.class, dsParam.getExceptionMessage(), 
            									ContextApplication.getInstance().getResources().getString(R.string.msg_dataservice_12)
            									+ " . [Open X]");
        }
        else
        {
        	// Rows are only trimmed when a table came back.
        	StringLib.trimEndTwoDimArray(dataTable.rowData);
        }

        return dataTable;
    }
   
   /// 스토어 APP 목록
   /// @param newOrder    정렬방식
   /// @param cl          플랫폼
   /// @param nPageNo     쪽번호
   public static JBinDataTable getMarketList(String ca, String name, String newOrder, String cl, String nPageNo) throws PQRemoteException
   {
	   MarketServiceParameter dsParam = executeMarketPost(new MarketServiceParameter(ca, name, newOrder, cl, nPageNo,"",""));

       // executeMarketPost hands back null when the request failed, so both the response and its
       // table are checked.
       JBinDataTable dataTable = (dsParam == null) ? null : dsParam.getResultDataTable();

       if (dataTable!=null)
       {
       	StringLib.trimEndTwoDimArray(dataTable.rowData);
       }

       return dataTable;
   }
   
   /// ABC스토어 APP 목록
   /// @param newOrder    정렬방식
   /// @param nPageNo     쪽번호
   /// @param bAppTypeBK  true면 at=BK 조건 추가
   public static JBinDataTable getStoreList(String at, String pl, String newOrder, String name, String nPageNo,
		   												String store_price, String coMethod, String coReview, 
		   												boolean bAppTypeBK)
		   												throws PQRemoteException
   {
	   // This overload is only different in sending through executeABCStorePost, which can add the
	   // os and at filters.
	   MarketServiceParameter dsParam = executeABCStorePost(new MarketServiceParameter(at, pl, newOrder, name, nPageNo, store_price, coMethod, coReview), bAppTypeBK);
       
	   JBinDataTable dataTable = (dsParam == null) ? null : dsParam.getResultDataTable();
       if (dataTable!=null)
       {
       	StringLib.trimEndTwoDimArray(dataTable.rowData);
       }

       return dataTable;
   }
   
   /// 스토어에서 파라메터에 맞는 APP 목록
   /// @param newOrder    정렬방식
   /// @param nPageNo     쪽번호
   public static JBinDataTable getStoreList(String at, String pl, String newOrder, String name, String nPageNo,
		   												String store_price, String coMethod, String coReview) 
		   												throws PQRemoteException
   {
	   MarketServiceParameter  dsParam = executeMarketPost(new MarketServiceParameter(at, pl, newOrder, name, nPageNo, store_price, coMethod, coReview));
       
	   JBinDataTable dataTable = (dsParam == null) ? null : dsParam.getResultDataTable();
       if (dataTable!=null)
       {
       	StringLib.trimEndTwoDimArray(dataTable.rowData);
       }

       return dataTable;
   }
   
    ////////////////////////////////////////////////////////////////////////
    /// 스토어 APP 목록 조회
    /// @param param       App 리스트 검색 파라미터
    /// @return            App 리스트 데이터
    private static MarketServiceParameter executeMarketPost(MarketServiceParameter param) throws PQRemoteException
    { 
    	// The category value is inserted unencoded. Which endpoint is used, and whether SMARTM is
    	// added, follows s_bUseStore.
    	String strTempURL = "mbizmarket.do?sn=list&ca=모바일모델" + s_strLocaleEN;
    	if(s_bUseStore)
    	{
    		strTempURL = "mbizstore.do?sn=list&ca=모바일모델" + s_strLocaleEN;
	    	if(LauncherDefine.isSmartLauncher())
	    		strTempURL += "&dbname=SMARTM";
    	}
        
        try 
        {
	    	// TA로 시작하는 제품은 테스트 서버에서 조회
	    	if(param.getProductID().indexOf("TA") ==0 )
	    	{
	    		// param is replaced by the response, which is null when the request failed; that
	    		// null is returned to the caller.
	    		param = executeHttpPost(s_strTestMarketUrl + strTempURL, "application/octet-stream", param);
	    	}
	    	else
	    	{
	    		param = executeHttpPost(s_strMarketUrl + strTempURL, "application/octet-stream", param);			
	    	
	    	}
    	} catch(IllegalStateException e)
    	{
    		
    	}
    	
        
        return param;
    }
	

    /// ABC스토어 스토어 APP 목록
    /// @param param        App 리스트 검색 파라미터
    /// @param bAppTypeBK   true면 at=BK 조건 추가
    /// @return  App 리스트 데이터
    private static MarketServiceParameter executeABCStorePost(MarketServiceParameter param, boolean bAppTypeBK) throws PQRemoteException
    {
    	// The same URL as executeMarketPost, but the SMARTM branch also adds os=And and can add
    	// at=BK.
    	String strTempURL = "mbizmarket.do?sn=list&ca=모바일모델" + s_strLocaleEN;
    	if(s_bUseStore)
    	{
    		strTempURL = "mbizstore.do?sn=list&ca=모바일모델" + s_strLocaleEN;
	    	if(LauncherDefine.isSmartLauncher())
			{
	    		strTempURL += "&dbname=SMARTM&os=And";
	    		// BK is only applied when the store is in use and the launcher is the smart one.
	    		// With store on, smart launcher, BK true and EN locale, the path is
	    		// "mbizstore.do?sn=list&ca=모바일모델&lo=EN&dbname=SMARTM&os=And&at=BK".
	    		if(bAppTypeBK)
	    			strTempURL += "&at=BK";
			}
    	}
    	
        try 
        {
	    	// 테스트 앱 목록은 테스트 서버에서 조회
	    	if(param.getServiceType().equals("TestAppList"))
	    	{
	    		param = executeHttpPost(s_strTestMarketUrl + strTempURL, "application/octet-stream", param);
	    	}
	    	else
	    	{
	    		param = executeHttpPost(s_strMarketUrl + strTempURL, "application/octet-stream", param);			
	    	}
    	} 
        catch(Exception e)
    	{
    		e.printStackTrace();
    	}
        
        // A failed request leaves param as the null from executeHttpPost.
        return param;
    }
    
   ////////////////////////////////////////////////////////////////////////
   /// 스토어 App 등록
   /// @param nMark          구분
   /// @param strProductID   ProductID
   /// @param strUserID      사용자 ID
   /// @param strAppPrice    가격
   /// @param strTitle       APP 표시명
   /// @param strAppDes      설명
   /// @param url            스토어 URL
   /// @param strMID         MID
   public static String executeStoreRegister(String nMark, String strProductID, String strUserID, 
  	                                  String strAppPrice, String strTitle, String strAppDes, String url, String strMID)
  {
      String     strResultPost = "";
      String strURL = "";
      
      try 
      {
     	// This is the same request as the seven-argument overload below, plus a mid parameter.
     	String strMarketURL = String.format("mbizstore.do?sn=se&st=%s&pid=%s&ui=%s&po=%s&ti=%s&de=%s&mid=%s", 
       			nMark, strProductID, strUserID, strAppPrice, strTitle, strAppDes, strMID);
 	 	
 	 	if(LauncherDefine.isSmartLauncher())
 	 		strMarketURL += "&dbname=SMARTM";
 	 	
 	 	// The base comes from the url argument, not from s_strMarketUrl.
 	 	strURL = url + strMarketURL;
 	 	
      	strResultPost = executeHttpPost(strURL, "text/html", "");
      }
	  catch(Exception e)
      {
      	e.printStackTrace();
      }
      
      return strResultPost;
  }

   /// 스토어 App 등록
 public static String executeStoreRegister(String nMark, String strProductID, String strUserID, 
	                                  String strAppPrice, String strTitle, String strAppDes, String url)
	{
	    String     	strResultPost = "";
	    String		strURL = "";
        
        try 
        {
 	 		strURL = String.format("mbizstore.do?sn=se&st=%s&pid=%s&ui=%s&po=%s&ti=%s&de=%s", 
 	 				nMark, strProductID, strUserID, strAppPrice, strTitle, strAppDes);
 	 		
 	 		if(LauncherDefine.isSmartLauncher())
 	 			strURL += "&dbname=SMARTM";
 	 		
 	 		strURL = url + strURL;
 	 		
        	strResultPost = executeHttpPost(strURL, "text/html", "");
        }
		catch(Exception e)
        {
        	e.printStackTrace();
        }

        return strResultPost;
    }
         
    /// 유저ID 체크
    /// @param nMark   구분
    /// @param strID   사용자 ID
    /// @param url     스토어 URL
    /// @return  결과
    public static String executeUserIDCheck(String nMark, String strID, String url)
    {
        String     	strResultPost = "";
        String		strURL = "";

        try 
        {
        	// This shares the sn=se service with registration and payment; only the st mark and
        	// the parameters present tell them apart on the server.
        	strURL = String.format("mbizstore.do?sn=se&st=%s&ui=%s", nMark, strID);

	    	if(LauncherDefine.isSmartLauncher())
	    		strURL += "&dbname=SMARTM";
	    	
        	strResultPost = executeHttpPost(url + strURL, "text/html", "");
        }
		catch(Exception e)
        {
        	e.printStackTrace();
        }
        
        return strResultPost;
    }
    
    /// 회원가입
    /// @param nMark    구분
    /// @param url      스토어 URL
    /// @param strID    아이디
    /// @param strPW    비밀번호
    /// @param strName  이름
    /// @param strUID   디바이스 ID
    /// @return  결과
    public static String executeUserJoin(String nMark, String url, String strID, String strPW, String strName, 
    										String strMobile, String strTel, String strCompany, String strDepartment, 
    										String strAddress, String strDs, String strJo, String strIn, String strOi, String strUID)
    {
        String     	strResultPost = "";
        String		strURL = "";
        
        try 
        {

        	// All fields, the password included, are inserted as given with no encryption or URL
        	// encoding.
        	strURL = String.format("mbizstore.do?sn=se&st=%s&ui=%s&pw=%s&un=%s&mp=%s&tc=%s&co=%s&dp=%s&ad=%s&ds=%s&jo=%s&in=%s&oi=%s&did=%s", 
        			nMark, strID, strPW, strName, strMobile, strTel, strCompany, strDepartment, strAddress, strDs, strJo, strIn, strOi, strUID);
        	
	    	if(LauncherDefine.isSmartLauncher())
	    		strURL += "&dbname=SMARTM";
	    	
        	strResultPost = executeHttpPost(url + strURL, "text/html", ""); 
        }
		catch(Exception e)
        {
        	e.printStackTrace();
        }
        
        return strResultPost;
    }

    /// 유료 구매 확인
    /// @param nMark          구분
    /// @param url            스토어 URL
    /// @param strUserID      사용자 ID
    /// @param strProductID   ProductID
    /// @return             결과
    public static String executePayCheck(String nMark, String url, String strUserID, String strProductID)
    {
        String     	strResultPost = "";
        String		strURL = "";
        
        try 
        {
        	strURL = String.format("mbizstore.do?sn=se&st=%s&ui=%s&pid=%s", nMark, strUserID, strProductID);

	    	if(LauncherDefine.isSmartLauncher())
	    		strURL += "&dbname=SMARTM";
	    	
	    	strResultPost = executeHttpPost(url + strURL, "text/html", ""); 
        }
		catch(Exception e)
        {
        	e.printStackTrace();
        }

        return strResultPost;
    }
    
    /// 무료 구매
    /// @param nMark          구분
    /// @param url            스토어 URL
    /// @param strProductID   ProductID
    /// @param strID          아이디
    /// @param strStoreName   스토어
    /// @param strMID         MID
    /// @return             결과
    public static String executeFreePay(String nMark, String url, String strProductID, String strID, String strStoreName, String strMID)
    {
        String     	strResultPost = "";
        String      strURL   = "";
        
        try 
        {
	     	// The free-purchase and IMEI requests go to the sn=marketcheck service, and st tells
	     	// them apart.
	     	strURL = String.format("mbizstore.do?sn=marketcheck&st=%s&pid=%s&id=%s&si=%s&mid=%s", nMark, 
	     			strProductID, strID, strStoreName, strMID);
	 	 	
	     	if(LauncherDefine.isSmartLauncher())
		 	 	strURL += "&dbname=SMARTM";
	 	 	 
	     	strResultPost = executeHttpPost(url + strURL, "text/html", ""); 
        }
		catch(Exception e)
        {
        	e.printStackTrace();
        }

        return strResultPost;
    }
    
    /// IMEI 확인
    /// @param nMark          구분
    /// @param url            스토어 URL
    /// @param strAppID       앱 ID
    /// @param strUID         IMEI 코드
    /// @return             결과
    public static String executeIMEICheck(String nMark, String url, String strAppID, String strUID)
    {
        String     	strResultPost = "";
        String      strURL        = "";
        
        try 
        {
	     	strURL = String.format("mbizstore.do?sn=marketcheck&st=%s&appid=%s&did=%s", nMark, strAppID, strUID);
     	 	
	     	if(LauncherDefine.isSmartLauncher())
		 	 	strURL += "&dbname=SMARTM";
	     	
	     	strResultPost = executeHttpPost(url + strURL, "text/html", ""); 
        }
		catch(Exception e)
        {
        	e.printStackTrace();
        }

        return strResultPost;
    }
    
    /// 디바이스 등록
    /// @param nMark       구분
    /// @param url         스토어 URL
    /// @param strID       아이디
    /// @param strPW       비밀번호
    /// @param strIID      IMEI 코드
    /// @return             결과
    public static String executeDeviceRegister(String nMark, String url, String strID, String strPW, String strIID)
    {
        String     	strResultPost = "";
        String		strURL = "";
        
        try 
        {
     		// Unlike executeUserJoin, the password here goes through setStringEncode before it is
     		// placed in the query.
     		strURL = String.format("mbizstore.do?sn=marketcheck&st=%s&id=%s&pw=%s&did=%s", nMark, strID, setStringEncode(strPW), strIID);

	    	if(LauncherDefine.isSmartLauncher())
	    		strURL += "&dbname=SMARTM";
	    	
	    	strResultPost = executeHttpPost(url + strURL, "text/html", ""); 
        	
        }
		catch(Exception e)
        {
        	e.printStackTrace();
        }

        return strResultPost;
    }

    /// 테스트 어플리케이션 삭제
    /// @param nMark          구분
    /// @param url            스토어 URL
    /// @param strProductID   ProductID
    /// @return  결과
    public static String executeDeleteTestApp(String nMark, String url, String strProductID)
    {
        String     	strResultPost = "";
        String		strURL = "";
        
        try 
        {
        	strURL = String.format("mbizstore.do?sn=se&st=%s&pid=%s", nMark, strProductID);

	    	if(LauncherDefine.isSmartLauncher())
	    		strURL += "&dbname=SMARTM";
	    	
        	strResultPost = executeHttpPost(url + strURL, "text/html", ""); 
        }
		catch(Exception e)
        {
        	e.printStackTrace();
        }
        
        return strResultPost;
    }

    /// 내 앱개수 체크
    /// @param nMark       구분
    /// @param url         스토어 URL
    /// @param strID       사용자 ID
    /// @return             결과
    public static String executeMyRoomCount(String nMark, String url, String strID)
    {
        String     	strResultPost = "";
        String		strURL        = "";
        
        try 
        {
        	strURL = String.format("mbizstore.do?sn=marketcheck&st=%s&id=%s", nMark, strID);

	    	if(LauncherDefine.isSmartLauncher())
	    	{
	    		// 조건절에 들어가는 작은따옴표를 이스케이프
	    		String strSafeID = (strID == null) ? null : strID.replace("'", "''");
	    		// Single quotes are doubled before use and spaces become %20. For example, ID
	    		// O'Neil gives "&co=AND%20USER_ID='O''Neil'". A null ID becomes the literal text
	    		// null inside the quotes.
	    		strURL += "&dbname=SMARTM&os=And" + getURLEncode(String.format("&co=%s", "AND USER_ID='" + strSafeID + "'"));
	    	}
	    	
        	strResultPost = executeHttpPost(url + strURL, "text/html", ""); 
        }
		catch(Exception e)
        {
        	e.printStackTrace();
        }

        return strResultPost;
    }
            
    /**
     * This follows the same steps as the executeMarketLogin password: encrypt with the fixed key,
     * Base64 in UTF-8, then '+' becomes '-'.
     */
    private static String setStringEncode(String strValue)
    {
        String       strTempPw = SecurityLib.encrypt(strValue, PASSWORD_ENCRYPT_KEY);
        
        try 
		{
			strTempPw = new String(Base64.encodeBase64(strTempPw.getBytes()), "utf-8");
		} 
		catch (UnsupportedEncodingException e) 
		{
			e.printStackTrace();
		}

        // If the UTF-8 step fails, the encrypted text goes out without Base64 but still has its
        // '+' swapped.
        return strTempPw.replaceAll("[+]", "-");
    }
    
    private static String getURLEncode(String data)
    {
    	// Only spaces are encoded. For example, "a b&c" becomes "a%20b&c", and every other
    	// character passes through unchanged.
    	return data.replaceAll(" ", "%20");
    }
	
    public static String executeIniMaket(String strMK)
    {
        String     strResultPost = "";
        String strURL = "";

        try 
        {
        	// Both of these simple requests build on s_strMarketUrl, so initMarketService must
        	// have set it.
        	strURL = String.format("IniMarket.do?marketKey=%s", strMK);
 	 	 		 	
        	strResultPost = executeHttpPost((s_strMarketUrl + strURL), "text/html", "");
        }
		catch(Exception e)
        {
        	e.printStackTrace();
        }
      
        return strResultPost;
    }
    
    public static String executeRreturn(String strPOID)
    {
        String     strResultPost = "";
        String strURL = "";

        try 
        {
        	strURL = String.format("test?P_OID=%s", strPOID);
 	 	 		 	
        	strResultPost = executeHttpPost((s_strMarketUrl + strURL), "text/html", "");
        }
		catch(Exception e)
        {
        	e.printStackTrace();
        }
      
        return strResultPost;
    }
    
    
    //////////////////////////////////////////////////////////////////////////////////
    // 문자열 응답 요청, 응답 헤더는 objMap에 보관
	public static String executeHttpPost(String strURL, String strContentType, String strSendData)
    {
		// An empty string comes back whenever the request or the read fails, because strRetData is
		// only assigned after the whole body has been read.
		String strRetData = "";
        InputStream inputStream = null;

        try 
		{
			HttpURLConnection connection = (HttpURLConnection) new URL(strURL).openConnection();
			// The session cookie is attached here when a login has stored an ID.
			setPropertyUrlConnection(connection, getMarketSessionID(), strContentType);
			
			// Every caller in this class passes an empty string, so these requests carry no body.
			if( !StringLib.isEmpty(strSendData) )
			{
				sendRequest(connection, strSendData);
			}
			
			inputStream = connection.getInputStream();
			
			// objMap is shared static state, so it reflects whichever string request last reached
			// this point.
			objMap = connection.getHeaderFields();
			
			ByteArrayOutputStream os = new ByteArrayOutputStream();
	        // The body is read in 16 KB chunks until read returns -1. A 40 KB response takes three
	        // reads: 16, 16 and 8 KB.
	        byte[] tmp = new byte[1024*16];
	        
	        while( true ) 
	        {
				int nRead = inputStream.read(tmp);
				if( nRead == -1 ) break;
				os.write(tmp, 0, nRead);
	        }
	        os.flush();
	        
	        // The bytes are decoded with the platform default charset.
	        strRetData = new String(os.toByteArray());
	        inputStream.close();

	        connection.disconnect();
		}
		catch (SocketTimeoutException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
        
        return strRetData;
    }	
    
    ////////////////////////////////////////////////////////////////////////
	public static MarketServiceParameter executeHttpPost(String strURL, String strContentType, MarketServiceParameter param)
    {
		MarketServiceParameter dsParam = null;
        InputStream inputStream = null;
        
        try 
        {
	        // The parameter object is sent with Java serialization, and the reply is expected to
	        // be a serialized MarketServiceParameter.
	        HttpURLConnection connection = (HttpURLConnection) new URL(strURL).openConnection();
	        
	        setPropertyUrlConnection(connection, getMarketSessionID(), strContentType);
	        
	        sendRequest(connection, param);

			inputStream = connection.getInputStream();
	        
	        // The handler returns null for any unreadable or wrongly typed reply, and so does this
	        // method on an I/O error.
	        dsParam = new MarketServiceResponseHandler().handleResponse(inputStream);
	        
	        inputStream.close();
	        connection.disconnect();
        }
		catch (SocketTimeoutException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
        
        return dsParam;
    }
    
    ////////////////////////////////////////////////////////////////////////
	// URL 
	public static DataServiceParameter executeHttpPost(String strURL, String strContentType, DataServiceParameter param)
    {
		DataServiceParameter dsParam = null;
        InputStream inputStream = null;
        
        try 
        {
	        // This mirrors the overload above but sends and reads a DataServiceParameter through
	        // DataServiceResponseHandler.
	        HttpURLConnection connection = (HttpURLConnection)new URL(strURL).openConnection();
	        
	        setPropertyUrlConnection(connection, getMarketSessionID(), strContentType);
	        
	        sendRequest(connection, param);

			inputStream = connection.getInputStream();
	        
	        dsParam = new DataServiceResponseHandler().handleResponse(inputStream);
	        
	        inputStream.close();
	        connection.disconnect();
        }
		catch (SocketTimeoutException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
        
        return dsParam;
    }

    ////////////////////////////////////////////////////////////////////////
	// URL Connection Setting
	private static void setPropertyUrlConnection(URLConnection httpCon, String strSession, String strContentType)
    {
		// This sets up every request: caching on, fixed User-Agent, the caller's content type, and
		// the optional session cookie.
		httpCon.setUseCaches(true);
        httpCon.setRequestProperty ("User-Agent", "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)");
        httpCon.setRequestProperty ("Content-Type", strContentType);
        if( !StringLib.isEmpty(strSession) ) 
        	httpCon.setRequestProperty ("Cookie", "JSESSIONID=" + strSession);
        
        // Both timeouts are 100000 ms, so a stalled server can hold the caller for up to 100
        // seconds while connecting and up to 100 more per read.
        httpCon.setConnectTimeout(100000);
		httpCon.setReadTimeout(100000);
       
        httpCon.setDoInput (true);
        // Output is enabled for all requests, including those that send no body.
        httpCon.setDoOutput (true);
    }

	////////////////////////////////////////////////////////////////////////
	/// url해석
	public static URL createURLobj(URL oriURLobj, int port)
	{
		URL url = null;
		
		try
		{
			url = new URL(oriURLobj.getProtocol(), oriURLobj.getHost(), port, oriURLobj.getFile());
		}
		catch(Exception e) 
		{
			e.printStackTrace();
		}
		
		return url;
	}

	////////////////////////////////////////////////////////////////////////
	// 객체 직렬화 전송
	private static void sendRequest(HttpURLConnection con, Object data) 
    {
        ObjectOutputStream outputStream = null;
        
        // If the output stream cannot be opened, nothing is sent and the caller still goes on to
        // read the response.
        outputStream = openOutputStream(con);
        if (outputStream == null)
        	return;

        try 
		{
			// A String argument is also written as a serialized object, not as plain text.
			outputStream.writeObject(data);
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		} 
		finally
		{
			// Closing in finally flushes the buffered bytes to the connection before the caller
			// asks for the response.
			closeOutputStream(outputStream);
		}
    }
	
	////////////////////////////////////////////////////////////////////////
	// connection open
	private static ObjectOutputStream openOutputStream(HttpURLConnection con)
	{
		ObjectOutputStream objOutStream = null;
        
		try
		{
			OutputStream stream = con.getOutputStream();

			if (stream != null) 
			{
				BufferedOutputStream out = new BufferedOutputStream(stream);
				
				// The ObjectOutputStream constructor writes the serialization header straight into
				// the buffer.
				objOutStream = new ObjectOutputStream(out);
			}
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}

		return objOutStream;
	}
	
	////////////////////////////////////////////////////////////////////////
	// connection close
	private static void closeOutputStream(ObjectOutputStream objOutStream)
	{
		if( objOutStream != null )
		{
			try 
			{
				objOutStream.close();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
	}
	
	////////////////////////////////////////////////////////////////////////
	// inner class
	private static class  MarketServiceResponseHandler
	{
		/**
		 * This reads the reply from an Apache HttpResponse entity; the class's own request methods
		 * use the InputStream overload below.
		 */
		public  MarketServiceParameter handleResponse(HttpResponse clientServiceParam)
		{
			HttpEntity entityResponse = clientServiceParam.getEntity();
			MarketServiceParameter     serviceParam = null;

			try
			{
				InputStream stream = entityResponse.getContent();
				ObjectInputStream inStream = DataServiceResponseHandler.openStream(stream);
				// Any failure here, such as a truncated stream or an object of another class, is
				// swallowed and leads to null.
				serviceParam =  (MarketServiceParameter) inStream.readObject();
			}			
			catch (Exception e)
			{
			}

			return serviceParam;
		}
		
		public  MarketServiceParameter handleResponse(InputStream stream)
		{
			MarketServiceParameter     serviceParam = null;

			try
			{
				// The stream is opened through DataServiceResponseHandler.openStream, and any
				// exception, including a failed cast, leaves null as the result.
				ObjectInputStream inStream = DataServiceResponseHandler.openStream(stream);
				serviceParam =  (MarketServiceParameter) inStream.readObject();
			}			
			catch (Exception e)
			{
			}

			return serviceParam;
		}
	}

}
