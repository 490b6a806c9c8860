/*
 * Lazily created singleton that decides when a healthcheck may be sent and leaves the session
 * bookkeeping and network call to HealthcheckClient. markIapSet sets setupComplete, fills the
 * client's purchase flags and attempts a send. onAppForeground compares stored session timestamps
 * in the healthcheck preferences to decide whether a new session has begun before sending. Both
 * paths need appId and setupComplete. sendHealthcheck also needs a positive appVersion, which
 * onAppForeground does not check.
 */
package app.healthcheck;

import android.content.Context;
import android.content.SharedPreferences;

import app.analytics.AdIdManager;
import app.analytics.HealthcheckClient;
import app.analytics.HealthcheckListener;
import app.analytics.Logger;
import app.logging.AppLogger;
import app.subscription.ui.BillingManager;

import java.lang.ref.WeakReference;

/**
 * Handle healthcheck events
 */
public class HealthcheckManager implements HealthcheckListener {
    public static final String TAG = "a";

    public static HealthcheckManager instance = null;
    public String appId;
    /**
     * -1 marks the version as not set. sendHealthcheck treats any value of 0 or less as not ready.
     */
    public int appVersion = -1;
    public boolean setupComplete = false;

    public static HealthcheckManager getInstance() {
        if (instance == null) {
            instance = new HealthcheckManager();
        }

         return instance;
    }

    public void onAppForeground() {
        AppLogger.debug(TAG, "onAppInForeground");

        if (appId != null && setupComplete) {
            HealthcheckClient client = HealthcheckClient.getInstance();
            String clientTag = HealthcheckClient.TAG;
            Logger.debug(clientTag, "onAppInForeground");
            WeakReference<Context> contextRef = client.contextRef;
            // Nothing happens when the client holds no context reference or its context is gone.
            if (contextRef != null) {
                Context context = contextRef.get();
                if (context != null) {
                    SharedPreferences preferences = context.getSharedPreferences("healthcheck", 0);
                    // A missing key reads as 0. With an end time of 0, the session counts as
                    // expired as soon as the timeout in milliseconds is below the current epoch
                    // time, so a first launch starts a new session.
                    long lastSessionEnd = preferences.getLong("lastsessionend", 0L);
                    // sessionTimeout is stored in seconds by setSessionTimeout, hence the factor
                    // of 1000. With a 30 s timeout and a last end at T ms, a foreground after T +
                    // 30000 counts as expired.
                    boolean sessionExpired = client.sessionTimeout * 1000 + lastSessionEnd < System.currentTimeMillis();
                    long lastSessionStart = preferences.getLong("lastsessionstart", 0L);
                    long sessionLength = lastSessionEnd - lastSessionStart;
                    // This is false only when an end time was recorded and it is earlier than the
                    // last start. For example, start 5000 and end 4000 give -1000 with a non-zero
                    // end, so the app came forward with no background recorded since, and no new
                    // session begins.
                    boolean backgroundAfterForeground = !(sessionLength < 0L && lastSessionEnd != 0L);
                    Logger.debug(clientTag, "hasNewSessionBegun lastBackgroundEvent[" + lastSessionEnd
                            + "] lastForegroundEvent[" + lastSessionStart + "]");
                    Logger.debug(clientTag, "hasNewSessionBegun backgroundAfterForeground 1[" + (sessionLength >= 0L)
                            + "] 2[" + (lastSessionEnd == 0L) + "]");
                    Logger.debug(clientTag, "hasNewSessionBegun hasSessionExpired[" + sessionExpired
                            + "] backgroundAfterForeground[" + backgroundAfterForeground + "]");
                    if (sessionExpired && backgroundAfterForeground) {
                        SharedPreferences.Editor editor = context.getSharedPreferences("healthcheck", 0).edit();
                        // The new start is written before sending, so the next foreground's
                        // end-minus-start check measures against this time.
                        editor.putLong("lastsessionstart", System.currentTimeMillis());
                        editor.apply();
                        // Without a generated advertising id, the refresh is started with the
                        // client instead of sending now. The app name is checked only once the id
                        // exists, and a missing name logs an error and sends nothing.
                        if (!AdIdManager.isGenerated()) {
                            AdIdManager.refreshAdvertisingId(context, client);
                        } else if (client.appName != null) {
                            client.sendHealthcheck();
                        } else {
                            Logger.error(clientTag, "App Name is not set! Can't process healthcheck");
                        }
                    } else {
                        Logger.debug(clientTag, "Session is not new");
                    }
                }
            }
        } else {
            AppLogger.debug(TAG, "onAppInForeground setup not complete");
        }
    }

    public final void sendHealthcheck() {
        if (appVersion > 0 && appId != null && setupComplete) {
            AppLogger.debug(TAG, "sendHealthcheck? setup complete");
            HealthcheckClient.getInstance().sendHealthcheck();
        } else {
            AppLogger.debug(TAG, "sendHealthcheck? setup not complete");
        }
    }

    public void setSessionTimeout(int seconds) {
        HealthcheckClient.getInstance().sessionTimeout = seconds;
    }

    /**
     * Always clears the ads and bulk purchase flags, sets subscriber from
     * BillingManager.hasPurchases, then goes through sendHealthcheck. The send still waits on
     * appId and a positive appVersion.
     */
    public void markIapSet() {
        AppLogger.debug(TAG, "setIapStatus");
        setupComplete = true;

        HealthcheckClient hck = HealthcheckClient.getInstance();
        boolean isSubscriber = BillingManager.getInstance().hasPurchases();

        hck.adsIap = false;
        hck.bulkIap = false;
        hck.subscriber = isSubscriber;

        sendHealthcheck();
    }
}
