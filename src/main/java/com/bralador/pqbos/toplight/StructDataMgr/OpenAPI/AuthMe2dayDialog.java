package com.bralador.pqbos.toplight.StructDataMgr.OpenAPI;

import android.net.Uri;

/**
 * Me2day sign-in: the token of the address the page returns to is kept for the feed.
 */
public class AuthMe2dayDialog extends AuthWebDialog {

    private Me2dayService m_objService;

    public AuthMe2dayDialog(Me2dayService objService) {
        // Without a document the context is null, and showDialog then does nothing.
        super(objService.getDocument() == null ? null : objService.getDocument().getActivityCtx());
        m_objService = objService;
    }

    @Override
    protected String getAuthorizationUrl() {
        return m_objService.getMe2dayAuth().getAuthorizationUrl();
    }

    @Override
    protected boolean takeGrant(Uri uri) {
        // Addresses without a "token" parameter keep loading; only the one carrying it closes the
        // dialog.
        String strToken = getParameter(uri, "token");
        if (strToken == null) return false;
        m_objService.getMe2dayAuth().setAccessToken(strToken);
        return true;
    }
}
