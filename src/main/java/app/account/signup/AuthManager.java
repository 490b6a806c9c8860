package app.account.signup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.util.Patterns;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.FacebookException;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.DefaultClock;
import com.google.android.gms.internal.firebase_auth_api.zztt;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.ActionCodeSettings;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthCredential;
import com.google.firebase.auth.internal.GenericIdpActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;

import app.logging.AppLogger;
import uk.co.mxdata.washingtonmetro.R;

@SuppressWarnings("deprecation")
public class AuthManager {
    public final static String TAG = "l0";


    public static AuthManager instance;

    public h.e.f_2 callbackManager;
    public ArrayList<WeakReference<AuthListener>> listeners;
    public boolean signingIn = false;

    public AuthManager() {
        listeners = new ArrayList<>();
        callbackManager = new com.facebook.internal.d();
    }

    public static AuthManager getInstance() {
        if (instance == null) {
            instance = new AuthManager();
        }
        return instance;
    }

    public final void firebaseAuthWithGoogle(final GoogleSignInAccount account) {
        AppLogger.debug(TAG, "firebaseAuthWithGoogle:" + account.getId());
        String idToken = account.getIdToken();
        GoogleAuthCredential credential = new GoogleAuthCredential(idToken, null);
        FirebaseAuth.getInstance(h.i.d.c.c())
                .a(credential)
                .addOnCompleteListener(new GoogleCompleteListener(this));
    }

    public final void firebaseAuthWithTwitter(final AuthResult authResult) {
        AppLogger.debug(TAG, "firebaseAuthWithTwitter:" + authResult);
        AuthCredential credential = authResult.getCredential();
        FirebaseAuth.getInstance(h.i.d.c.c())
                .a(credential)
                .addOnCompleteListener(new TwitterCompleteListener(this));

    }

    public boolean isLoggedIn() {
        return FirebaseAuth.getInstance().f != null;
    }

