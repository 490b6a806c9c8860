/*
 * Shared click handler that switches AppLogger debug output on; repeated clicks leave it on,
 * because this listener never sets the flag back to false.
 */
package app.about;

import android.view.View;

import app.logging.AppLogger;

public final class EnableLoggingListener implements View.OnClickListener {
    public static final EnableLoggingListener INSTANCE = new EnableLoggingListener();

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        String str = DebugFragment.TAG;
        AppLogger.debugEnabled = true;
    }
}
