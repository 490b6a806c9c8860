/*
 * Handles the result of signing in through an emailed link. On success it sets the signingIn flag
 * for a first-time account, copies a name saved in the private "Account" preferences onto the new
 * Firebase profile, and tells each live auth listener that the account changed. On failure it
 * tells those listeners that sign-in failed for the email provider. In both cases it logs one
 * analytics event, whose bundle records success and, on success, the value of the signingIn flag.
 */
package app.account.signup;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AdditionalUserInfo;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.melvovio.analytics.AnalyticsManager;

import java.lang.ref.WeakReference;
import java.util.Objects;

import app.logging.AppLogger;

public final class EmailLinkCompleteListener implements OnCompleteListener<AuthResult> {
    @Override
    public final void onComplete(Task<AuthResult> task) {
        AuthManager accounts = login;
        Activity activity1 = activity;
        FirebaseAuth fAuth = auth;
        Objects.requireNonNull(accounts);
        Bundle bundle = new Bundle();
        if (task.isSuccessful()) {
            AppLogger.debug(AuthManager.TAG, "Successfully signed in with email link!");
            AuthResult result = (AuthResult) task.getResult();
            bundle.putBoolean("success", true);
            AdditionalUserInfo userInfo = result.getAdditionalUserInfo();
            // Only a first-time account gets the flag and the stored name; a returning user leaves
            // signingIn as it was.
            if (userInfo.isNewUser()) {
                accounts.signingIn = true;
                SharedPreferences savedPreference = activity1.getSharedPreferences("Account", Context.MODE_PRIVATE);
                String name = savedPreference.getString("Name", null);
                // If no name was saved, or no user is current, the profile is left unchanged.
                if (name != null && fAuth.getCurrentUser() != null) {
                    UserProfileChangeRequest changeRequest = new UserProfileChangeRequest.Builder().setDisplayName(name).build();
                    FirebaseUser user = fAuth.getCurrentUser();
                    Preconditions.checkNotNull(changeRequest);
                    Preconditions.checkNotNull(user);
                    Preconditions.checkNotNull(changeRequest);
                    // The update is not awaited, so the display name logged below may still be the
                    // old value.
                    user.updateProfile(changeRequest);
                }
            }
            // This reads the shared flag, so it can be true even for a returning user if an
            // earlier flow set it and it has not been cleared yet.
            bundle.putBoolean("new_user", accounts.signingIn);
            AppLogger.debug(AuthManager.TAG, "display name = " + result.getUser().getDisplayName());
            for (WeakReference<AuthManager.AuthListener> reference : accounts.listeners) {
                // Listeners are held weakly; entries whose target has been collected are skipped,
                // not removed from the list.
                if (reference.get() != null) {
                    reference.get().onUserAccountChanged(true);
                }
            }
        } else {
            bundle.putBoolean("success", false);
            AppLogger.errorWithException(AuthManager.TAG, "Error signing in with email link", task.getException());
            for (WeakReference<AuthManager.AuthListener> reference : accounts.listeners) {
                if (reference.get() != null) {
                    reference.get().onSignInFailed(AuthManager.AuthProvider.EMAIL);
                }
            }
        }
        AnalyticsManager.getInstance().logEventToFirebase("User_signIn_EmailDeepLink", bundle);
    }
    
    public final Activity activity;
    public final FirebaseAuth auth;
    public final AuthManager login;
    
    public EmailLinkCompleteListener(AuthManager obj, Activity activity1, FirebaseAuth fAuth) {
        login = obj;
        activity = activity1;
        auth = fAuth;
    }
}
