/*
 * Failure callback for the Twitter sign-in step. It logs a warning with the exception and reports
 * a Twitter sign-in failure to each auth listener whose weak reference is still live.
 */
package app.account.signup;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;

import java.lang.ref.WeakReference;
import java.util.Objects;

public final class TwitterFailureListener implements OnFailureListener {
    @Override
    public final void onFailure(Exception e) {
        AuthManager auth = login;
        Objects.requireNonNull(auth);
        Log.w(AuthManager.TAG, "twitterLogin:failure", e);
        for (WeakReference<AuthManager.AuthListener> reference : auth.listeners) {
            if (reference.get() != null)
                reference.get().onSignInFailed(AuthManager.AuthProvider.TWITTER);
        }
    }
    
    public final AuthManager login;
    
    public TwitterFailureListener(AuthManager obj) {
        login = obj;
    }
}
