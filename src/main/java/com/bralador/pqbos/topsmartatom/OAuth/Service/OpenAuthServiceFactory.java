/*
 * Maps a provider name to an OAuthKind and wraps it in a new OpenAuthService.
 */
package com.bralador.pqbos.topsmartatom.OAuth.Service;

import com.bralador.pqbos.topsmartatom.OAuth.Helper.OAuthKind;

public class OpenAuthServiceFactory {

   public static OpenAuthService CreateOpenAuthService(String AuthName) {
       OAuthKind oAuthKind = OAuthKind.None;
       // Matching is exact and case-sensitive; any other name, such as "naver", leaves
       // OAuthKind.None, and a null name throws NullPointerException from the string switch.
       switch (AuthName) {
           case "Naver":
               oAuthKind = OAuthKind.Naver;
               break;
           case "Facebook":
               oAuthKind = OAuthKind.Facebook;
               break;
           case "Google":
               oAuthKind = OAuthKind.Google;
               break;
           case "Twitter":
               oAuthKind = OAuthKind.Twitter;
               break;
           case "Kakao":
               oAuthKind = OAuthKind.Kakao;
               break;
           case "Twitter2":
               oAuthKind = OAuthKind.Twitter2;
               break;
       }
       return new OpenAuthService(oAuthKind);
    }

    /**
     * Overload for callers that already hold the kind.
     */
    public static OpenAuthService CreateOpenAuthService(OAuthKind kind){
       return new OpenAuthService(kind);
    }
}
