/*
 * Twitter sign-in: the base dialog loads the consumer's authorization URL, and an address carrying
 * oauth_verifier is taken as the grant and traded for the access token.
 */
package com.bralador.pqbos.toplight.StructDataMgr.OpenAPI;

import android.net.Uri;

/**
 * Twitter sign-in: the verifier the page returns is traded for the access token.
 */
public class AuthTwitterDialog extends AuthWebDialog {

    private TwitterService m_objService;

    public AuthTwitterDialog(TwitterService objService) {
        super(objService.getDocument() == null ? null : objService.getDocument().getActivityCtx());
        m_objService = objService;
    }

    @Override
    protected String getAuthorizationUrl() {
        return m_objService.getOAuthConsumer().getAuthorizationUrl();
    }

    @Override
    protected boolean takeGrant(Uri uri) {
        final String strVerifier = getParameter(uri, "oauth_verifier");
        if (strVerifier == null) return false;
        // The trade runs on its own thread, so takeGrant returns true at once and the dialog
        // closes without waiting for the token.
        new Thread(new Runnable() {
            @Override
            public void run() {
                m_objService.getOAuthConsumer().getAccessToken(strVerifier);
            }
        }).start();
        return true;
    }
}
