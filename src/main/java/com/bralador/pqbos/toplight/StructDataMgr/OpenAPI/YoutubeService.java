/*
 * Starts a YouTube OAuth sign-in: getOAuthClient stores the client ID and secret in a static
 * YoutubeAuth shared by all instances. It then shows an AuthYoutubeDialog bound to this service,
 * which reads them back via getYoutubeAuth. The method always returns an empty string.
 */
package com.bralador.pqbos.toplight.StructDataMgr.OpenAPI;

import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.OAuth.YoutubeAuth;
import com.bralador.pqbos.toplight.StructDataMgr.XmlService;

//////////////////////////////////////////////////////////////
/// OpenAPI를 excute하는 YoutubeService클래스
//////////////////////////////////////////////////////////////
public class YoutubeService extends XmlService {

    private static YoutubeAuth m_youtubeAuth = null;

    public YoutubeService(LightJDoc objDoc) {
        super(objDoc);
    }

    public YoutubeAuth getYoutubeAuth() { return m_youtubeAuth; }

    public String getOAuthClient(String appKey, String appSecret){

        m_youtubeAuth = new YoutubeAuth();
        m_youtubeAuth.setClientID(appKey);
        m_youtubeAuth.setClientSecret(appSecret);

        AuthYoutubeDialog twDialog = new AuthYoutubeDialog(this);
        twDialog.showDialog();

        return "";
    }
}
