// Stand-in for the Ogury ad SDK (not served here): starting it only records the configuration; no ads are served.
package com.ogury.sdk;

public class Ogury {
    public static OguryConfiguration configuration;

    public static void start(OguryConfiguration config) {
        configuration = config;
    }
}
