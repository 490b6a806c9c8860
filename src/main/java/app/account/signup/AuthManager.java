/*
 * Shared sign-in coordinator. Each provider method starts an outside sign-in flow (Google's
 * sign-in screen, a Facebook login button, a Firebase email link, or Firebase OAuth for
 * twitter.com) and turns the result into a Firebase Auth sign-in, whose outcome is handled by
 * separate listener classes that are given this manager. Failures caught here go to every
 * still-live registered AuthListener, and signOut tells them the account changed. Google and
 * Facebook results only arrive if the activity's results are passed into onActivityResult.
 */
package app.account.signup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Patterns;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.ActionCodeSettings;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.OAuthProvider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;

import app.logging.AppLogger;
import uk.co.mxdata.washingtonmetro.R;

@SuppressWarnings("deprecation")
public class AuthManager {
    public final static String TAG = "l0";


    /**
     * Shared instance, created by the first getInstance call; the constructor is public, so other
     * instances with their own listener lists can still be made.
     */
    public static AuthManager instance;

    /**
     * Facebook result registry: signInToFacebook registers its callback here and onActivityResult
     * forwards non-Google results to it, so both calls must reach the same manager.
     */
    public CallbackManager callbackManager;
    /**
     * Listeners are held weakly, so registering does not keep a view alive; each notification loop
     * skips references whose target has already been collected.
     */
    public ArrayList<WeakReference<AuthListener>> listeners;
    public boolean signingIn = false;

    public AuthManager() {
        listeners = new ArrayList<>();
        callbackManager = CallbackManager.Factory.create();
    }

    /**
     * Returns the shared manager, creating it on the first call.
     */
    public static AuthManager getInstance() {
        if (instance == null) {
            instance = new AuthManager();
        }
        return instance;
    }

