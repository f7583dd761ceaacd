package com.bralador.pqbos.toplight.StructDataMgr.OpenAPI;

import android.net.Uri;

/**
 * Facebook sign-in: the token of the address the page returns to is kept for the feed.
 */
public class AuthFacebookDialog extends AuthWebDialog {

    private FacebookService m_objService;

    public AuthFacebookDialog(FacebookService objService) {
        // Without a document the context is null, and showDialog then does nothing.
        super(objService.getDocument() == null ? null : objService.getDocument().getActivityCtx());
        m_objService = objService;
    }

    @Override
    protected String getAuthorizationUrl() {
        return m_objService.getFacebookAuth().getAuthorizationUrl();
    }

    @Override
    protected boolean takeGrant(Uri uri) {
        // Addresses without an access_token keep loading in the page; only the one carrying it
        // closes the dialog.
        String strToken = getParameter(uri, "access_token");
        if (strToken == null) return false;
        m_objService.getFacebookAuth().setAccessToken(strToken);
        return true;
    }
}
