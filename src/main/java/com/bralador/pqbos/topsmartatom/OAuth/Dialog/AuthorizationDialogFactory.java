package com.bralador.pqbos.topsmartatom.OAuth.Dialog;

import android.content.Context;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topsmartatom.OAuth.Helper.BaseOpenAuth;
import com.bralador.pqbos.topsmartatom.OAuth.Helper.OAuthKind;

/**
 * Makes the sign-in dialog of the providers whose sign-in runs on their web page; null for the
 * others (Twitter2 gets its token without the user, Facebook through its own SDK).
 */
public class AuthorizationDialogFactory {
	public static AuthorizationBaseDialog CreateAuthorizationDialog(OAuthKind kind, Context context, BaseOpenAuth openAuth, Atom atom) {
		// Callers must handle null: Twitter2, Facebook and every other kind get no dialog.
		switch (kind) {
			case Naver:
			case Kakao:
			case Google:
			case Twitter:
				return new AuthorizationBaseDialog(context, openAuth, atom);
			default:
				return null;
		}
	}
}
