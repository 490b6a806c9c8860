/*
 * Logs an "enableLogging" debug entry under the push helper's tag, then sets the static
 * DebugLog.enabled flag, so the change holds for the whole process.
 */
package app.about;

import android.view.View;

import app.logging.AppLogger;
import app.notification.PushNotificationHelper;
import app.logging.DebugLog;

public final class EnableLoggingClickListener implements View.OnClickListener {
    public static final EnableLoggingClickListener INSTANCE = new EnableLoggingClickListener();

    @Override
    public void onClick(View v) {
        PushNotificationHelper.getInstance();
        AppLogger.debug(PushNotificationHelper.TAG, "enableLogging");
        DebugLog.enabled = true;
    }
}
