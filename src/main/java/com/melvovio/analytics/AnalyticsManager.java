package com.melvovio.analytics;

import android.content.Context;
import android.os.Bundle;

import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;

/**
 * The app's analytics: events and user properties go to Firebase Analytics, and the session to Flurry,
 * while the user is opted in. The opt-in is kept in the preferences.
 */
public class AnalyticsManager {
    public static final String TAG = "AnalyticsManager";
    public static final String PREFS = "analytics";
    public static final String OPTED_IN = "opted_in";

    private static AnalyticsManager instance;

    public FirebaseAnalytics firebaseAnalytics;
    public boolean debugEnabled;

    public static synchronized AnalyticsManager getInstance() {
        if (instance == null) {
            instance = new AnalyticsManager();
        }
        return instance;
    }

    public boolean isAnalyticsOptedIn(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(OPTED_IN, true);
    }

    public void optUserIn(Context context) {
        setOptedIn(context, true);
    }

    public void optUserOut(Context context) {
        setOptedIn(context, false);
    }

    private void setOptedIn(Context context, boolean optedIn) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(OPTED_IN, optedIn).apply();
        if (firebaseAnalytics != null) {
            firebaseAnalytics.setAnalyticsCollectionEnabled(optedIn);
        }
    }

    public void enableDebug() {
        debugEnabled = true;
    }

    public void initFirebase(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        firebaseAnalytics.setAnalyticsCollectionEnabled(isAnalyticsOptedIn(context));
    }

    public boolean isFirebaseInitialised() {
        return firebaseAnalytics != null;
    }

    public void initFlurry(Context context, String key, HashMap<String, String> params) {
        if (isAnalyticsOptedIn(context)) {
            new FlurryAgent.Builder().withLogEnabled(debugEnabled).build(context, key);
            FlurryAgent.logEvent("app_open", params);
        }
    }

    public void logEvent(String name) {
        logEventToFirebase(name);
    }

    public void logEventToFirebase(String name) {
        logEventToFirebase(name, new Bundle());
    }

    public void logEventToFirebase(String name, String param, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(param, value);
        logEventToFirebase(name, bundle);
    }

    public void logEventToFirebase(String name, Bundle params) {
        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent(name, params);
        }
    }

    public void updateFirebaseUserProperty(String name, String value) {
        if (firebaseAnalytics != null) {
            firebaseAnalytics.setUserProperty(name, value);
        }
    }
}
