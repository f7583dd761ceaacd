package com.bralador.pqbos.topsmartatom.OAuth.Helper;

/**
 * Makes the sign-in helper of a provider.
 */
public class OpenAuthFactory {
	/**
	 * A null kind throws NullPointerException from the switch. Every kind not listed, None
	 * included, gets a plain BaseOpenAuth.
	 */
	public static BaseOpenAuth CreateOpenAuth(OAuthKind kind) {
		switch (kind) {
			case Twitter:	return new TwitterOpenAuth();
			case Twitter2:	return new TwitterOpenAuth2();
			default:		return new BaseOpenAuth(kind);
		}
	}
}
