/*
 * Gets a Twitter OAuth 2 app-only token. GetBearerValue builds Basic credentials from the
 * URL-encoded client ID and secret. GetAccessToken posts grant_type=client_credentials to the
 * token endpoint with that header and returns the access_token from the JSON reply, or "" when
 * none is found.
 */
package com.bralador.pqbos.topsmartatom.OAuth.Helper;

import com.bralador.lib.library.HttpLib;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.apache.commons.net.util.Base64;
import org.json.JSONObject;

public class TwitterOpenAuth2 extends BaseOpenAuth {

    public TwitterOpenAuth2()
    {
        m_nOAuthKind = OAuthKind.Twitter2;
    }

    private String GetBearerValue(){
        String strID = m_strClientID;
        try {
            // String.valueOf on the charset gives its name "UTF-8"; if encoding fails, the raw ID
            // is kept.
            strID = URLEncoder.encode(m_strClientID, String.valueOf(StandardCharsets.UTF_8));
        }catch (Exception e){

        }
        String strSecret =m_strClientSecret;
        try {
            strSecret = URLEncoder.encode(m_strClientSecret, String.valueOf(StandardCharsets.UTF_8));
        }catch (Exception e){

        }
        // Example: ID "ab" and secret "c d" are joined as "ab:c+d" before Base64; false asks for
        // output without line chunking.
        return Base64.encodeBase64String(( strID+ ":" + strSecret).getBytes(StandardCharsets.UTF_8), false);
    }

    @Override
    public String GetAccessToken(){
        String strUR2Url = GetAccessTokenURL();
        String strBearCodeHeader = "Basic "+ GetBearerValue();
        String strData = "grant_type=client_credentials";
        String[] strArray = new String[2];
        strArray[0] = "Authorization";
        strArray[1] = strBearCodeHeader;
        ArrayList<String[]> strHeaderArray = new ArrayList<String[]>();
        strHeaderArray.add(strArray);
        String strResult = HttpLib.executeHttpPostAction(strUR2Url, strData,"","application/x-www-form-urlencoded;charset=UTF-8", strHeaderArray, false);
        JSONObject jsonObject = null;
        String strJsonString;
        String strToken = "";
        // A null reply, one lacking access_token, or a JSON error all leave the result as "".
        if(strResult != null && strResult.contains("access_token")) {
            try {
                jsonObject = new JSONObject(strResult);
                String tag = "access_token";
                strJsonString = jsonObject.get(tag).toString();
                strToken = strJsonString;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return strToken;
    }

    @Override
    public String GetAccessTokenURL(){
        return "https://api.twitter.com/oauth2/token";
    }
}
