/*
 * Throws a RuntimeException from the click handler; unless something above catches it, the click
 * crashes the app.
 */
package app.about;

import android.view.View;

public final class CrashTestListener implements View.OnClickListener {

    public static final CrashTestListener instance = new CrashTestListener();

    @Override
    public final void onClick(View view) {
        throw new RuntimeException("Test Crash");
    }
}
