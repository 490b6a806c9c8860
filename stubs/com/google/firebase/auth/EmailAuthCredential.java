// Stand-in for Firebase Auth's EmailAuthCredential (not served here): an e-mail address and the sign-in link sent to it.
package com.google.firebase.auth;

public class EmailAuthCredential extends AuthCredential {
    final String email;
    final String signInLink;

    EmailAuthCredential(String email, String signInLink) {
        super(EmailAuthProvider.PROVIDER_ID, EmailAuthProvider.EMAIL_LINK_SIGN_IN_METHOD, null, null, null);
        this.email = email;
        this.signInLink = signInLink;
    }
}
