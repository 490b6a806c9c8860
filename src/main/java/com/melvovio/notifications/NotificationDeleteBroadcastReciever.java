/*
 * Records an analytics event when a shown notification is dismissed, tagged with the message id
 * carried in the intent.
 */
package com.melvovio.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.push.Analytics;
import app.logging.DebugLog;

public class NotificationDeleteBroadcastReciever extends BroadcastReceiver {

    public static final String TAG = NotificationDeleteBroadcastReciever.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored; a missing messageid extra is logged as a
        // null id.
        if ("notification_cancelled".equals(intent.getAction())) {
            DebugLog.debug(TAG, "Notification dismissed");

            String messageId = intent.getStringExtra("messageid");
            Bundle bundle = new Bundle();
            bundle.putString("messageid", messageId);
            Analytics.logEvent(context, "Notification_Deleted", bundle);
        }
    }
}
