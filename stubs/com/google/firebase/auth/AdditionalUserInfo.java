// Stand-in for Firebase Auth's AdditionalUserInfo (not served here): whether a sign-in created the user.
package com.google.firebase.auth;

public class AdditionalUserInfo {
    final String providerId;
    final boolean newUser;

    AdditionalUserInfo(String providerId, boolean newUser) {
        this.providerId = providerId;
        this.newUser = newUser;
    }

    public String getProviderId() {
        return providerId;
    }

    public boolean isNewUser() {
        return newUser;
    }
}
