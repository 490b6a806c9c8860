// Stand-in for Firebase Auth's FacebookAuthProvider (not served here): makes credentials from a Facebook token.
package com.google.firebase.auth;

public class FacebookAuthProvider {
    public static final String PROVIDER_ID = "facebook.com";

    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential(PROVIDER_ID, PROVIDER_ID, null, accessToken, null);
    }
}
