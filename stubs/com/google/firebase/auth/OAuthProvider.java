// Stand-in for Firebase Auth's OAuthProvider (not served here): names the identity provider of a web sign-in flow
// (FirebaseAuth.startActivityForSignInWithProvider), e.g. "twitter.com".
package com.google.firebase.auth;

public class OAuthProvider {
    final String providerId;

    OAuthProvider(String providerId) {
        this.providerId = providerId;
    }

    public static Builder newBuilder(String providerId, FirebaseAuth auth) {
        return new Builder(providerId);
    }

    public String getProviderId() {
        return providerId;
    }

    public static class Builder {
        private final String providerId;

        Builder(String providerId) {
            this.providerId = providerId;
        }

        public OAuthProvider build() {
            return new OAuthProvider(providerId);
        }
    }
}
