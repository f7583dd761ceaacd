/*
 * Sends one text-type structured data request and binds the whole response string to the receive
 * variables of the StructDataObject. executeService chooses the route from the request type and
 * the OpenAPI flag. The first route is a POST through the mobile fetch URL, with the parameters
 * Base64-encoded. The others are a direct GET or a direct POST built by this class. The response
 * then runs through handleStream, trimReceiveCookie and bindingResponseService in that order.
 * Direct requests share the ms_strCookie field: login-style URLs clear it, executeHttpPostAction
 * and executeHttpGetAction refill it from Set-Cookie headers when it is empty, and later direct
 * requests send it back as the Cookie header.
 */
package com.bralador.pqbos.toplight.StructDataMgr;

import android.util.Log;
import android.widget.Toast;


import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.LogWriterLib;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.IStructDataNode;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.StructDataObject;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CVariantX;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.apache.commons.codec.binary.Base64;

/**
 * Each call to executeService opens its own connection; the only state carried between calls is
 * the ms_strCookie value this class reads and appends to.
 */
public class TextService extends StructDataService {

    public TextService(LightJDoc objDoc) {
        super(objDoc);
    }

    /**
     * Returns the decoded response text, or null when no stream was obtained, the stream could not
     * be read, or the request type ends up negative but neither -1 nor -2.
     */
    @Override
    public Object executeService(StructDataObject objSdObject) {
        //------------------------------------
        // 파라메터 정보 셋팅한다
        //------------------------------------
        int     nRequestType= objSdObject.getExtEnv(m_resR).getRequestType();
        // The flag counts only when the string is exactly "true". It then turns type 1 into -1
        // (direct GET) and 0 into -2 (direct POST); any other non-negative type, e.g. 2, stays as
        // it is and still takes the fetch route.
        boolean bOpenAPI    = objSdObject.getExtEnv(m_resR).getOpenAPI() != null && objSdObject.getExtEnv(m_resR).getOpenAPI().equals("true");
        if (bOpenAPI == true) {
            if (nRequestType == 1)
                nRequestType = -1;
            else
            if (nRequestType == 0)
                nRequestType = -2;
        }

        String   strRequestURL          = getRequestURL(objSdObject);
        String   strRequestParam        = getRequestParameters(objSdObject);
        String   strReqCharSetName      = objSdObject.getExtEnv(m_resR).getEncoding();
        // The body text is built from the send nodes in the configured character set;
        // getSendParameterObject delegates to getSendParameterText.
        String   strObject              = getSendParameterObject(objSdObject, strReqCharSetName);
        String   strWebCookie           = getRequestCookie(objSdObject);
        String   strContentType         = objSdObject.getExtEnv(m_resR).getContentType();

        InputStream stream = null;

        // On the fetch route the request goes to the Mbiz URL, and the real parameters travel
        // Base64-encoded inside its query string.
        if (nRequestType >= 0) { // Mobile 브라우저 Fetch 요청
            String strMbizRequestURL	= objSdObject.getMbizRequestURL();
            String strMbizRequestParam	= objSdObject.getMbizRequestParam();

            try {
                // The bytes come from the platform default charset. For example, "a=1" encodes to
                // "YT0x". The catch is not expected to run, because every Java platform must
                // support "utf-8".
                strRequestParam = new String(Base64.encodeBase64(strRequestParam.getBytes()), "utf-8");
            } catch (UnsupportedEncodingException ex) {}

            // With a cookie present, the body carries both the parameter text and the cookie,
            // joined by this separator string, in a single POST.
            if (!StringLib.isEmpty(strWebCookie))
                strObject = strObject + "-----w-o-n-d-e-r-f-u-l-s-o-f-t-----" + strWebCookie;

            // The encoded parameters follow strMbizRequestParam directly, with no '&' or '='
            // inserted. For example, Mbiz param "p=" and parameters "a=1" give
            // "...?p=YT0x&_ct=application/x-www-form-urlencoded".
            String strFetchUrl = strMbizRequestURL + "?" + strMbizRequestParam + strRequestParam + "&_ct=application/x-www-form-urlencoded";

            // The cookie argument is null here, so no Cookie header is sent; on this route the
            // cookie only reaches the server inside the body.
            stream = executeHttpPost(strFetchUrl, strObject, null);

        } else {
            // The direct path falls back to form encoding when no content type is configured.
            // executeHttpPostAction sends this value unless lsHeaders sets Content-Type again.
            String strFinalContentType = StringLib.isEmpty(strContentType) ? "application/x-www-form-urlencoded" : strContentType;
            ArrayList<String[]> lsHeaders = getRequestHeaders(objSdObject);

            // The query string is added only when there are parameters, so an empty parameter
            // string sends the bare URL.
            String strSendURL = strRequestURL;
            if (strRequestParam.length() > 0)
                strSendURL += "?" + strRequestParam;

            // 로그인 -------------------------------------------------------------------------
            if (strRequestURL.indexOf("login") > 0)
                ms_strCookie = "";
            else
            if (strRequestURL.indexOf("j_spring_security_check") > 0)
                ms_strCookie = "";

            // The checks above clear ms_strCookie when "login" or "j_spring_security_check"
            // appears after the first character of the URL. A login request therefore goes out
            // with no Cookie header, and because the field is now empty the action methods capture
            // the fresh Set-Cookie values. The snapshot is taken after that reset.
            String strRequestCookie = ms_strCookie;
            // 로그인 -------------------------------------------------------------------------

            if (nRequestType == -1)
                stream = executeHttpGetAction(strSendURL, strRequestCookie);
            else
            if (nRequestType == -2) {
                // The body is built again with the same character set as strObject; on this route
                // strObject has no cookie appended, so both hold the same text.
                String strObject2 = getSendParameterObject(objSdObject, strReqCharSetName);
                // strFinalContentType is sent first, and lsHeaders can replace any header set
                // before it, including Content-Type.
                stream = executeHttpPostAction(strSendURL, strObject2, strRequestCookie, strFinalContentType, lsHeaders);
            }
        }

        // A null stream covers three cases: a failed connection, a direct POST that got a status
        // other than 200, and a negative request type other than -1 or -2, which calls neither
        // action method.
        if (stream != null) {
            String strResult = handleStream(objSdObject, stream);
            if (strResult == null)
                return null;
            // trimReceiveCookie runs before binding, so the bound variables receive the text that
            // trimReceiveCookie returns rather than the raw decoded response.
            strResult = trimReceiveCookie(objSdObject, strResult);

            bindingResponseService(objSdObject, strResult);

            return strResult;
        } else
            return null;
    }

