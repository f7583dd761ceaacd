package com.bralador.pqbos.toplight.StructDataMgr.OpenAPI;

import android.net.Uri;

/**
 * Youtube sign-in: the token of the address the page returns to is kept for the feed.
 */
public class AuthYoutubeDialog extends AuthWebDialog {

    private YoutubeService m_objService;

    public AuthYoutubeDialog(YoutubeService objService) {
        super(objService.getDocument() == null ? null : objService.getDocument().getActivityCtx());
        m_objService = objService;
    }

    @Override
    protected String getAuthorizationUrl() {
        return m_objService.getYoutubeAuth().getAuthorizationUrl();
    }

    @Override
    protected boolean takeGrant(Uri uri) {
        String strToken = getParameter(uri, "access_token");
        if (strToken == null) return false;
        m_objService.getYoutubeAuth().setAccessToken(strToken);
        return true;
    }
}
