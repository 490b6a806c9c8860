// Stand-in for Firebase Analytics (not served here): events and user properties are kept in memory while
// collection is enabled, instead of being sent to Google.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public boolean collectionEnabled = true;
    public final List<String> events = new ArrayList<>();
    public final Map<String, Bundle> eventParams = new HashMap<>();
    public final Map<String, String> userProperties = new HashMap<>();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public void logEvent(String name, Bundle params) {
        if (collectionEnabled) {
            events.add(name);
            eventParams.put(name, params);
        }
    }

    public void setUserProperty(String name, String value) {
        if (collectionEnabled) {
            userProperties.put(name, value);
        }
    }
}
