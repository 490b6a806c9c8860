/*
 * Runs whenever the About view tree scrolls. It logs "about scroll" and, only while the home
 * navigator's right drawer is open, calls AboutDrawerCloseLock.lockAndStartCountdown.
 */
package app.about;

import android.view.ViewTreeObserver;

import app.startup.Startup;
import app.home.ui.HomeNavigator;
import app.logging.AppLogger;

public final class ScrollChangedListener implements ViewTreeObserver.OnScrollChangedListener {
    public static final ScrollChangedListener INSTANCE = new ScrollChangedListener();

    @Override
    public void onScrollChanged() {
        AppLogger.debug(AboutFragment.TAG, "about scroll");
        if (((HomeNavigator) Startup.instance.config).isRightDrawerOpen()) {
            AboutDrawerCloseLock.lockAndStartCountdown();
        }
    }
}
