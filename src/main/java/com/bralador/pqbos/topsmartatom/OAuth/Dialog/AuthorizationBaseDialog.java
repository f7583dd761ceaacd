/*
 * Runs an OAuth provider's browser sign-in inside a full-screen dialog and turns its redirect into
 * a login result. showDialog builds the dialog and WebView and loads the helper's authorization
 * URL. The WebView client catches the redirect and hands it to exchangeCode, which does the
 * blocking network calls on a worker thread. finish then runs on the main thread to close the
 * dialog and deliver the result. All three steps read m_openAuth when they run, so a helper set
 * through setopenAuth mid-flow is the one used from then on.
 */
package com.bralador.pqbos.topsmartatom.OAuth.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topsmartatom.SNSLoginAtom;
import com.bralador.pqbos.topsmartatom.SNSLoginAttrib;
import com.bralador.pqbos.topsmartatom.OAuth.Helper.BaseOpenAuth;
import com.bralador.pqbos.topsmartatom.OAuth.Service.LoginCallback;
import com.bralador.pqbos.topsmartatom.control.SNSLoginofAtom;

import java.util.ArrayList;

/**
 * Sign-in dialog of the SNS login atom: a WebView on the provider's sign-in page. When the page
 * redirects to the redirect URL, the code it brings (oauth_verifier for Twitter) is exchanged for
 * the access token in the background; then the profile values go into the atoms the attributes
 * name, the token into the login view, and the script gets the OAuth success (token) or failure
 * (error) event, and the dialog closes.
 */
public class AuthorizationBaseDialog {
	private final Context m_context;
	private final Atom m_objAtom;
	private BaseOpenAuth m_openAuth;
	/**
	 * Null until showDialog runs, so getDialog returns null before that.
	 */
	private Dialog m_dialog;

	public AuthorizationBaseDialog(Context context, BaseOpenAuth openAuth, Atom atom) {
		m_context = context;
		m_openAuth = openAuth;
		m_objAtom = atom;
	}

	public void setopenAuth(BaseOpenAuth openAuth) {
		m_openAuth = openAuth;
	}

	public Dialog getDialog() {
		return m_dialog;
	}

	public void showDialog() {
		// Each call makes a new Dialog and replaces m_dialog, and finish dismisses only the latest
		// one.
		m_dialog = new Dialog(m_context, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
		WebView webView = new WebView(m_context);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				String strRedirect = m_openAuth.getRedirectURL();
				// The isEmpty check matters because startsWith("") is true for every URL, so an
				// empty redirect would treat the first page load as the redirect; any non-matching
				// URL returns false and the WebView loads it normally.
				if (strRedirect == null || strRedirect.isEmpty() || !url.startsWith(strRedirect))
					return false;
				Uri uri = Uri.parse(url);
				// The "code" parameter is tried first and oauth_verifier second; if both are
				// missing, strCode stays null and the exchange reports failure without any network
				// call.
				String strCode = uri.getQueryParameter("code");
				if (strCode == null)
					strCode = uri.getQueryParameter("oauth_verifier");
				exchangeCode(strCode, uri.getQueryParameter("error_description"));
				// Returning true stops the WebView from loading the redirect URL itself.
				return true;
			}
		});
		m_dialog.setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		m_dialog.show();
		webView.loadUrl(m_openAuth.GetAuthorizationURL());
	}

	private void exchangeCode(final String strCode, final String strError) {
		// The Handler is bound to the main looper, so finish can touch the dialog and views while
		// the token and profile calls block only the worker thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A null code gives an empty token, which finish treats as failure.
				final String strToken = (strCode == null) ? "" : m_openAuth.GetAccessToken(strCode);
				// The profile is fetched only with a token, so lstProfile is null exactly when the
				// token is empty, and finish returns before it reads the list.
				final ArrayList<String> lstProfile = strToken.isEmpty() ? null : m_openAuth.GetProfileValues();
				handler.post(new Runnable() {
					@Override
					public void run() {
						finish(strToken, lstProfile, strError);
					}
				});
			}
		}).start();
	}

	private void finish(String strToken, ArrayList<String> lstProfile, String strError) {
		// The dialog is dismissed before any other check, so it closes whatever the result and
		// whatever the atom's type.
		m_dialog.dismiss();
		if (!(m_objAtom instanceof SNSLoginAtom))
			return;
		SNSLoginAtom atom = (SNSLoginAtom) m_objAtom;
		SNSLoginAttrib attrib = (SNSLoginAttrib) atom.getAttrib();
		LoginCallback callback = new LoginCallback(atom, attrib, atom.getDocument());
		if (strToken.isEmpty()) {
			// An error_description carried by the redirect wins; otherwise the helper's message
			// from its last call is used.
			String strMessage = (strError != null) ? strError : m_openAuth.getErrorDescription();
			callback.sendResult(false, strMessage);
			return;
		}
		// This order matches the six entries of GetProfileValues, so entry i of the list goes to
		// the atom named by element i.
		String[] arAtomName = { attrib.getProfileID(), attrib.getProfileName(), attrib.getProfileNickname(),
				attrib.getProfileEMail(), attrib.getProfileImageURL(), attrib.getProfileMobile() };
		// The loop is bounded by both lengths, so a shorter list leaves the later atoms alone;
		// names that resolve to no atom or to a non-Input atom are skipped.
		for (int i = 0; i < arAtomName.length && i < lstProfile.size(); i++) {
			Atom target = atom.getDocument().getAtomByVarName(arAtomName[i]);
			if (target instanceof Input)
				target.setValue(lstProfile.get(i));
		}
		if (atom.getAtomView() instanceof SNSLoginofAtom)
			((SNSLoginofAtom) atom.getAtomView()).setAccessToken(strToken);
		callback.sendResult(true, strToken);
	}
}
