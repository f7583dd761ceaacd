package com.bralador.pqbos.topsmartatom.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import com.bralador.pqbos.topsmartatom.SNSLoginAtom;
import com.bralador.pqbos.topsmartatom.SNSLoginAttrib;
import com.bralador.pqbos.topsmartatom.OAuth.Helper.OAuthKind;
import com.bralador.pqbos.topsmartatom.OAuth.Service.LoginCallback;
import com.bralador.pqbos.topsmartatom.OAuth.Service.OpenAuthService;
import com.bralador.pqbos.topsmartatom.OAuth.Service.OpenAuthServiceFactory;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;

import java.util.Arrays;

/**
 * Button of the SNS login atom, named after its provider. A click signs in: Facebook through its
 * SDK (LoginCallback gets the result, which the form activity hands on), the others through
 * OpenAuthService (a sign-in page, or for Twitter2 the client credentials). The access token got
 * is the atom's value.
 */
public class SNSLoginofAtom extends Button {
	/**
	 * One static manager, so the static handleActivityResult can reach the callback of any button.
	 */
	private static final CallbackManager s_callbackManager = CallbackManager.Factory.create();

	private final SNSLoginAtom m_objAtom;
	private String m_strAccessToken = "";
	private int m_nScrollRow = -1;
	private int m_nScrollCol = -1;

	public SNSLoginofAtom(Context context, SNSLoginAtom atom) {
		super(context);
		m_objAtom = atom;
		SNSLoginAttrib attrib = (SNSLoginAttrib) atom.getAttrib();
		// Twitter2 is shown as "Twitter"; every other kind shows its enum name.
		setText(attrib.getOAuthKind() == OAuthKind.Twitter2 ? "Twitter" : attrib.getOAuthKind().name());
		setAllCaps(false);
	}

	/** Hands the Facebook sign-in page's result to the sign-in callback; true when it was one. */
	public static boolean handleActivityResult(int nRequestCode, int nResultCode, Intent data) {
		return s_callbackManager.onActivityResult(nRequestCode, nResultCode, data);
	}

	public void setScrollPosition(int nRow, int nCol) {
		m_nScrollRow = nRow;
		m_nScrollCol = nCol;
	}

	public String getAccessToken() {
		return m_strAccessToken;
	}

	public void setAccessToken(String strAccessToken) {
		// Null is kept as "".
		m_strAccessToken = (strAccessToken == null) ? "" : strAccessToken;
	}

	/**
	 * Starts the sign-in; returns the token when it is known at once (else "" or the error
	 * text), the result of a sign-in page arriving later through the OAuth events.
	 */
	public String StartLogin() {
		SNSLoginAttrib attrib = (SNSLoginAttrib) m_objAtom.getAttrib();
		Context context = m_objAtom.getDocument().getActivityCtx();

		if (attrib.getOAuthKind() == OAuthKind.Facebook) {
			// the form's client id and secret are the Facebook app id and client token
			if (!FacebookSdk.isInitialized()) {
				FacebookSdk.setApplicationId(attrib.getClientID());
				FacebookSdk.setClientToken(attrib.getClientSecret());
				FacebookSdk.sdkInitialize(context.getApplicationContext());
			}
			LoginManager.getInstance().registerCallback(s_callbackManager, new LoginCallback(m_objAtom, attrib, m_objAtom.getDocument()));
			// The document's activity context must be an Activity. The token comes later through
			// LoginCallback, hence the "".
			LoginManager.getInstance().logInWithReadPermissions((Activity) context, Arrays.asList("public_profile", "email"));
			return "";
		}

		OpenAuthService service = OpenAuthServiceFactory.CreateOpenAuthService(attrib.getOAuthKind());
		String strResult = service.GetAccessToken(attrib.getClientID(), attrib.getClientSecret(), attrib.getRedirectURL(), context, m_objAtom);
		// A token held by the service wins. For Twitter2 without one, the returned text is taken
		// as the token.
		if (!service.getAccessToken().isEmpty())
			m_strAccessToken = service.getAccessToken();
		else if (attrib.getOAuthKind() == OAuthKind.Twitter2)
			m_strAccessToken = strResult;
		return strResult;
	}
}