    /**
     * Builds a Firebase credential from the Google account's ID token alone (no access token) and
     * signs in; GoogleCompleteListener handles the outcome.
     */
    public final void firebaseAuthWithGoogle(final GoogleSignInAccount account) {
        AppLogger.debug(TAG, "firebaseAuthWithGoogle:" + account.getId());
        String idToken = account.getIdToken();
        AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);
        FirebaseAuth.getInstance()
                .signInWithCredential(credential)
                .addOnCompleteListener(new GoogleCompleteListener(this));
    }

    /**
     * Signs in again with the credential carried by an earlier twitter.com OAuth result;
     * TwitterCompleteListener handles the outcome.
     */
    public final void firebaseAuthWithTwitter(final AuthResult authResult) {
        AppLogger.debug(TAG, "firebaseAuthWithTwitter:" + authResult);
        AuthCredential credential = authResult.getCredential();
        FirebaseAuth.getInstance()
                .signInWithCredential(credential)
                .addOnCompleteListener(new TwitterCompleteListener(this));

    }

    /**
     * Signed in means Firebase currently has a user, whichever provider was used.
     */
    public boolean isLoggedIn() {
        return FirebaseAuth.getInstance().getCurrentUser() != null;
    }

    public void signInToFacebook(Context context) {
        AppLogger.debug(TAG, "signInToFacebook");
        // This LoginButton is never added to a layout; it only drives Facebook's login flow with
        // email and public profile permissions when clicked below.
        LoginButton loginButton = new LoginButton(context);
        loginButton.setPermissions("email", "public_profile");

        CallbackManager callbackManager = this.callbackManager;
        // On success the Facebook access token becomes a Firebase credential; cancel only logs,
        // and an error reports a FACEBOOK failure to each live listener.
        FacebookCallback<LoginResult> callback = new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AppLogger.debug(TAG, "FacebookCallback onSuccess: " + loginResult.getAccessToken().getToken());
                AuthCredential credential = FacebookAuthProvider.getCredential(loginResult.getAccessToken().getToken());


                FirebaseAuth.getInstance()
                        .signInWithCredential(credential)
                        .addOnCompleteListener(new FacebookCompleteListener(AuthManager.this));
            }

            @Override
            public void onCancel() {
                AppLogger.debug(TAG, "FacebookCallback onCancel");
                // sign in cancelled
            }

            @Override
            public void onError(FacebookException error) {
                AppLogger.debug(TAG, "FacebookCallback onError:" + error.toString());
                for (WeakReference<AuthListener> reference : listeners) {
                    if (reference.get() != null) {
                        reference.get().onSignInFailed(AuthProvider.FACEBOOK);
                    }
                }
            }
        };
        // Register the callback with the login button's login manager
        loginButton.registerCallback(callbackManager, callback);
        // Starts the Facebook login. The result comes back through onActivityResult into the
        // callback registered just above, so registration has to happen before this click.
        loginButton.performClick();
    }


    public static boolean isValidEmail(CharSequence target) {
        if (target == null)
            return false;
        else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * A valid address gets a sign-in link, and the email (plus a non-empty first name) is stored
     * in the "Account" preferences; an invalid one calls callback.onFailure at once and sends
     * nothing.
     */
    public void signInWithEmail(Context context, String email, String firstName, AuthCallback callback) {
        AppLogger.debug(TAG, "signInWithEmail");

        if (isValidEmail(email)) {
            ActionCodeSettings.Builder builder = ActionCodeSettings.newBuilder();
            // The link opens this app's package at the redirect URL resource, offering to install
            // the app if it is missing.
            builder.setUrl(context.getString(R.string.firebase_project_redirect_url));
            builder.setHandleCodeInApp(true);
            builder.setAndroidPackageName(context.getApplicationContext().getPackageName(),
                    true, /* installIfNotAvailable */
                    null); /* minimumVersion */
            ActionCodeSettings settings = builder.build();

            FirebaseAuth auth = FirebaseAuth.getInstance();
            Objects.requireNonNull(auth);
            Preconditions.checkNotEmpty(email);
            Preconditions.checkNotNull(settings);
            // Email-link sign-in requires the link to be handled in the app; the builder above
            // always sets this, so the check cannot fail here.
            if (!settings.canHandleCodeInApp()) {
                throw new IllegalArgumentException("You must set canHandleCodeInApp in your ActionCodeSettings to true for Email-Link Sign-in.");
            }
            // EmailFailureListener gets failures, and EmailSentListener gets completion, which
            // also happens when the send fails.
            auth.sendSignInLinkToEmail(email, settings)
                    .addOnFailureListener(new EmailFailureListener(callback))
                    .addOnCompleteListener(new EmailSentListener(callback));
            // Stored as soon as the send is started, before its result is known, so the email is
            // saved even if sending later fails.
            context.getSharedPreferences("Account", 0).edit().putString("Email", email).apply();

            // An empty first name leaves any name stored earlier unchanged.
            if (firstName.length() > 0) {
                SharedPreferences preferences = context.getSharedPreferences("Account", 0);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("Name", firstName);
                editor.apply();
            }
        }
        else {
            AppLogger.debug(TAG, "signInWithEmail invalid email address");
            callback.onFailure();
        }
    }

    /**
     * Requests an ID token for the web client ID held in resources, plus the email, then opens
     * Google's sign-in screen with request code 1285, the code onActivityResult checks for.
     */
    public void signInWithGoogle(Activity activity) {
        AppLogger.debug(TAG, "signInWithGoogle");
        // Configure Google Sign In
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(activity.getString(R.string.firebase_google_auth_token))
                .requestEmail()
                .build();

        GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(activity, gso);
        Intent signInIntent = googleSignInClient.getSignInIntent();
        activity.startActivityForResult(signInIntent, 1285);
    }

    /** Passes on the result of the Google sign-in screen (request 1285) or of Facebook's login screen. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1285) {
            try {
                // getResult throws ApiException when the screen returned no account; each live
                // listener then receives a GOOGLE failure.
                firebaseAuthWithGoogle(GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class));
            } catch (ApiException e) {
                AppLogger.debug(TAG, "Google sign in failed: " + e.getStatusCode());
                for (WeakReference<AuthListener> reference : listeners) {
                    if (reference.get() != null) {
                        reference.get().onSignInFailed(AuthProvider.GOOGLE);
                    }
                }
            }
        } else {
            // Every other request code is passed to the Facebook callback manager.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void signInWithTwitter(Activity activity) {
        AppLogger.debug(TAG, "signInWithTwitter");



        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        Preconditions.checkNotEmpty("twitter.com");
        Preconditions.checkNotNull(firebaseAuth);
        final OAuthProvider.Builder providerBuilder = OAuthProvider.newBuilder("twitter.com", firebaseAuth);
        // Reuse a sign-in result that is less than an hour old
        Task pendingTask = FirebaseAuth.getInstance().getPendingAuthResult();

        // With a pending result, its outcome goes to the TwitterSuccessHandler and
        // TwitterFailureHandler pair; otherwise a new twitter.com flow is started and reported to
        // the Listener pair.
        if (pendingTask != null) {
            pendingTask.addOnSuccessListener(new TwitterSuccessHandler(this))
                    .addOnFailureListener(new TwitterFailureHandler(this));
        }
        else {
            FirebaseAuth auth = FirebaseAuth.getInstance();
            OAuthProvider provider = providerBuilder.build();
            Objects.requireNonNull(auth);
            Preconditions.checkNotNull(provider);
            Preconditions.checkNotNull(activity);
            // Opens Firebase's provider sign-in flow over the given activity.
            Task task = auth.startActivityForSignInWithProvider(activity, provider);

            task.addOnSuccessListener(new TwitterSuccessListener(this))
                    .addOnFailureListener(new TwitterFailureListener(this));
        }
    }

    /**
     * Signs out of Firebase first, then tells each live listener the account changed with false,
     * meaning nobody is signed in.
     */
    public void signOut() {
        FirebaseAuth.getInstance().signOut();

        for (WeakReference<AuthListener> reference : listeners) {
            if (reference.get() != null) {
                reference.get().onUserAccountChanged(false);
            }
        }
    }

    /**
     * Implemented by views reacting to sign-in; SignInView treats onUserAccountChanged(true) as a
     * fresh sign-in and false as a reason to rebuild its layout.
     */
    public interface AuthListener {
        void onSignInFailed(AuthProvider provider);
        void onUserAccountChanged(boolean accountChange);
    }

    /**
     * Which sign-in flow an onSignInFailed report is about.
     */
    public enum AuthProvider {
        GOOGLE,
        FACEBOOK,
        TWITTER,
        EMAIL
    }

    /**
     * Outcome of signInWithEmail: onFailure is called directly for an invalid address, otherwise
     * the email listeners decide.
     */
    public interface AuthCallback {
        void onSuccess();

        void onFailure();
    }



}
