package com.bralador.pqbos.topsmartatom.OAuth.Helper;

/**
 * The sign-in providers of the SNS login atom.
 */
public enum OAuthKind {
	/**
	 * Twitter and Twitter2 get their own helpers in OpenAuthFactory; every other kind shares
	 * BaseOpenAuth.
	 */
	None, Naver, Kakao, Google, Facebook, Twitter, Twitter2
}
