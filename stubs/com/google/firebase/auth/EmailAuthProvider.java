// Stand-in for Firebase Auth's EmailAuthProvider (not served here): makes e-mail link credentials.
package com.google.firebase.auth;

public class EmailAuthProvider {
    public static final String PROVIDER_ID = "password";
    public static final String EMAIL_LINK_SIGN_IN_METHOD = "emailLink";

    public static AuthCredential getCredentialWithLink(String email, String emailLink) {
        return new EmailAuthCredential(email, emailLink);
    }
}
