/*
 * Receives Firebase push traffic for the app. Each incoming data message is logged key by key, may
 * flag the cached configuration as stale, and is then routed by its mxd_type value. Analytic
 * messages become an analytics event, and ping and debug messages are only logged. Four display
 * types are handed to the PushRegistrar singleton to show a local notification. New registration
 * tokens go to a fresh RegistrationChecker built around that same registrar.
 */
package com.melvovio.notifications;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;

import app.push.Analytics;
import app.logging.DebugLog;
import app.push.PushRegistrar;
import app.push.RegistrationChecker;

import java.util.Map;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

    public final static String logTag = FirebaseMessagingService.class.getName();


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(logTag, "Received a remote message");
        // Only the presence of this key matters, not its value, when marking the configuration as
        // stale.
        String configState = "CONFIG_STATE";

        // A message whose data map is empty skips all handling and is only reported as invalid.
        if (remoteMessage.getData() != null && remoteMessage.getData().size() > 0) {

            Map<String, String> data = remoteMessage.getData();
            for (String key : data.keySet()) {
                String value = data.get(key);
                DebugLog.info(logTag, "key = [" + key + "] value = " + value);
            }

            // This check and the mxd_type dispatch below are independent, so one message can both
            // mark the configuration stale and be shown or counted.
            if (remoteMessage.getData().containsKey(configState)) {
                DebugLog.info(logTag, "remoteMessage contains " + configState);
                //Mark the cached configuration as stale
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("CONFIG_STALE", true).apply();
            }
            if (remoteMessage.getData().containsKey("mxd_type")) {
                String mxd_type = (String) remoteMessage.getData().get("mxd_type");
                DebugLog.info(logTag, "remoteMessage contains mxd_type [" + mxd_type + "]");

                // Type names are matched ignoring case, so "url" and "URL" take the same branch;
                // an absent mxd_event is stored as a null string in the bundle.
                if ("ANALYTIC".equalsIgnoreCase(mxd_type)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("mxd_event", (String) remoteMessage.getData().get("mxd_event"));
                    Analytics.logEvent(getApplicationContext(), "Notification_Triggered_Analytic", bundle);
                    Log.d(logTag, "ANALYTIC NOTIFICATION: " + (String) remoteMessage.getData().get("mxd_event"));
                } else if ("PING".equalsIgnoreCase(mxd_type)) {
                    Log.d(logTag, "PING NOTIFICATION");
                } else if ("DEBUG".equalsIgnoreCase(mxd_type)) {
                    Log.d(logTag, "DEBUG NOTIFICATION");
                } else if ("SIMPLE".equalsIgnoreCase(mxd_type)) {
                    Log.d(logTag, "SIMPLE NOTIFICATION");
                    // SIMPLE, URL, DEEPLINK and MONITOR all take the same path: the registrar
                    // receives the whole RemoteMessage, and the type is told apart only in the log
                    // text.
                    PushRegistrar.getInstance().showLocalNotification(this, remoteMessage);
                } else if ("URL".equalsIgnoreCase(mxd_type)) {
                    Log.d(logTag, "URL NOTIFICATION");
                    PushRegistrar.getInstance().showLocalNotification(this, remoteMessage);
                } else if ("DEEPLINK".equalsIgnoreCase(mxd_type)) {
                    Log.d(logTag, "DEEP_LINK NOTIFICATION");
                    PushRegistrar.getInstance().showLocalNotification(this, remoteMessage);
                } else if ("MONITOR".equalsIgnoreCase(mxd_type)) {
                    Log.d(logTag, "LINE_STATUS NOTIFICATION");
                    PushRegistrar.getInstance().showLocalNotification(this, remoteMessage);
                } else {
                    Log.d(logTag, "TYPE NOT RECOGNISED");
                }

            }

        } else {
            DebugLog.warn(logTag, "Notification received but invalid");
        }
    }

    @Override
    public void onNewToken(String s) {
        DebugLog.debug(logTag, "onNewToken");
        PushRegistrar registrar = PushRegistrar.getInstance();
        // Each token gets a new checker, while the registrar singleton is shared across calls.
        new RegistrationChecker(registrar, this).onToken(s);
    }
}
