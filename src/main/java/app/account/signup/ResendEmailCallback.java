/*
 * Result callback for a resent sign-in email, where both outcomes only write a debug log under
 * ResendEmailFragment.TAG.
 */
package app.account.signup;

import app.logging.AppLogger;

public class ResendEmailCallback implements AuthManager.AuthCallback {
    public ResendEmailCallback(ResendEmailFragment fragment) {
    }

    @Override
    public void onFailure() {
        AppLogger.debug(ResendEmailFragment.TAG, "email failed");
    }

    @Override
    public void onSuccess() {
        AppLogger.debug(ResendEmailFragment.TAG, "email sent");
    }
}
