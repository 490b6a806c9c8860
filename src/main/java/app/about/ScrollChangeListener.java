/*
 * Shared scroll listener that calls AboutDrawerCloseLock.lockAndStartCountdown whenever the view's
 * vertical scroll position changes.
 */
package app.about;

import android.view.View;

public final class ScrollChangeListener implements View.OnScrollChangeListener {
    public static final ScrollChangeListener INSTANCE = new ScrollChangeListener();

    @Override // android.view.View.OnScrollChangeListener
    public final void onScrollChange(View view, int i, int i2, int i3, int i4) {
        String str = AboutFragment.TAG;
        // Only react to vertical scroll changes
        if (i2 != i4) {
            // Under the Android signature, i2 is the new scroll Y and i4 the old one, so a purely
            // horizontal move, such as Y staying at 0, skips this call.
            AboutDrawerCloseLock.lockAndStartCountdown();
        }
    }
}
