/*
 * Starts a Facebook OAuth sign-in: getOAuthClient stores the app ID and secret in a static
 * FacebookAuth, then opens an AuthFacebookDialog bound to this service. The dialog can read the
 * credentials back through getFacebookAuth. The method always returns an empty string.
 */
package com.bralador.pqbos.toplight.StructDataMgr.OpenAPI;

import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.JsonService;
import com.bralador.pqbos.toplight.StructDataMgr.OAuth.FacebookAuth;

//////////////////////////////////////////////////////////////
/// OpenAPI를 excute하는 FacebookService클래스
//////////////////////////////////////////////////////////////
public class FacebookService extends JsonService {

    /**
     * Static, so each getOAuthClient call replaces the credentials every instance sees; null until
     * the first call.
     */
    private static FacebookAuth m_facebookAuth = null;

    public FacebookService(LightJDoc objDoc) {
        super(objDoc);
    }

    public FacebookAuth getFacebookAuth() { return m_facebookAuth; }

    public String getOAuthClient(String appID, String secretCode){

        m_facebookAuth = new FacebookAuth();
        m_facebookAuth.setAppID(appID);
        m_facebookAuth.setSecretCode(secretCode);

        AuthFacebookDialog facebookDialog = new AuthFacebookDialog(this);
        facebookDialog.showDialog();

        return "";
    }
}