    @Override
    public Object bindingResponseService(StructDataObject objSdObject, String strResult) {
        // Hands back the same string it received, so executeService and other callers see the text
        // that was bound.
        bindingTextObject(objSdObject, strResult);
        return strResult;
    }

    /**
     * Reads every line and joins them with no line terminators, so "a\nb" becomes "ab". It then
     * URL-decodes the result with the configured encoding, which turns '+' into a space and %XX
     * escapes into characters.
     */
    private String handleStream(StructDataObject objSdObject, InputStream stream) {
        String strResult = "";

        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(stream));

            String strLine;
            while ((strLine = br.readLine()) != null)
                strResult += strLine;

            br.close();

            // URL 디코딩한다
            strResult = URLDecoder.decode(strResult, objSdObject.getExtEnv(m_resR).getEncoding());

        } catch (IOException ex) {
            // UnsupportedEncodingException is an IOException, so an unknown encoding name also
            // ends here. The null return makes executeService return null without binding
            // anything.
            Log.e("=====TextService=====", "IOException error : Result = null ");
            ex.printStackTrace();
            return null;

        } catch (IllegalArgumentException ex) {
            // URLDecoder throws this on a malformed escape such as a lone '%'. strResult still
            // holds the undecoded joined text, which is logged and then returned below instead of
            // null.
            if (StringLib.isEmpty(strResult))
                Log.e("=====TextService=====", "IllegalArgumentException error : 죄송합니다, 요청하신 웹 페이지를 엑세스 할 수 없습니다 ");
            else {
                Log.e("=====TextService=====", "IllegalArgumentException error : " + strResult);
                LogWriterLib.writeQueryLog("TextService Result", strResult);
            }

            ex.printStackTrace();
        }

        return strResult;
    }

    /**
     * Used only by the fetch route. The HTTPS and plain HTTP branches apply the same steps, and
     * StringLib.isHttpSecure decides between them. Returns the response stream, or null if any
     * exception occurs, after showing a toast.
     */
    private InputStream executeHttpPost(String strUrl, String postDataStr, String strCookie) {
        InputStream stream = null;
        HttpURLConnection urlConnection = null;
        HttpsURLConnection httpsConnection = null;

        try {
            URL url = new URL(strUrl);

            if (StringLib.isHttpSecure(strUrl)) {
                httpsConnection = (HttpsURLConnection) url.openConnection();
                httpsConnection.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());

                DataService.setPropertyUrlConnection(httpsConnection, 0);

                httpsConnection.setRequestMethod("POST");

                // 전송 파라메터를 이용해서 POST 전송을 한다.
                if (!StringLib.isEmpty(postDataStr)) {
                    // The Content-Type header is set only when there is a body. The body is always
                    // written as UTF-8, whatever encoding is configured for the object.
                    httpsConnection.setRequestProperty("Content-Type", "text/html");
                    // 로그인 -------------------------------------------------------------------------
                    if (strCookie != null && strCookie.length() > 0)
                        httpsConnection.setRequestProperty("Cookie", strCookie);
                    // 로그인 -------------------------------------------------------------------------
                    OutputStream output = httpsConnection.getOutputStream();
                    output.write(postDataStr.getBytes(StandardCharsets.UTF_8));
                    output.close();
                }
                else {
                    // POST 방식으로 전송하는데 전송 파라메터가 없는 경우 라면
                    // 로그인 -------------------------------------------------------------------------
                    if (strCookie != null && strCookie.length() > 0)
                        httpsConnection.setRequestProperty("Cookie", strCookie);
                    // 로그인 -------------------------------------------------------------------------
                }

                // getInputStream sends the request. HttpURLConnection throws an IOException for
                // status 400 and above, so such responses land in the catch block and yield null.
                stream = httpsConnection.getInputStream();

            } else {
                urlConnection = (HttpURLConnection) url.openConnection();

                DataService.setPropertyUrlConnection(urlConnection, 0);

                urlConnection.setRequestMethod("POST");

                // 전송 파라메터를 이용해서 POST 전송을 한다.
                if (!StringLib.isEmpty(postDataStr)) {
                    urlConnection.setRequestProperty("Content-Type", "text/html");
                    // 로그인 -------------------------------------------------------------------------
                    if (strCookie != null && strCookie.length() > 0)
                        urlConnection.setRequestProperty("Cookie", strCookie);
                    // 로그인 -------------------------------------------------------------------------
                    OutputStream output = urlConnection.getOutputStream();
                    output.write(postDataStr.getBytes(StandardCharsets.UTF_8));
                    output.close();
                }
                else {
                    // POST 방식으로 전송하는데 전송 파라메터가 없는 경우 라면
                    // 로그인 -------------------------------------------------------------------------
                    if (strCookie != null && strCookie.length() > 0)
                        urlConnection.setRequestProperty("Cookie", strCookie);
                    // 로그인 -------------------------------------------------------------------------
                }

                stream = urlConnection.getInputStream();
            }

        } catch (Exception ex) {
            // Any failure shows the msg_cfuncserver_6 text as a toast and logs the message, URL
            // and body; stream stays null.
            String szError = m_objDoc.getActivityCtx().getText(R.string.msg_cfuncserver_6).toString();
            Toast.makeText(m_objDoc.getActivityCtx(), szError, Toast.LENGTH_SHORT).show();

            LogWriterLib.writeQueryLog("TextService", ex.getMessage());
            LogWriterLib.writeQueryLog("TextService URI", strUrl);
            LogWriterLib.writeQueryLog("TextService Post", postDataStr);
        }

        return stream;
    }

    // 로그인 -------------------------------------------------------------------------
    private InputStream executeHttpPostAction(String strUrl, String postDataStr, String strCookie, String strContentType, ArrayList<String[]> lsHeaders) {

        // Direct request that writes a body. Returns the response stream on status 200, and null
        // on any other status or on an IOException. The HTTPS and plain HTTP branches apply the
        // same steps.
        try {
            URL url = new URL(strUrl);

            CookieManager cookieManager = new CookieManager();

            if (StringLib.isHttpSecure(strUrl)) {
                HttpsURLConnection httpsConnection = (HttpsURLConnection) url.openConnection();
                httpsConnection.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());

                DataService.setPropertyUrlConnection(httpsConnection, 0);

                httpsConnection.setDoInput(true);
                httpsConnection.setDoOutput(true);
                httpsConnection.setRequestMethod("GET");
                httpsConnection.setRequestProperty("Accept", "text/html, application/xhtml+xml");
                httpsConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0)");
                // strContentType is the configured type, or the form-encoded default chosen in
                // executeService.
                httpsConnection.setRequestProperty("Content-Type", strContentType);

                // 전송하고자 하는 쿠키가 있다면...
                if (strCookie != null && strCookie.length() > 0)
                    httpsConnection.setRequestProperty("Cookie", strCookie);

                // These run after the fixed headers, and setRequestProperty replaces earlier
                // values, so an entry named Accept, User-Agent, Content-Type or Cookie overrides
                // them. Entries that do not have exactly two elements are skipped.
                if (lsHeaders != null) {
                    for (String[] lsHeader : lsHeaders) {
                        if (lsHeader.length == 2)
                            httpsConnection.setRequestProperty(lsHeader[0], lsHeader[1]);
                    }
                }

                OutputStream writer = httpsConnection.getOutputStream();
                writer.write(postDataStr.getBytes(StandardCharsets.UTF_8));
                writer.close();

                // The request is sent and the status read here; the body must already be written
                // before this call.
                int nResponseCode = httpsConnection.getResponseCode();
                // Any status other than 200, including other 2xx codes, returns null. For a
                // j_spring_security_check URL, the cookies in cookieManager's store are first
                // appended to ms_strCookie as "name=value;".
                if (nResponseCode != HttpsURLConnection.HTTP_OK) {

                    // 로그인의 경우
                    if (strUrl.indexOf("j_spring_security_check") > 0) {
                        httpsConnection.getContent();

                        List<HttpCookie> lsHttpCookies = cookieManager.getCookieStore().getCookies();
                        for (HttpCookie httpCookie : lsHttpCookies) {
                            String strNameValue = httpCookie.getName() + "=" + httpCookie.getValue();
                            ms_strCookie += strNameValue + ";";
                        }
                    }

                    return null;
                }

                // 로그인인경우 쿠키정보가 없으며, 로그인으로 판단할수 있을것이다
                if (StringLib.isEmpty(ms_strCookie)) {
                    // Capture runs only while ms_strCookie is empty, as after the login reset in
                    // executeService. Each Set-Cookie value is appended whole plus ';', so "A=1;
                    // Path=/" and "B=2" give "A=1; Path=/;B=2;". A non-empty cookie is never
                    // replaced here.
                    Map<String, List<String>> headers = httpsConnection.getHeaderFields();
                    List<String> cookies = headers.get( "Set-Cookie" );
                    if(cookies != null) {
                        for (int ii = 0; ii < cookies.size(); ii++) {
                            String cookie = cookies.get(ii);
                            ms_strCookie += cookie + ";";
                        }
                    }
                }

                return httpsConnection.getInputStream();

            } else {
                // Same steps as the HTTPS branch, without setting an SSL socket factory.
                HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();

                DataService.setPropertyUrlConnection(httpConnection, 0);

                httpConnection.setDoInput(true);
                httpConnection.setDoOutput(true);
                httpConnection.setRequestMethod("GET");
                httpConnection.setRequestProperty("Accept", "text/html, application/xhtml+xml");
                httpConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0)");
                httpConnection.setRequestProperty("Content-Type", strContentType);

                // 전송하고자 하는 쿠키가 있다면...
                if (strCookie != null && strCookie.length() > 0)
                    httpConnection.setRequestProperty("Cookie", strCookie);

                if (lsHeaders != null) {
                    for (String[] lsHeader : lsHeaders) {
                        if (lsHeader.length == 2)
                            httpConnection.setRequestProperty(lsHeader[0], lsHeader[1]);
                    }
                }

                OutputStream writer = httpConnection.getOutputStream();
                writer.write(postDataStr.getBytes(StandardCharsets.UTF_8));
                writer.close();

                int nResponseCode = httpConnection.getResponseCode();
                if (nResponseCode != HttpURLConnection.HTTP_OK) {

                    // 로그인의 경우
                    if (strUrl.indexOf("j_spring_security_check") > 0) {
                        httpConnection.getContent();

                        List<HttpCookie> lsHttpCookies = cookieManager.getCookieStore().getCookies();
                        for (HttpCookie httpCookie : lsHttpCookies) {
                            String strNameValue = httpCookie.getName() + "=" + httpCookie.getValue();
                            ms_strCookie += strNameValue + ";";
                        }
                    }

                    return null;
                }

                // 로그인인경우 쿠키정보가 없으며, 로그인으로 판단할수 있을것이다
                if (StringLib.isEmpty(ms_strCookie)) {
                    Map<String, List<String>> headers = httpConnection.getHeaderFields();
                    List<String> cookies = headers.get( "Set-Cookie" );
                    if(cookies != null) {
                        for (int ii = 0; ii < cookies.size(); ii++) {
                            String cookie = cookies.get(ii);
                            ms_strCookie += cookie + ";";
                        }
                    }
                }

                return httpConnection.getInputStream();
            }

        } catch (IOException ex) {
            // Only IOException is caught here; on it the caller gets null and executeService
            // returns null.
            ex.printStackTrace();
            return null;
        }
    }
    // 로그인 -------------------------------------------------------------------------

    private InputStream executeHttpGetAction(String strUrl, String strCookie) {
        // Direct request with no body. Returns the response stream, or null on IOException or
        // IllegalStateException. The HTTPS and plain HTTP branches apply the same steps.
        try {
            URL url = new URL(strUrl);

            if (StringLib.isHttpSecure(strUrl)) {
                HttpsURLConnection httpsConnection = (HttpsURLConnection) url.openConnection();
                httpsConnection.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());

                DataService.setPropertyUrlConnection(httpsConnection, 0);

                httpsConnection.setDoInput(true);
                httpsConnection.setDoOutput(false);
                httpsConnection.setRequestMethod("GET");
                // This default User-Agent is replaced below whenever a cookie is sent.
                httpsConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)");

                if (!StringLib.isEmpty(strCookie)) {
                    httpsConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0)");
                    httpsConnection.setRequestProperty("Cookie", strCookie);
                }

                // The full URL, query string included, goes to both the query log and logcat.
                LogWriterLib.writeQueryLog("WebService", strUrl);
                Log.d("WebService", strUrl);

                // 로그인인경우 쿠키정보가 없으며, 로그인으로 판단할수 있을것이다
                if (StringLib.isEmpty(ms_strCookie)) {
                    // getHeaderFields connects and sends the request before getInputStream is
                    // called. Set-Cookie values are captured only while ms_strCookie is empty,
                    // with the same format as in executeHttpPostAction.
                    Map<String, List<String>> headers = httpsConnection.getHeaderFields();
                    List<String> cookies = headers.get( "Set-Cookie" );
                    if(cookies != null) {
                        for (int ii = 0; ii < cookies.size(); ii++) {
                            String cookie = cookies.get(ii);
                            ms_strCookie += cookie + ";";
                        }
                    }
                }

                // For status 400 and above, getInputStream throws an IOException, which the catch
                // below turns into a null return.
                return httpsConnection.getInputStream();

            } else {
                HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();

                DataService.setPropertyUrlConnection(httpConnection, 0);

                httpConnection.setDoInput(true);
                httpConnection.setDoOutput(false);
                httpConnection.setRequestMethod("GET");
                httpConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)");

                if (!StringLib.isEmpty(strCookie)) {
                    httpConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0)");
                    httpConnection.setRequestProperty("Cookie", strCookie);
                }

                LogWriterLib.writeQueryLog("WebService", strUrl);
                Log.d("WebService", strUrl);

                // 로그인인경우 쿠키정보가 없으며, 로그인으로 판단할수 있을것이다
                if (StringLib.isEmpty(ms_strCookie)) {
                    Map<String, List<String>> headers = httpConnection.getHeaderFields();
                    List<String> cookies = headers.get( "Set-Cookie" );
                    if(cookies != null) {
                        for (int ii = 0; ii < cookies.size(); ii++) {
                            String cookie = cookies.get(ii);
                            ms_strCookie += cookie + ";";
                        }
                    }
                }

                return httpConnection.getInputStream();
            }

        } catch (IOException ex) {
            // Both catches fall through to the null return below.
            ex.printStackTrace();
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }

        return null;
    }

    @Override
    public String getSendParameterObject(StructDataObject objSdObject, String strCharSetName) {
        // Both routes in executeService build their body through this, so a text service sends the
        // output of getSendParameterText.
        return getSendParameterText(objSdObject, strCharSetName);
    }

    /**
     * Gives the entire response string to each receive node whose variable starts with '#', under
     * the name without the '#'. For example, "#RESULT" sets RESULT to the whole text. Nodes whose
     * variable is null, empty or lacks '#' are left alone.
     */
    protected void bindingTextObject(StructDataObject objSdObject, String strRecvData) {
        for (IStructDataNode objNode : objSdObject.getRecvStructDataList()) {
            objNode.getKey();
            String strKeyVariable = objNode.getVariable();

            if (strKeyVariable != null && strKeyVariable.length() > 0 && strKeyVariable.charAt(0) == '#') {
                String strRealVar = strKeyVariable.substring(1);
                setValueOfVariable(strRealVar, new CVariantX(strRecvData), 0);
            }
        }
    }

}
