/*
 * Runs Twitter API calls signed with OAuth 1.0 and HMAC-SHA1. getOAuthClient builds the shared
 * static OAuthConsumer, fetches a request token and, if one came back, opens AuthTwitterDialog.
 * executeService dereferences that consumer, so getOAuthClient must have run first. executeService
 * builds the URL and query parameters from the StructDataObject and sends them as POST or GET. It
 * hands a non-empty response to bindingResponseService, which delegates parsing to a JSON, XML or
 * text service chosen by the receive type.
 */
package com.bralador.pqbos.toplight.StructDataMgr.OpenAPI;

import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.JsonService;
import com.bralador.pqbos.toplight.StructDataMgr.OAuth.OAuthConfig;
import com.bralador.pqbos.toplight.StructDataMgr.OAuth.OAuthConsumer;
import com.bralador.pqbos.toplight.StructDataMgr.OAuth.QueryParameter;
import com.bralador.pqbos.toplight.StructDataMgr.StructDataService;
import com.bralador.pqbos.toplight.StructDataMgr.TextService;
import com.bralador.pqbos.toplight.StructDataMgr.XmlService;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.RequestData;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.StructDataObject;
import com.bralador.pqcore.library.StringLib;

import java.util.ArrayList;

//////////////////////////////////////////////////////////////
/// OpenAPI를 excute하는 TwitterService클래스
//////////////////////////////////////////////////////////////
public class TwitterService extends StructDataService {

    /**
     * Protected static: shared by all instances and replaced on each getOAuthClient call; null
     * before the first call.
     */
    protected static OAuthConsumer m_oauthConsumer = null;

    public TwitterService(LightJDoc objDoc) {
        super(objDoc);
    }

    public OAuthConsumer getOAuthConsumer() { return m_oauthConsumer; }

    public String getOAuthClient(String consumerKey, String consumerSecret) {

        OAuthConfig oauthConfig = new OAuthConfig();
        oauthConfig.setSiteUrl("oob");
        oauthConfig.setOauthVersion("1.0");
        oauthConfig.setOauthSignatureMethod("HMAC-SHA1");
        oauthConfig.setConsumerKey(consumerKey);
        oauthConfig.setConsumerSecret(consumerSecret);
        oauthConfig.setRequestTokenUrl("https://api.twitter.com/oauth/request_token");
        oauthConfig.setAccessTokenUrl ("https://api.twitter.com/oauth/access_token");
        oauthConfig.setUserAuthorizationUrl("https://api.twitter.com/oauth/authorize");

        m_oauthConsumer = new OAuthConsumer(oauthConfig);

        // Fetches a request token from the request-token URL set above; a result StringLib treats
        // as empty skips the authorization dialog.
        String requestToken = m_oauthConsumer.getRequestToken();
        // authorize user to the account
        if (!StringLib.isEmpty(requestToken)) {

            AuthTwitterDialog twDialog = new AuthTwitterDialog(this);
            twDialog.showDialog();
        }

        // The result is always an empty string; callers reach the consumer through
        // getOAuthConsumer.
        return "";
    }

    /**
     * Converts each RequestData into a QueryParameter, keeping list order. A value starting with
     * '#' is a binding: getRequestParameterValue receives the text after the '#' and the original
     * string, e.g. "#userId" looks up "userId".
     */
    public ArrayList<QueryParameter> getQueryParameters(StructDataObject structData){

        ArrayList<QueryParameter> queryParams = new ArrayList<QueryParameter>();

        ArrayList <RequestData> requestDataList = structData.getRequestDataList();
        for (RequestData requestData : requestDataList) {

            String strParaName = requestData.getName();
            String strParamVal = requestData.getValue();
            if(!StringLib.isEmpty(strParamVal) && strParamVal.charAt(0) == '#') {//# 붙은 파라미터 binging
                strParamVal = getRequestParameterValue(strParamVal.substring(1), strParamVal);
            }

            QueryParameter queryParam = new QueryParameter(strParaName, strParamVal);
            queryParams.add(queryParam);
        }

        return  queryParams;
    }

    @Override
    public Object executeService(StructDataObject structData){

        String strUrl = getRequestURL(structData);
        ArrayList<QueryParameter> queryParams = getQueryParameters(structData);

        String strResponse = null;
        // Send struct type 5 posts and passes this service and the struct data to the consumer;
        // otherwise request type 0 means a plain POST and any other value a GET.
        if(structData.getExtEnv(m_resR).getSendStructType() == 5)
            strResponse = m_oauthConsumer.request(strUrl, "POST", queryParams, this, structData);
        else if(structData.getExtEnv(m_resR).getRequestType() == 0)
            strResponse = m_oauthConsumer.request(strUrl, "POST", queryParams, null, null);
        else
            strResponse = m_oauthConsumer.request(strUrl, "GET", queryParams, null, null);

        // An empty response is returned as is, without binding.
        if(!StringLib.isEmpty(strResponse))
            bindingResponseService(structData, strResponse);

        return strResponse;
    }

    @Override
    public Object bindingResponseService(StructDataObject structData, String strResponseData) {

        // 0: JSON, 1: XML, 2: TEXT
        StructDataService structDataService = null;
        // Receive types other than 0, 1 or 2 leave the service null, so null is returned and
        // nothing is bound.
        switch(structData.getRecvStructType()){
            case 0:
                structDataService = new JsonService(m_objDoc);
                break;
            case 2:
                structDataService = new TextService(m_objDoc);
                break;
            case 1:
                structDataService = new XmlService(m_objDoc);
                break;
        }

        if(null != structDataService)
            return structDataService.bindingResponseService(structData, strResponseData);

        return null;
    }
}
