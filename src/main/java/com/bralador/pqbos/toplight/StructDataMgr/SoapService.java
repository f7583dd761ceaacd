/*
 * Sends a structured request as a SOAP-style web call and hands any non-empty reply to the
 * inherited binding. executeService picks POST or GET from the request type and an open-API flag,
 * builds the target URL from the structure's settings, and calls the inherited HTTP helpers. POST
 * carries the Base64 request parameters in the query string and the SOAP XML in the body.
 * makeSoapBody builds a SOAP 1.1 envelope from the request data list. handleString cuts a
 * function's Result element out of a reply, parses it with DOM and binds it.
 */
package com.bralador.pqbos.toplight.StructDataMgr;

import android.util.Log;

import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.RequestData;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.StructDataObject;
import com.bralador.pqcore.library.StringLib;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.codec.binary.Base64;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class SoapService extends XmlService {
    public SoapService(LightJDoc pDoc) {
        super(pDoc);
    }

    @Override
    public Object executeService(StructDataObject pStructObject) {
        // Request types of zero or more go out as POST and negatives as GET. With the open-API
        // flag set to the string "true", type 1 becomes -1 and type 0 becomes -2, so both take the
        // GET path; any other type keeps its value, so type 2 still posts.
        int nLen = pStructObject.getExtEnv(m_resR).getRequestType();

        if (pStructObject.getExtEnv(m_resR).getOpenAPI() != null && pStructObject.getExtEnv(m_resR).getOpenAPI().equals("true")) {
            if (nLen == 1)
                nLen = -1;
            else if (nLen == 0)
                nLen = -2;
        }

        boolean isPost = (-1 < nLen) ? true : false;
        String szResult = "";
        String szRequestURL = "";
        String szParentRequestURL  = "";

        if (isPost) {
            String szEncoding = pStructObject.getExtEnv(m_resR).getEncoding();
            szRequestURL = pStructObject.getMbizRequestURL();
            // Drops "?WSDL" and everything after it, so a WSDL address such as host/Svc.asmx?WSDL
            // posts to host/Svc.asmx.
            int index = szRequestURL.indexOf("?WSDL");
            if (-1 != index) {
                szRequestURL = szRequestURL.substring(0, index);
            }

            String szRequestHead = pStructObject.getMbizRequestParam();
            String szRequestBody = getRequestParameters(pStructObject);
            String szContentType = "&_ct=" + pStructObject.getExtEnv(m_resR).getContentType();

            // Send struct type 2 replaces the configured content type in the query string with
            // form encoding.
            if (pStructObject.getExtEnv(m_resR).getSendStructType() == 2) {
                szContentType = "&_ct=application/x-www-form-urlencoded";
            }

            String szCookie = getRequestCookie(pStructObject);
            String szEncodedBody = szRequestBody;

            // Base64 keeps the parameter string query-safe; if the exception is thrown, the raw
            // parameters are used instead.
            try {
                byte[] data = Base64.encodeBase64(szRequestBody.getBytes());
                szEncodedBody = new String(data, "utf-8");
            } catch (UnsupportedEncodingException e) {
            }

            // The request head is followed directly by the encoded body and the &_ct content type,
            // with no separator added between head and body.
            szParentRequestURL = szRequestURL + "?" + szRequestHead + szEncodedBody + szContentType;
            String szSoapXMLBody = getSendParameterObject(pStructObject, szEncoding);
            // the cookie is kept out of the log below
            String szLogBody = szSoapXMLBody;

            // The cookie goes in the POST body after a fixed separator string, and only when it is
            // non-empty.
            if (!StringLib.isEmpty(szCookie))
                szSoapXMLBody += "-----w-o-n-d-e-r-f-u-l-s-o-f-t-----" + szCookie;

            // The body is always sent as text/xml, whatever content type the query string names.
            szResult = executeHttpPostActionString(szParentRequestURL, szSoapXMLBody, null, "text/xml", null);

            String szMsgLog = "executeHttpPostAction : ";
            szMsgLog += szRequestURL + "?" + szRequestHead + szRequestBody + szContentType + szLogBody + " 암호화전";
            Log.i("XmlService : ", szMsgLog);
        } else { // getAction
            // GET uses the request string from the environment, not the mbiz request URL that POST
            // uses.
            szRequestURL = pStructObject.getExtEnv(m_resR).getReqeustString();

            int index = szRequestURL.indexOf("?WSDL");
            if (-1 != index) {
                szRequestURL = szRequestURL.substring(0, index);
            }

            String szEncoding = pStructObject.getExtEnv(m_resR).getEncoding();
            String szServiceFunction = pStructObject.getServiceFunction();
            String szRequestBody = getRequestParameters(pStructObject);
            String szContentType = pStructObject.getExtEnv(m_resR).getContentType();
            ArrayList paramList = getRequestHeaders(pStructObject);

            // The service function is appended as a path segment only when there are parameters:
            // base host/Svc, function Get and body a=1 give host/Svc/Get?a=1, while an empty body
            // requests host/Svc itself.
            if (szRequestBody.length() > 0) {
                szParentRequestURL = szRequestURL + "/" + szServiceFunction + "?" + szRequestBody;
            } else {
                szParentRequestURL = szRequestURL;
            }

            // Any failure here is printed and leaves the result empty, so nothing is bound.
            try {
                if (StringLib.isEmpty(szContentType))
                    szContentType = "application/x-www-form-urlencoded";

                szResult = executeHttpGetActionString(szParentRequestURL, "", szContentType, paramList, szEncoding);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!StringLib.isEmpty(szResult))
            bindingResponseService(pStructObject, szResult);

        // The reply is consumed through binding, and callers always get null.
        return null;
    }

    private String makeSoapBody(StructDataObject pStructObject, String szFuncName, String szNameSpace) {
        StringBuilder sbXmlString = new StringBuilder();
        sbXmlString.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sbXmlString.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
        sbXmlString.append("<soap:Body>");
        // The function element sits in the given namespace, and each request data item becomes one
        // of its child elements, with values inserted as they stand.
        sbXmlString.append(String.format("<%s xmlns=\"%s\">", szFuncName, szNameSpace));
        ArrayList<RequestData> arrayList = pStructObject.getRequestDataList();

        for (RequestData requestData : arrayList) {
            String name = requestData.getName();
            String value = requestData.getValue();
            // A value starting with '#' names a request parameter; for example #userId is resolved
            // by getRequestParameterValue("userId", "#userId").
            if (!StringLib.isEmpty(value) && value.charAt(0) == '#') {
                String szName = value.substring(1);
                value = getRequestParameterValue(szName, value);
            }
            sbXmlString.append(String.format("<%s>%s</%s>", name, value, name));
        }
        sbXmlString.append(String.format("</%s>", szFuncName));
        sbXmlString.append("</soap:Body>");
        sbXmlString.append("</soap:Envelope>");
        return sbXmlString.toString();
    }

    private void handleString(StructDataObject pStructObject, String xml, String funcName) {
        try {
            String param = funcName + "Result";
            // For funcName Login and a reply holding <LoginResult>ok</LoginResult>, begin finds
            // the opening tag and end finds the closing tag, so the cut keeps exactly that
            // element. With one occurrence or none, the whole reply is parsed.
            int begin = xml.indexOf(param);
            int end = xml.lastIndexOf(param);
            if (-1 != begin && begin < end) {
                // 앞뒤로 Result 태그 때문에 시작은 한글자 앞에서부터, 종료는 Result 문자열 길이 더한후 한글자 뒤에서까지
                xml = xml.substring((begin - 1), (end + param.length() + 1));
            }

            InputStream is = new ByteArrayInputStream(xml.getBytes("UTF-8"));
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Reject DOCTYPE declarations so no external entities of the response get resolved
            try {
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException e) {
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.parse(is);

            // Parse and read errors are printed, and nothing is bound.
            bindingXmlObject(pStructObject, doc);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }
    }
}
