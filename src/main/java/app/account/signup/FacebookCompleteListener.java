/*
 * Handles the outcome of signing in to Firebase with a Facebook credential. On success it sets the
 * manager's signingIn flag for a new user and tells each live listener that the account changed.
 * On failure it logs a warning and reports a Facebook sign-in failure to each live listener.
 */
package app.account.signup;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AdditionalUserInfo;
import com.google.firebase.auth.AuthResult;

import java.lang.ref.WeakReference;
import java.util.Objects;

import app.logging.AppLogger;

public final class FacebookCompleteListener implements OnCompleteListener<AuthResult> {
    @Override
    public final void onComplete(Task<AuthResult> task) {
        AuthManager accounts = login;
        Objects.requireNonNull(accounts);
    
        if (task.isSuccessful()) {
            AdditionalUserInfo userInfo = task.getResult().getAdditionalUserInfo();
            // A returning user leaves signingIn unchanged; the end of the sign-in animation in
            // SignInAnimatorListener clears it.
            if (userInfo.isNewUser())
                accounts.signingIn = true;
            AppLogger.debug(AuthManager.TAG, "firebaseAuthWithFacebook signInWithCredential:success size[" + accounts.listeners.size() + "]");
            for (WeakReference<AuthManager.AuthListener> reference : accounts.listeners) {
                // Weak references whose target has been collected are skipped but stay in the
                // list.
                if (reference.get() != null)
                    reference.get().onUserAccountChanged(true);
            }
        }
        else {
            Log.w(AuthManager.TAG, "firebaseAuthWithFacebook signInWithCredential:failure", task.getException());
            for (WeakReference<AuthManager.AuthListener> reference : accounts.listeners) {
                if (reference.get() != null)
                    reference.get().onSignInFailed(AuthManager.AuthProvider.FACEBOOK);
            }
        }
    }
    
    public final AuthManager login;
    
    public FacebookCompleteListener(AuthManager obj) {
        login = obj;
    }
}
