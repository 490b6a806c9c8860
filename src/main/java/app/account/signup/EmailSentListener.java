/*
 * Completion callback for sending the sign-in email. On success it logs and calls the stored
 * callback's onSuccess; on failure it only logs, so the callback hears nothing from this listener.
 */
package app.account.signup;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.logging.AppLogger;

public final class EmailSentListener implements OnCompleteListener<Void> {
    @Override
    public final void onComplete(Task<Void> task) {
        AuthManager.AuthCallback callback1 = callback;
        if (task.isSuccessful()) {
            AppLogger.debug(AuthManager.TAG, "Email sent.");
            callback1.onSuccess();
        }
        else {
            AppLogger.debug(AuthManager.TAG, "Email not sent.");
        }
    }
    
    public final AuthManager.AuthCallback callback;
    
    public EmailSentListener(AuthManager.AuthCallback authCallback) {
        callback = authCallback;
    }
}