    public void signInToFacebook(Context context) {
        AppLogger.debug(TAG, "signInToFacebook");
        com.facebook.login.r.b loginButton = new com.facebook.login.r.b(context);
        loginButton.setPermissions("email", "public_profile");

        h.e.f_2 callbackManager = this.callbackManager;
        h.e.i_2<com.facebook.login.n> callback = new h.e.i_2<com.facebook.login.n>() {
            @Override
            public void onSuccess(com.facebook.login.n loginResult) {
                AppLogger.debug(TAG, "FacebookCallback onSuccess: " + loginResult.a().b);
                AuthCredential credential = FacebookAuthProvider.getCredential(loginResult.a().b);


                FirebaseAuth.getInstance(h.i.d.c.c())
                        .a(credential)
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
        com.facebook.login.m loginManager = loginButton.getLoginManager();
        Objects.requireNonNull(loginManager);
        if (!(callbackManager instanceof com.facebook.internal.d)) {
            throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
        }
        com.facebook.internal.d callbackManagerImpl = (com.facebook.internal.d) callbackManager;
        int requestCode = com.facebook.internal.d.b.Login.d();
        com.facebook.login.k_2 loginCallback = new com.facebook.login.k_2(loginManager, callback);
        Objects.requireNonNull(callbackManagerImpl);
        com.facebook.internal.c0.c(loginCallback, "callback");
        callbackManagerImpl.a.put(requestCode, loginCallback);
        loginButton.performClick();
    }


    public static boolean isValidEmail(CharSequence target) {
        if (target == null)
            return false;
        else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    public void signInWithEmail(Context context, String email, String firstName, AuthCallback callback) {
        AppLogger.debug(TAG, "signInWithEmail");

        if (isValidEmail(email)) {
            ActionCodeSettings.a builder = new ActionCodeSettings.a();
            builder.a = context.getString(R.string.firebase_project_redirect_url);
            builder.e = true;
            builder.b = context.getApplicationContext().getPackageName();
            builder.c = true; /* installIfNotAvailable */
            builder.d = null; /* minimumVersion */
            if (builder.a == null) {
                throw new IllegalArgumentException("Cannot build ActionCodeSettings with null URL. Call #setUrl(String) before calling build()");
            }
            ActionCodeSettings settings = new ActionCodeSettings(builder, null);

            FirebaseAuth auth = FirebaseAuth.getInstance();
            Objects.requireNonNull(auth);
            Preconditions.checkNotEmpty(email);
            Preconditions.checkNotNull(settings);
            if (!settings.g) {
                throw new IllegalArgumentException("You must set canHandleCodeInApp in your ActionCodeSettings to true for Email-Link Sign-in.");
            }
            auth.e.zzB(auth.a_4, email, settings, auth.i)
                    .addOnFailureListener(new EmailFailureListener(callback))
                    .addOnCompleteListener(new EmailSentListener(callback));

            if (firstName.length() > 0) {
                SharedPreferences preferences = context.getSharedPreferences("Account", 0);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("Name", firstName);
                editor.apply();
            }
        }
        else {
            AppLogger.debug(TAG, "signInWithEmail invalid email address");
            callback.onSuccess();
        }
    }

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

    public void signInWithTwitter(Activity activity) {
        AppLogger.debug(TAG, "signInWithTwitter");



        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        Preconditions.checkNotEmpty("twitter.com");
        Preconditions.checkNotNull(firebaseAuth);
        final h.i.d.l.d.a providerBuilder = new h.i.d.l.d.a("twitter.com", firebaseAuth);
        h.i.d.l.i.x pendingResult = FirebaseAuth.getInstance().k.a;
        Objects.requireNonNull(pendingResult);
        // Reuse a sign-in result that is less than an hour old
        Task pendingTask = null;
        Task recentTask;
        if (DefaultClock.getInstance().currentTimeMillis() - pendingResult.b < 3600000L) {
            recentTask = pendingResult.a;
            pendingTask = recentTask;
        }

        if (pendingTask != null) {
            pendingTask.addOnSuccessListener(new TwitterSuccessHandler(this))
                    .addOnFailureListener(new TwitterFailureHandler(this));
        }
        else {
            FirebaseAuth auth = FirebaseAuth.getInstance();
            h.i.d.l.d provider = new h.i.d.l.d(providerBuilder.b);
            Objects.requireNonNull(auth);
            Preconditions.checkNotNull(provider);
            Preconditions.checkNotNull(activity);
            TaskCompletionSource source = new TaskCompletionSource();
            h.i.d.l.i.t activityHandler = auth.k.b;
            int started = 1;
            if (!activityHandler.a) {
                activityHandler.b = new h.i.d.l.i.s(activityHandler, activity, source, auth, null);
                LocalBroadcastManager.getInstance(activity).registerReceiver(activityHandler.b, new IntentFilter("com.google.firebase.auth.ACTION_RECEIVE_FIREBASE_AUTH_INTENT"));
                activityHandler.a = true;
            } else {
                started = 0;
            }

            Task task;
            if (started == 0) {
                task = Tasks.forException(zztt.zza(new Status(17057)));
            } else {
                h.i.d.l.i.e0 authHelper = auth.k;
                Context applicationContext = activity.getApplicationContext();
                Objects.requireNonNull(authHelper);
                Preconditions.checkNotNull(applicationContext);
                Preconditions.checkNotNull(auth);
                SharedPreferences.Editor editor = applicationContext.getSharedPreferences("com.google.firebase.auth.internal.ProcessDeathHelper", 0).edit();
                h.i.d.c app = auth.a_4;
                app.a();
                editor.putString("firebaseAppName", app.b);
                editor.commit();
                Intent intent = new Intent("com.google.firebase.auth.internal.NONGMSCORE_SIGN_IN");
                intent.setClass(activity, GenericIdpActivity.class);
                intent.setPackage(activity.getPackageName());
                intent.putExtras(provider.a);
                activity.startActivity(intent);
                task = source.getTask();
            }

            task.addOnSuccessListener(new TwitterSuccessListener(this))
                    .addOnFailureListener(new TwitterFailureListener(this));
        }
    }

    public void signOut() {
        FirebaseAuth.getInstance().b();

        for (WeakReference<AuthListener> reference : listeners) {
            if (reference.get() != null) {
                reference.get().onUserAccountChanged(false);
            }
        }
    }

    public interface AuthListener {
        void onSignInFailed(AuthProvider provider);
        void onUserAccountChanged(boolean accountChange);
    }

    public enum AuthProvider {
        GOOGLE,
        FACEBOOK,
        TWITTER,
        EMAIL
    }

    public interface AuthCallback {
        void onSuccess();

        void onFailure();
    }



}
