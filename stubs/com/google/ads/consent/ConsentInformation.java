// Stand-in for Google's consent library (com.google.ads:consent-library, not served here): keeps the ad consent
// status the app sets, with its source, in the app's preferences, as the library does.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;

public class ConsentInformation {
    public static final String PREFS_NAME = "mobileads_consent";

    private static ConsentInformation instance;

    private final Context context;

    private ConsentInformation(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentInformation(context);
        }
        return instance;
    }

    public void setConsentStatus(ConsentStatus status, String source) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putString("consent_status", status.name()).putString("consent_source", source).apply();
    }
}
