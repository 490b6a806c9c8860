// Stand-in for the AppLovin ad SDK (not served here): initialising it only records that it was asked to start.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    public static boolean initialized;

    public static void initializeSdk(Context context) {
        initialized = true;
    }
}
