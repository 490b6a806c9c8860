/*
 * Deferred job that PushNotificationHelper.saveConfig hands to EventBus.register. When run, it
 * reads the push_server_reregister_interval value, converts it to whole hours and stores the
 * result as the int "hrs" in the "longbow" preferences.
 */
package app.notification;

import android.content.Context;
import android.content.SharedPreferences;

import app.config.EventBus;
import app.logging.AppLogger;

import java.util.Objects;

public final class IntervalUpdateTask implements Runnable {
    public final PushNotificationHelper manager;
    public final Context context;

    public final void run() {
        PushNotificationHelper manager = this.manager;
        Context context = this.context;
        Objects.requireNonNull(manager);
        long interval = EventBus.getInstance().getLong("push_server_reregister_interval");
        // Integer division truncates: 86400 gives 24, 5400 gives 1, and anything under 3600 gives
        // 0.
        int hrs = (int) (interval / 3600L);
        AppLogger.debug(PushNotificationHelper.TAG, "updateIntervalCheckTime [" + interval + "] hrs[" + hrs + "]");
        Objects.requireNonNull(manager.pushClient);
        SharedPreferences.Editor editor = context.getSharedPreferences("longbow", 0).edit();
        editor.putInt("hrs", hrs);
        // apply writes asynchronously, so the new value is visible in memory at once but may reach
        // disk later.
        editor.apply();
    }

    public IntervalUpdateTask(PushNotificationHelper manager, Context context) {
        this.manager = manager;
        this.context = context;
    }
}
