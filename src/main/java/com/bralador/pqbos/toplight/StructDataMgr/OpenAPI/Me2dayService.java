/*
 * Starts a Me2day sign-in: getOAuthClient stores the app key in a static Me2dayAuth shared by all
 * instances, then shows an AuthMe2dayDialog bound to this service, which reads the key through
 * getMe2dayAuth.
 */
package com.bralador.pqbos.toplight.StructDataMgr.OpenAPI;

import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.OAuth.Me2dayAuth;
import com.bralador.pqbos.toplight.StructDataMgr.XmlService;

//////////////////////////////////////////////////////////////
/// OpenAPI를 excute하는 Me2dayService클래스
//////////////////////////////////////////////////////////////
public class Me2dayService extends XmlService {

    private static Me2dayAuth m_me2dayAuth = null;

    public Me2dayService(LightJDoc objDoc) {
        super(objDoc);
    }

    public Me2dayAuth getMe2dayAuth() { return m_me2dayAuth; }

    /**
     * Always returns an empty string; the dialog is shown before the method returns.
     */
    public String getOAuthClient(String appKey){

        m_me2dayAuth = new Me2dayAuth();
        m_me2dayAuth.setAppKey(appKey);

        AuthMe2dayDialog twDialog = new AuthMe2dayDialog(this);
        twDialog.showDialog();

        return "";
    }
}
