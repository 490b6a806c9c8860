// Stand-in for Firebase Auth (not served here): users are kept in memory, keyed by provider and the subject of their
// credential (a Google id token's "sub" claim, else the token itself; the e-mail address for e-mail links). E-mail
// sign-in links are minted here and written to the log (there is no mail server); a web sign-in flow
// (startActivityForSignInWithProvider) opens the provider's page and ends when its result is broadcast locally with
// ACTION_RECEIVE_FIREBASE_AUTH_INTENT: extras "idToken"/"accessToken"/"secret", or "error" (an error code).
package com.google.firebase.auth;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAuth {
    public static final String ACTION_RECEIVE_FIREBASE_AUTH_INTENT = "com.google.firebase.auth.ACTION_RECEIVE_FIREBASE_AUTH_INTENT";
    private static final String TAG = "FirebaseAuth";
    /** A web sign-in flow older than this is taken as abandoned. */
    private static final long PENDING_RESULT_LIFETIME = 3600000L;

    private static FirebaseAuth instance;

    private final FirebaseApp app;
    private final Map<String, FirebaseUser> users = new HashMap<>();
    private final Map<String, String> signInCodes = new HashMap<>();
    private final List<AuthStateListener> authStateListeners = new CopyOnWriteArrayList<>();
    private FirebaseUser currentUser;
    private TaskCompletionSource<AuthResult> webSignIn;
    private BroadcastReceiver webSignInReceiver;
    private long webSignInTime;

    FirebaseAuth(FirebaseApp app) {
        this.app = app;
    }

    public static FirebaseAuth getInstance() {
        return getInstance(FirebaseApp.getInstance());
    }

    public static synchronized FirebaseAuth getInstance(FirebaseApp app) {
        if (instance == null) {
            instance = new FirebaseAuth(app);
        }
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        synchronized (this) {
            currentUser = null;
        }
        notifyAuthStateListeners();
    }

    public void addAuthStateListener(AuthStateListener listener) {
        authStateListeners.add(listener);
        new Handler(Looper.getMainLooper()).post(() -> listener.onAuthStateChanged(this));
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        authStateListeners.remove(listener);
    }

    /** Mints a one-time sign-in link for the address; the "e-mail" goes to the log. */
    public Task<Void> sendSignInLinkToEmail(String email, ActionCodeSettings actionCodeSettings) {
        if (!actionCodeSettings.canHandleCodeInApp()) {
            throw new IllegalArgumentException("You must set canHandleCodeInApp in your ActionCodeSettings to true for Email-Link Sign-in.");
        }
        if (email == null || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            return Tasks.forException(new FirebaseAuthException("ERROR_INVALID_EMAIL", "The email address is badly formatted."));
        }
        String code = UUID.randomUUID().toString().replace("-", "");
        synchronized (this) {
            signInCodes.put(code, email);
        }
        FirebaseOptions options = app.getOptions();
        String link = new Uri.Builder().scheme("https").authority(options.getProjectId() + ".firebaseapp.com")
                .path("__/auth/action")
                .appendQueryParameter("apiKey", options.getApiKey())
                .appendQueryParameter("mode", "signIn")
                .appendQueryParameter("oobCode", code)
                .appendQueryParameter("continueUrl", actionCodeSettings.getUrl())
                .build().toString();
        Log.i(TAG, "sign-in link for " + email + ": " + link);
        return Tasks.forResult(null);
    }

    /** True for a sign-in action link, plain or wrapped in a dynamic link's "link" parameter. */
    public boolean isSignInWithEmailLink(String link) {
        Uri uri = actionUri(link);
        return uri != null && "signIn".equals(uri.getQueryParameter("mode"))
                && !TextUtils.isEmpty(uri.getQueryParameter("oobCode"))
                && !TextUtils.isEmpty(uri.getQueryParameter("apiKey"));
    }

    public Task<AuthResult> signInWithEmailLink(String email, String link) {
        return signInWithCredential(EmailAuthProvider.getCredentialWithLink(email, link));
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        try {
            return Tasks.forResult(signIn(credential));
        } catch (FirebaseAuthException e) {
            return Tasks.forException(e);
        }
    }

    /** The running web sign-in flow, if one was started within the hour. */
    public synchronized Task<AuthResult> getPendingAuthResult() {
        if (webSignIn != null && System.currentTimeMillis() - webSignInTime < PENDING_RESULT_LIFETIME) {
            return webSignIn.getTask();
        }
        return null;
    }

    /** Opens the provider's sign-in page; the task ends when the flow's result is broadcast back (see above). */
    public Task<AuthResult> startActivityForSignInWithProvider(Activity activity, OAuthProvider provider) {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(activity);
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finishWebSignIn(broadcastManager, this, source, provider, intent);
            }
        };
        synchronized (this) {
            if (getPendingAuthResult() != null) {
                return Tasks.forException(new FirebaseAuthException("ERROR_WEB_CONTEXT_ALREADY_PRESENTED",
                        "Another web sign-in flow is already in progress."));
            }
            if (webSignInReceiver != null) {
                broadcastManager.unregisterReceiver(webSignInReceiver);
                webSignIn.trySetException(new FirebaseAuthException("ERROR_WEB_CONTEXT_CANCELED", "The web sign-in flow was abandoned."));
            }
            webSignIn = source;
            webSignInReceiver = receiver;
            webSignInTime = System.currentTimeMillis();
        }
        broadcastManager.registerReceiver(receiver, new IntentFilter(ACTION_RECEIVE_FIREBASE_AUTH_INTENT));
        FirebaseOptions options = app.getOptions();
        Uri page = new Uri.Builder().scheme("https").authority(options.getProjectId() + ".firebaseapp.com")
                .path("__/auth/handler")
                .appendQueryParameter("apiKey", options.getApiKey())
                .appendQueryParameter("providerId", provider.getProviderId())
                .appendQueryParameter("appName", app.getName())
                .appendQueryParameter("authType", "signInWithRedirect")
                .build();
        activity.startActivity(new Intent(Intent.ACTION_VIEW, page));
        return source.getTask();
    }

    private void finishWebSignIn(LocalBroadcastManager broadcastManager, BroadcastReceiver receiver,
                                 TaskCompletionSource<AuthResult> source, OAuthProvider provider, Intent intent) {
        broadcastManager.unregisterReceiver(receiver);
        synchronized (this) {
            webSignIn = null;
            webSignInReceiver = null;
        }
        String error = intent.getStringExtra("error");
        if (error != null) {
            source.trySetException(new FirebaseAuthException(error, "The web sign-in flow failed."));
            return;
        }
        AuthCredential credential = new AuthCredential(provider.getProviderId(), provider.getProviderId(),
                intent.getStringExtra("idToken"), intent.getStringExtra("accessToken"), intent.getStringExtra("secret"));
        try {
            source.trySetResult(signIn(credential));
        } catch (FirebaseAuthException e) {
            source.trySetException(e);
        }
    }

    /** Finds or creates the credential's user and makes it the current user. */
    private AuthResult signIn(AuthCredential credential) throws FirebaseAuthException {
        String subject;
        String email = null;
        JSONObject claims = new JSONObject();
        if (credential instanceof EmailAuthCredential) {
            EmailAuthCredential emailCredential = (EmailAuthCredential) credential;
            Uri uri = actionUri(emailCredential.signInLink);
            String code = uri == null ? null : uri.getQueryParameter("oobCode");
            String sentTo;
            synchronized (this) {
                sentTo = code == null ? null : signInCodes.get(code);
                if (sentTo == null) {
                    throw new FirebaseAuthException("ERROR_INVALID_ACTION_CODE",
                            "The action code is invalid. This can happen if the code is malformed, expired, or has already been used.");
                }
                if (!sentTo.equalsIgnoreCase(emailCredential.email)) {
                    throw new FirebaseAuthException("ERROR_INVALID_EMAIL", "The email provided does not match the sign-in email address.");
                }
                signInCodes.remove(code);
            }
            subject = sentTo.toLowerCase(Locale.ROOT);
            email = sentTo;
        } else if (!TextUtils.isEmpty(credential.idToken)) {
            claims = tokenClaims(credential.idToken);
            subject = claims.optString("sub", credential.idToken);
            email = claims.optString("email", null);
        } else if (!TextUtils.isEmpty(credential.accessToken)) {
            subject = credential.accessToken;
        } else {
            throw new FirebaseAuthException("ERROR_INVALID_CREDENTIAL", "The supplied auth credential is malformed.");
        }
        FirebaseUser user;
        boolean newUser;
        synchronized (this) {
            String key = credential.getProvider() + " " + subject;
            user = users.get(key);
            newUser = user == null;
            if (newUser) {
                user = new FirebaseUser(UUID.randomUUID().toString().replace("-", ""), credential.getProvider());
                user.email = email;
                user.displayName = claims.optString("name", null);
                String picture = claims.optString("picture", null);
                user.photoUrl = picture == null ? null : Uri.parse(picture);
                users.put(key, user);
            }
            currentUser = user;
        }
        notifyAuthStateListeners();
        return new AuthResult(user, new AdditionalUserInfo(credential.getProvider(), newUser), credential);
    }

    private static Uri actionUri(String link) {
        if (link == null) {
            return null;
        }
        Uri uri = Uri.parse(link);
        if (!uri.isHierarchical()) {
            return null;
        }
        String inner = uri.getQueryParameter("link");
        return inner == null ? uri : actionUri(inner);
    }

    /** The claims of a JWT id token (its middle part), or none when the token is not a JWT. */
    private static JSONObject tokenClaims(String idToken) {
        String[] parts = idToken.split("\\.");
        if (parts.length == 3) {
            try {
                return new JSONObject(new String(Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP), "UTF-8"));
            } catch (Exception e) {
                Log.w(TAG, "id token without readable claims", e);
            }
        }
        return new JSONObject();
    }

    private void notifyAuthStateListeners() {
        Handler handler = new Handler(Looper.getMainLooper());
        for (AuthStateListener listener : authStateListeners) {
            handler.post(() -> listener.onAuthStateChanged(this));
        }
    }

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }
}
