// Stand-in for Firebase Auth's AuthResult (not served here): the user a sign-in gave, how, and with what credential.
package com.google.firebase.auth;

public class AuthResult {
    final FirebaseUser user;
    final AdditionalUserInfo additionalUserInfo;
    final AuthCredential credential;

    AuthResult(FirebaseUser user, AdditionalUserInfo additionalUserInfo, AuthCredential credential) {
        this.user = user;
        this.additionalUserInfo = additionalUserInfo;
        this.credential = credential;
    }

    public FirebaseUser getUser() {
        return user;
    }

    public AdditionalUserInfo getAdditionalUserInfo() {
        return additionalUserInfo;
    }

    public AuthCredential getCredential() {
        return credential;
    }

    @Override
    public String toString() {
        return "AuthResult{" + user.getUid() + ", new=" + additionalUserInfo.isNewUser() + "}";
    }
}
