// Stand-in for Firebase Auth's AuthCredential (Firebase Auth is not served here): the tokens one sign-in offers.
package com.google.firebase.auth;

public class AuthCredential {
    final String provider;
    final String signInMethod;
    final String idToken;
    final String accessToken;
    final String secret;

    AuthCredential(String provider, String signInMethod, String idToken, String accessToken, String secret) {
        this.provider = provider;
        this.signInMethod = signInMethod;
        this.idToken = idToken;
        this.accessToken = accessToken;
        this.secret = secret;
    }

    public String getProvider() {
        return provider;
    }

    public String getSignInMethod() {
        return signInMethod;
    }
}
