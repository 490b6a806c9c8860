/*
 * Turns on crash reporting in AppLogger when clicked; it only ever sets the flag to true, so
 * repeated clicks change nothing.
 */
package app.about;

import android.view.View;

import app.logging.AppLogger;

public final class EnableLoggingClickListener2 implements View.OnClickListener {
    public static final EnableLoggingClickListener2 instance = new EnableLoggingClickListener2();

    private /* synthetic */ EnableLoggingClickListener2() {
    }

    public final void onClick(View view) {
        String str = DebugFragment.TAG;
        AppLogger.crashlyticsEnabled = true;
    }
}
