/*
 * Wraps one OAuth provider kind and drives token retrieval and deletion through a BaseOpenAuth
 * built fresh by OpenAuthFactory on every call. GetAccessToken shows a provider dialog when the
 * dialog factory supplies one and otherwise asks the helper directly; DeleteToken revokes a given
 * token. The last stored token and the last deletion error are kept in fields for the getters.
 */
package com.bralador.pqbos.topsmartatom.OAuth.Service;

import android.content.Context;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topsmartatom.OAuth.Dialog.AuthorizationBaseDialog;
import com.bralador.pqbos.topsmartatom.OAuth.Dialog.AuthorizationDialogFactory;
import com.bralador.pqbos.topsmartatom.OAuth.Helper.BaseOpenAuth;
import com.bralador.pqbos.topsmartatom.OAuth.Helper.OAuthKind;
import com.bralador.pqbos.topsmartatom.OAuth.Helper.OpenAuthFactory;

public class OpenAuthService {
    private OAuthKind m_authKind;
    private String AccessToken = "";
    private String ErrorDescription = "";


    public OpenAuthService(OAuthKind authKind) {
        m_authKind = authKind;
    }


    public String GetAccessToken(String CLientID, String clientSecretKey, String redirectURL, Context context, Atom atom) {
        String rtAccessToken = "";
        // Each call gets a new helper, so credentials must be passed every time; nothing carries
        // over between calls.
        BaseOpenAuth openAuth = OpenAuthFactory.CreateOpenAuth(m_authKind);
        openAuth.setClientID(CLientID);
        openAuth.setClientSecret(clientSecretKey);
        openAuth.setRedirectURL(redirectURL);
        // Creating a new dialog for authorization
		AuthorizationBaseDialog authorizationBaseDialog = AuthorizationDialogFactory.CreateAuthorizationDialog(m_authKind, context, openAuth, atom);

        if (authorizationBaseDialog != null) {
            authorizationBaseDialog.setopenAuth(openAuth);
            authorizationBaseDialog.showDialog();
            // Still showing after showDialog means the helper's token is returned and stored;
            // otherwise its error description comes back in the same return string and the field
            // is unchanged.
            if (authorizationBaseDialog.getDialog().isShowing()) {
                rtAccessToken = openAuth.getAccessToken();
                AccessToken = rtAccessToken;
            }
            else {
                rtAccessToken = openAuth.getErrorDescription();
            }
        }
        else {
            // No dialog for this kind: the helper fetches the token itself, and the AccessToken
            // field is not updated on this path.
            rtAccessToken = openAuth.GetAccessToken();
        }
        return rtAccessToken;
    }

    public boolean DeleteToken(String CLientID, String clientSecretKey,String  accesstoken) {
        boolean isDeleteSucess;
        BaseOpenAuth openAuth = OpenAuthFactory.CreateOpenAuth(m_authKind);
        openAuth.setClientID(CLientID);
        openAuth.setClientSecret(clientSecretKey);
        openAuth.setAccessToken(accesstoken);
        isDeleteSucess = openAuth.DeleteToken();
        if (isDeleteSucess) {
            // On success the field takes whatever token the helper holds after deletion.
            AccessToken = openAuth.getAccessToken();
        }else
        {
            ErrorDescription = openAuth.getErrorDescription();
        }
        return isDeleteSucess;
    }



    public String getAccessToken() {
        return AccessToken;
    }

    public void setAccessToken(String accessToken) {
        AccessToken = accessToken;
    }

    public String getErrorDescription() {
        return ErrorDescription;
    }

    public void setErrorDescription(String errorDescription) {
        ErrorDescription = errorDescription;
    }
}
