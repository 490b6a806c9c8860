// Stand-in for the Fyber (InnerActive) ad SDK (not served here): it keeps its app id, log level and GDPR
// consent; it serves no ads.
package com.fyber.inneractive.sdk.external;

import android.content.Context;

public class InneractiveAdManager {
    public static String appId;
    public static int logLevel;
    public static Boolean gdprConsent;

    public static void initialize(Context context, String id) {
        appId = id;
    }

    public static String getVersion() {
        return "7.8.4";
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void setGdprConsent(boolean consent) {
        gdprConsent = consent;
    }
}
