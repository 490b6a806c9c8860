/*
 * Failure callback for sending the sign-in email. It logs a debug line under the auth manager's
 * tag and tells the stored callback that the attempt failed; the exception itself is ignored.
 */
package app.account.signup;

import com.google.android.gms.tasks.OnFailureListener;

import app.logging.AppLogger;

public final class EmailFailureListener implements OnFailureListener {
    @Override
    public final void onFailure(Exception e) {
        AuthManager.AuthCallback callback1 = callback;
        AppLogger.debug(AuthManager.TAG, "Email failure");
        callback1.onFailure();
    }
    
    public final AuthManager.AuthCallback callback;
    
    public EmailFailureListener(AuthManager.AuthCallback authCallback) {
        callback = authCallback;
    }
}
