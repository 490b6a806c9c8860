/*
 * Success callback for the Twitter sign-in step. It casts the untyped result to AuthResult, logs
 * it, and passes it to the manager's firebaseAuthWithTwitter. A result of any other type makes the
 * cast throw.
 */
package app.account.signup;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.AuthResult;

import java.util.Objects;

import app.logging.AppLogger;

public final class TwitterSuccessListener implements OnSuccessListener {
    @Override
    public final void onSuccess(Object obj) {
        AuthManager auth = login;
        AuthResult authResult = (AuthResult) obj;
        Objects.requireNonNull(auth);
        AppLogger.debug(AuthManager.TAG, "twitterLogin:success" + authResult);
        auth.firebaseAuthWithTwitter((AuthResult) obj);
    }
    
    public final AuthManager login;
    
    public TwitterSuccessListener(AuthManager obj) {
        login = obj;
    }
}
