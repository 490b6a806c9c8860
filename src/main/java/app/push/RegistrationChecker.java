/*
 * Decides, on each Firebase token callback, whether push registration must be resent, and starts
 * it if so. A token whose hash differs from the hash stored in "firebasecounters" always triggers
 * a send; a matching one triggers a send only once more than the configured hours have passed
 * since "last_check". The shared host flag pendingRegistration stops a second request from
 * starting while one is marked pending. A null token never sends.
 */
package app.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.iid.FirebaseInstanceId;

/**
 * Decides whether the push registration should be sent again (token changed or not refreshed
 * within the configured number of hours) and, if so, requests it.
 */
public class RegistrationChecker implements Callbacks.TokenCallback {
    public final PushRegistrar host;
    public final Context context;

    public RegistrationChecker(PushRegistrar host, Context context) {
        this.host = host;
        this.context = context;
    }

    /**
     * Check if we have received the token from firebase and whether it needs refreshing
     * @param token the token fetched from firebase instance id
     */
    @Override
    public void onToken(String token) {
        String tag = PushRegistrar.TAG;
        PushLog.debug(tag, "shouldSendRegister id [" + FirebaseInstanceId.getInstance().getId() + "]");
        PushLog.debug(tag, "shouldSendRegister token [" + token + "]");
        boolean shouldSend;
        if (token != null) {
            SharedPreferences counters = this.context.getSharedPreferences("firebasecounters", 0);
            long lastCheck = counters.getLong("last_check", 0L);
            int hash = counters.getInt("hash", 0);
            counters.getString("last_app_version", "");
            // Hour window from "longbow", defaulting to 4; the long literal keeps the product in
            // long, so 4 hours gives 14,400,000 ms.
            int hours = this.context.getSharedPreferences("longbow", 0).getInt("hrs", 4);
            // The stored hash defaults to 0, so with no stored hash any token whose hashCode is
            // nonzero counts as changed.
            if (hash != token.hashCode()) {
                PushLog.debug(tag, "shouldSendRegister Token hash has changed");
                shouldSend = true;
            } else if (System.currentTimeMillis() - lastCheck <= hours * 3600000L) {
                PushLog.debug(tag, "shouldSendRegister Token unchanged in last " + hours + " hours");
                shouldSend = false;
            } else {
                PushLog.debug(tag, "shouldSendRegister Token hasn't been refreshed in more than " + hours + " hours");
                shouldSend = true;
            }
        } else {
            PushLog.error(tag, "shouldSendRegister Token is null");
            shouldSend = false;
        }
        // The flag is set before the request is built, so a callback arriving meanwhile reaches
        // the "did not send" branch instead.
        if (shouldSend && !this.host.pendingRegistration) {
            this.host.pendingRegistration = true;
            PushLog.debug(tag, "checkRegistration would like to send an update");
            // Test mode is on only when the stored value equals "t" ignoring case; a missing key
            // reads as "f".
            boolean testEnabled = this.context.getSharedPreferences("firebasecounters", 0)
                    .getString("notification_test_enabled", "f").equalsIgnoreCase("t");
            new RegistrationRequest(this.host, this.context, testEnabled).onToken(token);
            return;
        }
        PushLog.debug(tag, "checkRegistration did not send an update");
    }
}
