package h.j.ads;

import android.location.Location;

/**
 * Ad network configuration values.
 */

public class AdConfig {

    /** Mopub unit id for banner ad */
    public static String mopubBannerId;

    /** Mopub unit id for interstitial ad */
    public static String mopubInterstitialId;

    /** Ogury key */
    public static String oguryKey;

    /** Fyber app id */
    public static String fyberAppId;

    /** Enables Ogury */
    public static boolean oguryEnabled = true;

    /** Test mode enabled, ad network don't deliver real ads */
    public static boolean testMode = false;

    /** Minimum time between ad displays, in seconds */
    public static int interstitialBackOff = 7200;

    public static Location location;
}
